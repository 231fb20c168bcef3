// Stand-in for Minecraft's AbstractPiglinEntity (class_5418): only what this mod calls.
package net.minecraft;

public class class_5418 extends class_1588 {
    public class_5418() {}
    public class_5418(class_1299<? extends class_5418> type, class_1937 world) { super(type, world); }
    private boolean immuneToZombification;
    /** setImmuneToZombification: kept (the stand-in has no Nether conversion). */
    public void method_30240(boolean immune) { this.immuneToZombification = immune; }
}
