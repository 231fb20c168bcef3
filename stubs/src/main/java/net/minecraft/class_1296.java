// Stand-in for Minecraft's PassiveEntity (class_1296): keeps its breeding age (a baby below 0) and makes children of its type.
package net.minecraft;

public class class_1296 extends class_1314 {
    public class_1296() {}
    public class_1296(class_1299<? extends class_1296> type, class_1937 world) { super(type, world); }
    /** Below 0 a baby growing up, above 0 an adult waiting to breed again; counts toward 0 each tick. */
    private int breedingAge;
    /** createChild: a new baby of its own type (Minecraft's animals each make theirs). */
    public class_1296 method_5613(class_3218 world, class_1296 other) {
        if (!(method_5864().method_5883(world) instanceof class_1296 child)) return null;
        child.method_7217(true);
        return child;
    }
    public void method_5614(int age) { this.breedingAge = age; }
    public int method_5618() { return breedingAge; }
    /** isBaby: still growing up. */
    @Override
    public boolean method_6109() { return breedingAge < 0; }
    /** setBaby: a baby takes 24000 ticks to grow up. */
    @Override
    public void method_7217(boolean baby) { method_5614(baby ? -24000 : 0); }
    @Override
    public void method_5773() {
        super.method_5773();
        if (breedingAge < 0) breedingAge++;
        else if (breedingAge > 0) breedingAge--;
    }
}
