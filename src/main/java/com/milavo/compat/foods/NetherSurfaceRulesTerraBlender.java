package com.milavo.compat.foods;

import net.minecraft.class_6686;

/** Acesso à API do TerraBlender em classe separada, carregada só quando o mod está presente. */
final class NetherSurfaceRulesTerraBlender {
    private NetherSurfaceRulesTerraBlender() {}

    /**
     * TerraBlender types are resolved only when this runs, and register calls it only when the mod
     * is loaded.
     */
    static void register(class_6686.class_6708 rule) {
        terrablender.api.SurfaceRuleManager.addSurfaceRules(
                terrablender.api.SurfaceRuleManager.RuleCategory.NETHER, "mmon-compat", rule);
    }
}
