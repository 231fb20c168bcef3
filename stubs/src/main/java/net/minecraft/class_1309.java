// Stand-in for Minecraft's LivingEntity (class_1309): only what this mod calls.
package net.minecraft;

public class class_1309 extends class_1297 implements class_7265 {
    public int field_6235;
    public float field_6253;
    /** Health (20 until attributes give a maximum) and the stacks worn or held, by slot. */
    private float health = 20f;
    private final java.util.Map<class_1304, class_1799> equipment = new java.util.EnumMap<>(class_1304.class);
    private class_1309 attacker;
    public class_1309() {}
    public class_1309(class_1299<? extends class_1309> type, class_1937 world) { super(type, world); }
    public boolean method_29504() { return health <= 0f; }
    public boolean method_37222(class_1293 p0, class_1297 p1) { return false; }
    public double method_45325(class_6880 p0) { return 0; }
    public long method_51851() { return 0; }
    public java.lang.Iterable<class_1799> method_5661() { return null; }
    public void method_5673(class_1304 slot, class_1799 stack) { equipment.put(slot, stack); }
    public class_5321 method_5989() { return null; }
    public class_1324 method_5996(class_6880 p0) { return null; }
    public class_1799 method_5998(class_1268 hand) { return method_6118(hand == class_1268.field_5808 ? class_1304.field_6173 : class_1304.field_6171); }
    public void method_6005(double p0, double p1, double p2) {  }
    public boolean method_6012() { return false; }
    public int method_6014() { return 0; }
    public boolean method_6016(class_6880 p0) { return false; }
    public void method_6025(float p0) {  }
    public java.util.Collection<class_1293> method_6026() { return null; }
    public class_1799 method_6030() { return null; }
    public float method_6032() { return health; }
    public void method_6033(float health) { this.health = Math.max(0f, Math.min(health, method_6063())); }
    public boolean method_6039() { return false; }
    public class_1799 method_6047() { return method_5998(class_1268.field_5808); }
    public class_1268 method_6058() { return null; }
    public boolean method_6059(class_6880 p0) { return false; }
    public float method_6063() { return 20f; }
    public class_1309 method_6065() { return attacker; }
    public float method_6067() { return 0; }
    public void method_6073(float p0) {  }
    public class_1799 method_6079() { return null; }
    public boolean method_6082(double p0, double p1, double p2, boolean p3) { return false; }
    public boolean method_6092(class_1293 p0) { return false; }
    public int method_6096() { return 0; }
    public void method_6104(class_1268 p0) {  }
    public boolean method_6109() { return false; }
    public class_1293 method_6112(class_6880 p0) { return null; }
    public boolean method_6115() { return false; }
    public int method_6117() { return 0; }
    public class_1799 method_6118(class_1304 slot) { return equipment.getOrDefault(slot, class_1799.field_8037); }
    @Override
    public boolean method_5805() { return super.method_5805() && !method_29504(); }

    /**
     * damage: health drops by the amount; Fabric's AFTER_DAMAGE follows, and when health reaches
     * zero ALLOW_DEATH (which may keep the entity at 1 health), then death and AFTER_DEATH.
     */
    @Override
    public boolean method_5643(class_1282 source, float amount) {
        if (method_31481() || method_29504()) return false;
        if (source.method_5529() instanceof class_1309 by) attacker = by;
        float before = health;
        health = Math.max(0f, health - amount);
        field_6253 = amount;
        net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents.AFTER_DAMAGE.invoker()
                .afterDamage(this, source, amount, before - health, false);
        if (health <= 0f) {
            if (!net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents.ALLOW_DEATH.invoker().allowDeath(this, source, amount)) {
                health = 1f;
            } else {
                method_6078(source);
            }
        }
        return true;
    }

    /** onDeath: Fabric's AFTER_DEATH; a dead entity other than a player leaves its world. */
    public void method_6078(class_1282 source) {
        net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(this, source);
        if (!(this instanceof class_1657)) method_31472();
    }
}
