// Stand-in for Minecraft's PersistentProjectileEntity (class_1665): only what this mod calls.
package net.minecraft;

public class class_1665 extends class_1676 {
    public class_1665.class_1666 field_7572;
    private byte pierceLevel;

    // The invoker mixin's method (PersistentProjectileAccessor), joined to this class by the stand-in host.
    public void mmoncompat$setPierceLevel(byte pierceLevel) { this.pierceLevel = pierceLevel; }
    protected class_1665(class_1299<? extends class_1665> type, class_1937 world) { super(type, world); }
    public void method_7438(double p0) {  }
    public void method_7439(boolean p0) {  }
    public double method_7448() { return 0; }
    public enum class_1666 {
        field_7592, field_7594;
    }
}
