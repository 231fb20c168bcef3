// Stand-in for Minecraft's LootTable (class_52): only what this mod calls.
package net.minecraft;

public class class_52 {
    /** The table with nothing in it (what a missing table is). */
    public static final class_52 field_948 = new class_52(java.util.List.of());
    /** The stand-in's tables are plain lists of stacks (no pools, conditions or functions). */
    private final java.util.List<class_1799> drops;

    public class_52(java.util.List<class_1799> drops) { this.drops = drops; }

    /** Hands a copy of each of the table's stacks to the consumer. */
    public void method_51880(class_8567 parameters, long seed, java.util.function.Consumer<class_1799> consumer) {
        for (class_1799 stack : drops) consumer.accept(stack.method_7972());
    }
}
