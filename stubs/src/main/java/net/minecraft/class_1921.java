// Stand-in for Minecraft's RenderLayer (class_1921): only what this mod calls. A named layer; nothing is drawn.
package net.minecraft;

public class class_1921 {
    private static final class_1921 CUTOUT = new class_1921("cutout", null);
    private static final class_1921 CUTOUT_MIPPED = new class_1921("cutout_mipped", null);
    private static final class_1921 TRANSLUCENT = new class_1921("translucent", null);

    private final String name;
    private final class_2960 texture;

    protected class_1921(String name, class_2960 texture) {
        this.name = name;
        this.texture = texture;
    }

    public static class_1921 method_23581() { return CUTOUT; }
    public static class_1921 method_23579() { return CUTOUT_MIPPED; }
    public static class_1921 method_23583() { return TRANSLUCENT; }
    /**
     * Each call builds a new layer here, so one texture given twice yields two distinct objects;
     * Minecraft caches these layers per texture.
     */
    public static class_1921 method_23028(class_2960 texture) { return new class_1921("text", texture); }
    public static class_1921 method_23572(class_2960 texture) { return new class_1921("entity_solid", texture); }
    public static class_1921 method_23578(class_2960 texture) { return new class_1921("entity_cutout_no_cull", texture); }
    public static class_1921 method_25448(class_2960 texture) { return new class_1921("armor_cutout_no_cull", texture); }

    @Override
    public String toString() { return this.texture == null ? this.name : this.name + "[" + this.texture + "]"; }
}
