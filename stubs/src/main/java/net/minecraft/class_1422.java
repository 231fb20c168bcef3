// Stand-in for Minecraft's FishEntity (class_1422): only what this mod calls.
package net.minecraft;

public class class_1422 extends class_1480 {
}
