// Stand-in for Minecraft's ElderGuardianEntity (class_1550): only what this mod calls.
package net.minecraft;

public class class_1550 extends class_1588 {
    public class_1550(class_1299<? extends class_1550> type, class_1937 world) { super(type, world); }
}
