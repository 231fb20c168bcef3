// Stand-in for Minecraft's LockableContainerBlockEntity (class_2624): only what this mod calls.
package net.minecraft;

public abstract class class_2624 extends class_2586 implements class_1263, class_3908 {
    protected class_2624(class_2591<?> type, class_2338 pos, class_2680 state) { super(type, pos, state); }

    protected abstract class_2371<class_1799> method_11282();
    protected abstract void method_11281(class_2371<class_1799> inventory);
    protected abstract class_2561 method_17823();
    protected abstract class_1703 method_5465(int syncId, class_1661 playerInventory);

    @Override
    public boolean method_5442() {
        for (class_1799 stack : method_11282()) if (!stack.method_7960()) return false;
        return true;
    }
    @Override
    public class_1799 method_5438(int slot) { return method_11282().get(slot); }
    @Override
    public void method_5447(int slot, class_1799 stack) {
        method_11282().set(slot, stack);
        method_5431();
    }
    /** Usable while it is still in its world and the player is within 8 blocks. */
    @Override
    public boolean method_5443(class_1657 player) {
        class_1937 world = method_10997();
        if (world == null || world.method_8321(method_11016()) != this) return false;
        class_2338 pos = method_11016();
        return player.method_5649(pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5) <= 64.0;
    }
    /**
     * Always the container name here; Minecraft gives a custom name first when one is set.
     */
    @Override
    public class_2561 method_5476() { return method_17823(); }
    /**
     * Opens without Minecraft's lock check.
     */
    @Override
    public class_1703 createMenu(int syncId, class_1661 playerInventory, class_1657 player) { return method_5465(syncId, playerInventory); }
}
