// Stand-in for Minecraft's OrePlacedFeatures (class_6816): only what this mod calls.
package net.minecraft;

public class class_6816 {
    public static class_5321 field_36039;
    public static class_5321 field_36040;
    public static class_5321 field_36041;
    public static class_5321 field_36042;
    public static class_5321 field_36043;
    public static class_5321 field_36044;
    public static class_5321 field_36046;
    public static class_5321 field_36049;
    public static class_5321 field_36050;
    public static class_5321 field_36069;
    public static class_5321 field_36070;
    public static class_5321 field_36071;
    public static class_5321 field_36072;
    public static class_5321 field_36073;
    public static class_5321 field_36074;
    public static class_5321 field_36075;
    public static class_5321 field_36076;
    public static class_5321 field_36077;
    public static class_5321 field_45664;
    public class_6816() {}
}
