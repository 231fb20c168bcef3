package com.milavo.compat.foods;

import com.milavo.compat.jobs.JobProgressState;
import com.milavo.compat.jobs.QuestTracker;
import com.milavo.compat.leaderboard.LeaderboardState;
import com.milavo.compat.tutorial.TutorialGraph;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_5903;
import net.minecraft.class_5904;
import net.minecraft.class_5905;

/**
 * Anuncia a entrada do player em um bioma com título + actionbar (tier e nível recomendado).
 * O título vem da chave de tradução biome.<ns>.<path>, com fallback montado das palavras do
 * próprio id (colorado → "Colorado"), então bioma sem tradução nunca mostra o id cru.
 *
 * Anti-spam em camadas:
 *  1. amostragem a cada 20 ticks;
 *  2. só anuncia se ficou no mesmo bioma N checagens seguidas (descarta travessia de passagem);
 *  3. cooldown entre anúncios, mais curto quando a faixa de tier muda;
 *  4. no mesmo tier, só anuncia depois de um deslocamento real desde o último anúncio.
 * Rio, praia e costa são ignorados.
 */
public final class BiomeAnnouncer {

    private BiomeAnnouncer() {}

    private static final int CHECK_INTERVAL = 20;       // amostra a cada 1s
    private static final int DWELL_CHECKS = 3;          // precisa ficar ~3s no mesmo bioma
    private static final long COOLDOWN_MS = 45_000;     // entre anúncios
    // Cruzar faixa de tier usa um cooldown curto em vez do cheio.
    private static final long TIER_CHANGE_COOLDOWN_MS = 10_000;

    private static final double DEADZONE = 64.0;        // distância mínima andada no mesmo tier

    /**
     * Extensões de bioma (rio, praia, costa): não são anunciadas nem começam dwell.
     */
    public static boolean isExtensao(String biomeId) {
        String path = biomeId.substring(biomeId.indexOf(':') + 1);
        return path.contains("river") || path.contains("beach") || path.contains("shore");
    }

    private static final class Watch {
        String announced;     // último bioma anunciado
        String candidate;     // bioma em que o player está AGORA (acumulando dwell)
        int dwell;            // checagens contínuas no candidate
        long lastAnnounceAt;
        double x, z;          // onde anunciou a última vez
    }

    private static final Map<UUID, Watch> WATCH = new HashMap<>();
    private static int tickCounter = 0;

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // One counter for all players, so everyone is sampled on the same tick.
            if (++tickCounter % CHECK_INTERVAL != 0) return;
            for (class_3222 player : server.method_3760().method_14571()) {
                if (player.method_7325()) continue; // spectator é ignorado
                // Bioma na posição de bloco do player.
                var pos = player.method_24515();
                String biomeId = player.method_37908().method_23753(pos).method_40230()
                        .map(chave -> chave.method_29177().toString()).orElse(null);
                if (biomeId == null) continue;
                Watch w = WATCH.computeIfAbsent(player.method_5667(), chave -> new Watch());

                // Não anuncia corredor de travessia (rio, praia) — e o dwell não começa.
                if (isExtensao(biomeId)) {
                    continue;
                }
                // Camada 2: dwell — só conta se continua no mesmo bioma.
                if (!biomeId.equals(w.candidate)) {
                    w.candidate = biomeId;
                    w.dwell = 0;
                    continue;
                }
                // Dwell keeps growing while the player stays, so the cooldown and distance checks
                // below are retried every second without restarting the dwell.
                if (++w.dwell < DWELL_CHECKS) continue;

                // Primeira detecção da sessão: baseline silencioso + marca como visitada.
                if (w.announced == null) {
                    w.announced = biomeId;
                    w.lastAnnounceAt = System.currentTimeMillis();
                    w.x = player.method_23317();
                    w.z = player.method_23321();
                    registraVisita(player, biomeId);
                    continue;
                }
                if (biomeId.equals(w.announced)) continue;

                // Camada 3: cooldown — faixa de tier nova usa o cooldown curto.
                long now = System.currentTimeMillis();
                boolean tierChanged = BiomeTiers.tierOf(biomeId) != BiomeTiers.tierOf(w.announced);
                // Tier change waits 10 s since the last announcement; same tier waits 45 s.
                if (now - w.lastAnnounceAt < (tierChanged ? TIER_CHANGE_COOLDOWN_MS : COOLDOWN_MS)) continue;
                // Camada 4: no mesmo tier, exige ter andado pelo menos DEADZONE blocos.
                if (!tierChanged) {
                    double dx = player.method_23317() - w.x, dz = player.method_23321() - w.z;
                    // Squared horizontal distance from the last announcement point: 64² = 4096.
                    if (dx * dx + dz * dz < DEADZONE * DEADZONE) continue;
                }

                w.announced = biomeId;
                w.lastAnnounceAt = now;
                w.x = player.method_23317(); w.z = player.method_23321();
                // Visits are recorded only here and at the baseline, so a biome passed through
                // during a cooldown is not counted as visited.
                registraVisita(player, biomeId);
                announce(player, biomeId);
            }
        });
    }

    /** Marca o bioma no JobProgress. Só dispara quest/leaderboard/tutorial quando a visita é nova. */
    private static void registraVisita(class_3222 player, String biomeId) {
        // Failures are swallowed so the title and actionbar are still sent.
        try {
            var state = JobProgressState.get(player.method_5682());
            var prog = state.getProgress(player);
            if (prog.visitBiome(biomeId)) {
                state.method_80();
                QuestTracker.onEvent(player, "BIOME", "_new");
                LeaderboardState.get(player.method_5682())
                        .onEvent(player.method_5667(), "BIOME", "_new");
                // Passo do tutorial: avança só na primeira visita a um bioma de tier 1 ou mais.
                if (BiomeTiers.tierOf(biomeId) >= 1) {
                    TutorialGraph.passo(player, "j3_bioma_t1");
                }
            }
        } catch (Exception ignored) {}
    }

    private static void announce(class_3222 player, String biomeId) {
        MobScalingConfig cfg = MobScalingConfig.get();
        int tier = BiomeTiers.tierOf(biomeId);
        // Without config the level is tier × 10, so tier 4 shows 40.
        int level = cfg != null ? cfg.playerLevelFor(tier) : tier * 10;

        // Título: chave "biome.<ns>.<path>" com fallback por palavra do próprio id.
        final String namespace = biomeId.contains(":") ? biomeId.substring(0, biomeId.indexOf(':')) : "minecraft";
        final String path = biomeId.contains(":") ? biomeId.substring(biomeId.indexOf(':') + 1) : biomeId;
        player.field_13987.method_14364(new class_5905(10, 40, 15));
        // Words capitalised: "dark_forest" becomes "Dark Forest"; an empty piece from "__" stays
        // empty and leaves a double space.
        String fallback = Arrays.stream(path.split("_"))
                .map(chave -> chave.isEmpty() ? chave : Character.toUpperCase(chave.charAt(0)) + chave.substring(1))
                .collect(Collectors.joining(" "));
        player.field_13987.method_14364(new class_5904(
                class_2561.method_48321("biome." + namespace + "." + path, fallback).method_27692(class_124.field_1068)));
        player.field_13987.method_14364(new class_5903(class_2561.method_43470(
                        "Tier " + tier + " · nível recomendado " + level)
                .method_27692(colorFor(tier))));
    }

    /** Cor do nível por faixa de tier. */
    private static class_124 colorFor(int tier) {
        // Tier 2 and below (negatives too) green, 3–5 yellow, 6–8 gold, 9 and up red.
        if (tier <= 2) return class_124.field_1060;      // verde
        if (tier <= 5) return class_124.field_1054;      // amarelo
        if (tier <= 8) return class_124.field_1065;      // dourado
        return class_124.field_1061;                     // vermelho
    }
}
