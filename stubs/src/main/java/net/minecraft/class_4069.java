// Stand-in for Minecraft's ParentElement (class_4069): only what this mod calls. Input goes to the children
// (clicks to the child under the mouse, keys and typed chars to the focused one).
package net.minecraft;

import java.util.List;

public interface class_4069 extends class_364 {
    List<? extends class_364> method_25396();
    class_364 method_25399();
    void method_25395(class_364 focused);

    @Override
    default boolean method_25402(double mouseX, double mouseY, int button) {
        for (class_364 child : List.copyOf(method_25396())) {
            if (child.method_25402(mouseX, mouseY, button)) {
                method_25395(child);
                return true;
            }
        }
        return false;
    }

    @Override
    default boolean method_25406(double mouseX, double mouseY, int button) {
        // Minecraft forwards drags only while dragging with the left button; this stub forwards
        // any.
        class_364 f = method_25399();
        return f != null && f.method_25406(mouseX, mouseY, button);
    }

    @Override
    default boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        class_364 f = method_25399();
        return f != null && f.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }

    @Override
    default boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // Minecraft tries only the first child under the mouse; this stub tries each hovered child
        // in turn.
        for (class_364 child : List.copyOf(method_25396())) {
            if (child.method_25405(mouseX, mouseY)
                    && child.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount)) return true;
        }
        return false;
    }

    @Override
    default boolean method_25404(int keyCode, int scanCode, int modifiers) {
        class_364 f = method_25399();
        return f != null && f.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    default boolean method_25400(char chr, int modifiers) {
        class_364 f = method_25399();
        return f != null && f.method_25400(chr, modifiers);
    }

    @Override
    default void method_25365(boolean focused) {
        if (!focused) method_25395(null);
    }

    @Override
    default boolean method_25370() { return method_25399() != null; }
}
