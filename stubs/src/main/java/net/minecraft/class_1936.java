// Stand-in for Minecraft's WorldAccess (class_1936): only what this mod calls.
package net.minecraft;

public interface class_1936 extends class_4538, class_1945 {
    void method_8396(class_1657 except, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch);
    class_2802 method_8398();
    class_1266 method_8404(class_2338 pos);
    void method_8406(class_2394 particle, double x, double y, double z, double vx, double vy, double vz);
    class_5819 method_8409();
    net.minecraft.server.MinecraftServer method_8503();
}
