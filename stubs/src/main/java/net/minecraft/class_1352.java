// Stand-in for Minecraft's Goal (class_1352): only what this mod calls.
package net.minecraft;

/**
 * A goal's controls are replaced as a whole, and by default it continues while it could start.
 */
public abstract class class_1352 {
    private final java.util.EnumSet<class_1352.class_4134> controls = java.util.EnumSet.noneOf(class_1352.class_4134.class);

    public boolean method_38846() { return false; }
    public abstract boolean method_6264();
    public void method_6265(java.util.EnumSet<class_1352.class_4134> controls) {
        this.controls.clear();
        this.controls.addAll(controls);
    }
    public boolean method_6266() { return method_6264(); }
    public void method_6268() {  }
    public void method_6269() {  }
    public void method_6270() {  }
    public enum class_4134 {
        field_18405, // MOVE
        field_18406; // LOOK
    }
}
