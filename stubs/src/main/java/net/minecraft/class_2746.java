// Stand-in for Minecraft's BooleanProperty (class_2746): only what this mod calls.
package net.minecraft;

public class class_2746 extends class_2769<Boolean> {
    private static final java.util.List<Boolean> VALUES = java.util.List.of(true, false);

    private class_2746(java.lang.String name) { super(name); }

    public static class_2746 method_11825(java.lang.String name) { return new class_2746(name); }

    @Override
    public java.util.List<Boolean> method_11898() { return VALUES; }
}
