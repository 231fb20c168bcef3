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
    /** setVelocity: along the pitch and yaw given, at speed (no random spread). */
    public void method_24919(class_1297 shooter, float pitch, float yaw, float roll, float speed, float divergence) {
        double p = Math.toRadians(pitch), w = Math.toRadians(yaw);
        method_7485(-Math.sin(w) * Math.cos(p), -Math.sin(Math.toRadians(pitch + roll)), Math.cos(w) * Math.cos(p), speed, divergence);
    }
    /** onEntityHit: nothing by default (subclasses deal their damage). */
    protected void method_7454(class_3966 entityHitResult) {  }
    /** setVelocity: the direction scaled to speed (no random spread). */
    public void method_7485(double x, double y, double z, float speed, float divergence) { method_18799(new class_243(x, y, z).method_1029().method_1021(speed)); }
    /** tick: it moves by its velocity (no gravity, drag or blocks) and hits the first living entity but its owner whose box it enters on the way. */
    @Override
    public void method_5773() {
        super.method_5773();
        class_243 from = method_19538(), to = from.method_1019(method_18798());
        class_3966 hit = class_1675.method_18075(this, from, to, method_5829().method_18804(method_18798()).method_1014(1.0),
                e -> e instanceof class_1309 && e.method_5805() && e != owner && !e.method_5829().method_1006(from), Double.MAX_VALUE);
        if (hit != null) method_7454(hit);
        if (!method_31481()) method_5814(to.field_1352, to.field_1351, to.field_1350);
    }
}
