// Stand-in for Minecraft's ItemEntity (class_1542): an item lying in the world: its stack, thrower, age and pickup delay.
package net.minecraft;

public class class_1542 extends class_1297 implements class_8046 {
    private class_1799 stack;
    /** Who threw it (null for an item that dropped by itself). */
    private class_1297 thrower;
    private int itemAge;
    private int pickupDelay;

    public class_1542(class_1937 world, double x, double y, double z, class_1799 stack) {
        super(class_1299.field_6052, world);
        method_5814(x, y, z);
        this.stack = stack;
    }
    public void method_6979(class_1799 stack) { this.stack = stack; }
    /** setThrower */
    public void method_48349(class_1297 thrower) { this.thrower = thrower; }
    /** getOwner: who threw it, while it is in the world. */
    @Override
    public class_1297 method_24921() { return thrower != null && !thrower.method_31481() ? thrower : null; }
    public class_1799 method_6983() { return stack; }
    public int method_6985() { return itemAge; }
    /** setToDefaultPickupDelay: nobody picks it up for 10 ticks. */
    public void method_6988() { pickupDelay = 10; }
    @Override
    public void method_5773() {
        super.method_5773();
        itemAge++;
        if (pickupDelay > 0) pickupDelay--;
    }
    /** onPlayerCollision: once the pickup delay is over, what fits goes into the player's inventory; an emptied item is gone. */
    @Override
    public void method_5694(class_1657 player) {
        if (!method_37908().method_8608() && pickupDelay == 0 && player.method_31548().method_7394(stack) && stack.method_7960()) method_31472();
    }
    /** getName: the stack's name, as Minecraft shows it. */
    @Override
    public class_2561 method_5477() { return method_16914() ? super.method_5477() : stack.method_7964(); }
}
