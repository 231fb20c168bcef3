// Stand-in for Minecraft's AdvancementEntry (class_8779): only what this mod calls.
package net.minecraft;

public class class_8779 {
    public class_2960 comp_1919;
    public class_8779() {}
    public class_2960 comp_1919() { return null; }
}
