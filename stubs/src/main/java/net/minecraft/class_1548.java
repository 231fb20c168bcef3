// Stand-in for Minecraft's CreeperEntity (class_1548): only what this mod calls.
package net.minecraft;

public class class_1548 extends class_1588 {
    private int explosionRadius = 3;

    // The accessor mixin's method (CreeperAccessor), joined to this class by the stand-in host.
    public void mmon$setExplosionRadius(int radius) { this.explosionRadius = radius; }

    public class_1548(class_1299<? extends class_1548> type, class_1937 world) { super(type, world); }
}
