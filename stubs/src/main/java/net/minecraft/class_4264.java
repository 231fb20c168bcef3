// Stand-in for Minecraft's PressableWidget (class_4264): only what this mod calls. A click, Enter or Space presses it;
// drawing it records its message.
package net.minecraft;

public abstract class class_4264 extends class_339 {
    public class_4264(int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    public abstract void method_25306();

    @Override
    public void method_25348(double mouseX, double mouseY) { this.method_25306(); }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (!this.field_22763 || !this.field_22764) return false;
        if (keyCode == 257 || keyCode == 32 || keyCode == 335) {
            this.method_25306();
            return true;
        }
        return false;
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        class_310 client = class_310.method_1551();
        // Only the centred message is drawn; Minecraft draws the button's textured frame beneath
        // it first.
        context.method_27534(client.field_1772, this.method_25369(),
                this.method_46426() + this.field_22758 / 2, this.method_46427() + (this.field_22759 - 8) / 2,
                this.field_22763 ? 0xFFFFFF : 0xA0A0A0);
    }
}
