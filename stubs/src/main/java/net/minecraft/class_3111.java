// Stand-in for Minecraft's DefaultFeatureConfig (class_3111): only what this mod calls.
package net.minecraft;

public class class_3111 implements class_3037 {
    public static final com.mojang.serialization.Codec<class_3111> field_24893 = com.mojang.serialization.Codec.unit(new class_3111());
}
