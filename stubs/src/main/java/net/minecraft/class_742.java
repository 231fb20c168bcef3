// Stand-in for Minecraft's AbstractClientPlayerEntity (class_742): only what this mod calls.
package net.minecraft;

public class class_742 extends class_1657 {
    public final class_638 field_17892;

    public class_742(class_638 world, com.mojang.authlib.GameProfile profile) {
        super(world, profile);
        this.field_17892 = world;
    }
}
