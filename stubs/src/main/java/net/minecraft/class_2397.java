// Stand-in for Minecraft's LeavesBlock (class_2397): only what this mod calls.
package net.minecraft;

public class class_2397 extends class_2248 {
    public class_2397(class_4970.class_2251 settings) { super(settings); }
}
