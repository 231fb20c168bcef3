// Stand-in for Minecraft's Inventory (class_1263): only what this mod calls.
package net.minecraft;

public interface class_1263 {
    void method_5431();
    default void method_5432(class_1657 player) {  }
    default void method_5435(class_1657 player) {  }
    default boolean method_5437(int slot, class_1799 stack) { return true; }
    class_1799 method_5438(int slot);
    int method_5439();
    /** getMaxCountPerStack: as in Minecraft, 99 unless the inventory says less. */
    default int method_5444() { return 99; }
    boolean method_5442();
    boolean method_5443(class_1657 player);
    void method_5447(int slot, class_1799 stack);
}
