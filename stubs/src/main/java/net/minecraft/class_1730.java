// Stand-in for Minecraft's class_1730 (class_1730): only what this mod calls.
package net.minecraft;

public class class_1730 {
    public class_1730() {}
}
