package com.milavo.compat.tutorial;

import com.milavo.compat.jobs.JobProgressState;
import com.milavo.compat.networking.MmonPayloads;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7225;
import net.minecraft.class_8779;
import net.minecraft.server.MinecraftServer;

/**
 * Tutorial sequencial por steps: objetivo atual + progresso numérico de
 * tarefas de vários níveis, sincronizado com o cliente via
 * {@link MmonPayloads.SyncTutorial}.
 */
public final class TutorialTracker {

    private TutorialTracker() {}

    /** Step do boss (Ancião Guardião): o último objetivo. */
    public static final int BOSS_STEP = 14;

    /** Tutorial concluído: mostra o texto final de {@link #TEXTOS}. */
    public static final int DONE_STEP = 15;

    // Textos dos objetivos. Índice = step (0-based); o último é o texto final.
    private static final String[] TEXTOS = {
            "Escolha sua classe §f(tecla U ou Phone no ESC)",                             // 0
            "Abra o LOADOUT da classe §f(ESC → Combate → Loadout) §7e marque ☑ suas opções", // 1
            "Ative um ou mais jobs §f(tecla J)",                                           // 2
            "Alcance o nível 5 de player §7(jobs pagam XP; quests na tecla H)",            // 3
            "Gere 1.000 de XP na Mesa de Doações §7(loja G → Bancadas)",                   // 4
            "Alcance o nível 10 de player §7(gaste talentos: teclas J e T)",               // 5
            "Forje um equipamento na Battle Table §7(loja G → Bancadas)",                  // 6 forja
            "Alcance o nível 15 de player §7(compre stats na tecla Y)",                    // 7
            "Cozinhe um prato no Caldeirão §7(reagentes: caça e coleta)",                  // 8 cozinha
            "Alcance o nível 20 de player §7(binde suas skills: tecla O)",                 // 9
            "Prepare uma bebida na Estação de Alquimia",                                   // 10 alquimia
            "Alcance o nível 25 de player §7(explore biomas de tier maior)",               // 11
            "Encante um equipamento na Affix Table",                                       // 12 encanto
            "Alcance o nível 10 de classe §7(mate mobs escalados [T1+])",                  // 13
            "Derrote o Ancião Guardião §f(Ídolo sobre lápis em formato ⊥, na água)",         // 14
            "§aTutorial completo — boa jornada! §7(tudo fica no Phone, no ESC)"
    };

    /** Estado por player: step, XP doado e se já abriu o LOADOUT.
     *  Persistido por UUID. */
    public static class TutorialState extends class_18 {
        // [step, donationXp, loadoutOpened(0/1)]
        private final Map<UUID, int[]> data = new HashMap<>();

        /**
         * A player with no entry reads as step 0, no XP and loadout not opened. The getters never
         * insert, so reading creates no entry.
         */
        public int getStep(UUID id) { return data.getOrDefault(id, new int[3])[0]; }
        public int getDonationXp(UUID id) { return data.getOrDefault(id, new int[3])[1]; }
        public boolean getLoadoutOpened(UUID id) { return data.getOrDefault(id, new int[3])[2] > 0; }

        public void setLoadoutOpened(UUID id) {
            // The entry is created on first write. The flag is only ever set to 1 here and never
            // cleared.
            data.computeIfAbsent(id, k -> new int[3])[2] = 1;
            method_80();
        }

        public void setStep(UUID id, int step) {
            data.computeIfAbsent(id, k -> new int[3])[0] = step;
            method_80();
        }

        public void addDonationXp(UUID id, int xp) {
            int[] d = data.computeIfAbsent(id, k -> new int[3]);
            // The total is clamped at 0, so a negative xp lowers it but never below zero. For
            // example, 300 plus −500 gives 0.
            d[1] = Math.max(0, d[1] + xp);
            method_80();
        }

        @Override
        public class_2487 method_75(class_2487 nbt, class_7225.class_7874 lookup) {
            class_2487 players = new class_2487();
            for (Map.Entry<UUID, int[]> e : data.entrySet()) {
                class_2487 p = new class_2487();
                // These keys must match the ones read in fromNbt. Rename both together or saved
                // progress reads back differently.
                p.method_10569("step", e.getValue()[0]);
                p.method_10569("donationXp", e.getValue()[1]);
                p.method_10569("loadoutOpened", e.getValue()[2]);
                players.method_10566(e.getKey().toString(), p);
            }
            nbt.method_10566("players", players);
            return nbt;
        }

        public static TutorialState fromNbt(class_2487 nbt, class_7225.class_7874 lookup) {
            TutorialState s = new TutorialState();
            class_2487 players = nbt.method_10562("players");
            for (String key : players.method_10541()) {
                class_2487 p = players.method_10562(key);
                // Every key must be a UUID string, as method_75 writes it. UUID.fromString throws
                // on anything else.
                s.data.put(UUID.fromString(key), new int[] { p.method_10550("step"), p.method_10550("donationXp"), p.method_10550("loadoutOpened") });
            }
            return s;
        }

        private static final class_18.class_8645<TutorialState> TYPE =
                new class_18.class_8645<>(TutorialState::new, TutorialState::fromNbt, null);

        public static TutorialState get(MinecraftServer server) {
            // "mmon_tutorial" is the save key. Changing it starts every player from an empty
            // state.
            return server.method_30002().method_17983().method_17924(TYPE, "mmon_tutorial");
        }
    }

    public static void init() {
        // Após morrer e renascer, reenvia o painel do tutorial.
        ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> {
            // This runs only for respawns after death (alive is false). forceShow makes the panel
            // reappear even when its content is unchanged.
            if (!alive) check(newPlayer, true);
        });
    }

    /** Step 1: abriu o LOADOUT de Combate. */
    public static void markLoadoutOpened(class_3222 player) {
        if (player.method_5682() == null) return;
        TutorialState ts = TutorialState.get(player.method_5682());
        // Only the first opening writes and triggers a check. Later openings do nothing.
        if (!ts.getLoadoutOpened(player.method_5667())) {
            ts.setLoadoutOpened(player.method_5667());
            check(player, false);
        }
    }

    /** Doação consumida (Mesa) → progresso do objetivo "gere 1.000 de XP". */
    public static void addDonationXp(class_3222 player, int xp) {
        TutorialState ts = TutorialState.get(player.method_5682());
        ts.addDonationXp(player.method_5667(), xp);
        check(player);
    }

    public static void check(class_3222 player) { check(player, false); }

    /** Avança por todos os steps já cumpridos (em ordem) e sincroniza o painel.
     *  {@code forceShow} mostra o painel mesmo sem avanço nem mudança. */
    public static void check(class_3222 player, boolean forceShow) {
        MinecraftServer server = player.method_5682();
        if (server == null) return;
        TutorialState ts = TutorialState.get(server);
        UUID id = player.method_5667();
        int step = ts.getStep(id);
        // Cumprir vários objetivos de uma vez avança todos; o rótulo é o do último concluído.
        String concluido = null;
        while (step < DONE_STEP && isDone(step, player, ts)) {
            concluido = TEXTOS[step];
            step++;
        }
        boolean advanced = concluido != null;
        if (advanced) ts.setStep(id, step);
        sync(player, step, advanced, advanced ? rotulo(concluido) : "", ts, forceShow);
    }

    /** Rótulo de um objetivo concluído: o texto sem a dica entre parênteses/cores. */
    private static String rotulo(String texto) {
        int i = texto.indexOf(" §");
        return "✔ " + (i > 0 ? texto.substring(0, i) : texto).trim();
    }

    /** Se o objetivo do step já foi cumprido. */
    private static boolean isDone(int step, class_3222 p, TutorialState ts) {
        JobProgressState st = JobProgressState.get(p.method_5682());
        // The step numbers here must stay aligned with the TEXTOS indexes and the cases in
        // progressOf. Reordering one means reordering all three.
        return switch (step) {
            case 0 -> st.getClassProgress(p).hasClass();
            case 1 -> ts.getLoadoutOpened(p.method_5667());
            case 2 -> !st.getProgress(p).getActiveJobs().isEmpty();
            case 3 -> st.getPlayerLevel(p) >= 5;
            // The 1000 must match the "/1000" in progressOf and the text at index 4.
            case 4 -> ts.getDonationXp(p.method_5667()) >= 1000;
            case 5 -> st.getPlayerLevel(p) >= 10;
            case 6 -> advDone(p, "forja");
            case 7 -> st.getPlayerLevel(p) >= 15;
            case 8 -> advDone(p, "cozinha");
            case 9 -> st.getPlayerLevel(p) >= 20;
            case 10 -> advDone(p, "alquimia");
            case 11 -> st.getPlayerLevel(p) >= 25;
            case 12 -> advDone(p, "encanto");
            case 13 -> st.getClassProgress(p).getLevel() >= 10;
            case BOSS_STEP -> advDone(p, "boss"); // kill do Ancião Guardião
            // Any step past 14 never counts as done.
            default -> false;
        };
    }

    private static boolean advDone(class_3222 p, String pathId) {
        MinecraftServer server = p.method_5682();
        if (server == null) return false;
        class_8779 adv = server.method_3851().method_12896(
                class_2960.method_60655("mmon-compat", pathId));
        return adv != null && p.method_14236().method_12882(adv).method_740();
    }

    /** Progresso numérico do objetivo corrente (tarefas de vários níveis).
     *  Vazio quando o step não tem contagem. */
    private static String progressOf(int step, class_3222 p, TutorialState ts) {
        JobProgressState st = JobProgressState.get(p.method_5682());
        return switch (step) {
            // Only level and XP steps show a count, and it is not capped. Level 12 on step 5 shows
            // "12/10".
            case 3 -> st.getPlayerLevel(p) + "/5";
            case 4 -> ts.getDonationXp(p.method_5667()) + "/1000";
            case 5 -> st.getPlayerLevel(p) + "/10";
            case 7 -> st.getPlayerLevel(p) + "/15";
            case 9 -> st.getPlayerLevel(p) + "/20";
            case 11 -> st.getPlayerLevel(p) + "/25";
            case 13 -> st.getClassProgress(p).getLevel() + "/10";
            default -> "";
        };
    }

    /** Envia o painel do tutorial. Com {@code advanced=true} o rótulo é o
     *  {@code completedText}; senão vai vazio. Sem avanço nem pedido manual,
     *  não reenvia se nada mudou desde o último envio. */
    private static void sync(class_3222 player, int step, boolean advanced, String completedText, TutorialState ts, boolean forceShow) {
        // The index is clamped, so any step beyond the table shows the last, completion text.
        String objective = TEXTOS[Math.min(step, TEXTOS.length - 1)];
        String progress = progressOf(step, player, ts);
        // Progress is part of the fingerprint, so a count change resends the panel even when the
        // step stays the same.
        String fingerprint = step + "|" + objective + "|" + progress;
        // An advance or a forced show always sends and refreshes the stored fingerprint. LAST_SENT
        // lives only in memory, so the first sync after a restart always sends.
        if (!advanced && !forceShow && fingerprint.equals(LAST_SENT.get(player.method_5667()))) return;
        LAST_SENT.put(player.method_5667(), fingerprint);

        // Field order must match what the client reads: step as a varint, the advance flag, the
        // show flag, then label, objective and progress strings.
        class_2540 buf = PacketByteBufs.create();
        buf.method_10804(step);
        buf.method_52964(advanced);      // true = avanço
        buf.method_52964(advanced || forceShow); // true = mostra o painel (avanço ou pedido manual)
        // rótulo: texto concluído se avançou; senão vazio
        buf.method_10814(advanced ? completedText : "");
        buf.method_10814(objective);     // instrução do objetivo atual
        buf.method_10814(progress);      // progresso numérico (vazio se não se aplica)
        ServerPlayNetworking.send(player,
                new MmonPayloads.SyncTutorial(MmonPayloads.toBytes(buf)));
    }

    /** Última mensagem enviada por player — evita re-enviar o mesmo estado. */
    private static final java.util.Map<java.util.UUID, String> LAST_SENT = new java.util.HashMap<>();
}
