package com.milavo.compat.jobs;

import com.milavo.compat.MMONCompat;

import net.minecraft.class_2561;
import net.minecraft.class_3222;

/** Debug opt-in: com enabled ligado, manda mensagens de estado
 *  (ritmo, movimento) no chat do jogador e no log. Um flag só. */
public class MmonDebug {
    /**
     * Mutable static, off by default. When on, each msg call writes to chat and the log.
     */
    public static boolean enabled = false;

    public static void msg(class_3222 player, String text) {
        if (!enabled || player == null) return;
        player.method_7353(class_2561.method_43470("§8[dbg] §b" + text), false);
        MMONCompat.LOGGER.info("[MMON dbg] {}: {}", player.method_5477().getString(), text);
    }
}
