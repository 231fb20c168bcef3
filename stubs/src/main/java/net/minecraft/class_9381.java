// Stand-in for Minecraft's EntityEffectParticleEffect (class_9381): only what this mod calls.
package net.minecraft;

public interface class_9381 extends class_2394 {
    static com.mojang.serialization.MapCodec method_58254(class_2396 p0) { return null; }
    static class_9381 method_58256(class_2396 p0, int p1) { return null; }
    default float method_58259() { return 0; }
    static class_9139 method_58261(class_2396 p0) { return null; }
    default float method_58263() { return 0; }
    default float method_58264() { return 0; }
}
