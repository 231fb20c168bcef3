// Stand-in for Minecraft's BlockStateParticleEffect (class_2388): only what this mod calls.
package net.minecraft;

public class class_2388 implements class_2394 {
    public class_2388() {}
    public class_2388(Object p0, Object p1) {}
}
