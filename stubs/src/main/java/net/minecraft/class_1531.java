// Stand-in for Minecraft's ArmorStandEntity (class_1531): only what this mod calls.
package net.minecraft;

public class class_1531 extends class_1309 {
    private boolean showArms;

    // The invoker mixin's method (ArmorStandAccessor), joined to this class by the stand-in host.
    public void mmon$setShowArms(boolean showArms) { this.showArms = showArms; }

    public class_1531(class_1299<? extends class_1531> type, class_1937 world) { super(type, world); }
}
