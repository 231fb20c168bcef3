// Stand-in for Minecraft's ScreenHandlerContext (class_3914): only what this mod calls.
package net.minecraft;

public interface class_3914 {
}
