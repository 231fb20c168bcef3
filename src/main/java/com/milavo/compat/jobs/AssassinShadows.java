/*
 * Keeps per-player state for the Assassin class in static maps keyed by UUID: shadow count, chosen
 * opening mode and a planted return mark. A fourth map, keyed by target UUID, tracks targets
 * already opened. tryOpening is the main entry. It marks a target, adds one shadow through gain,
 * and applies the effect of the current mode. spend, consumeAll and takeMark let abilities use up
 * the resources. Every change to shadows or mode calls sync, which sends the state to the client
 * only while the player is an assassin.
 */
package com.milavo.compat.jobs;

import com.milavo.compat.networking.MmonPayloads;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * Recurso de sombras do Assassin: acumula ao abrir um alvo e é gasto
 * pelas habilidades da classe.
 */
public final class AssassinShadows {
    private AssassinShadows() {}

    /**
     * Array positions are the mode indices. Index 0 is the default branch in tryOpening's switch,
     * and indices 1 to 4 match its cases, so reordering the array changes which effect each name
     * triggers.
     */
    public static final String[] ABERTURAS = {
            "🎯 Exposição", "🩸 Hemorragia", "⚔ Crit", "💀 Execução", "🌫 Evaporar"};

    private static final Map<UUID, Float> SHADOWS = new HashMap<>();
    private static final Map<UUID, Integer> MODE = new HashMap<>();
    /**
     * Keyed by the target, not the attacker. One opening blocks every assassin from opening the
     * same target until it expires.
     */
    private static final Map<UUID, Long> OPENED = new HashMap<>(); // alvo -> expiração ms
    /**
     * Holds four values: x, y, z, then the expiry time in ms.
     */
    private static final Map<UUID, double[]> RETURN_MARK = new HashMap<>(); // x,y,z,expiração ms

    /**
     * A player with no server is treated as not an assassin. The player counts if either the first
     * or the second class is "assassin".
     */
    private static boolean isAssassin(class_3222 player) {
        if (player.method_5682() == null) {
            return false;
        }
        var progress = JobProgressState.get(player.method_5682()).getClassProgress(player);
        return "assassin".equals(progress.getClassId()) || "assassin".equals(progress.getSecondClassId());
    }

    /**
     * Cap is 5 plus the talent rank, so rank 2 allows 7 shadows.
     */
    private static float cap(class_3222 player) {
        return 5f + TalentEffectsHelper.getAnyClassRank(player, "colecionador_de_sombras");
    }

    public static float shadows(class_3222 player) {
        return SHADOWS.getOrDefault(player.method_5667(), 0f);
    }

    /**
     * Nothing changes when the player lacks enough shadows. With 3 shadows, spend(2) leaves 1 and
     * returns true, while spend(4) returns false.
     */
    public static boolean spend(class_3222 player, float amount) {
        float cur = shadows(player);
        if (cur < amount) return false;
        SHADOWS.put(player.method_5667(), cur - amount);
        sync(player);
        return true;
    }

    /**
     * Clamped to the current cap, so gaining at 5/5 stays at 5. Lowering the cap later does not
     * trim a stored value.
     */
    private static void gain(class_3222 player, float amount) {
        SHADOWS.put(player.method_5667(), Math.min(cap(player), shadows(player) + amount));
        sync(player);
    }

    /** Consome TODAS as sombras e devolve quantas havia. */
    public static float consumeAll(class_3222 player) {
        float cur = shadows(player);
        // Removing the entry reads back as 0 through shadows' default.
        SHADOWS.remove(player.method_5667());
        sync(player);
        return cur;
    }

    public static int mode(class_3222 player) {
        return MODE.getOrDefault(player.method_5667(), 0);
    }

    public static int cycleMode(class_3222 player) {
        // ClassLoadout.next picks the next index from the loadout key, the current mode and the
        // mode count. The result is stored as is.
        int next = ClassLoadout.next(player, "assassin.abertura", mode(player), ABERTURAS.length);
        MODE.put(player.method_5667(), next);
        sync(player);
        return next;
    }

    public static void setMode(class_3222 player, int idx) {
        // Out-of-range indices are ignored, so mode always stays a valid ABERTURAS index.
        if (idx < 0 || idx >= ABERTURAS.length) return;
        MODE.put(player.method_5667(), idx);
        sync(player);
    }

    public static boolean isOpened(UUID mob) {
        Long exp = OPENED.get(mob);
        if (exp == null) return false;
        // Expired entries are removed only when they are checked, so the map is trimmed lazily.
        if (System.currentTimeMillis() > exp) {
            OPENED.remove(mob);
            return false;
        }
        return true;
    }

    /**
     * Primeiro dano do assassino na janela de abertura estoura o efeito do
     * modo equipado (instantâneo), +1 sombra. Retorna o bônus de dano a somar
     * (Crit/Execução) ou 0.
     */
    public static float tryOpening(class_3222 attacker, class_1309 target, float amount) {
        // Opening fires once per target per 120-second window. Later hits in that window get no
        // bonus and no shadow.
        if (!isAssassin(attacker) || isOpened(target.method_5667())) return 0f;
        OPENED.put(target.method_5667(), System.currentTimeMillis() + 120_000L);
        gain(attacker, 1f);

        class_3218 world = attacker.method_51469();
        float bonus = 0f;
        switch (mode(attacker)) {
            case 1 -> // Hemorragia: dano contínuo
                    target.method_6092(new class_1293(class_1294.field_5920, 100, 0));
            case 2 -> // Crit: +50% do dano base
                    bonus = amount * 0.5f;
            case 3 -> { // Execução: +dano por vida perdida
                // Lost-health fraction: a target at 25 of 100 health gives 0.75, so 8 damage adds
                // a bonus of 6. The max with 1 avoids dividing by a maximum health of zero.
                float faltante = 1f - (target.method_6032() / Math.max(1f, target.method_6063()));
                bonus = amount * faltante;
            }
            case 4 -> { // Evaporar: começa invisível (+tempo por talento)
                // 40 ticks plus 15 per talent rank, so rank 2 gives 70 ticks.
                int dur = 40 + TalentEffectsHelper.getAnyClassRank(attacker, "manto_persistente") * 15;
                attacker.method_6092(new class_1293(class_1294.field_5905, dur, 0));
                if (target instanceof class_1308 mob) {
                    // Only mob entities have their target set to null here.
                    mob.method_5980(null);
                }
            }
            default -> { // Exposição: lentidão + marca
                target.method_6092(new class_1293(class_1294.field_5909, 80, 1));
                MarkManager.mark(target, 0.20f, 100);
            }
        }
        Vfx.burst(world, target.method_23317(), target.method_23323(0.8), target.method_23321(),
                class_2398.field_11237, 10, 0.4);
        // The shadow count is read after gain, so it already includes the new shadow.
        attacker.method_7353(class_2561.method_43470("§8🗡 Abertura: " + ABERTURAS[mode(attacker)]
                + " §7(+1 sombra: " + (int) shadows(attacker) + ")"), true);
        return bonus;
    }

    /** Kill de alvo aberto dá sombra extra (Sombra Faminta). */
    public static void onKill(class_3222 player, UUID victim) {
        // Whether the target was opened is read before the entry is removed. The removal happens
        // on every kill, so a dead UUID doesn't keep an entry.
        boolean opened = isOpened(victim);
        OPENED.remove(victim);
        if (opened && TalentEffectsHelper.getAnyClassRank(player, "sombra_faminta") > 0) {
            gain(player, 1f);
        }
    }

    /** Planta uma marca de retorno; devolve false se já houver uma ativa. */
    public static boolean plantOrHasMark(class_3222 player) {
        double[] mark = RETURN_MARK.get(player.method_5667());
        long now = System.currentTimeMillis();
        // A mark whose 60-second expiry has passed counts as absent and is overwritten.
        if (mark != null && now <= mark[3]) {
            return false; // já tem marca ativa
        }
        RETURN_MARK.put(player.method_5667(), new double[]{player.method_23317(), player.method_23318(), player.method_23321(), now + 60_000});
        return true;
    }

    public static class_243 takeMark(class_3222 player) {
        // The mark is removed and returned whether or not its stored expiry has passed. The result
        // is null only when no mark was planted.
        double[] mark = RETURN_MARK.remove(player.method_5667());
        return mark == null ? null : new class_243(mark[0], mark[1], mark[2]);
    }

    public static void sync(class_3222 player) {
        if (!isAssassin(player)) return;
        // Sends the shadow count, the cap as an int, the mode index and its name, then a trailing
        // 0.
        MmonPayloads.sendClassResource(player, "sombras", shadows(player), (int) cap(player),
                mode(player), ABERTURAS[mode(player)], 0);
    }
}
