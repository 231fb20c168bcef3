// Stand-in for Minecraft's PotionEntity (class_1686): only what this mod calls.
package net.minecraft;

public class class_1686 extends class_3857 {
    /** getDefaultItem: a splash potion. */
    @Override
    protected class_1792 method_16942() { return class_1802.field_8436; }
}
