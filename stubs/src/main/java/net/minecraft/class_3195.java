// Stand-in for Minecraft's Structure (class_3195): only what this mod calls.
package net.minecraft;

public class class_3195 {
}
