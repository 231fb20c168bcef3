/*
 * A guild teleport block. Using it on the server checks the player's FTB Teams guild through
 * GuildManager and a per-player cooldown, then opens a three-row chest menu with one paper for
 * each other online member, sorted by name. Clicking a paper closes the menu and calls teleporta.
 * teleporta checks the target, the guild and the cooldown again, because the menu is a snapshot
 * from when it was opened. It then waits for ChunkPreload before teleporting, and that is when the
 * cooldown starts and the tutorial step is marked. COOLDOWN is static and shared by every block
 * instance, keyed by player UUID.
 */
package com.milavo.compat.travel;

import com.milavo.compat.MMONCompat;
import com.milavo.compat.guilds.GuildManager;
import com.milavo.compat.tutorial.TutorialGraph;

import dev.ftb.mods.ftbteams.api.Team;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1269;
import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1707;
import net.minecraft.class_1713;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_2498;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3620;
import net.minecraft.class_3917;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_747;
import net.minecraft.class_7706;
import net.minecraft.class_7923;
import net.minecraft.class_9334;

/**
 * Pedra de TP da Guilda — lista os membros ONLINE da guilda do jogador e
 * teleporta até o escolhido (qualquer dimensão). Só pra quem está numa
 * guilda; recarga por jogador. Conclui o marco {@code s6_tp_guilda} do tutorial.
 *
 * UI: baú de 3 linhas, 1 papel por membro (nome, dimensão e distância).
 */
public class TpGuildaBlock extends class_2248 {

    /**
     * 180000 ms is 3 minutes; register logs this as COOLDOWN_MS / 60000 = 3.
     */
    public static final long COOLDOWN_MS = 180000L;

    /**
     * Holds the time of each player's last completed teleport. This class only writes and reads it
     * in memory and never removes entries.
     */
    private static final Map<UUID, Long> COOLDOWN = new ConcurrentHashMap<>();

    /** 27 = 3 linhas × 9: membros além disso não aparecem. */
    private static final int SLOTS = 27;

    /**
     * Stays null until register runs.
     */
    public static class_2248 PEDRA_GUILDA;

    public TpGuildaBlock(class_4970.class_2251 settings) { super(settings); }

    public static void register() {
        PEDRA_GUILDA = new TpGuildaBlock(class_4970.class_2251.method_9637()
                .method_31710(class_3620.field_16014).method_9632(2.5f)
                .method_9626(class_2498.field_27197).method_9631(s -> 9));
        // Block and block item share one id, so the item places this block.
        class_2960 id = class_2960.method_60655("mmon-compat", "pedra_tp_guilda");
        class_2378.method_10230(class_7923.field_41175, id, PEDRA_GUILDA);
        class_1792 item = class_2378.method_10230(class_7923.field_41178, id,
                new class_1747(PEDRA_GUILDA, new class_1792.class_1793()));
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40197)
                .register(e -> e.method_45421(item));
        MMONCompat.LOGGER.info("[MMON Travel] Pedra de TP da Guilda registrada (membros online, CD {} min)", COOLDOWN_MS / 60000);
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos,
                                   class_1657 player, class_3965 hit) {
        // No cliente só confirma; o trabalho todo roda no servidor.
        if (world.method_8608()) return class_1269.field_5812;
        // Only server player entities go on; any other player type passes.
        if (!(player instanceof class_3222 sp)) return class_1269.field_5811;
        Optional<Team> guilda = GuildManager.guildaDe(sp);
        if (guilda.isEmpty()) {
            sp.method_7353(class_2561.method_43470(
                    "§7Só membros de guilda usam esta pedra — crie uma com o Estandarte de Guilda."), true);
            return class_1269.field_5812;
        }
        // The result is in seconds and shown as minutes and seconds; for example, 125 shows as
        // 2m5s.
        long resta = cooldownRestante(sp);
        if (resta > 0) {
            sp.method_7353(class_2561.method_43470("§b🏰 Pedra recarregando — espera "
                    + (resta / 60) + "m" + (resta % 60) + "s"), true);
            return class_1269.field_5812;
        }
        abre(sp, guilda.get());
        return class_1269.field_5812;
    }

    /** Membros online da guilda, sem o próprio jogador. */
    private static List<class_3222> online(class_3222 sp, Team t) {
        // Drops the user by reference and sorts by profile name ignoring case, so slot order is
        // alphabetical.
        List<class_3222> out = new ArrayList<>();
        for (class_3222 m : t.getOnlineMembers()) if (m != sp) out.add(m);
        out.sort((a, b) -> a.method_7334().getName().compareToIgnoreCase(b.method_7334().getName()));
        return out;
    }

    private static void abre(class_3222 sp, Team t) {
        List<class_3222> membros = online(sp, t);
        if (membros.isEmpty()) {
            sp.method_7353(class_2561.method_43470("§7Nenhum outro membro da guilda online agora."), true);
            return;
        }
        class_1277 inv = new class_1277(SLOTS);
        List<UUID> destinos = new ArrayList<>();
        // Only the first 27 members get a slot. destinos is filled in the same order, so slot i
        // maps to destinos.get(i), which Menu relies on.
        for (int i = 0; i < Math.min(SLOTS, membros.size()); i++) {
            class_3222 m = membros.get(i);
            inv.method_5447(i, papel(sp, m));
            destinos.add(m.method_5667());
        }
        // The menu captures this inventory and list once; neither updates while it is open.
        sp.method_17355(new class_747((syncId, playerInv, player) ->
                new Menu(syncId, playerInv, inv, destinos),
                class_2561.method_43470("🏰 Pedra de TP da Guilda")));
    }

    /** Papel de um membro: nome, dimensão e distância (na mesma dimensão). */
    private static class_1799 papel(class_3222 sp, class_3222 m) {
        class_1799 st = new class_1799(class_1802.field_8407);
        String onde;
        // Distance is horizontal only, ignoring height; dx 30 and dz 40 give 50 blocos.
        if (m.method_51469() == sp.method_51469()) {
            double dx = m.method_23317() - sp.method_23317(), dz = m.method_23321() - sp.method_23321();
            onde = Math.round(Math.sqrt(dx * dx + dz * dz)) + " blocos";
        } else {
            onde = dimensao(m.method_51469());
        }
        st.method_57379(class_9334.field_49631,
                class_2561.method_43470("§b" + m.method_7334().getName() + " §7(" + onde + ")"));
        return st;
    }

    private static String dimensao(class_3218 w) {
        // The three vanilla dimensions get fixed names; any other shows only the path of its id,
        // so foo:bar shows as bar.
        if (w.method_27983() == class_1937.field_25180) return "Nether";
        if (w.method_27983() == class_1937.field_25181) return "End";
        if (w.method_27983() == class_1937.field_25179) return "Overworld";
        return w.method_27983().method_29177().method_12832();
    }

    private static long cooldownRestante(class_3222 sp) {
        Long t = COOLDOWN.get(sp.method_5667());
        if (t == null) return 0;
        // Em segundos inteiros, a partir do último TP feito.
        return Math.max(0, (COOLDOWN_MS - (System.currentTimeMillis() - t)) / 1000);
    }

    /** Teleporta até o membro, se ele ainda estiver online e na mesma guilda. */
    private static void teleporta(class_3222 sp, UUID alvoId) {
        // Returns null if the target went offline after the menu opened.
        class_3222 alvo = sp.method_5682().method_3760().method_14602(alvoId);
        Optional<Team> guilda = GuildManager.guildaDe(sp);
        // Checked again because the menu is a snapshot: the target may have left the guild or
        // logged out since.
        if (alvo == null || guilda.isEmpty() || !guilda.get().getMembers().contains(alvoId)) {
            sp.method_7353(class_2561.method_43470("§cEsse membro não está mais disponível."), true);
            return;
        }
        // Checked again because the cooldown only starts after a completed teleport, so it may
        // have started between opening the menu and clicking.
        if (cooldownRestante(sp) > 0) {
            sp.method_7353(class_2561.method_43470("§b🏰 Pedra recarregando."), true);
            return;
        }
        class_3218 w = alvo.method_51469();
        // The destination is captured now, so if the target moves while chunks load, the player
        // lands at this earlier spot.
        double x = alvo.method_23317(), y = alvo.method_23318(), z = alvo.method_23321();
        String nome = alvo.method_7334().getName();
        ChunkPreload.then(sp, w, x, z, () -> {
            // Keeps the player's own facing direction.
            sp.method_14251(w, x, y, z, sp.method_36454(), sp.method_36455());
            // A recarga só começa quando o TP acontece de fato.
            COOLDOWN.put(sp.method_5667(), System.currentTimeMillis());
            w.method_8396(null, sp.method_24515(), class_3417.field_14879, class_3419.field_15248, 1f, 1f);
            sp.method_7353(class_2561.method_43470("§b🏰 Você foi até " + nome + "!"), true);
            TutorialGraph.passo(sp, "s6_tp_guilda");
        });
    }

    // ── Menu ────────────────────────────────────────────────────────────────
    private static class Menu extends class_1707 {
        private final List<UUID> destinos;

        Menu(int syncId, class_1661 playerInv, class_1277 inv, List<UUID> destinos) {
            // Three rows of nine must match SLOTS, which the click handler uses to tell chest
            // slots from the player's inventory.
            super(class_3917.field_17326, syncId, playerInv, inv, 3);
            this.destinos = destinos;
        }

        @Override
        public void method_7593(int slotIndex, int button, class_1713 actionType, class_1657 player) {
            // Os slots do baú nunca passam pro super: os papéis não saem dali.
            if (slotIndex >= 0 && slotIndex < SLOTS) {
                // Clicks on empty slots past the member list do nothing.
                if (player instanceof class_3222 sp && slotIndex < destinos.size()) {
                    // The menu is closed before the teleport starts.
                    sp.method_7346();
                    TpGuildaBlock.teleporta(sp, destinos.get(slotIndex));
                }
                return;
            }
            // Only indices outside the chest range reach normal handling, such as the player's own
            // inventory.
            super.method_7593(slotIndex, button, actionType, player);
        }

        /**
         * Shift-clicks always return an empty stack, so nothing moves in or out of the chest
         * either way.
         */
        @Override
        public class_1799 method_7601(class_1657 player, int slot) { return class_1799.field_8037; }
    }
}
