// Stand-in for Minecraft's TextFieldWidget (class_342): only what this mod calls. Keeps its text, cursor/selection,
// max length, predicate and listener; typing (when focused and editable) and Backspace/Delete edit the text.
package net.minecraft;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * Holds a string with a cursor and selection, edited by typing, Backspace and Delete only while
 * visible, focused and editable; typed and erased text must pass the predicate before the change
 * listener hears of it.
 */
public class class_342 extends class_339 {
    private final class_327 textRenderer;
    private String text = "";
    private int maxLength = 32;
    private boolean editable = true;
    private int selectionStart;
    private int selectionEnd;
    private Consumer<String> changedListener;
    private Predicate<String> textPredicate = Objects::nonNull;
    private class_2561 placeholder;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
        this.textRenderer = textRenderer;
    }

    public void method_1852(String text) {
        if (!this.textPredicate.test(text)) return;
        this.text = text.length() > this.maxLength ? text.substring(0, this.maxLength) : text;
        this.selectionStart = this.selectionEnd = this.text.length();
        this.onChanged();
    }

    public String method_1882() { return this.text; }

    public void method_1863(Consumer<String> changedListener) { this.changedListener = changedListener; }

    public void method_1890(Predicate<String> textPredicate) { this.textPredicate = textPredicate; }

    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        if (this.text.length() > maxLength) {
            this.text = this.text.substring(0, maxLength);
            this.onChanged();
        }
        this.selectionStart = Math.min(this.selectionStart, this.text.length());
        this.selectionEnd = Math.min(this.selectionEnd, this.text.length());
    }

    public void method_1875(int cursor) {
        this.selectionStart = Math.max(0, Math.min(cursor, this.text.length()));
        this.selectionEnd = this.selectionStart;
    }

    public void method_1884(int index) { this.selectionEnd = Math.max(0, Math.min(index, this.text.length())); }

    public void method_1888(boolean editable) { this.editable = editable; }

    public void method_47404(class_2561 placeholder) { this.placeholder = placeholder; }

    /** Replaces the selection with {@code s}, as typing does. */
    private void write(String s) {
        int a = Math.min(this.selectionStart, this.selectionEnd);
        int b = Math.max(this.selectionStart, this.selectionEnd);
        int room = this.maxLength - this.text.length() + (b - a);
        if (s.length() > room) s = s.substring(0, Math.max(0, room));
        String novo = this.text.substring(0, a) + s + this.text.substring(b);
        if (!this.textPredicate.test(novo)) return;
        this.text = novo;
        this.selectionStart = this.selectionEnd = a + s.length();
        this.onChanged();
    }

    private void erase(boolean forward) {
        int a = Math.min(this.selectionStart, this.selectionEnd);
        int b = Math.max(this.selectionStart, this.selectionEnd);
        if (a == b) {
            if (forward) b = Math.min(this.text.length(), b + 1); else a = Math.max(0, a - 1);
        }
        if (a == b) return;
        String novo = this.text.substring(0, a) + this.text.substring(b);
        if (!this.textPredicate.test(novo)) return;
        this.text = novo;
        this.selectionStart = this.selectionEnd = a;
        this.onChanged();
    }

    private void onChanged() {
        if (this.changedListener != null) this.changedListener.accept(this.text);
    }

    private boolean isActive() { return this.field_22764 && this.method_25370() && this.editable; }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        if (!this.isActive() || chr < ' ' || chr == 127 || chr == '§') return false;
        this.write(Character.toString(chr));
        return true;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (!this.isActive()) return false;
        // Modifiers are ignored, so Shift does not extend the selection and Ctrl shortcuts such as
        // select-all, copy, paste and word jumps do nothing here, unlike Minecraft's widget.
        switch (keyCode) {
            case 259 -> { this.erase(false); return true; }   // Backspace
            case 261 -> { this.erase(true); return true; }    // Delete
            case 263 -> { this.method_1875(Math.min(this.selectionStart, this.selectionEnd) - 1); return true; }
            case 262 -> { this.method_1875(Math.max(this.selectionStart, this.selectionEnd) + 1); return true; }
            case 268 -> { this.method_1875(0); return true; }
            case 269 -> { this.method_1875(this.text.length()); return true; }
            default -> { return false; }
        }
    }

    @Override
    public void method_25348(double mouseX, double mouseY) {
        // A click always puts the cursor at the end, where Minecraft places it under the mouse.
        this.method_1875(this.text.length());
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        int tx = this.method_46426() + 4, ty = this.method_46427() + (this.field_22759 - 8) / 2;
        if (this.text.isEmpty() && this.placeholder != null) {
            context.method_27535(this.textRenderer, this.placeholder, tx, ty, 0x707070);
        } else {
            context.method_25303(this.textRenderer, this.text, tx, ty, this.editable ? 0xE0E0E0 : 0x707070);
        }
    }
}
