// Stand-in for Minecraft's EntityNavigation (class_1408): where a mob was told to go and how fast (the stand-in has no pathfinding or movement).
package net.minecraft;

public class class_1408 {
    private class_243 target;
    private double speed;
    /** startMovingTo(entity): toward where the entity stands now. */
    public boolean method_6335(class_1297 entity, double speed) { return method_6337(entity.method_23317(), entity.method_23318(), entity.method_23321(), speed); }
    /** startMovingTo(x, y, z): the goal is kept; true as a path was found. */
    public boolean method_6337(double x, double y, double z, double speed) {
        this.target = new class_243(x, y, z);
        this.speed = speed;
        return true;
    }
    /** stop */
    public void method_6340() {
        target = null;
        speed = 0;
    }
    /** isIdle: no goal. */
    public boolean method_6357() { return target == null; }
}
