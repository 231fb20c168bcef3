package com.milavo.compat.foods;

import net.minecraft.class_6686;

import terrablender.api.SurfaceRuleManager;

/**
 * Variante TerraBlender de {@link OverworldSurfaceRules}, isolada aqui para que
 * as classes {@code terrablender.api.*} só sejam carregadas quando o TB está
 * instalado (verificado pelo pai via {@code isModLoaded}).
 */
final class OverworldSurfaceRulesTerraBlender {

    private OverworldSurfaceRulesTerraBlender() {
    }

    /**
     * This is only reached after isModLoaded("terrablender") returned true. It adds the rules to
     * the overworld category under the mod id.
     */
    static void register(class_6686.class_6708 rule) {
        SurfaceRuleManager.addSurfaceRules(SurfaceRuleManager.RuleCategory.OVERWORLD, "mmon-compat", rule);
    }
}
