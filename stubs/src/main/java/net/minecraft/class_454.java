// Stand-in for Minecraft's AdvancementTab (class_454): only what this mod calls.
package net.minecraft;

// Keeps its root, its widgets (by advancement) and the scroll origin.
public class class_454 {
    private final class_8781 root;
    private final java.util.Map<class_8779, class_456> widgets = new java.util.LinkedHashMap<>();
    private double originX;
    private double originY;

    // The accessor mixin's methods (AdvancementTabAccessor): the stand-in host joins that interface to this class.
    public java.util.Map<class_8779, class_456> mmon$widgets() { return widgets; }
    public double mmon$originX() { return originX; }
    public double mmon$originY() { return originY; }

    public class_454(class_8781 root) {
        this.root = root;
    }

    /** getRoot. */
    public class_8781 method_53813() { return this.root; }

    /** addWidget. */
    public void method_2319(class_456 widget, class_8779 advancement) { this.widgets.put(advancement, widget); }
}
