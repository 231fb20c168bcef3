// Stand-in for Minecraft's Window (class_1041): only what this mod calls. There is no real window: it keeps the
// scaled (GUI) size it was made with.
package net.minecraft;

public class class_1041 {
    private final int scaledWidth;
    private final int scaledHeight;

    public class_1041(int scaledWidth, int scaledHeight) {
        this.scaledWidth = scaledWidth;
        this.scaledHeight = scaledHeight;
    }

    public int method_4486() { return this.scaledWidth; }
    public int method_4502() { return this.scaledHeight; }
}
