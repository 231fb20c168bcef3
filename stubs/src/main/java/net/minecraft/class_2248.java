// Stand-in for Minecraft's Block (class_2248): only what this mod calls.
package net.minecraft;

/**
 * A working block base: the constructor collects the properties a subclass adds in method_9515,
 * builds the state manager, and takes its first state as the default. Subclasses wanting another
 * default call method_9590 after super. Drops are simpler than in Minecraft, as noted below.
 */
public class class_2248 extends class_4970 implements class_1935 {
    private final class_2689<class_2248, class_2680> stateManager;
    private class_2680 defaultState;
    private java.lang.String translationKey;

    public class_2248(class_4970.class_2251 settings) {
        super(settings);
        class_2689.class_2690<class_2248, class_2680> builder = new class_2689.class_2690<>(this);
        this.method_9515(builder);
        this.stateManager = builder.method_11668(class_2680::new);
        this.method_9590(stateManager.method_11664());
    }

    /** Drops what the block drops, at its position. */
    public static void method_9511(class_2680 state, class_1937 world, class_2338 pos, class_2586 blockEntity, class_1297 entity, class_1799 tool) {
        if (world instanceof class_3218 serverWorld) {
            for (class_1799 stack : method_9609(state, serverWorld, pos, blockEntity, entity, tool)) method_9577(world, pos, stack);
            state.method_26180(serverWorld, pos, tool, true);
        }
    }
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {  }
    public class_5250 method_9518() { return class_2561.method_43471(method_9539()); }
    public java.lang.String method_9539() {
        if (translationKey == null) {
            class_2960 id = class_7923.field_41175.method_10221(this);
            translationKey = "block." + id.method_12836() + "." + id.method_12832().replace('/', '.');
        }
        return translationKey;
    }
    /** A box given in sixteenths of a block. */
    public static class_265 method_9541(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        return new class_265(new class_238(minX / 16.0, minY / 16.0, minZ / 16.0, maxX / 16.0, maxY / 16.0, maxZ / 16.0));
    }
    public void method_9556(class_1937 world, class_1657 player, class_2338 pos, class_2680 state, class_2586 blockEntity, class_1799 tool) {
        method_9511(state, world, pos, blockEntity, player, tool);
    }
    public final class_2680 method_9564() { return defaultState; }
    public void method_9567(class_1937 world, class_2338 pos, class_2680 state, class_1309 placer, class_1799 stack) {  }
    public class_1799 method_9574(class_4538 world, class_2338 pos, class_2680 state) { return new class_1799(this); }
    /** Drops the stack as an item entity at the middle of the block. */
    public static void method_9577(class_1937 world, class_2338 pos, class_1799 stack) {
        if (world.method_8608() || stack.method_7960()) return;
        // The item spawns exactly at the block centre, unlike Minecraft, which jitters it randomly
        // and skips the drop when the tile-drop game rule is off.
        class_1542 item = new class_1542(world, pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5, stack);
        world.method_8649(item);
    }
    /** An entity steps on the block; a plain block does nothing. */
    public void method_9591(class_1937 world, class_2338 pos, class_2680 state, class_1297 entity) {  }
    protected final void method_9590(class_2680 state) { this.defaultState = state; }
    public class_2689<class_2248, class_2680> method_9595() { return stateManager; }
    public class_2680 method_9605(class_1750 context) { return method_9564(); }
    public static java.util.List<class_1799> method_9609(class_2680 state, class_3218 world, class_2338 pos, class_2586 blockEntity, class_1297 entity, class_1799 tool) {
        // Only the world goes into the loot context here; position, block entity, entity and tool
        // are ignored, unlike Minecraft, which passes them to the loot table.
        return state.method_26204().method_9560(state, new class_8567.class_8568(world));
    }
    @Override
    protected com.mojang.serialization.MapCodec<? extends class_2248> method_53969() {
        return method_54094(class_2248::new);
    }
    /** The block's item (air when it has none). */
    @Override
    public class_1792 method_8389() { return class_1792.BLOCK_ITEMS.getOrDefault(this, class_1802.field_8162); }
    @Override
    public java.lang.String toString() { return "Block{" + class_7923.field_41175.method_10221(this) + "}"; }
}
