// Stand-in for Minecraft's RevengeGoal (class_1399): only what this mod calls.
package net.minecraft;

public class class_1399 extends class_1352 {
    private final class_1314 mob;

    /** Minecraft can also skip attackers of some types and call for help; the mod uses neither. */
    public class_1399(class_1314 mob, java.lang.Class<?>... noRevengeTypes) {
        this.mob = mob;
        method_6265(java.util.EnumSet.of(class_1352.class_4134.field_18405));
    }

    /** Starts when something hurt the mob and is still alive. */
    @Override
    public boolean method_6264() {
        class_1309 attacker = mob.method_6065();
        return attacker != null && attacker.method_5805();
    }
    @Override
    public boolean method_6266() { return mob.method_5968() != null && mob.method_5968().method_5805(); }
    @Override
    public void method_6269() { mob.method_5980(mob.method_6065()); }
    @Override
    public void method_6270() { mob.method_5980(null); }
}
