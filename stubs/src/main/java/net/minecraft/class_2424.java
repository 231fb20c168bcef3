// Stand-in for Minecraft's NetherPortal (class_2424): only what this mod calls.
package net.minecraft;

public class class_2424 {
}
