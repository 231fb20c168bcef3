/*
 * Gives each adult villager a shop that rotates every three-hour window and records, for each
 * player, the villages they visited. On interaction, aoInteragir compares the villager's window
 * tag with the current window and, if they differ, replaces the offers with the output of gerar.
 * gerar builds the offers from a Random seeded by the village key, the villager UUID and the
 * window, so the same inputs always give the same shop. The visit is then stored in
 * VillageShopsState, which the /mercador command reads back. aposTroca grants merchant XP only for
 * villagers that carry a window tag.
 */
package com.milavo.compat.market;

import com.milavo.compat.MMONCompat;
import com.milavo.compat.battletable.EnchantMaterials;
import com.milavo.compat.foods.BiomeTiers;
import com.milavo.compat.foods.ModHuntDrops;
import com.milavo.compat.foods.ModMobReagents;
import com.milavo.compat.jobs.JobXpHandler;
import com.milavo.compat.jobs.TalentEffectsHelper;
import com.milavo.compat.leaderboard.LifetimeStats;
import com.milavo.compat.mining.ModOres;
import com.mojang.brigadier.CommandDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Random;
import java.util.UUID;

import net.minecraft.class_1646;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_18;
import net.minecraft.class_1802;
import net.minecraft.class_1914;
import net.minecraft.class_1916;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3449;
import net.minecraft.class_7045;
import net.minecraft.class_7225;
import net.minecraft.class_7923;
import net.minecraft.class_9306;
import net.minecraft.server.MinecraftServer;

/**
 * Lojas dos mercadores: cada aldeão recebe uma loja rotativa, gerada por seeded RNG
 * (vila + aldeão + janela de tempo), que muda a cada janela de 3 horas.
 * + /mercador vilas: registro das vilas visitadas com o destaque de quando estavam lá.
 */
public final class VillageTrades {

    /** Duração de uma janela de rotação da loja (3 horas). */
    public static final long JANELA_MS = 10800000L;

    private VillageTrades() {}

    /**
     * Each shop villager carries exactly one tag made of this prefix and the window number, for
     * example "mmonshop.42". aosInteragir and aposTroca both test for this prefix.
     */
    private static final String TAG_PREFIX = "mmonshop.";

    // sufixos de gear por metal — conferidos contra o registry antes de ofertar.
    private static final String[] GEAR = {
        "sword", "katana", "helmet", "chestplate", "leggings", "boots",
        "staff", "bow", "axe", "spear"
    };

    /**
     * Integer division gives the window number. With JANELA_MS = 10,800,000, a time of 32,400,000
     * ms falls in window 3, and so does any time up to 43,199,999 ms.
     */
    public static long janela() {
        return System.currentTimeMillis() / JANELA_MS;
    }

    /**
     * The result is always between 1 and JANELA_MS and is never 0. At 10,000,000 ms into a window,
     * it returns 800,000 ms.
     */
    public static long msAteProximaJanela() {
        return JANELA_MS - System.currentTimeMillis() % JANELA_MS;
    }

    /** Chave da vila pela estrutura de vila que contém a posição; fallback: região de 64 blocos. */
    public static String chaveVila(class_3218 world, class_2338 pos) {
        // When the position lies inside a village structure, every villager in that structure
        // shares one key. The "@" and "#" separators keep structure keys from ever colliding with
        // region keys.
        class_3449 st = world.method_27056()
            .method_57560(pos, class_7045.field_37045);
        if (st != null && st.method_16657()) {
            return world.method_27983().method_29177() + "@"
                + st.method_34000().field_9181 + "," + st.method_34000().field_9180;
        }
        // An arithmetic shift rounds toward negative infinity. X = 63 gives 0 and X = 64 gives 1,
        // while X = -1 gives -1, so the regions on either side of zero stay distinct.
        return world.method_27983().method_29177() + "#"
            + (pos.method_10263() >> 6) + "," + (pos.method_10260() >> 6);
    }

    /** Chamado on-interact: tag de janela (gera sob demanda, ou re-gera se a janela
     *  virou) e registra a visita do jogador. */
    public static void aoInteragir(class_1646 villager, class_3222 player) {
        // Only server worlds are handled, and villagers for which method_6109 is true get neither
        // a shop nor a visit record.
        if (!(villager.method_37908() instanceof class_3218 world)) return;
        if (villager.method_6109()) return;
        long jan = janela();
        String tagAtual = TAG_PREFIX + jan;
        boolean temAtual = villager.method_5752().contains(tagAtual);
        // The tier is raised to at least 1, and the same tier feeds both gerar and the visit
        // record.
        int tier = Math.max(1, BiomeTiers.tierOf(world, villager.method_24515()));
        String vila = chaveVila(world, villager.method_24515());
        // Regeneration happens only when the current window tag is missing. Within one window, the
        // offers therefore keep their used-up uses rather than being rebuilt on every click.
        if (!temAtual) {
            // The tag set is copied before the loop because tags are removed while iterating.
            // Removing every old prefix tag leaves exactly one window tag.
            for (String t : new ArrayList<>(villager.method_5752())) {
                if (t.startsWith(TAG_PREFIX)) villager.method_5738(t);
            }
            villager.method_5780(tagAtual);
            class_1916 lista = villager.method_8264();
            lista.clear();
            // The player passed here is the one whose click triggered regeneration. That player's
            // supply_chain bonus is baked into the offers that every other player sees for the
            // rest of the window.
            lista.addAll(gerar(vila, villager.method_5667(), jan, tier, player));
        }
        VillageShopsState st = VillageShopsState.get(world.method_8503());
        // The highlight is read after any regeneration, so it reflects the offers the player is
        // actually seeing.
        String destaque = destaqueDe(villager);
        st.visitar(player.method_5667(), vila, villager.method_24515(), tier, destaque);
    }

    /** Nome do primeiro gear do mod à venda, ou "" se não houver. */
    private static String destaqueDe(class_1646 villager) {
        // Offers are scanned in list order. Because gerar appends the rare gear offer last, this
        // usually finds that offer whenever it is present.
        for (class_1914 o : villager.method_8264()) {
            class_2960 id = class_7923.field_41178.method_10221(o.method_8250().method_7909());
            if (id.method_12836().equals("mmon-compat") && isGear(id.method_12832())) {
                return o.method_8250().method_7964().getString();
            }
        }
        return "";
    }

    private static boolean isGear(String path) {
        for (String g : GEAR) {
            // The underscore prevents a match on substrings. "iron_sword" matches, but a path that
            // merely ends in "sword" without the underscore does not.
            if (path.endsWith("_" + g)) return true;
        }
        return false;
    }

    private static class_1792 item(String path) {
        class_1792 found = class_7923.field_41178
            .method_10223(class_2960.method_60655("mmon-compat", path));
        // A lookup that lands on class_1802.field_8162 is treated as not found. Callers therefore
        // get either null or a real item.
        return found == class_1802.field_8162 ? null : found;
    }

    private static List<String> metaisDoTier(int tier) {
        List<String> out = new ArrayList<>();
        for (ModOres.Ore ore : ModOres.ALL) {
            if (ore.kind() == ModOres.Kind.METAL && ore.tier() == tier) out.add(ore.key());
        }
        // The fallback collects metals whose tier differs by at most one. For tier 7 with no
        // tier-7 metal, metals of tiers 6 and 8 are both accepted. The result can still be empty,
        // and callers then get null.
        if (out.isEmpty()) {
            // sem metal no tier exato: aceita tier ±1
            for (ModOres.Ore ore : ModOres.ALL) {
                if (ore.kind() == ModOres.Kind.METAL && Math.abs(ore.tier() - tier) <= 1) {
                    out.add(ore.key());
                }
            }
        }
        return out;
    }

    private static List<String> cristaisDoTier(int tier) {
        List<String> out = new ArrayList<>();
        for (ModOres.Ore ore : ModOres.ALL) {
            if (ore.kind() == ModOres.Kind.CRYSTAL && ore.tier() == tier) out.add(ore.key());
        }
        return out;
    }

    private static <T> T pick(Random random, List<T> list) {
        // An empty list consumes no random draw. As a result, the sequence of draws in gerar
        // depends on the sizes of the lists as well as on the seed.
        return list.isEmpty() ? null : list.get(random.nextInt(list.size()));
    }

    private static class_1792 lingote(Random random, int tier) {
        String m = pick(random, metaisDoTier(tier));
        return m == null ? null : item(m + "_ingot");
    }

    private static class_1792 bruto(Random random, int tier) {
        String m = pick(random, metaisDoTier(tier));
        return m == null ? null : item("raw_" + m);
    }

    private static class_1792 cristal(Random random, int tier) {
        String c = pick(random, cristaisDoTier(tier));
        return c == null ? null : item(c);
    }

    private static class_1792 reagente(Random random, int tier) {
        // The tier is clamped to the range 1 to 10 before the lookup. The same clamp is applied in
        // couro and carne.
        List<ModMobReagents.HuntReagent> list =
            ModMobReagents.ofTier(Math.max(1, Math.min(10, tier)));
        ModMobReagents.HuntReagent hr = pick(random, list);
        return hr == null ? null : ModMobReagents.itemOf(hr.key());
    }

    private static class_1792 couro(Random random, int tier) {
        List<class_2960> list = ModHuntDrops.hideIdsOfTier(Math.max(1, Math.min(10, tier)));
        class_2960 id = pick(random, list);
        return id == null ? null
            : class_7923.field_41178.method_17966(id).orElse(null);
    }

    private static class_1792 carne(Random random, int tier) {
        List<class_2960> list = ModHuntDrops.carneIdsOfTier(Math.max(1, Math.min(10, tier)));
        class_2960 id = pick(random, list);
        return id == null ? null
            : class_7923.field_41178.method_17966(id).orElse(null);
    }

    /**
     * No randomness is used here, so within a tier the gem is always the same item.
     */
    private static class_1792 gema(int tier) {
        return class_7923.field_41178.method_17966(EnchantMaterials.itemId(tier))
            .orElse(null);
    }

    /** Peça de gear do tier (sword/katana/helmet/chestplate/leggings/boots/staff/
     *  bow/axe/spear): sorteia metal e peça até achar um item existente (até 8 tentativas). */
    private static class_1792 equipamento(Random random, int tier) {
        List<String> ms = metaisDoTier(tier);
        // Each attempt consumes two draws, one for the metal and one for the piece. If all 8
        // attempts miss the registry, the method returns null and the gear offer is dropped.
        for (int i = 0; i < 8 && !ms.isEmpty(); i++) {
            class_1792 found = item(ms.get(random.nextInt(ms.size()))
                + "_" + GEAR[random.nextInt(GEAR.length)]);
            if (found != null) return found;
        }
        return null;
    }

    /** Oferta null se buy1 ou sell não existe; buy2 só entra se existir e n2 > 0. */
    private static class_1914 oferta(class_1792 buy1, int n1, class_1792 buy2, int n2,
                                     class_1792 sell, int ns, int usos, int xp) {
        // A null first payment or result discards the whole offer. A missing second payment only
        // drops that payment, so the offer survives with buy1 alone.
        if (buy1 == null || sell == null) return null;
        Optional<class_9306> b2 = (buy2 != null && n2 > 0)
            ? Optional.of(new class_9306(buy2, n2))
            : Optional.<class_9306>empty();
        return new class_1914(new class_9306(buy1, n1), b2,
            new class_1799(sell, ns), usos, xp, 0.05f);
    }

    /** Loja rotativa determinística: seed de (vila, aldeão, janela). Os usos extras
     *  vêm do talento supply_chain do merchant. */
    public static List<class_1914> gerar(String vila, UUID villagerId, long janela,
                                         int tier, class_3222 player) {
        // Changing the seed formula, or the order or number of random calls below, reshuffles
        // every shop at its next regeneration. Java evaluates arguments left to right, so the
        // draws inside each oferta call happen in a fixed order.
        Random random = new Random(vila.hashCode() * 31L
            + villagerId.hashCode() * 17L + janela * 1_000_003L);
        int t = Math.max(1, Math.min(10, tier));
        // The talent value is truncated to an int. When there is no player, the bonus is 0.
        int usosBonus = player == null
            ? 0
            : (int) TalentEffectsHelper.getValue(player, "merchant", "supply_chain");
        // The XP per trade grows with the tier. At tier 4, xp is 7, the tier-up trade gives 9 and
        // the rare gear trade gives 21.
        int xp = 3 + t;
        List<class_1914> out = new ArrayList<>();
        class_1792 esmeralda = class_1802.field_8687;
        // lingote + reagente → gema
        out.add(oferta(lingote(random, t), 2 + random.nextInt(3),
            reagente(random, t), 1 + random.nextInt(2),
            gema(t), 1, 4 + usosBonus, xp));
        // bruto + esmeralda → lingote
        out.add(oferta(bruto(random, t), 3 + random.nextInt(3),
            esmeralda, 2 + t / 2,
            lingote(random, t), 2 + random.nextInt(2), 8 + usosBonus, xp));
        // uma troca de caça (couro → carne OU carne → couro)
        if (random.nextBoolean()) {
            // The hide and meat lookups are seeded separately, so the two trade directions draw
            // different items.
            out.add(oferta(couro(random, t), 3, null, 0,
                carne(random, t), 4 + random.nextInt(3), 6 + usosBonus, xp));
        } else {
            out.add(oferta(carne(random, t), 4, null, 0,
                couro(random, t), 2 + random.nextInt(2), 6 + usosBonus, xp));
        }
        // a partir do tier 2: lingotes do tier anterior + esmeralda → lingote do tier
        if (t >= 2) {
            // At t = 4, this asks for 8 tier-3 ingots plus 6 emeralds for 1 tier-4 ingot.
            out.add(oferta(lingote(random, t - 1), 8, esmeralda, 2 + t,
                lingote(random, t), 1, 5 + usosBonus, xp + 2));
        }
        // esmeralda → reagente do tier
        out.add(oferta(esmeralda, 4 + 2 * t, null, 0,
            reagente(random, t), 2, 6 + usosBonus, xp));
        // lingote + carne → cristal do tier
        out.add(oferta(lingote(random, t), 3, carne(random, t), 2,
            cristal(random, t), 1 + random.nextInt(2), 4 + usosBonus, xp));
        // couro ou minério bruto → esmeralda
        out.add(oferta(random.nextBoolean() ? couro(random, t) : bruto(random, t), 6, null, 0,
            esmeralda, 3 + t, 10 + usosBonus, xp));
        // rara (~30%): peça inteira de gear do tier
        if (random.nextInt(100) < 30) {
            // The gear offer has only 1 use and ignores usosBonus, unlike the other offers.
            out.add(oferta(lingote(random, t), 6 + random.nextInt(4),
                gema(t), 2, equipamento(random, t), 1, 1, xp * 3));
        }
        // Offers whose items could not be resolved are removed here, so the shop size varies from
        // village to village.
        out.removeIf(Objects::isNull);
        return out;
    }

    /** XP de merchant por troca em loja de aldeão MMON (+ contador de leaderboard). */
    public static void aposTroca(class_3222 player, class_1646 villager) {
        // A villager is treated as a shop villager if it carries any prefix tag, including one
        // from an older window.
        boolean nossa = false;
        for (String tg : villager.method_5752()) {
            if (tg.startsWith(TAG_PREFIX)) {
                nossa = true;
                break;
            }
        }
        if (!nossa) return;
        if (!(villager.method_37908() instanceof class_3218 world)) return;
        int tier = Math.max(1, BiomeTiers.tierOf(world, villager.method_24515()));
        // The XP is 6 times the clamped tier, so a trade in a tier-3 area grants 18 XP.
        JobXpHandler.grantXp(player, "merchant", 6 * tier, MMONCompat.getJobConfig());
        LifetimeStats.get(world.method_8503())
            .add(player.method_5667(), "merchant.trocas", 1L);
    }

    // ---------- /mercador vilas ----------

    public static void register(
            CommandDispatcher<class_2168> dispatcher) {
        // Both /mercador on its own and /mercador vilas run the same listing.
        dispatcher.register(class_2170
            .method_9247("mercador")
            .then(class_2170
                .method_9247("vilas")
                .executes(ctx -> vilas(ctx.getSource())))
            .executes(ctx -> vilas(ctx.getSource())));
    }

    private static int vilas(class_2168 src) {
        class_3222 player = src.method_44023();
        if (player == null) {
            // The command only works when the source is a player. Any other source gets an error
            // and result 0.
            src.method_9213(class_2561.method_30163("Só player."));
            return 0;
        }
        VillageShopsState st = VillageShopsState.get(player.method_5682());
        long ms = msAteProximaJanela();
        StringBuilder sb = new StringBuilder(
            "§6🏘 Vilas visitadas §7(loja troca em " + ms / 60000L + " min):");
        List<VillageShopsState.Vila> lista = st.de(player.method_5667());
        if (lista.isEmpty()) {
            sb.append("\n §7nenhuma — fale com um aldeão pra registrar a vila.");
        }
        for (VillageShopsState.Vila vila : lista) {
            // A village recorded in an earlier window shows that its shop has changed, because its
            // stored highlight no longer matches the current offers.
            boolean atual = vila.janela == janela();
            sb.append("\n §f").append(vila.x).append(" ").append(vila.y)
              .append(" ").append(vila.z).append(" §7[T").append(vila.tier).append("] ")
              .append(atual
                  ? (vila.destaque.isEmpty()
                      ? "§8sem destaque nesta rotação"
                      : "§a✦ " + vila.destaque)
                  : "§8(loja mudou desde a visita)");
        }
        player.method_7353(class_2561.method_43470(sb.toString()), false);
        return 1;
    }

    /** Vilas visitadas por jogador, com posição, tier, janela e destaque da última
     *  visita. Salvo no estado persistente do overworld. */
    public static class VillageShopsState extends class_18 {
        /**
         * This string is the key under which the state is saved. Changing it would stop previously
         * saved visits from loading.
         */
        private static final String KEY = "mmon_village_shops";

        public static class Vila {
            public String chave;
            public int x;
            public int y;
            public int z;
            public int tier;
            public long janela;
            public String destaque = "";
        }

        /**
         * The outer map is keyed by player and the inner map by village key. The inner
         * LinkedHashMap keeps villages in the order they were first visited, and both the listing
         * and the save follow that order.
         */
        private final Map<UUID, Map<String, Vila>> visitas = new HashMap<>();

        public static VillageShopsState get(MinecraftServer server) {
            // The state is always taken from the overworld's storage, so visits from every
            // dimension share one record.
            return server.method_3847(class_1937.field_25179).method_17983()
                .method_17924(new class_18.class_8645(VillageShopsState::new,
                    VillageShopsState::fromNbt, null), KEY);
        }

        public void visitar(UUID playerId, String chave, class_2338 pos, int tier,
                            String destaque) {
            // A repeat visit updates the existing entry in place. It does not add a duplicate or
            // move the village in the list order.
            Vila v = visitas.computeIfAbsent(playerId, k -> new LinkedHashMap<>())
                .computeIfAbsent(chave, k -> new Vila());
            v.chave = chave;
            v.x = pos.method_10263();
            v.y = pos.method_10264();
            v.z = pos.method_10260();
            v.tier = tier;
            // v.janela still holds the window of the previous visit here; it is set to the
            // current window only after these checks.
            if (!destaque.isEmpty() || v.janela != janela()) v.destaque = destaque;
            // This second check only ever replaces a null highlight with "". It keeps the
            // highlight non-null for the listing's isEmpty check.
            if (destaque.isEmpty() && v.janela == janela() && v.destaque == null) {
                v.destaque = "";
            }
            v.janela = janela();
            method_80();
        }

        public List<Vila> de(UUID playerId) {
            // The caller receives a copy. Changing the returned list does not change the stored
            // visits.
            return new ArrayList<>(visitas.getOrDefault(playerId, Map.of()).values());
        }

        @Override
        public class_2487 method_75(class_2487 nbt,
                                        class_7225.class_7874 lookup) {
            class_2487 all = new class_2487();
            for (Map.Entry<UUID, Map<String, Vila>> entry : visitas.entrySet()) {
                class_2487 playerMap = new class_2487();
                for (Vila v : entry.getValue().values()) {
                    class_2487 compound = new class_2487();
                    compound.method_10569("x", v.x);
                    compound.method_10569("y", v.y);
                    compound.method_10569("z", v.z);
                    compound.method_10569("tier", v.tier);
                    compound.method_10544("janela", v.janela);
                    compound.method_10582("destaque",
                        v.destaque == null ? "" : v.destaque);
                    // The village key becomes the compound key, and fromNbt restores chave from
                    // that same key.
                    playerMap.method_10566(v.chave, compound);
                }
                all.method_10566(entry.getKey().toString(), playerMap);
            }
            nbt.method_10566("visitas", all);
            return nbt;
        }

        public static VillageShopsState fromNbt(class_2487 nbt,
                                                      class_7225.class_7874 lookup) {
            VillageShopsState state = new VillageShopsState();
            class_2487 all = nbt.method_10562("visitas");
            for (String key : all.method_10541()) {
                try {
                    // A key that is not a valid UUID throws here. The catch below then drops that
                    // player's whole entry rather than failing the load.
                    UUID playerId = UUID.fromString(key);
                    class_2487 playerMap = all.method_10562(key);
                    Map<String, Vila> vilasMap = new LinkedHashMap<>();
                    for (String chave : playerMap.method_10541()) {
                        class_2487 compound = playerMap.method_10562(chave);
                        Vila vila = new Vila();
                        vila.chave = chave;
                        vila.x = compound.method_10550("x");
                        vila.y = compound.method_10550("y");
                        vila.z = compound.method_10550("z");
                        vila.tier = compound.method_10550("tier");
                        vila.janela = compound.method_10537("janela");
                        vila.destaque = compound.method_10558("destaque");
                        vilasMap.put(chave, vila);
                    }
                    state.visitas.put(playerId, vilasMap);
                } catch (Exception ignored) { }
            }
            return state;
        }
    }
}
