// Stand-in for Minecraft's IntProvider (class_6017): only what this mod calls.
package net.minecraft;

public class class_6017 {
    public class_6017() {}
    public static com.mojang.serialization.Codec method_35004(int p0, int p1) { return null; }
    public int method_35008(class_5819 p0) { return 0; }
}
