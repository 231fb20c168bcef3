// Stand-in for Minecraft's EditBoxWidget (class_7529): only what this mod calls. A multi-line text box: keeps its
// text and max length; typing (when focused), Enter and Backspace edit the end of the text.
package net.minecraft;

public class class_7529 extends class_339 {
    private final class_327 textRenderer;
    private final class_2561 placeholder;
    private String text = "";
    private int maxLength = Integer.MAX_VALUE;

    public class_7529(class_327 textRenderer, int x, int y, int width, int height, class_2561 placeholder, class_2561 message) {
        super(x, y, width, height, message);
        this.textRenderer = textRenderer;
        this.placeholder = placeholder;
    }

    public void method_44400(String text) {
        this.text = text.length() > this.maxLength ? text.substring(0, this.maxLength) : text;
    }

    public String method_44405() { return this.text; }

    public void method_44402(int maxLength) {
        this.maxLength = maxLength;
        if (this.text.length() > maxLength) this.text = this.text.substring(0, maxLength);
    }

    private void write(String s) {
        int room = this.maxLength - this.text.length();
        if (room <= 0) return;
        this.text += s.length() > room ? s.substring(0, room) : s;
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        if (!this.field_22764 || !this.method_25370() || chr < ' ' || chr == 127 || chr == '§') return false;
        // Appends at the end of the text, whereas Minecraft's box inserts at its cursor and
        // replaces any selection.
        this.write(Character.toString(chr));
        return true;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (!this.field_22764 || !this.method_25370()) return false;
        // Only Enter and Backspace are handled here, both at the end of the text; Minecraft's box
        // also moves the cursor, selects, copies and pastes.
        if (keyCode == 257 || keyCode == 335) { this.write("\n"); return true; }
        if (keyCode == 259) {
            if (!this.text.isEmpty()) this.text = this.text.substring(0, this.text.length() - 1);
            return true;
        }
        return false;
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        int tx = this.method_46426() + 4, ty = this.method_46427() + 4;
        if (this.text.isEmpty()) {
            context.method_27535(this.textRenderer, this.placeholder, tx, ty, 0x707070);
            return;
        }
        for (String line : this.text.split("\n", -1)) {
            context.method_25303(this.textRenderer, line, tx, ty, 0xE0E0E0);
            ty += 9;
        }
    }
}
