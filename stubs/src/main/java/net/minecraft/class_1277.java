// Stand-in for Minecraft's SimpleInventory (class_1277): only what this mod calls.
package net.minecraft;

public class class_1277 implements class_1263 {
    private final int size;
    private final class_2371<class_1799> heldStacks;
    private final java.util.List<class_1265> listeners = new java.util.ArrayList<>();

    public class_1277(int size) {
        this.size = size;
        this.heldStacks = class_2371.method_10213(size, class_1799.field_8037);
    }

    public class_2371<class_1799> method_54454() { return heldStacks; }
    public void method_5489(class_1265 listener) { listeners.add(listener); }
    /** Tells every listener that the contents changed. */
    @Override
    public void method_5431() { for (class_1265 l : new java.util.ArrayList<>(listeners)) l.method_5453(this); }
    @Override
    public class_1799 method_5438(int slot) { return slot >= 0 && slot < heldStacks.size() ? heldStacks.get(slot) : class_1799.field_8037; }
    @Override
    public int method_5439() { return size; }
    @Override
    public boolean method_5442() {
        for (class_1799 stack : heldStacks) if (!stack.method_7960()) return false;
        return true;
    }
    @Override
    public boolean method_5443(class_1657 player) { return true; }
    @Override
    public void method_5447(int slot, class_1799 stack) {
        // Unlike Minecraft's SimpleInventory, this does not cap the stack's count to the inventory
        // maximum before telling listeners.
        heldStacks.set(slot, stack);
        method_5431();
    }
}
