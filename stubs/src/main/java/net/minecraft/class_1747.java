// Stand-in for Minecraft's BlockItem (class_1747): only what this mod calls.
package net.minecraft;

public class class_1747 extends class_1792 {
    private final class_2248 block;

    public class_1747(class_2248 block, class_1792.class_1793 settings) {
        super(settings);
        this.block = block;
        BLOCK_ITEMS.put(block, this);
    }

    public class_2248 method_7711() { return block; }
    /** Sets the block's placement state where it goes and uses up one item (not in creative). */
    public class_1269 method_7712(class_1750 context) {
        class_1937 world = context.method_8045();
        class_2338 pos = context.method_8037();
        if (!world.method_8320(pos).method_45474()) return class_1269.field_5814;
        class_2680 state = block.method_9605(context);
        if (state == null || !state.method_26184(world, pos)) return class_1269.field_5814;
        world.method_8652(pos, state, 11);
        class_1657 player = context.method_8036();
        block.method_9567(world, pos, state, player, context.method_8041());
        if (player == null || !player.method_7337()) context.method_8041().method_7934(1);
        return class_1269.method_29236(world.method_8608());
    }
    @Override
    public class_1269 method_7884(class_1838 context) { return method_7712(new class_1750(context)); }
    @Override
    public java.lang.String method_7876() { return block.method_9539(); }
}
