// Stand-in for Minecraft's ShearsItem (class_1820): only what this mod calls.
package net.minecraft;

public class class_1820 extends class_1792 {
    public class_1820(class_1792.class_1793 settings) { super(settings); }

    /** Shears mine at 1.5x by default and wear one point a block (Minecraft adds rules for webs, leaves and wool). */
    public static class_9424 method_58416() { return new class_9424(1.5f, 1); }
}
