// Stand-in for Minecraft's DensityFunction (class_6910): only what this mod calls.
package net.minecraft;

public interface class_6910 {
    com.mojang.serialization.Codec field_37059 = null;
    default double method_40464(class_6910.class_6912 p0) { return 0; }
    default class_6910 method_40469(class_6910.class_6915 p0) { return null; }
    default void method_40470(double[] p0, class_6910.class_6911 p1) {  }
    default class_7243 method_41062() { return null; }
    public interface class_6911 {
        default void method_40478(double[] p0, class_6910 p1) {  }
    }
    public interface class_6912 {
    }
    public interface class_6913 extends class_6910 {
    }
    public interface class_6915 {
    }
}
