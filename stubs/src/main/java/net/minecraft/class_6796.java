// Stand-in for Minecraft's PlacedFeature (class_6796): only what this mod calls.
package net.minecraft;

public class class_6796 {
    public static com.mojang.serialization.Codec field_35730;
    public class_6796() {}
    public boolean method_39650(class_5281 p0, class_2794 p1, class_5819 p2, class_2338 p3) { return false; }
}
