// Stand-in for Minecraft's TrackedDataHandlerRegistry (class_2943): only what this mod calls.
package net.minecraft;

public class class_2943 {
    public static final class_2941<java.lang.String> field_13326 = new class_2941<>() { };
    public static final class_2941<Integer> field_13327 = new class_2941<>() { };
}
