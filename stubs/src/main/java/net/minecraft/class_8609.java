// Stand-in for Minecraft's class_8609 (class_8609): only what this mod calls.
package net.minecraft;

public class class_8609 {
    public void method_14364(class_2596 p0) {  }
}
