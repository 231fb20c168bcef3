// Stand-in for Minecraft's MaterialRules (class_6686): only what this mod calls.
package net.minecraft;

public class class_6686 {
    public class_6686() {}
    public static class_6686.class_6708 method_39050(class_6686.class_6708[] p0) { return null; }
    public interface class_6708 {
        com.mojang.serialization.Codec field_35252 = null;
    }
}
