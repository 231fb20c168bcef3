// Stand-in for Minecraft's AbstractCandleBlock (class_5540): only what this mod calls.
package net.minecraft;

public abstract class class_5540 extends class_2248 {
    protected class_5540(class_4970.class_2251 settings) { super(settings); }
}
