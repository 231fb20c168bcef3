// Stand-in for Minecraft's Equipment (class_5151): only what this mod calls.
package net.minecraft;

public interface class_5151 {
    /** getSlotType */
    class_1304 method_7685();
}
