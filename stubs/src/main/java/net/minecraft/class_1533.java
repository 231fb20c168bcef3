// Stand-in for Minecraft's ItemFrameEntity (class_1533): only what this mod calls.
package net.minecraft;

public class class_1533 extends class_9691 {
}
