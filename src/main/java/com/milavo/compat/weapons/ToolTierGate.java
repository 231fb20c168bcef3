package com.milavo.compat.weapons;

import com.milavo.compat.battletable.Woods;
import com.milavo.compat.mining.ModOres;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

/**
 * Trava de tier na quebra: um recurso de tier T (tora das madeiras, minério do mod) só quebra com
 * uma ferramenta de tier T-1 ou mais na mão ("recursos pedem ferramenta ≤ 1 tier abaixo"). Como
 * no aviso de {@code ModWoods}, a trava vale do tier 2 em diante: tier 0 e 1 ficam livres.
 */
public final class ToolTierGate {
    private ToolTierGate() {}

    public static void register() {
        PlayerBlockBreakEvents.BEFORE.register((world, player, pos, state, blockEntity) -> {
            // Client worlds and creative players skip the gate; returning true lets the break go on.
            if (world.method_8608() || !(player instanceof class_3222 sp) || sp.method_7337()) return true;
            return allows(sp, state);
        });
    }

    /**
     * Does the item in the main hand reach the tier this block asks for? Blocks without a
     * resource tier always pass. A refusal is explained in the action bar.
     */
    public static boolean allows(class_3222 sp, class_2680 state) {
        int t = resourceTier(state);
        if (t < 2) return true;
        // Hands and items of unknown material have tier -1, so they never reach T-1 >= 1.
        if (MaterialTier.tierOf(sp.method_6047()) >= t - 1) return true;
        String ferramenta = Woods.tierOfLog(class_7923.field_41175.method_10221(state.method_26204())) >= 0
                ? "machado" : "picareta";
        sp.method_7353(class_2561.method_43470("\u00a7c\u2717 ")
                .method_10852(state.method_26204().method_9518())
                .method_10852(class_2561.method_43470(" \u00a7c\u00e9 T" + t
                        + " \u2014 precisa de " + ferramenta + " T" + (t - 1) + "+ pra quebrar")), true);
        return false;
    }

    /** Tier do recurso: tora ({@link Woods#tierOfLog}) ou minério do mod ({@link ModOres}); -1 se nenhum. */
    private static int resourceTier(class_2680 state) {
        class_2960 id = class_7923.field_41175.method_10221(state.method_26204());
        int log = Woods.tierOfLog(id);
        if (log >= 0) return log;
        if (!"mmon-compat".equals(id.method_12836())) return -1;
        String path = id.method_12832();
        if (!path.endsWith("_ore")) return -1;
        // Every variant reduces to the ore key: deepslate_x_ore, nether_x_ore and end_x_ore give x.
        String key = path.substring(0, path.length() - "_ore".length());
        for (String prefix : new String[]{"deepslate_", "nether_", "end_"}) {
            if (key.startsWith(prefix)) { key = key.substring(prefix.length()); break; }
        }
        for (ModOres.Ore o : ModOres.ALL) if (o.key().equals(key)) return o.tier();
        return -1;
    }
}
