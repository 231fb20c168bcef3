// Stand-in for Minecraft's PersistentProjectileEntity (class_1665): only what this mod calls.
package net.minecraft;

public class class_1665 extends class_1676 {
    public class_1665.class_1666 field_7572;
    private byte pierceLevel;
    private double damage = 2.0;

    // The invoker mixin's method (PersistentProjectileAccessor), joined to this class by the stand-in host.
    public void mmoncompat$setPierceLevel(byte pierceLevel) { this.pierceLevel = pierceLevel; }
    protected class_1665(class_1299<? extends class_1665> type, class_1937 world) { super(type, world); }
    public void method_7438(double damage) { this.damage = damage; }
    public void method_7439(boolean p0) {  }
    public double method_7448() { return damage; }
    /** onEntityHit: hurts the entity by its speed times its damage, rounded up; if that hurt, onHit runs and the arrow is gone. */
    @Override
    protected void method_7454(class_3966 hit) {
        class_1297 target = hit.method_17782();
        class_1297 owner = method_24921();
        if (target.method_5643(method_37908().method_48963().method_48811(this, owner != null ? owner : this), (float) Math.ceil(method_18798().method_1033() * damage))) {
            if (target instanceof class_1309 living) method_7450(living);
            method_31472();
        }
    }
    /** onHit: what more it does to the living entity it hurt (nothing here). */
    protected void method_7450(class_1309 target) {  }
    public enum class_1666 {
        field_7592, field_7594;
    }
}
