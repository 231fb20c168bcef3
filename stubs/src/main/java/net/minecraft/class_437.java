// Stand-in for Minecraft's Screen (class_437): only what this mod calls. Keeps its children and drawables (a host lists
// and presses the buttons through method_25396 / fabric_getButtons); render draws the drawables into the DrawContext.
package net.minecraft;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class class_437 implements class_4069, class_4068 {
    protected final class_2561 field_22785;
    public class_310 field_22787;
    public int field_22789;
    public int field_22790;
    protected class_327 field_22793;
    private final List<class_364> children = new ArrayList<>();
    private final List<class_4068> drawables = new ArrayList<>();
    private class_364 focused;
    private List<class_339> buttons;

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    public class_2561 method_25440() { return this.field_22785; }

    /** init(client, width, height): keeps the client and size, then rebuilds the widgets. */
    public final void method_25423(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22793 = client.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
        this.method_37067();
        this.method_25426();
        // Fabric's screen API: listeners get the screen once it is (re)initialised.
        net.fabricmc.fabric.api.client.screen.v1.ScreenEvents.AFTER_INIT.invoker().afterInit(client, this, width, height);
    }

    protected void method_25426() {}

    protected void method_41843() {
        this.method_37067();
        this.method_25426();
    }

    public void method_25393() {}

    public void method_25419() { this.field_22787.method_1507(null); }

    public void method_25432() {}

    public boolean method_25421() { return true; }

    public boolean method_25422() { return true; }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256 && this.method_25422()) {
            this.method_25419();
            return true;
        }
        // Minecraft moves focus with Tab and the arrow keys before handing keys on; this stub
        // skips that navigation.
        return class_4069.super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        this.method_25420(context, mouseX, mouseY, delta);
        for (class_4068 d : List.copyOf(this.drawables)) d.method_25394(context, mouseX, mouseY, delta);
    }

    /**
     * Draws nothing here, whereas Minecraft's screen draws a background behind the widgets.
     */
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {}

    protected <T extends class_364 & class_4068> T method_37063(T drawableElement) {
        this.drawables.add(drawableElement);
        this.children.add(drawableElement);
        return drawableElement;
    }

    protected <T extends class_364> T method_25429(T child) {
        this.children.add(child);
        return child;
    }

    protected void method_37066(class_364 child) {
        if (child instanceof class_4068 d) this.drawables.remove(d);
        this.children.remove(child);
        if (this.focused == child) this.focused = null;
    }

    protected void method_37067() {
        this.drawables.clear();
        this.children.clear();
        this.focused = null;
    }

    protected void method_48265(class_364 element) { this.method_25395(element); }

    @Override
    public List<? extends class_364> method_25396() { return this.children; }

    @Override
    public class_364 method_25399() { return this.focused; }

    @Override
    public void method_25395(class_364 focused) {
        if (this.focused != null && this.focused != focused) this.focused.method_25365(false);
        if (focused != null) focused.method_25365(true);
        this.focused = focused;
    }

    public static boolean method_25442() {
        return class_3675.method_15987(0L, 340) || class_3675.method_15987(0L, 344);
    }

    public static List<class_2561> method_25408(class_310 client, class_1799 stack) {
        // Only the item's name; Minecraft returns the stack's full tooltip, with all its further
        // lines.
        List<class_2561> lines = new ArrayList<>();
        lines.add(stack.method_7964());
        return lines;
    }

    /** What Fabric API's screen mixin adds: a live list of the screen's widgets (Screens.getButtons). */
    public List<class_339> fabric_getButtons() {
        if (this.buttons == null) {
            this.buttons = new AbstractList<>() {
                private List<class_339> view() {
                    List<class_339> l = new ArrayList<>();
                    for (class_4068 d : drawables) if (d instanceof class_339 w) l.add(w);
                    return l;
                }
                @Override public class_339 get(int i) { return view().get(i); }
                @Override public int size() { return view().size(); }
                @Override public void add(int i, class_339 w) { method_37063(w); }
                @Override public class_339 remove(int i) { class_339 w = view().get(i); method_37066(w); return w; }
            };
        }
        return this.buttons;
    }
}
