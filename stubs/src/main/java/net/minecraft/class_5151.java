// Stand-in for Minecraft's class_5151 (class_5151): only what this mod calls.
package net.minecraft;

public class class_5151 {
    public class_5151() {}
    public class_1304 method_7685() { return null; }
}
