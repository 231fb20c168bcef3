// Stand-in for Minecraft's LightningEntity (class_1538): keeps whether it is cosmetic.
package net.minecraft;

public class class_1538 extends class_1297 {
    public class_1538(class_1299<? extends class_1538> type, class_1937 world) { super(type, world); }
    /** Cosmetic lightning sets no fire and hurts nobody (the stand-in's lightning does neither anyway). */
    private boolean cosmetic;
    public void method_29498(boolean cosmetic) { this.cosmetic = cosmetic; }
}
