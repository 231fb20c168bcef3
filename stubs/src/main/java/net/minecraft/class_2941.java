// Stand-in for Minecraft's TrackedDataHandler (class_2941): only what this mod calls.
package net.minecraft;

public interface class_2941<T> {
    // Minecraft's handler also gives the value's packet codec and copies values; the stand-in sends no entity data.
}
