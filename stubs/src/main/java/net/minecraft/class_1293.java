// Stand-in for Minecraft's StatusEffectInstance (class_1293): an effect's type, duration, amplifier and display flags; each tick it may act and counts down.
package net.minecraft;

public class class_1293 {
    /** Duration value of an effect that never ends. */
    private static final int INFINITE = -1;
    private final class_6880<class_1291> type;
    private int duration;
    private final int amplifier;
    private final boolean ambient;
    private final boolean showParticles;
    private final boolean showIcon;

    /** A copy of the instance. */
    public class_1293(class_1293 other) {
        this(other.type, other.duration, other.amplifier, other.ambient, other.showParticles, other.showIcon);
    }
    public class_1293(class_6880<class_1291> type, int duration, int amplifier) { this(type, duration, amplifier, false, true); }
    public class_1293(class_6880<class_1291> type, int duration, int amplifier, boolean ambient, boolean showParticles) {
        this(type, duration, amplifier, ambient, showParticles, showParticles);
    }
    public class_1293(class_6880<class_1291> type, int duration, int amplifier, boolean ambient, boolean showParticles, boolean showIcon) {
        this.type = type;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.showParticles = showParticles;
        this.showIcon = showIcon;
    }

    public boolean method_48559() { return duration == INFINITE; }
    public int method_5578() { return amplifier; }
    public class_6880<class_1291> method_5579() { return type; }
    public boolean method_5581() { return showParticles; }
    public int method_5584() { return duration; }
    public boolean method_5591() { return ambient; }
    public boolean method_5592() { return showIcon; }

    /** One tick of the effect on the entity: it acts when due (an endless one by the entity's age) and counts down; false once it is over. */
    public boolean method_5585(class_1309 entity) {
        if (duration == 0) return false;
        int clock = method_48559() ? entity.field_6012 : duration;
        if (type.comp_349().method_5552(clock, amplifier) && !type.comp_349().method_5572(entity, amplifier)) duration = 0;
        if (duration > 0) duration--;
        return duration != 0;
    }

    @Override
    public java.lang.String toString() { return type.comp_349().method_5560().getString() + " x " + (amplifier + 1) + ", Duration: " + duration; }
}
