// Stand-in for Minecraft's Chunk (class_2791): only what this mod calls.
package net.minecraft;

public class class_2791 {
    public class_5539 field_34544;
    public class_2791() {}
    public class_2826[] method_12006() { return null; }
}
