// Stand-in for Minecraft's Advancement (class_161): only what this mod calls.
package net.minecraft;

public class class_161 {
    private final java.util.Optional<class_185> display;
    public class_161(java.util.Optional<class_185> display) { this.display = display; }
    /** display: how it shows in the advancements screen (none for a hidden one). */
    public java.util.Optional<class_185> comp_1913() { return display; }
}
