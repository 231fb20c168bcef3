// Stand-in for Minecraft's BrewingStandBlockEntity (class_2589): only what this mod calls.
package net.minecraft;

public abstract class class_2589 extends class_2624 {
    private int brewTime;

    // The accessor mixin's methods (BrewingStandAccessor), joined to this class by the stand-in host.
    public int mmoncompat$getBrewTime() { return brewTime; }
    public void mmoncompat$setBrewTime(int brewTime) { this.brewTime = brewTime; }

    /** Only a mixin target here: the stand-in places no brewing stands. */
    protected class_2589(class_2591<?> type, class_2338 pos, class_2680 state) { super(type, pos, state); }
}
