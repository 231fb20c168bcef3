// Stand-in for Minecraft's PlayerInventory (class_1661): the player's 36 main slots (0-8 the hotbar), 4 armor slots (36-39, feet first), the offhand (40) and the selected hotbar slot.
package net.minecraft;

public class class_1661 implements class_1263 {
    /** selectedSlot: the hotbar slot in the main hand. */
    public int field_7545;
    public final class_1657 field_7546;
    public final class_2371<class_1799> field_7547 = class_2371.method_10213(36, class_1799.field_8037);
    private final class_2371<class_1799> armor = class_2371.method_10213(4, class_1799.field_8037);
    private final class_2371<class_1799> offHand = class_2371.method_10213(1, class_1799.field_8037);

    public class_1661(class_1657 player) { this.field_7546 = player; }

    /** getEmptySlot: the first empty main slot, -1 when full. */
    public int method_7376() {
        for (int i = 0; i < field_7547.size(); i++) if (field_7547.get(i).method_7960()) return i;
        return -1;
    }
    /**
     * insertStack: the stack goes onto like stacks (the selected slot, the offhand, then the main
     * slots) and then into empty slots; what fits is taken off the given stack. True when some went in.
     */
    public boolean method_7394(class_1799 stack) {
        if (stack.method_7960()) return false;
        int before = stack.method_7947();
        java.util.List<java.lang.Integer> order = new java.util.ArrayList<>();
        order.add(field_7545);
        order.add(40);
        for (int i = 0; i < field_7547.size(); i++) if (i != field_7545) order.add(i);
        for (int slot : order) {
            class_1799 there = method_5438(slot);
            if (there.method_7960() || !class_1799.method_31577(there, stack)) continue;
            int moved = Math.min(stack.method_7947(), there.method_7914() - there.method_7947());
            if (moved > 0) {
                there.method_7933(moved);
                stack.method_7934(moved);
            }
            if (stack.method_7960()) return true;
        }
        for (int slot = method_7376(); slot >= 0 && !stack.method_7960(); slot = method_7376()) {
            int moved = Math.min(stack.method_7947(), stack.method_7914());
            field_7547.set(slot, stack.method_7971(moved));
        }
        return stack.method_7947() < before;
    }
    /** getSlotWithStack: the first main slot holding the same item and components, -1 when none. */
    public int method_7395(class_1799 stack) {
        for (int i = 0; i < field_7547.size(); i++) {
            class_1799 there = field_7547.get(i);
            if (!there.method_7960() && class_1799.method_31577(stack, there)) return i;
        }
        return -1;
    }
    /** offerOrDrop: what does not fit is dropped at the player's feet. */
    public void method_7398(class_1799 stack) {
        method_7394(stack);
        if (!stack.method_7960()) field_7546.method_7328(stack, false);
    }
    /** markDirty: nothing to save. */
    public void method_5431() {  }
    public class_1799 method_5438(int slot) {
        if (slot < 36) return field_7547.get(slot);
        if (slot < 40) return armor.get(slot - 36);
        return offHand.get(slot - 40);
    }
    public int method_5439() { return field_7547.size() + armor.size() + offHand.size(); }
    public boolean method_5442() {
        for (int i = 0; i < method_5439(); i++) if (!method_5438(i).method_7960()) return false;
        return true;
    }
    public boolean method_5443(class_1657 player) { return !field_7546.method_31481(); }
    public void method_5447(int slot, class_1799 stack) {
        if (slot < 36) field_7547.set(slot, stack);
        else if (slot < 40) armor.set(slot - 36, stack);
        else offHand.set(slot - 40, stack);
    }
}
