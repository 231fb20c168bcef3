// Stand-in for Minecraft's PlantBlock (class_2261): only what this mod calls.
package net.minecraft;

public abstract class class_2261 extends class_2248 {
    protected class_2261(class_4970.class_2251 settings) { super(settings); }

    /** Plants grow on dirt-like ground. */
    protected boolean method_9695(class_2680 floor, class_1922 world, class_2338 pos) {
        return floor.method_26164(class_3481.field_29822) || floor.method_27852(class_2246.field_10362);
    }
}
