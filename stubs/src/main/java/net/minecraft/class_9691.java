// Stand-in for Minecraft's BlockAttachedEntity (class_9691): only what this mod calls.
package net.minecraft;

public class class_9691 extends class_1297 {
}
