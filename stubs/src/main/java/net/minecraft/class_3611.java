// Stand-in for Minecraft's Fluid (class_3611): only what this mod calls.
package net.minecraft;

public class class_3611 {
    private final class_3610 defaultState = new class_3610(this);


    public final class_3610 method_15785() { return defaultState; }
}
