package com.milavo.compat.invoker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_7225;
import net.minecraft.server.MinecraftServer;

/** Almas (variante + tier, até 6 por Invoker). Persistido via SavedData.
 *
 *  Alma em descanso não invoca por um tempo proporcional ao tier (1 minuto por tier). */
public class InvokerSouls extends class_18 {

    private static final String DATA_NAME = "mmon_invoker_souls";
    public static final int MAX_SOULS = 6; // teto base
    /**
     * For example, tier 3 rests 180,000 ms (3 minutes). Tiers of 0 or below rest 1 minute because
     * of Math.max in rest.
     */
    public static final long REST_MS_PER_TIER = 60_000L; // 1 minuto por tier

    public static class Soul {
        public final String variantId; public final int tier;
        public long restUntil; // epoch ms até poder invocar de novo (0 = pronta)
        /** FAVORITAS ficam nos primeiros slots (ver normalize). */
        public boolean starred = true;
        public Soul(String variantId, int tier, long restUntil) {
            this.variantId = variantId; this.tier = tier; this.restUntil = restUntil;
        }
        public boolean resting() { return System.currentTimeMillis() < restUntil; }
    }

    public static class Grimoire {
        public final List<Soul> souls = new ArrayList<>();
        public int selected = 0; // índice da alma SELECIONADA
        public Soul selectedSoul() {
            if (souls.isEmpty()) return null;
            // Reading the selection also repairs it: an out-of-range index resets to 0.
            if (selected >= souls.size()) selected = 0;
            return souls.get(selected);
        }
    }

    private final Map<UUID, Grimoire> players = new HashMap<>();
    private static final class_18.class_8645<InvokerSouls> TYPE =
        new class_18.class_8645<>(InvokerSouls::new, InvokerSouls::load, null);

    public static InvokerSouls get(MinecraftServer server) {
        // There is one shared instance per server, whichever player asks.
        return server.method_30002().method_17983().method_17924(TYPE, DATA_NAME);
    }

    public Grimoire of(UUID player) { return players.computeIfAbsent(player, u -> new Grimoire()); }

    /** Mantém os FAVORITOS nos slots 0..N-1 (estável) e a SELEÇÃO apontando pra mesma alma. */
    private static void normalize(Grimoire g) {
        Soul sel = g.selectedSoul();
        List<Soul> sorted = new ArrayList<>(g.souls);
        // List.sort is stable, so [A*, B, C*] becomes [A*, C*, B] and favorites keep their
        // relative order.
        sorted.sort((a, b) -> Boolean.compare(!a.starred, !b.starred)); // stable: starred primeiro
        g.souls.clear(); g.souls.addAll(sorted);
        g.selected = (sel == null) ? 0 : Math.max(0, g.souls.indexOf(sel));
    }

    public static int starredCount(Grimoire g) {
        int k = 0;
        for (Soul s : g.souls) if (s.starred) k++;
        return k;
    }

    public boolean setStarred(UUID player, int idx, boolean starred) {
        Grimoire g = of(player);
        if (idx < 0 || idx >= g.souls.size()) return false;
        g.souls.get(idx).starred = starred;
        normalize(g); method_80(); return true;
    }

    /** Solta o slot idx. null se o índice não existe. */
    public Soul release(UUID player, int idx) {
        Grimoire g = of(player);
        if (idx < 0 || idx >= g.souls.size()) return null;
        Soul s = g.souls.remove(idx);
        // Removing a soul in front of the selection shifts which soul the same index points to.
        if (idx < g.selected) g.selected--;
        if (g.selected >= g.souls.size()) g.selected = 0;
        method_80();
        return s;
    }

    /** Guarda a alma. true = adicionada. Teto base 6. */
    public boolean capture(UUID player, String variantId, int tier) {
        return capture(player, variantId, tier, MAX_SOULS);
    }

    /** Com teto explícito (nunca acima de MAX_SOULS). A nova alma já nasce selecionada.
     *  Devolve false se o grimório está cheio. */
    public boolean capture(UUID player, String variantId, int tier, int cap) {
        Grimoire g = of(player);
        // The cap is clamped to MAX_SOULS: cap 8 still allows 6 souls, and cap 4 allows 4.
        if (g.souls.size() >= Math.min(cap, MAX_SOULS)) return false; // cheio
        Soul nova = new Soul(variantId, tier, 0);
        g.souls.add(nova);
        normalize(g);
        g.selected = g.souls.indexOf(nova); // a recém-capturada já nasce SELECIONADA
        method_80();
        return true;
    }

    /** Solta a ALMA SELECIONADA. null se não há o que soltar. */
    public Soul releaseSelected(UUID player) {
        Grimoire g = of(player);
        Soul s = g.selectedSoul();
        if (s == null) return null;
        g.souls.remove(s);
        if (g.selected >= g.souls.size()) g.selected = 0;
        method_80();
        return s;
    }

    /** Avança a SELEÇÃO. Sem almas → null. */
    public Soul cycle(UUID player) {
        Grimoire g = of(player);
        if (g.souls.isEmpty()) return null;
        // The selection wraps around: with 3 souls, index 2 moves to 0.
        g.selected = (g.selected + 1) % g.souls.size();
        method_80();
        return g.selectedSoul();
    }

    public void rest(UUID player, String variantId) {
        Grimoire g = of(player);
        // Only the first matching soul that is not already resting starts resting. Duplicates of
        // the same variant rest one per call.
        for (Soul s : g.souls) if (s.variantId.equals(variantId) && !s.resting()) {
            s.restUntil = System.currentTimeMillis() + REST_MS_PER_TIER * Math.max(1, s.tier);
            method_80(); return;
        }
    }

    @Override
    public class_2487 method_75(class_2487 nbt,
            class_7225.class_7874 registryLookup) {
        class_2499 list = new class_2499();
        for (Map.Entry<UUID, Grimoire> e : players.entrySet()) {
            // Empty grimoires are not written, so they are absent after a reload and get created
            // fresh by of().
            if (e.getValue().souls.isEmpty()) continue; // nada a persistir
            class_2487 p = new class_2487();
            p.method_25927("player", e.getKey());
            p.method_10569("selected", e.getValue().selected);
            class_2499 souls = new class_2499();
            for (Soul s : e.getValue().souls) {
                class_2487 c = new class_2487();
                c.method_10582("variant", s.variantId); c.method_10569("tier", s.tier);
                // A missing key reads back as 0 in load, which means the soul is ready.
                if (s.restUntil > 0) c.method_10544("restUntil", s.restUntil);
                c.method_10556("starred", s.starred); // favoritas sobrevivem ao reload
                souls.add(c);
            }
            p.method_10566("souls", souls);
            list.add(p);
        }
        nbt.method_10566("players", list);
        return nbt;
    }

    public static InvokerSouls load(class_2487 nbt,
            class_7225.class_7874 registryLookup) {
        InvokerSouls state = new InvokerSouls();
        class_2499 list = nbt.method_10554("players", 10);
        for (int i = 0; i < list.size(); i++) {
            class_2487 p = list.method_10602(i);
            Grimoire g = new Grimoire();
            g.selected = p.method_10550("selected");
            class_2499 souls = p.method_10554("souls", 10);
            for (int j = 0; j < souls.size(); j++) {
                class_2487 c = souls.method_10602(j);
                Soul s = new Soul(c.method_10558("variant"), c.method_10550("tier"), c.method_10537("restUntil"));
                s.starred = !c.method_10545("starred") || c.method_10577("starred"); // sem a chave: favorita
                g.souls.add(s);
            }
            // The stored selected value is not range-checked here. selectedSoul resets it to 0 if
            // it is out of range.
            normalize(g);
            state.players.put(p.method_25926("player"), g);
        }
        return state;
    }
}
