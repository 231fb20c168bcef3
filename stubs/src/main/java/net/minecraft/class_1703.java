// Stand-in for Minecraft's ScreenHandler (class_1703): only what this mod calls.
package net.minecraft;

public abstract class class_1703 {
    public final class_2371<class_1735> field_7761 = class_2371.method_10211();
    private final class_3917<?> type;
    public final int field_7763;
    private class_1799 cursorStack = class_1799.field_8037;

    protected class_1703(class_3917<?> type, int syncId) {
        this.type = type;
        this.field_7763 = syncId;
    }

    public class_3917<?> method_17358() { return type; }

    protected static void method_17359(class_1263 inventory, int expectedSize) {
        int size = inventory.method_5439();
        if (size < expectedSize) throw new IllegalArgumentException("Container size " + size + " is smaller than expected " + expectedSize);
    }
    public void method_34254(class_1799 stack) { this.cursorStack = stack; }
    public class_1799 method_34255() { return cursorStack; }

    /** A click on a slot, as Minecraft's clicks: pick up / put down, shift-move, number-key swap, throw. */
    public void method_7593(int slotIndex, int button, class_1713 actionType, class_1657 player) {
        switch (actionType) {
            case field_7790 -> pickup(slotIndex, button, player);
            case field_7794 -> {
                if (slotIndex < 0) return;
                class_1735 slot = field_7761.get(slotIndex);
                if (!slot.method_7674(player)) return;
                class_1799 moved = method_7601(player, slotIndex);
                while (!moved.method_7960() && class_1799.method_7984(slot.method_7677(), moved)) moved = method_7601(player, slotIndex);
            }
            case field_7791 -> {
                if (slotIndex < 0) return;
                class_1735 slot = field_7761.get(slotIndex);
                class_1661 inventory = player.method_31548();
                class_1799 held = inventory.method_5438(button);
                class_1799 inSlot = slot.method_7677();
                if (!held.method_7960() && !slot.method_7680(held)) return;
                if (!inSlot.method_7960() && !slot.method_7674(player)) return;
                inventory.method_5447(button, inSlot);
                slot.method_53512(held);
            }
            case field_7795 -> {
                if (slotIndex < 0 || !cursorStack.method_7960()) return;
                class_1735 slot = field_7761.get(slotIndex);
                if (!slot.method_7681() || !slot.method_7674(player)) return;
                player.method_7328(slot.method_7671(button == 0 ? 1 : slot.method_7677().method_7947()), true);
            }
            // This stub does nothing for the clone, drag-distribute and gather-all clicks;
            // Minecraft handles them (copying a full stack in creative, spreading a dragged stack
            // over slots, collecting like items onto the cursor).
            default -> { }
        }
    }

    private void pickup(int slotIndex, int button, class_1657 player) {
        if (slotIndex == -999) {
            if (!cursorStack.method_7960()) {
                player.method_7328(button == 0 ? cursorStack : cursorStack.method_7971(1), true);
                if (button == 0) cursorStack = class_1799.field_8037;
            }
            return;
        }
        if (slotIndex < 0) return;
        class_1735 slot = field_7761.get(slotIndex);
        class_1799 inSlot = slot.method_7677();
        if (cursorStack.method_7960()) {
            if (inSlot.method_7960() || !slot.method_7674(player)) return;
            int amount = button == 0 ? inSlot.method_7947() : (inSlot.method_7947() + 1) / 2;
            cursorStack = slot.method_7671(amount);
        } else if (slot.method_7680(cursorStack)) {
            if (inSlot.method_7960() || class_1799.method_31577(inSlot, cursorStack)) {
                int room = slot.method_7676(cursorStack) - inSlot.method_7947();
                int amount = Math.min(room, button == 0 ? cursorStack.method_7947() : 1);
                if (amount <= 0) return;
                if (inSlot.method_7960()) slot.method_53512(cursorStack.method_7971(amount));
                else {
                    cursorStack.method_7934(amount);
                    inSlot.method_7933(amount);
                    slot.method_7668();
                }
            } else if (slot.method_7674(player) && cursorStack.method_7947() <= slot.method_7676(cursorStack)) {
                class_1799 taken = inSlot;
                slot.method_53512(cursorStack);
                cursorStack = taken;
            }
        }
    }

    /** Gives what is left on the cursor back to the player. */
    public void method_7595(class_1657 player) {
        if (!cursorStack.method_7960()) {
            player.method_31548().method_7398(cursorStack);
            cursorStack = class_1799.field_8037;
        }
    }
    public abstract boolean method_7597(class_1657 player);
    public abstract class_1799 method_7601(class_1657 player, int slot);
    public class_1735 method_7611(int index) { return field_7761.get(index); }

    /** Moves the stack into slots start..end-1 (backwards when fromLast): first onto equal stacks, then into empty slots. */
    protected boolean method_7616(class_1799 stack, int startIndex, int endIndex, boolean fromLast) {
        boolean inserted = false;
        if (stack.method_7914() > 1) {
            int i = fromLast ? endIndex - 1 : startIndex;
            while (!stack.method_7960() && (fromLast ? i >= startIndex : i < endIndex)) {
                class_1735 slot = field_7761.get(i);
                class_1799 target = slot.method_7677();
                if (!target.method_7960() && class_1799.method_31577(stack, target)) {
                    int max = slot.method_7676(target);
                    int total = target.method_7947() + stack.method_7947();
                    if (total <= max) {
                        stack.method_7939(0);
                        target.method_7939(total);
                        slot.method_7668();
                        inserted = true;
                    } else if (target.method_7947() < max) {
                        stack.method_7934(max - target.method_7947());
                        target.method_7939(max);
                        slot.method_7668();
                        inserted = true;
                    }
                }
                i += fromLast ? -1 : 1;
            }
        }
        if (!stack.method_7960()) {
            int i = fromLast ? endIndex - 1 : startIndex;
            while (fromLast ? i >= startIndex : i < endIndex) {
                class_1735 slot = field_7761.get(i);
                if (slot.method_7677().method_7960() && slot.method_7680(stack)) {
                    int max = slot.method_7676(stack);
                    slot.method_53512(stack.method_7971(Math.min(stack.method_7947(), max)));
                    inserted = true;
                    break;
                }
                i += fromLast ? -1 : 1;
            }
        }
        return inserted;
    }
    protected class_1735 method_7621(class_1735 slot) {
        // Minecraft also records a tracked copy of each slot's stack here for syncing to the
        // client; this stub keeps only the slot list.
        slot.field_7874 = field_7761.size();
        field_7761.add(slot);
        return slot;
    }
    /** Minecraft sends changed slots to the client here; the stand-in's host reads the handler directly. */
    public void method_7623() {  }
}
