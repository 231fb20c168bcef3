// Stand-in for Minecraft's ThrownItemEntity (class_3857): only what this mod calls.
package net.minecraft;

public abstract class class_3857 extends class_1676 implements class_3856 {
    /** The item it shows and is (empty until set: Minecraft then shows the default item). */
    private class_1799 stack = class_1799.field_8037;

    public class_3857() {}
    public class_3857(Object p0, Object p1) {}
    public class_3857(Object p0, Object p1, Object p2) {}
    /** getDefaultItem */
    protected abstract class_1792 method_16942();
    public void method_16940(class_1799 stack) { this.stack = stack.method_7972(); }
    @Override
    public class_1799 method_7495() { return stack.method_7960() ? new class_1799(method_16942()) : stack; }
}
