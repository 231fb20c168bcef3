// Stand-in for Minecraft's ProjectileEntity (class_1676): only what this mod calls.
package net.minecraft;

public class class_1676 extends class_1297 implements class_8046 {
    /** Who shot or threw it (null when nobody did). */
    private class_1297 owner;

    public class_1676() {}
    public class_1676(class_1299<? extends class_1676> type, class_1937 world) { super(type, world); }
    public void method_7432(class_1297 owner) { this.owner = owner; }
    @Override
    public class_1297 method_24921() { return owner; }
    public void method_24919(class_1297 p0, float p1, float p2, float p3, float p4, float p5) {  }
    /** onEntityHit: nothing by default (subclasses deal their damage). */
    protected void method_7454(class_3966 entityHitResult) {  }
    public void method_7485(double p0, double p1, double p2, float p3, float p4) {  }
}
