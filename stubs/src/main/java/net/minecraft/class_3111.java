// Stand-in for Minecraft's DefaultFeatureConfig (class_3111): only what this mod calls.
package net.minecraft;

public class class_3111 implements class_3037 {
    public com.mojang.serialization.Codec field_24893;
    public class_3111() {}
}
