// Stand-in for Minecraft's class_4184 (class_4184): only what this mod calls.
package net.minecraft;

public class class_4184 {
    public class_243 method_19326() { return null; }
    public org.joml.Quaternionf method_23767() { return null; }
}
