// Stand-in for Minecraft's PiglinBruteEntity (class_5419): only what this mod calls.
package net.minecraft;

public class class_5419 extends class_5418 {
}
