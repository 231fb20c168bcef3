// Stand-in for Minecraft's DirectionProperty (class_2753): only what this mod calls.
package net.minecraft;

public class class_2753 extends class_2769<class_2350> {
    private final java.util.List<class_2350> values;

    /** Minecraft's DirectionProperty extends EnumProperty; the stand-in skips that step. */
    private class_2753(java.lang.String name, java.util.List<class_2350> values) {
        super(name);
        this.values = java.util.List.copyOf(values);
    }

    public static class_2753 method_11845(java.lang.String name, class_2350... values) {
        return new class_2753(name, java.util.Arrays.asList(values));
    }

    @Override
    public java.util.List<class_2350> method_11898() { return values; }
}
