// Stand-in for Minecraft's MiningToolItem (class_1766): only what this mod calls.
package net.minecraft;

public class class_1766 extends class_1792 {
    private final class_1832 material;
    private final class_6862<class_2248> effectiveBlocks;

    /** A tool of the material for the blocks of the tag (minecraft:mineable/<tool>). */
    protected class_1766(class_1832 material, class_6862<class_2248> effectiveBlocks, class_1792.class_1793 settings) {
        super(settings);
        this.material = material;
        this.effectiveBlocks = effectiveBlocks;
    }

    /** minecraft:mineable/<path>, the blocks a kind of tool mines. */
    static class_6862<class_2248> mineable(java.lang.String path) {
        return class_6862.method_40092(class_7924.field_41254, class_2960.method_60656("mineable/" + path));
    }

    /** isCorrectForDrops: a block the tool mines that its material is not too weak for. */
    @Override
    public boolean method_7856(class_1799 stack, class_2680 state) {
        return !state.method_26164(material.method_58419()) && state.method_26164(effectiveBlocks);
    }

    /** createAttributeModifiers: main-hand attack damage (base + the material's) and attack speed. */
    public static class_9285 method_57346(class_1832 material, float baseAttackDamage, float attackSpeed) {
        return class_9285.method_57480()
                .method_57487(class_5134.field_23721, new class_1322(class_2960.method_60656("base_attack_damage"),
                        baseAttackDamage + material.method_8028(), class_1322.class_1323.field_6328), class_9274.field_49217)
                .method_57487(class_5134.field_23723, new class_1322(class_2960.method_60656("base_attack_speed"),
                        attackSpeed, class_1322.class_1323.field_6328), class_9274.field_49217)
                .method_57486();
    }
}
