// Stand-in for Minecraft's VerticallyAttachableBlockItem (class_1827): only what this mod calls.
package net.minecraft;

public class class_1827 extends class_1747 {
    /** A standing block, and a wall block used when placed against a side (Minecraft also takes the hanging direction). */
    public class_1827(class_2248 standingBlock, class_2248 wallBlock, class_1792.class_1793 settings, class_2350 verticalAttachmentDirection) {
        super(standingBlock, settings);
        BLOCK_ITEMS.put(wallBlock, this);
    }
}
