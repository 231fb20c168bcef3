// Stand-in for Minecraft's TextRenderer (class_327): only what this mod calls. No font is loaded: widths are measured
// with a fixed advance (6 px a character, 4 px a space, § codes take none); nothing is drawn.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_327 {
    public final int field_2000 = 9;
    private final class_5225 handler = new class_5225();


    public int method_1727(String text) { return class_5225.width(text); }

    public int method_27525(class_5348 text) { return class_5225.width(text.getString()); }

    public int method_30880(class_5481 text) { return class_5225.width(text.toString()); }

    public String method_27523(String text, int maxWidth) { return class_5225.trim(text, maxWidth); }

    public class_5225 method_27527() { return this.handler; }

    /** Wraps to lines of at most {@code width}; each line is an OrderedText whose toString() is its string. */
    public List<class_5481> method_1728(class_5348 text, int width) {
        List<class_5481> lines = new ArrayList<>();
        for (String line : class_5225.wrap(text.getString(), width)) lines.add(new Line(line));
        return lines;
    }

    /** Draws in the world: nothing is drawn; returns the x after the text, as Minecraft does. */
    public int method_30882(class_2561 text, float x, float y, int color, boolean shadow, org.joml.Matrix4f matrix,
                            class_4597 vertexConsumers, class_327.class_6415 layerType, int backgroundColor, int light) {
        return (int) x + this.method_27525(text) + (shadow ? 1 : 0);
    }

    private record Line(String text) implements class_5481 {
        @Override public String toString() { return this.text; }
    }

    /** TextLayerType. */
    public enum class_6415 {
        field_33993, field_33994, field_33995;
    }
}
