// Stand-in for Minecraft's GenericContainerScreenHandler (class_1707): only what this mod calls.
package net.minecraft;

public class class_1707 extends class_1703 {
    private final class_1263 inventory;
    private final int rows;

    /** A chest-like grid of rows x 9 slots over the inventory, then the player's inventory and hotbar. */
    public class_1707(class_3917<?> type, int syncId, class_1661 playerInventory, class_1263 inventory, int rows) {
        super(type, syncId);
        method_17359(inventory, rows * 9);
        this.inventory = inventory;
        this.rows = rows;
        inventory.method_5435(playerInventory.field_7546);
        int off = (rows - 4) * 18;
        for (int r = 0; r < rows; r++)
            for (int c = 0; c < 9; c++) method_7621(new class_1735(inventory, c + r * 9, 8 + c * 18, 18 + r * 18));
        for (int r = 0; r < 3; r++)
            for (int c = 0; c < 9; c++) method_7621(new class_1735(playerInventory, c + r * 9 + 9, 8 + c * 18, 103 + r * 18 + off));
        for (int c = 0; c < 9; c++) method_7621(new class_1735(playerInventory, c, 8 + c * 18, 161 + off));
    }

    public int method_17388() { return rows; }
    public class_1263 method_7629() { return inventory; }

    @Override
    public boolean method_7597(class_1657 player) { return inventory.method_5443(player); }

    /** Grid slots go to the player's inventory (from the end), the player's slots into the grid. */
    @Override
    public class_1799 method_7601(class_1657 player, int index) {
        class_1799 moved = class_1799.field_8037;
        class_1735 slot = field_7761.get(index);
        if (slot != null && slot.method_7681()) {
            class_1799 stack = slot.method_7677();
            moved = stack.method_7972();
            int grid = rows * 9;
            if (index < grid) {
                if (!method_7616(stack, grid, field_7761.size(), true)) return class_1799.field_8037;
            } else if (!method_7616(stack, 0, grid, false)) {
                return class_1799.field_8037;
            }
            if (stack.method_7960()) slot.method_53512(class_1799.field_8037); else slot.method_7668();
        }
        return moved;
    }

    @Override
    public void method_7595(class_1657 player) {
        super.method_7595(player);
        inventory.method_5432(player);
    }
}
