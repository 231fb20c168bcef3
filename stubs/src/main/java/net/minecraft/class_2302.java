// Stand-in for Minecraft's CropBlock (class_2302): only what this mod calls.
package net.minecraft;

/**
 * A crop aged 0 to 7 that may stand only on farmland. AGE is static because the Block constructor
 * calls method_9515 before this class's instance fields would be set.
 */
public class class_2302 extends class_2261 implements class_2256 {
    private static final class_2758 AGE = class_2758.method_11867("age", 0, 7);

    public class_2302(class_4970.class_2251 settings) {
        super(settings);
        method_9590(method_9595().method_11664().method_11657(method_9824(), 0));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) { builder.method_11667(AGE); }
    @Override
    protected boolean method_9695(class_2680 floor, class_1922 world, class_2338 pos) { return floor.method_27852(class_2246.field_10362); }
    protected class_2758 method_9824() { return AGE; }
    public int method_9827() { return 7; }
    public int method_9829(class_2680 state) { return state.method_11654(method_9824()); }
    public class_2680 method_9828(int age) { return method_9564().method_11657(method_9824(), age); }
    public final boolean method_9825(class_2680 state) { return method_9829(state) >= method_9827(); }
    protected class_1935 method_9832() { return class_1802.field_8317; }
    /** With enough light a crop grows one stage now and then (Minecraft also weighs the farmland's moisture). */
    @Override
    protected void method_9514(class_2680 state, class_3218 world, class_2338 pos, class_5819 random) {
        int age = method_9829(state);
        if (age < method_9827() && world.method_22335(pos, 0) >= 9 && random.method_43048(26) == 0) {
            world.method_8652(pos, method_9828(age + 1), 2);
        }
    }
    @Override
    public class_1799 method_9574(class_4538 world, class_2338 pos, class_2680 state) { return new class_1799(method_9832()); }
    @Override
    public boolean method_9651(class_4538 world, class_2338 pos, class_2680 state) { return !method_9825(state); }
    @Override
    public boolean method_9650(class_1937 world, class_5819 random, class_2338 pos, class_2680 state) { return true; }
    /** Bone meal: two to five stages at once. */
    @Override
    public void method_9652(class_3218 world, class_5819 random, class_2338 pos, class_2680 state) {
        int age = Math.min(method_9827(), method_9829(state) + 2 + random.method_43048(4));
        world.method_8652(pos, method_9828(age), 2);
    }
}
