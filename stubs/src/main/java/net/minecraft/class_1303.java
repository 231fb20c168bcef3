// Stand-in for Minecraft's ExperienceOrbEntity (class_1303): an orb of experience in the world and its amount.
package net.minecraft;

public class class_1303 extends class_1297 {
    /** The experience it gives (nobody picks orbs up in the stand-in). */
    private final int amount;
    public class_1303(class_1937 world, double x, double y, double z, int amount) {
        super(class_1299.field_6044, world);
        method_5814(x, y, z);
        this.amount = amount;
    }
    /** spawn: the amount split into orbs of Minecraft's sizes, all spawned at the position. */
    public static void method_31493(class_3218 world, class_243 pos, int amount) {
        int[] sizes = {2477, 1237, 617, 307, 149, 73, 37, 17, 7, 3, 1};
        while (amount > 0) {
            int orb = 1;
            for (int size : sizes) if (amount >= size) { orb = size; break; }
            amount -= orb;
            world.method_8649(new class_1303(world, pos.field_1352, pos.field_1351, pos.field_1350, orb));
        }
    }
}
