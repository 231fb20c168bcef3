// Stand-in for Minecraft's FishingBobberEntity (class_1536): only what this mod calls.
package net.minecraft;

public class class_1536 extends class_1676 {
    public int field_7173;
    public int field_7174;
    public class_1297 method_26957() { return null; }
    public class_1657 method_6947() { return null; }
}
