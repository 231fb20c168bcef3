// Stand-in for Minecraft's class_161 (class_161): only what this mod calls.
package net.minecraft;

public class class_161 {
    public class_161() {}
}
