// Stand-in for Minecraft's PlacedAdvancement (class_8781): only what this mod calls.
package net.minecraft;

public class class_8781 {
    public class_8781() {}
    public class_161 method_53647() { return null; }
    public class_8779 method_53649() { return null; }
    public class_8781 method_53651() { return null; }
}
