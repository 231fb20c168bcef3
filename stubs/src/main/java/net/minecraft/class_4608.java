// Stand-in for Minecraft's OverlayTexture (class_4608): only what this mod calls.
package net.minecraft;

public class class_4608 {
    /** DEFAULT_UV: packUv(0, 10). */
    public static final int field_21444 = 10 << 16;

    private class_4608() {}
}
