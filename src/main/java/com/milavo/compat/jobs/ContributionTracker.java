package com.milavo.compat.jobs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1309;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * Keeps, per mob UUID, which players damaged it and when it was last hit. Entries live until
 * claimed on death, swept by cleanup, or left to expire.
 */
public class ContributionTracker {

    // Tempo em ms sem dano que zera o registro do mob
    private static final long EXPIRE_MS = 60_000;

    // Raio de compartilhamento em blocos
    private static final double SHARE_RANGE_BLOCKS = 16.0;

    /**
     * Records are immutable, so refreshing the timestamp replaces the entry, while the same
     * mutable contributor set carries over.
     */
    private record ContributionEntry(Set<UUID> contributors, long lastUpdateMs) {}

    private static final Map<UUID, ContributionEntry> mobContributions = new HashMap<>();

    // Registra que um jogador causou dano em um mob
    public static void recordContribution(UUID mobUuid, UUID playerUuid) {
        // A repeat hit by the same player adds nothing to the set, but every hit from anyone
        // pushes the 60 s expiry window back.
        ContributionEntry entry = mobContributions.computeIfAbsent(mobUuid,
            k -> new ContributionEntry(new HashSet<>(), System.currentTimeMillis()));
        entry.contributors().add(playerUuid);
        // atualiza lastUpdateMs criando novo record (records são imutáveis)
        mobContributions.put(mobUuid, new ContributionEntry(entry.contributors(), System.currentTimeMillis()));
    }

    // Consulta um contribuidor do mob que ainda esteja vivo e próximo
    // NÃO remove o registro — usar getContributorsAndClear após confirmar a morte
    public static class_3222 peekContributor(class_1309 mob, class_3218 world) {
        ContributionEntry entry = mobContributions.get(mob.method_5667());
        if (entry == null) return null;

        // An expired entry is only ignored here, not removed; cleanup or getContributorsAndClear
        // drops it.
        if (System.currentTimeMillis() - entry.lastUpdateMs() > EXPIRE_MS) {
            return null;
        }

        // Retorna o primeiro contribuidor que ainda está conectado e próximo
        for (UUID uuid : entry.contributors()) {
            class_3222 p = world.method_8503().method_3760().method_14602(uuid);
            // 256 is the squared distance, 16 blocks squared. The pick follows HashSet iteration
            // order, not the order damage was dealt.
            if (p != null && p.method_5805() && p.method_5858(mob) <= 256.0) {
                return p;
            }
        }
        return null;
    }

    // Coleta e limpa os contribuidores para compartilhar XP na morte
    // Retorna lista que sempre inclui o killer + contribuidores próximos
    public static List<class_3222> getContributorsAndClear(class_1309 mob, class_3222 killer) {
        UUID mobUuid = mob.method_5667();
        // Removed before the expiry check, so the entry is cleared even when it is too old to
        // share.
        ContributionEntry entry = mobContributions.remove(mobUuid);
        List<class_3222> result = new ArrayList<>();
        result.add(killer); // killer sempre incluso

        if (entry == null) return result;
        if (System.currentTimeMillis() - entry.lastUpdateMs() > EXPIRE_MS) return result;

        class_3218 world = killer.method_51469();
        for (UUID uuid : entry.contributors()) {
            if (uuid.equals(killer.method_5667())) continue; // killer já incluso
            class_3222 contributor = world.method_8503().method_3760().method_14602(uuid);
            if (contributor == null || !contributor.method_5805()) continue;

            double dist = contributor.method_5858(mob);
            if (dist <= 256.0) { // SHARE_RANGE_BLOCKS^2 (16^2 = 256)
                result.add(contributor);
            }
        }
        return result;
    }

    // Multiplicador de XP baseado em número de contribuidores
    // 1 contribuidor = 1.0, 2 = 0.707, 3 = 0.577, 4 = 0.5, etc.
    public static double getShareMultiplier(int contributorCount) {
        // Zero or negative counts also give 1.0. Each share shrinks by 1/sqrt(n) while the sum
        // grows: 4 players get 0.5 each, 2.0 in total.
        if (contributorCount <= 1) return 1.0;
        return 1.0 / Math.sqrt(contributorCount);
    }

    // Limpa registros expirados periodicamente
    public static void cleanup() {
        long now = System.currentTimeMillis();
        mobContributions.entrySet().removeIf(e ->
            now - e.getValue().lastUpdateMs() > EXPIRE_MS);
    }
}
