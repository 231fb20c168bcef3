// Stand-in for Minecraft's LookControl (class_1333): turns its mob to look at an entity's eyes (at once: no turning speed).
package net.minecraft;

public class class_1333 {
    private final class_1308 entity;
    public class_1333(class_1308 entity) { this.entity = entity; }
    /** lookAt(entity) */
    public void method_35111(class_1297 target) { entity.method_5702(class_2183.class_2184.field_9851, target.method_33571()); }
    /** lookAt(entity, maxYawChange, maxPitchChange) */
    public void method_6226(class_1297 target, float maxYawChange, float maxPitchChange) { method_35111(target); }
}
