// Stand-in for Minecraft's ClickableWidget (class_339): only what this mod calls. Keeps position, size, message,
// tooltip and state; a left click inside an active, visible widget reaches method_25348 (onClick).
package net.minecraft;

public abstract class class_339 implements class_4068, class_364, class_8021 {
    protected int field_22758;
    protected int field_22759;
    public boolean field_22763 = true;
    public boolean field_22764 = true;
    protected boolean field_22762;
    private int x;
    private int y;
    private class_2561 message;
    private class_7919 tooltip;
    private boolean focused;

    public class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.field_22758 = width;
        this.field_22759 = height;
        this.message = message;
    }

    @Override
    public final void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        if (!this.field_22764) return;
        this.field_22762 = mouseX >= this.x && mouseY >= this.y
                && mouseX < this.x + this.field_22758 && mouseY < this.y + this.field_22759;
        this.method_48579(context, mouseX, mouseY, delta);
    }

    protected abstract void method_48579(class_332 context, int mouseX, int mouseY, float delta);

    public void method_25348(double mouseX, double mouseY) {}

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Unlike Minecraft, no click sound is played before onClick runs.
        if (this.field_22763 && this.field_22764 && button == 0 && this.method_25405(mouseX, mouseY)) {
            this.method_25348(mouseX, mouseY);
            return true;
        }
        return false;
    }

    @Override
    public boolean method_25405(double mouseX, double mouseY) {
        return this.field_22763 && this.field_22764 && mouseX >= this.x && mouseY >= this.y
                && mouseX < this.x + this.field_22758 && mouseY < this.y + this.field_22759;
    }

    public void method_25355(class_2561 message) { this.message = message; }
    public class_2561 method_25369() { return this.message; }
    /**
     * The tooltip is only stored: this stub's render never shows it, whereas Minecraft shows it
     * while the widget is hovered.
     */
    public void method_47400(class_7919 tooltip) { this.tooltip = tooltip; }
    public boolean method_49606() { return this.field_22762; }
    /** getWidth / getHeight (a host clicks a widget at its centre). */
    public int method_25368() { return this.field_22758; }
    public int method_25364() { return this.field_22759; }
    @Override public int method_46426() { return this.x; }
    @Override public int method_46427() { return this.y; }
    @Override public void method_25365(boolean focused) { this.focused = focused; }
    @Override public boolean method_25370() { return this.focused; }
}
