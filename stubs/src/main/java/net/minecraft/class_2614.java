// Stand-in for Minecraft's HopperBlockEntity (class_2614): only what this mod calls.
package net.minecraft;

public abstract class class_2614 extends class_2621 {
    /** Known by type here: the stand-in has no hopper block to place one. */
    protected class_2614(class_2591<?> type, class_2338 pos, class_2680 state) { super(type, pos, state); }

    /** One hopper step: moves one item into the inventory below, then pulls one from the inventory above. */
    public static void method_31692(class_1937 world, class_2338 pos, class_2680 state, class_2614 hopper) {
        if (world.method_8321(pos.method_10069(0, -1, 0)) instanceof class_1263 below) moveOne(hopper, below);
        if (world.method_8321(pos.method_10084()) instanceof class_1263 above) moveOne(above, hopper);
    }

    private static void moveOne(class_1263 from, class_1263 to) {
        for (int i = 0; i < from.method_5439(); i++) {
            class_1799 stack = from.method_5438(i);
            if (stack.method_7960()) continue;
            for (int j = 0; j < to.method_5439(); j++) {
                class_1799 target = to.method_5438(j);
                if (!to.method_5437(j, stack)) continue;
                if (target.method_7960()) {
                    to.method_5447(j, stack.method_7971(1));
                } else if (class_1799.method_31577(target, stack) && target.method_7947() < target.method_7914()) {
                    stack.method_7934(1);
                    target.method_7933(1);
                } else {
                    continue;
                }
                from.method_5431();
                to.method_5431();
                return;
            }
        }
    }
}
