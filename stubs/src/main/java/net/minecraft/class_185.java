// Stand-in for Minecraft's AdvancementDisplay (class_185): only what this mod calls.
package net.minecraft;

public class class_185 {
    public class_2561 method_811() { return null; }
    public class_2561 method_817() { return null; }
    public class_1799 method_821() { return null; }
}
