// Stand-in for Minecraft's ParticleType (class_2396): only what this mod calls.
package net.minecraft;

public class class_2396<T extends class_2394> {
    public class_2396() {}
    public class_2396(Object p0) {}
    public com.mojang.serialization.MapCodec method_29138() { return null; }
    public class_9139 method_56179() { return null; }
}
