// Stand-in for Minecraft's BlockStateProvider (class_4651): only what this mod calls.
package net.minecraft;

public class class_4651 {
    public static com.mojang.serialization.Codec field_24937;
    public class_4651() {}
    public class_2680 method_23455(class_5819 p0, class_2338 p1) { return null; }
}
