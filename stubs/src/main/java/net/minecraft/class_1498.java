// Stand-in for Minecraft's HorseEntity (class_1498): only what this mod calls.
package net.minecraft;

public class class_1498 extends class_1496 {
}
