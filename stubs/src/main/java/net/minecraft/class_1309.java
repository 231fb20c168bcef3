// Stand-in for Minecraft's LivingEntity (class_1309): keeps health, absorption, status effects, attribute instances, equipment and the last attacker; damage lowers health and kills at 0.
package net.minecraft;

public class class_1309 extends class_1297 implements class_7265 {
    public int field_6235;
    public float field_6253;
    /** Health (starting at the maximum), absorption, the stacks worn or held by slot, effects and attributes. */
    private float health = Float.NaN;
    private float absorption;
    private final java.util.Map<class_1304, class_1799> equipment = new java.util.EnumMap<>(class_1304.class);
    private final java.util.Map<class_6880<class_1291>, class_1293> effects = new java.util.LinkedHashMap<>();
    private final java.util.Map<class_6880<class_1320>, class_1324> attributes = new java.util.HashMap<>();
    private class_1309 attacker;
    private int lastAttackedTime;
    public class_1309() {}
    public class_1309(class_1299<? extends class_1309> type, class_1937 world) { super(type, world); }

    /** tick: it ages, then each effect acts and counts down; the ones that ran out go. */
    @Override
    public void method_5773() {
        super.method_5773();
        if (field_6235 > 0) field_6235--;
        if (field_6008 > 0) field_6008--;
        for (class_1293 effect : new java.util.ArrayList<>(effects.values())) {
            if (!effect.method_5585(this) && effects.get(effect.method_5579()) == effect) effects.remove(effect.method_5579());
        }
    }
    public boolean method_29504() { return method_6032() <= 0f; }
    /**
     * addStatusEffect: a new effect is added; one it already has is replaced by a stronger one,
     * or by as strong a one that lasts longer (Minecraft's upgrade). True when something changed.
     */
    public boolean method_37222(class_1293 effect, class_1297 source) {
        class_1293 old = effects.get(effect.method_5579());
        if (old != null) {
            boolean stronger = effect.method_5578() > old.method_5578();
            boolean longer = effect.method_5578() == old.method_5578() && !old.method_48559()
                    && (effect.method_48559() || effect.method_5584() > old.method_5584());
            if (!stronger && !longer) return false;
        }
        effects.put(effect.method_5579(), effect);
        return true;
    }
    public double method_45325(class_6880<class_1320> attribute) { return method_5996(attribute).method_6194(); }
    /** getLootTableSeed: none was set (Minecraft then draws at random). */
    public long method_51851() { return 0L; }
    /** getArmorItems: feet, legs, chest, head. */
    public java.lang.Iterable<class_1799> method_5661() {
        return java.util.List.of(method_6118(class_1304.field_6166), method_6118(class_1304.field_6172), method_6118(class_1304.field_6174), method_6118(class_1304.field_6169));
    }
    public void method_5673(class_1304 slot, class_1799 stack) { equipment.put(slot, stack); }
    /** getLootTable: minecraft:entities/<type> for the entity's type. */
    public class_5321<class_52> method_5989() {
        class_2960 id = class_7923.field_41177.method_10221(method_5864());
        return class_5321.method_29179(class_7924.field_50079, class_2960.method_60655(id.method_12836(), "entities/" + id.method_12832()));
    }
    /**
     * getAttributeInstance: the entity's instance, made on first use with the type's default base
     * value (the attribute's own default when the type lists none: the stand-in gives every living
     * entity every attribute, so the mod's own player attributes are there without its mixin).
     */
    public class_1324 method_5996(class_6880<class_1320> attribute) {
        return attributes.computeIfAbsent(attribute, a -> {
            class_5132 defaults = class_5135.method_26873(method_5864());
            return new class_1324(a, defaults != null && defaults.method_27310(a) ? defaults.method_26864(a) : a.comp_349().method_6169());
        });
    }
    public class_1799 method_5998(class_1268 hand) { return method_6118(hand == class_1268.field_5808 ? class_1304.field_6173 : class_1304.field_6171); }
    /** takeKnockback: pushed away from (x, z), less by its knockback resistance (Minecraft's formula). */
    public void method_6005(double strength, double x, double z) {
        strength *= 1.0 - method_45325(class_5134.field_23718);
        if (strength <= 0.0) return;
        double length = Math.sqrt(x * x + z * z);
        if (length < 1.0E-5) return;
        class_243 v = method_18798();
        double kx = x / length * strength, kz = z / length * strength;
        method_18800(v.field_1352 / 2.0 - kx, method_24828() ? Math.min(0.4, v.field_1351 / 2.0 + strength) : v.field_1351, v.field_1350 / 2.0 - kz);
    }
    /** clearStatusEffects: true when it had any. */
    public boolean method_6012() {
        boolean had = !effects.isEmpty();
        effects.clear();
        return had;
    }
    /** getItemUseTimeLeft: the stand-in's entities use no item over time. */
    public int method_6014() { return 0; }
    public boolean method_6016(class_6880<class_1291> effect) { return effects.remove(effect) != null; }
    /** heal: a living entity gains health up to its maximum. */
    public void method_6025(float amount) { if (method_6032() > 0f) method_6033(method_6032() + amount); }
    public java.util.Collection<class_1293> method_6026() { return effects.values(); }
    /** getActiveItem: nothing is being used. */
    public class_1799 method_6030() { return class_1799.field_8037; }
    /** getHealth: starts at the maximum, and follows the maximum down when it drops below. */
    public float method_6032() {
        float max = method_6063();
        if (Float.isNaN(health) || health > max) health = max;
        return health;
    }
    public void method_6033(float health) { this.health = Math.max(0f, Math.min(health, method_6063())); }
    /** isBlocking: no item is being used, so no shield is up. */
    public boolean method_6039() { return false; }
    public class_1799 method_6047() { return method_5998(class_1268.field_5808); }
    /** getActiveHand: Minecraft's default, the main hand. */
    public class_1268 method_6058() { return class_1268.field_5808; }
    public boolean method_6059(class_6880<class_1291> effect) { return effects.containsKey(effect); }
    public float method_6063() { return (float) method_45325(class_5134.field_23716); }
    public class_1309 method_6065() { return attacker; }
    public float method_6067() { return absorption; }
    public void method_6073(float amount) { absorption = Math.max(0f, amount); }
    public class_1799 method_6079() { return method_6118(class_1304.field_6171); }
    /** teleport: moves there (no physics to check the spot). */
    public boolean method_6082(double x, double y, double z, boolean particleEffects) {
        method_5859(x, y, z);
        return true;
    }
    public boolean method_6092(class_1293 effect) { return method_37222(effect, null); }
    public int method_6096() { return (int) Math.floor(method_45325(class_5134.field_23724)); }
    /** swingHand: an animation; nothing to keep. */
    public void method_6104(class_1268 hand) {  }
    public boolean method_6109() { return false; }
    public class_1293 method_6112(class_6880<class_1291> effect) { return effects.get(effect); }
    /** isUsingItem: the stand-in's entities use no item over time. */
    public boolean method_6115() { return false; }
    public int method_6117() { return lastAttackedTime; }
    public class_1799 method_6118(class_1304 slot) { return equipment.getOrDefault(slot, class_1799.field_8037); }
    @Override
    public boolean method_5805() { return super.method_5805() && !method_29504(); }
    /** canHit: a living entity can be hit while it is in the world. */
    @Override
    public boolean method_5863() { return !method_31481(); }

    /**
     * damage: within the invulnerability ticks after a hit (timeUntilRegen above 10) only what
     * exceeds the last hit counts; the Resistance effect takes 20% a level off, absorption takes
     * what it can, and health drops by the rest (Minecraft also applies armor and enchantments;
     * the stand-in does not). Fabric's AFTER_DAMAGE follows, and when health reaches zero
     * ALLOW_DEATH (which may keep the entity at 1 health), then death and AFTER_DEATH. An
     * invulnerable entity is not hurt.
     */
    @Override
    public boolean method_5643(class_1282 source, float amount) {
        if (method_31481() || method_29504() || invulnerable) return false;
        float dealt = amount;
        if (field_6008 > 10) {
            if (amount <= field_6253) return false;
            dealt = amount - field_6253;
        } else {
            field_6008 = 20;
            field_6235 = 10;
        }
        field_6253 = amount;
        if (source.method_5529() instanceof class_1309 by) {
            attacker = by;
            lastAttackedTime = field_6012;
        }
        class_1293 resistance = effects.get(class_1294.field_5907);
        if (resistance != null) dealt = Math.max(0f, dealt * (25 - (resistance.method_5578() + 1) * 5) / 25f);
        float absorbed = Math.min(absorption, dealt);
        absorption -= absorbed;
        dealt -= absorbed;
        float before = method_6032();
        health = Math.max(0f, before - dealt);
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

    /** kill: all its health goes at once (Minecraft's generic_kill damage; the stand-in's sources have generic). */
    @Override
    public void method_5768() { method_5643(method_48923().method_48830(), Float.MAX_VALUE); }

    /** onDeath: Fabric's AFTER_DEATH; a dead entity other than a player leaves its world. */
    public void method_6078(class_1282 source) {
        net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(this, source);
        if (!(this instanceof class_1657)) method_31472();
    }
}
