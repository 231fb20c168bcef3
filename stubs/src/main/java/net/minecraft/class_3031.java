// Stand-in for Minecraft's Feature (class_3031): only what this mod calls.
package net.minecraft;

public class class_3031<FC extends class_3037> {
    public class_3031() {}
    public class_3031(Object p0) {}
    public boolean method_13151(class_5821 p0) { return false; }
}
