// Stand-in for Minecraft's ToolMaterial (class_1832): only what this mod calls.
package net.minecraft;

public interface class_1832 {
    class_6862<class_2248> method_58419();
    class_1856 method_8023();
    int method_8025();
    int method_8026();
    float method_8027();
    float method_8028();
}
