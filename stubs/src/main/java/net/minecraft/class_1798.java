// Stand-in for Minecraft's AliasedBlockItem (class_1798): only what this mod calls.
package net.minecraft;

public class class_1798 extends class_1747 {
    public class_1798(class_2248 block, class_1792.class_1793 settings) { super(block, settings); }

    /** Named as an item (Minecraft: seeds are not called by their crop block's name). */
    @Override
    public java.lang.String method_7876() {
        class_2960 id = class_7923.field_41178.method_10221(this);
        return "item." + id.method_12836() + "." + id.method_12832().replace('/', '.');
    }
}
