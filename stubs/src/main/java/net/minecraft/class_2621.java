// Stand-in for Minecraft's LootableContainerBlockEntity (class_2621): only what this mod calls.
package net.minecraft;

public abstract class class_2621 extends class_2624 implements class_8934 {
    private class_5321<class_52> lootTable;

    protected class_2621(class_2591<?> type, class_2338 pos, class_2680 state) { super(type, pos, state); }

    @Override
    public class_5321<class_52> method_54869() { return lootTable; }
    /** Minecraft fills the slots from this loot table when first opened; the stand-in has no loot tables. */
    @Override
    public void method_11285(class_5321<class_52> lootTable) { this.lootTable = lootTable; }
}
