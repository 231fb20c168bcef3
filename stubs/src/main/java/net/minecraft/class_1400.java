// Stand-in for Minecraft's ActiveTargetGoal (class_1400): only what this mod calls.
package net.minecraft;

public class class_1400<T extends class_1309> extends class_1352 {
    private final class_1308 mob;
    private final java.lang.Class<T> targetClass;
    private class_1309 target;

    /** Minecraft also checks line of sight when asked; the stand-in has no block shapes to look through. */
    public class_1400(class_1308 mob, java.lang.Class<T> targetClass, boolean checkVisibility) {
        this.mob = mob;
        this.targetClass = targetClass;
        method_6265(java.util.EnumSet.of(class_1352.class_4134.field_18405));
    }

    /** Finds the nearest living target of the class within 16 blocks. */
    @Override
    public boolean method_6264() {
        target = null;
        double best = Double.MAX_VALUE;
        for (T e : mob.method_37908().method_8390(targetClass, mob.method_5829().method_1014(16.0), class_1297::method_5805)) {
            double d = mob.method_5858(e);
            if (e != mob && d < best) { best = d; target = e; }
        }
        return target != null;
    }
    @Override
    public boolean method_6266() { return mob.method_5968() != null && mob.method_5968().method_5805(); }
    @Override
    public void method_6269() { mob.method_5980(target); }
    @Override
    public void method_6270() { mob.method_5980(null); }
}
