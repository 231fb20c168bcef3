// Stand-in for Minecraft's StatusEffect (class_1291): an effect's category and name; only poison and regeneration of the vanilla ones act each tick (and the mod's own).
package net.minecraft;

public class class_1291 {
    private final class_4081 category;
    private java.lang.String translationKey;

    /** Minecraft also keeps the color for the particles and potion tint; the stand-in draws none. */
    public class_1291(class_4081 category, int color) { this.category = category; }

    public class_4081 method_18792() { return category; }
    /** Whether the effect acts this tick (never, by default: only effects like regeneration or poison do). */
    public boolean method_5552(int duration, int amplifier) { return false; }
    public class_2561 method_5560() {
        if (translationKey == null) {
            class_2960 id = class_7923.field_41174.method_10221(this);
            translationKey = "effect." + id.method_12836() + "." + id.method_12832().replace('/', '.');
        }
        return class_2561.method_43471(translationKey);
    }
    public boolean method_5561() { return false; }
    /** An instant effect acts once (with its strength scaled by proximity); by default as one update. */
    public void method_5564(class_1297 source, class_1297 attacker, class_1309 target, int amplifier, double proximity) {
        method_5572(target, amplifier);
    }
    /** One update of the effect on the entity; false ends the effect. */
    public boolean method_5572(class_1309 entity, int amplifier) { return true; }
    public boolean method_5573() { return category == class_4081.field_18271; }
}
