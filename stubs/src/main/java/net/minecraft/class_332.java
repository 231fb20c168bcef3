// Stand-in for Minecraft's DrawContext (class_332): only what this mod calls. Nothing is drawn; every string drawn
// (plain text, text, ordered text, tooltips, and item icons as their id in brackets) is recorded in order in {@link #drawnText} for a host to read.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_332 {
    /** The strings drawn on this context, in draw order. */
    public final List<String> drawnText = new ArrayList<>();
    /** Where each of them was drawn: {x, y} of its left end, in the same order (a host clicks on a text there). */
    public final List<int[]> drawnAt = new ArrayList<>();
    private final class_310 client;
    private final class_4587 matrices = new class_4587();

    public class_332(class_310 client) {
        this.client = client;
    }

    private void record(String s, int x, int y) {
        if (s == null) return;
        this.drawnText.add(s);
        this.drawnAt.add(new int[] {x, y});
    }

    private int widthOf(class_327 textRenderer, String s) {
        return s == null ? 0 : textRenderer.method_1727(s);
    }

    public class_4587 method_51448() { return this.matrices; }

    public int method_51421() { return this.client.method_22683().method_4486(); }

    public int method_51443() { return this.client.method_22683().method_4502(); }

    public int method_51433(class_327 textRenderer, String text, int x, int y, int color, boolean shadow) {
        this.record(text, x, y);
        return x + this.widthOf(textRenderer, text);
    }

    public int method_51439(class_327 textRenderer, class_2561 text, int x, int y, int color, boolean shadow) {
        String s = text == null ? null : text.getString();
        this.record(s, x, y);
        return x + this.widthOf(textRenderer, s);
    }

    public int method_25303(class_327 textRenderer, String text, int x, int y, int color) {
        return this.method_51433(textRenderer, text, x, y, color, true);
    }

    public int method_27535(class_327 textRenderer, class_2561 text, int x, int y, int color) {
        return this.method_51439(textRenderer, text, x, y, color, true);
    }

    /** OrderedText from this stand-in's TextRenderer gives its string through toString(). */
    public int method_35720(class_327 textRenderer, class_5481 text, int x, int y, int color) {
        String s = text == null ? null : text.toString();
        this.record(s, x, y);
        return x + this.widthOf(textRenderer, s);
    }

    public void method_25300(class_327 textRenderer, String text, int centerX, int y, int color) {
        this.method_51433(textRenderer, text, centerX - this.widthOf(textRenderer, text) / 2, y, color, true);
    }

    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
        String s = text == null ? null : text.getString();
        this.method_51439(textRenderer, text, centerX - this.widthOf(textRenderer, s) / 2, y, color, true);
    }

    public void method_51438(class_327 textRenderer, class_2561 text, int x, int y) {
        if (text != null) this.record(text.getString(), x, y);
    }

    public void method_51434(class_327 textRenderer, List<class_2561> text, int x, int y) {
        for (class_2561 t : text) this.record(t.getString(), x, y);
    }

    public void method_51446(class_327 textRenderer, class_1799 stack, int x, int y) {
        this.method_51434(textRenderer, class_437.method_25408(this.client, stack), x, y);
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {}
    public void method_49601(int x, int y, int width, int height, int color) {}
    public void method_25293(class_2960 texture, int x, int y, int width, int height, float u, float v,
                             int regionWidth, int regionHeight, int textureWidth, int textureHeight) {}
    public void method_25298(int x, int y, int z, int width, int height, class_1058 sprite) {}
    public void method_44379(int x1, int y1, int x2, int y2) {}
    public void method_44380() {}
    public void method_51422(float red, float green, float blue, float alpha) {}
    /** An item's icon: recorded as its id in brackets, where it is drawn. */
    public void method_51427(class_1799 stack, int x, int y) {
        if (!stack.method_7960()) this.record("[" + class_7923.field_41178.method_10221(stack.method_7909()) + "]", x, y);
    }
    public void method_51431(class_327 textRenderer, class_1799 stack, int x, int y) {}
}
