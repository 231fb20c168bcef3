// Stand-in for Minecraft's AnimalEntity (class_1429): only what this mod calls.
package net.minecraft;

public class class_1429 extends class_1296 {
    public class_1429() {}
    public class_1429(class_1299<? extends class_1429> type, class_1937 world) { super(type, world); }
    /** getLovingPlayer: who fed it to breed (nothing in the stand-in feeds animals, so nobody). */
    public class_3222 method_6478() { return null; }
}
