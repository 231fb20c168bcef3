package com.milavo.compat.jobs;

import com.milavo.compat.MMONCompat;
import com.milavo.compat.MmonAdvancements;
import com.milavo.compat.foods.BiomeTiers;
import com.milavo.compat.foods.ModFish;
import com.milavo.compat.leaderboard.LifetimeStats;
import com.milavo.compat.networking.MmonPayloads;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1799;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.server.MinecraftServer;

/**
 * Minigame de pesca. O servidor guarda o loot pendente, manda ao cliente
 * {@code OpenFishingGame} (seed + dificuldade) e, ao receber o resultado, entrega
 * o item e concede XP graduado. Estado pendente expira para o item não ficar
 * preso no servidor.
 */
public final class FishingMinigame {

    private FishingMinigame() {}

    /** Estado pendente servidor-side, por jogador. */
    private record Pending(long seed, class_1799 loot, boolean treasure, long startedAt) {}

    /**
     * Keyed by player UUID, so a player has at most one fishing attempt open, and canStart refuses
     * a new one while an entry exists.
     */
    private static final Map<UUID, Pending> PENDING = new HashMap<>();
    /** Se o cliente não confirmar em N ms, devolve o item ao jogador. */
    private static final long TIMEOUT_MS = 60_000L;

    /**
     * Há como iniciar uma tentativa? Só consulta {@code PENDING}, nunca conclui
     * nem cancela uma tentativa em andamento.
     */
    public static boolean canStart(class_3222 p) {
        if (MMONCompat.getJobConfig() == null) return false;
        return !PENDING.containsKey(p.method_5667());
    }

    /**
     * Guarda o loot como pendente e pede ao cliente que jogue a barra.
     */
    public static boolean start(class_3222 p, class_1799 loot, boolean treasure) {
        JobConfig cfg = MMONCompat.getJobConfig();
        // An empty loot stack never opens a game, so nothing is stored for it.
        if (cfg == null || loot.method_7960()) return false;
        // O tier do bioma e a isca na mão secundária ajustam o peixe e a dificuldade.
        String biomeId = p.method_37908().method_23753(p.method_24515())
                .method_40230().map(k -> k.method_29177().toString()).orElse("");
        int biomeTier = BiomeTiers.tierOf(biomeId);
        ModIscas.IscaItem isca = ModIscas.naOffhand(p);
        if (isca != null) {
            // Bait kind 1 or higher raises the biome tier by one, capped at 10. Kind 2 also forces
            // the treasure path. The bait is consumed whenever one is in the offhand.
            if (isca.kind >= 1) biomeTier = Math.min(10, biomeTier + 1);
            if (isca.kind == 2) treasure = true;
            ModIscas.consome(p);
        }
        loot = ModFish.tiered(loot, biomeTier, biomeId);
        JobProgressState state = JobProgressState.get(p.method_5682());
        JobProgress prog = state.getProgress(p.method_5667());

        long seed = System.currentTimeMillis() ^ p.method_5667().getLeastSignificantBits();
        // Dificuldade escala com o peixe (tesouro mais duro), o tier do bioma
        // e o nível do jogador: sobe +1 a cada 25 níveis e tira -1 a cada 60.
        int fisherLevel = prog.getLevel("fisherman");
        // Example for a normal fish in biome tier 3 at level 60: 2 + 2 + 2 - 1 = 5. Negative tiers
        // count as 0.
        int difficultyBase = (treasure ? 5 : 2)
                + (Math.max(0, biomeTier) + 1) / 2
                + (fisherLevel / 25)
                - (fisherLevel / 60);

        // Clamped to 1..10. A treasure in tier 10 at level 0 already reaches 5 + 5 = 10.
        int difficulty = Math.max(1, Math.min(10, difficultyBase));
        PENDING.put(p.method_5667(), new Pending(seed, loot.method_7972(), treasure,
                System.currentTimeMillis()));

        class_2540 buf = PacketByteBufs.create();
        // The write order is seed, difficulty, item id, reel control (max 30), then line tension
        // (max 40). The reader must use the same order.
        buf.method_52974(seed);
        buf.method_10804(difficulty);
        buf.method_10814(loot.method_7909().toString());
        // Bônus vindos da árvore de talentos do Pescador.
        buf.method_10804((int) Math.min(30, TalentEffectsHelper.getValue(
                p, "fisherman", "reel_control")));
        buf.method_10804((int) Math.min(40, TalentEffectsHelper.getValue(
                p, "fisherman", "line_tension")));
        ServerPlayNetworking.send(p, new MmonPayloads.OpenFishingGame(MmonPayloads.toBytes(buf)));
        return true;
    }

    /**
     * Chamado ao fim do minigame. Se {@code success}, dá o item e o XP ao
     * jogador. {@code quality} vem do cliente (0-100). Qualidade perfeita
     * acrescenta +1 ao loot se ainda couber no stack.
     */
    public static void finish(class_3222 p, long seed, boolean success, int quality) {
        // Removed before anything else, so a repeated result for the same attempt finds no entry
        // and pays nothing twice.
        Pending pending = PENDING.remove(p.method_5667());
        if (pending == null || pending.seed != seed) return;
        if (!success) {
            p.method_7353(class_2561.method_43470("§7O peixe escapou…"), true);
            p.method_37908().method_8396(null, p.method_24515(),
                    class_3417.field_15075, class_3419.field_15248, 0.5f, 0.8f);
            return;
        }
        class_1799 loot = pending.loot;
        // Clamped to 0-100 before any threshold is checked.
        quality = Math.max(0, Math.min(100, quality));
        // Anti-automação: um resultado que chegue rápido demais não foi jogado,
        // então perde o prêmio de qualidade.
        if (System.currentTimeMillis() - pending.startedAt < 1500) {
            // Under 1.5 s the catch still pays the item and the base XP, but gets no +1, no
            // perfect streak and no graded bonus.
            quality = 0;
        }
        if (quality >= 90 && loot.method_7947() < loot.method_7914()) {
            loot.method_7933(1);
        }
        LifetimeStats ls = LifetimeStats.get(p.method_5682());
        if (quality >= 90) ls.streakHit(p.method_5667(), "fisherman.perfect_streak");
        else               ls.streakBreak(p.method_5667(), "fisherman.perfect_streak");

        class_1799 caught = loot.method_7972();
        if (!p.method_31548().method_7394(loot)) {
            p.method_7328(loot, false);
        }

        JobXpHandler.handleFishCatch(p, caught, pending.treasure);
        MmonAdvancements.grant(p, "pesca");

        // Bônus graduado (qualidade / 10, só a partir de 50%).
        JobConfig cfg = MMONCompat.getJobConfig();
        if (cfg != null && quality >= 50) {
            // Example: quality 75 gives 7 XP, and 49 gives none.
            int bonus = quality / 10;
            JobXpHandler.grantXp(p, "fisherman", bonus, cfg);
        }

        p.method_37908().method_8396(null, p.method_24515(),
                class_3417.field_15093, class_3419.field_15248, 0.8f, 1.2f);
        p.method_7353(class_2561.method_43470(quality >= 90
                ? "§6★ Pescaria perfeita!"
                : "§aPeixe fisgado! §7(" + quality + "%)"), true);
    }

    /** Varredura periódica: itens presos em minigames abandonados voltam ao jogador. */
    public static void sweep(MinecraftServer server) {
        long now = System.currentTimeMillis();
        // Removing through the iterator keeps the loop valid while entries are dropped.
        var it = PENDING.entrySet().iterator();
        while (it.hasNext()) {
            var e = it.next();
            // Entries younger than 60 s are left alone. Entries for offline players are retried on
            // later sweeps.
            if (now - e.getValue().startedAt < TIMEOUT_MS) continue;
            class_3222 p = server.method_3760().method_14602(e.getKey());
            if (p == null) continue; // offline: fica pendente até reconectar
            it.remove();
            class_1799 loot = e.getValue().loot;
            if (!p.method_31548().method_7394(loot)) p.method_7328(loot, false);
            p.method_7353(class_2561.method_43470("§7(minigame de pesca não respondeu — peixe devolvido)"), false);
        }
    }

}
