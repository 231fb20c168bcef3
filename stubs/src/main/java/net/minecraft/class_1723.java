// Stand-in for Minecraft's PlayerScreenHandler (class_1723): only what this mod calls.
package net.minecraft;

public class class_1723 extends class_1703 {
    /** The player's own screen: crafting result (0), 2x2 grid (1-4), armor (5-8), main (9-35), hotbar (36-44), offhand (45). */
    public class_1723(class_1661 inventory, boolean onServer, class_1657 owner) {
        super(null, 0);
        // Minecraft builds a crafting-result slot and armor slots that accept only gear for their
        // equipment slot; this stub adds plain slots.
        method_7621(new class_1735(new class_1731(), 0, 154, 28));
        class_1277 grid = new class_1277(4);
        for (int i = 0; i < 4; i++) method_7621(new class_1735(grid, i, 98 + (i % 2) * 18, 18 + (i / 2) * 18));
        for (int i = 0; i < 4; i++) method_7621(new class_1735(inventory, 39 - i, 8, 8 + i * 18));
        for (int r = 0; r < 3; r++)
            for (int c = 0; c < 9; c++) method_7621(new class_1735(inventory, c + (r + 1) * 9, 8 + c * 18, 84 + r * 18));
        for (int c = 0; c < 9; c++) method_7621(new class_1735(inventory, c, 8 + c * 18, 142));
        method_7621(new class_1735(inventory, 40, 77, 62));
    }

    @Override
    public boolean method_7597(class_1657 player) { return true; }

    /** Main inventory and hotbar trade places; other slots move into the main inventory. */
    @Override
    public class_1799 method_7601(class_1657 player, int index) {
        class_1799 moved = class_1799.field_8037;
        class_1735 slot = field_7761.get(index);
        if (slot != null && slot.method_7681()) {
            class_1799 stack = slot.method_7677();
            moved = stack.method_7972();
            // Unlike Minecraft, this stub does not send armor from the main slots to a free armor
            // slot first.
            boolean ok = index >= 9 && index < 36 ? method_7616(stack, 36, 45, false)
                    : index >= 36 && index < 45 ? method_7616(stack, 9, 36, false)
                    : method_7616(stack, 9, 45, false);
            if (!ok) return class_1799.field_8037;
            if (stack.method_7960()) slot.method_53512(class_1799.field_8037); else slot.method_7668();
        }
        return moved;
    }
}
