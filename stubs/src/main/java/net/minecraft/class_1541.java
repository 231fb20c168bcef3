// Stand-in for Minecraft's TntEntity (class_1541): lit TNT: its fuse and who lit it.
package net.minecraft;

public class class_1541 extends class_1297 {
    /** Ticks until it goes off (80 as lit), and who lit it. */
    private int fuse = 80;
    private final class_1309 igniter;
    public class_1541(class_1937 world, double x, double y, double z, class_1309 igniter) {
        super(class_1299.field_6063, world);
        method_5814(x, y, z);
        this.igniter = igniter;
    }
    public void method_6967(int fuse) { this.fuse = fuse; }
    /** The fuse burns down; then it is gone (Minecraft explodes it; the stand-in has no explosions). */
    @Override
    public void method_5773() {
        super.method_5773();
        if (--fuse <= 0) method_31472();
    }
}
