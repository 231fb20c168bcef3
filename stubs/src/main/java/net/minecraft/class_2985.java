// Stand-in for Minecraft's class_2985 (class_2985): only what this mod calls.
package net.minecraft;

public class class_2985 {
    public class_2985() {}
    public boolean method_12878(class_8779 p0, java.lang.String p1) { return false; }
    public class_167 method_12882(class_8779 p0) { return null; }
}
