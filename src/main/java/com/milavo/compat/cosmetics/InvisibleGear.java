package com.milavo.compat.cosmetics;

import net.minecraft.class_1309;
import net.minecraft.class_1657;

/**
 * MMON — Decide quando o modelo de armadura de uma entidade deve ser escondido.
 */
public final class InvisibleGear {

    private InvisibleGear() {}

    /** Esconde o modelo de armadura só dos PLAYERS quando o jogador tá invisível.
     *  Mobs (zumbi, esqueleto, villager...) NÃO são afetados. */
    public static boolean hide(class_1309 entity) {
        // Both checks must pass. Non-player entities always return false, even when invisible.
        return entity instanceof class_1657 && entity.method_5767();
    }
}
