// Stand-in for Minecraft's AdvancementWidget (class_456): only what this mod calls.
package net.minecraft;

// Keeps its advancement, progress and place in the tab (26x26 frame).
public class class_456 {
    private final class_454 tab;
    private final class_8781 advancement;
    private final int x;
    private final int y;
    private class_167 progress;

    // The accessor mixin's methods (AdvancementWidgetAccessor), joined to this class by the stand-in host.
    public class_8781 mmon$advancement() { return advancement; }
    public class_167 mmon$progress() { return progress; }

    public class_456(class_454 tab, class_8781 advancement, int x, int y) {
        this.tab = tab;
        this.advancement = advancement;
        this.x = x;
        this.y = y;
    }

    /** setProgress. */
    public void method_2333(class_167 progress) { this.progress = progress; }

    /** shouldRender: whether the mouse (relative to the tab) is over this widget's frame. */
    public boolean method_2329(int originX, int originY, int mouseX, int mouseY) {
        int left = originX + this.x;
        int top = originY + this.y;
        return mouseX >= left && mouseX <= left + 26 && mouseY >= top && mouseY <= top + 26;
    }
}
