// Stand-in for Minecraft's ParticleType (class_2396): keeps its always-show flag; its codecs come from subclasses.
package net.minecraft;

public class class_2396<T extends class_2394> {
    private final boolean alwaysShow;

    public class_2396(boolean alwaysShow) { this.alwaysShow = alwaysShow; }
    public com.mojang.serialization.MapCodec method_29138() { return null; }
    public class_9139 method_56179() { return null; }
}
