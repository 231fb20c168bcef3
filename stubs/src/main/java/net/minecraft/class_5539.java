// Stand-in for Minecraft's HeightLimitView (class_5539): only what this mod calls.
package net.minecraft;

public interface class_5539 {
    int method_31605();
    int method_31607();
}
