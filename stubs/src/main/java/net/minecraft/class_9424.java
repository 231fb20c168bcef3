// Stand-in for Minecraft's class_9424 (class_9424): only what this mod calls.
package net.minecraft;

public record class_9424(float defaultMiningSpeed, int damagePerBlock) {
    // Minecraft's ToolComponent also lists per-block rules; the stand-in's tools have none.
}
