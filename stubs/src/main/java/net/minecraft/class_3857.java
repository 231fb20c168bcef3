// Stand-in for Minecraft's ThrownItemEntity (class_3857): only what this mod calls.
package net.minecraft;

public abstract class class_3857 extends class_1676 implements class_3856 {
    /** The item it shows and is (empty until set: Minecraft then shows the default item). */
    private class_1799 stack = class_1799.field_8037;

    public class_3857() {}
    public class_3857(class_1299<? extends class_3857> type, class_1937 world) { super(type, world); }
    /** Thrown by owner: starts at the owner's eyes, a little below, and the owner is kept. */
    public class_3857(class_1299<? extends class_3857> type, class_1309 owner, class_1937 world) {
        this(type, world);
        method_5814(owner.method_23317(), owner.method_23320() - 0.1, owner.method_23321());
        method_7432(owner);
    }
    /** getDefaultItem */
    protected abstract class_1792 method_16942();
    public void method_16940(class_1799 stack) { this.stack = stack.method_7972(); }
    @Override
    public class_1799 method_7495() { return stack.method_7960() ? new class_1799(method_16942()) : stack; }
}
