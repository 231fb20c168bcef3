// Stand-in for Minecraft's MobEntity (class_1308): keeps its target, navigation goal, look control, persistence, AI switch, baby flag, equipment drop chances and whom it is angry at.
package net.minecraft;

public class class_1308 extends class_1309 implements class_3745, class_5354, class_8152, class_9460 {
    private final class_1408 navigation = new class_1408();
    private final class_1333 lookControl = new class_1333(this);
    private final java.util.Map<class_1304, java.lang.Float> dropChances = new java.util.EnumMap<>(class_1304.class);
    private class_1309 target;
    private java.util.UUID angryAt;
    private boolean persistent, aiDisabled, baby;
    protected final class_1355 field_6201 = new class_1355();
    protected final class_1355 field_6185 = new class_1355();

    // The accessor mixin's methods (MobEntityAccessor), joined to this class by the stand-in host.
    public class_1355 mmon$goalSelector() { return field_6201; }
    public class_1355 mmon$targetSelector() { return field_6185; }
    public class_1308() {}
    public class_1308(class_1299<? extends class_1308> type, class_1937 world) { super(type, world); }
    public class_1408 method_5942() { return navigation; }
    /** initialize: a freshly spawned mob keeps the data it was given (Minecraft also rolls its handedness and follow range). */
    public class_1315 method_5943(class_5425 world, class_1266 difficulty, class_3730 spawnReason, class_1315 entityData) { return entityData; }
    public void method_5971() { persistent = true; }
    public void method_5977(boolean aiDisabled) { this.aiDisabled = aiDisabled; }
    /** getMaxLookPitchChange: Minecraft's default, 40 degrees. */
    public int method_5978() { return 40; }
    public void method_5980(class_1309 target) { this.target = target; }
    public class_1333 method_5988() { return lookControl; }
    public void method_7217(boolean baby) { this.baby = baby; }
    @Override
    public boolean method_6109() { return baby; }
    /** setAngryAt (Angerable) */
    public void method_29513(java.util.UUID angryAt) { this.angryAt = angryAt; }
    public class_1309 method_5968() { return target; }
    /** setEquipmentDropChance: kept (the stand-in's mobs drop no loot of their own). */
    public void method_5946(class_1304 slot, float dropChance) { dropChances.put(slot, dropChance); }
}
