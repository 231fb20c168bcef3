// Stand-in for Minecraft's BoneMealItem (class_1752): only what this mod calls.
package net.minecraft;

public class class_1752 extends class_1792 {
    public class_1752(class_1792.class_1793 settings) { super(settings); }

    /** Grows the plant at pos if it can be fertilized, using up one item; true when it could. */
    public static boolean method_7720(class_1799 stack, class_1937 world, class_2338 pos) {
        class_2680 state = world.method_8320(pos);
        if (state.method_26204() instanceof class_2256 plant && plant.method_9651(world, pos, state)) {
            if (world instanceof class_3218 serverWorld && plant.method_9650(world, world.method_8409(), pos, state)) {
                plant.method_9652(serverWorld, world.method_8409(), pos, state);
                stack.method_7934(1);
            }
            return true;
        }
        return false;
    }
}
