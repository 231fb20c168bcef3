// Stand-in for Minecraft's ArrowEntity (class_1667): only what this mod calls.
package net.minecraft;

public class class_1667 extends class_1665 {
    private final java.util.List<class_1293> effects = new java.util.ArrayList<>();

    public class_1667(class_1299<? extends class_1667> type, class_1937 world) { super(type, world); }
    /** An arrow shot by the owner: at the owner's eyes, owned by it. */
    public class_1667(class_1937 world, class_1309 owner, class_1799 stack, class_1799 shotFrom) {
        super(class_1299.field_6122, world);
        method_7432(owner);
        method_5814(owner.method_23317(), owner.method_23320() - 0.1, owner.method_23321());
    }
    /** addEffect: an effect the arrow gives the entity it hurts. */
    public void method_7463(class_1293 effect) { effects.add(effect); }
    @Override
    protected void method_7450(class_1309 target) { for (class_1293 e : effects) target.method_6092(new class_1293(e)); }
}
