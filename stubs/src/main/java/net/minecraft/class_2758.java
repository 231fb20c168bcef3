// Stand-in for Minecraft's IntProperty (class_2758): only what this mod calls.
package net.minecraft;

public class class_2758 extends class_2769<Integer> {
    private final java.util.List<Integer> values;

    /**
     * Unlike Minecraft, which throws when min is below 0 or max is not above min, there is no
     * range check here, so max below min gives no values.
     */
    private class_2758(java.lang.String name, int min, int max) {
        super(name);
        java.util.List<Integer> v = new java.util.ArrayList<>();
        for (int i = min; i <= max; i++) v.add(i);
        this.values = java.util.List.copyOf(v);
    }

    public static class_2758 method_11867(java.lang.String name, int min, int max) { return new class_2758(name, min, max); }

    @Override
    public java.util.List<Integer> method_11898() { return values; }
}
