// Stand-in for Minecraft's CaveVines (class_5803): only what this mod calls.
package net.minecraft;

public interface class_5803 {
    class_2746 field_28688 = null;
}
