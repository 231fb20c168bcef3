// Stand-in for Minecraft's SmallFireballEntity (class_1677): only what this mod calls.
package net.minecraft;

public class class_1677 extends class_1676 {
    public class_1677(class_1299<? extends class_1677> type, class_1937 world) { super(type, world); }
    /** A fireball the owner throws with that velocity, starting at the owner. */
    public class_1677(class_1937 world, class_1309 owner, class_243 velocity) {
        super(class_1299.field_6049, world);
        method_7432(owner);
        method_5814(owner.method_23317(), owner.method_23318(), owner.method_23321());
        method_18800(velocity.field_1352, velocity.field_1351, velocity.field_1350);
    }
}
