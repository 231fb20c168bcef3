// Stand-in for Minecraft's WoodType (class_4719): only what this mod calls.
package net.minecraft;

public class class_4719 {
    public static class_4719 field_21676;
}
