// Stand-in for Minecraft's AdvancementProgress (class_167): only what this mod calls.
package net.minecraft;

public class class_167 {
    public class_167() {}
    public boolean method_740() { return false; }
}
