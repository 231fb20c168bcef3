// Stand-in for Minecraft's MapColor (class_3620): only what this mod calls.
package net.minecraft;

public class class_3620 {
    public static class_3620 field_15977;
    public static class_3620 field_15980;
    public static class_3620 field_15994;
    public static class_3620 field_15996;
    public static class_3620 field_16005;
    public static class_3620 field_16010;
    public static class_3620 field_16012;
    public static class_3620 field_16014;
    public static class_3620 field_16020;
    public static class_3620 field_16023;
}
