package com.milavo.compat.weapons;

import net.minecraft.class_1282;
import net.minecraft.class_8111;

/**
 * Detector de dano refletido, para não re-aplicar efeitos de reagente sobre
 * um dano que já é reflexo.
 */
public final class ReflectGuard {

    private ReflectGuard() {}

    /** true se o dano é de reflexo, então NÃO re-aplicar efeitos. */
    public static boolean ehReflexo(class_1282 source) {
        // A null source counts as not reflected.
        return source != null && source.method_49708(class_8111.field_42330);
    }
}
