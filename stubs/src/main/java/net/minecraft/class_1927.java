// Stand-in for Minecraft's Explosion (class_1927): only what this mod calls.
package net.minecraft;

public class class_1927 {
    public class_1937 field_9187;
    public void method_8352() {  }
}
