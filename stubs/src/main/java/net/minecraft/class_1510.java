// Stand-in for Minecraft's EnderDragonEntity (class_1510): only what this mod calls.
package net.minecraft;

public class class_1510 extends class_1308 {
    public class_1510() {}
    public void method_51853(class_2338 p0) {  }
}
