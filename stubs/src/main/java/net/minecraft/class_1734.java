// Stand-in for Minecraft's CraftingResultSlot (class_1734): only what this mod calls.
package net.minecraft;

public class class_1734 extends class_1735 {
    private final class_8566 input;
    private final class_1657 player;

    // The accessor mixin's methods (CraftingResultSlotAccessor), joined to this class by the stand-in host.
    public class_1657 mmoncompat$getPlayer() { return player; }
    public class_8566 mmoncompat$getInput() { return input; }

    public class_1734(class_1657 player, class_8566 input, class_1263 inventory, int index, int x, int y) {
        super(inventory, index, x, y);
        this.player = player;
        this.input = input;
    }

    /** Nothing can be put into a result slot. */
    @Override
    public boolean method_7680(class_1799 stack) { return false; }
}
