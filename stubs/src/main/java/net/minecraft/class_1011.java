// Stand-in for Minecraft's NativeImage (class_1011): only what this mod calls.
package net.minecraft;

public class class_1011 implements AutoCloseable {
    private final int width;
    private final int height;
    private int[] abgr;

    /**
     * The useStb flag is ignored and pixels live in a Java int array, while Minecraft's
     * NativeImage allocates native memory that close frees.
     */
    public class_1011(int width, int height, boolean useStb) {
        this.width = width;
        this.height = height;
        this.abgr = new int[width * height];
    }

    /** read: decodes a PNG (or any image the JDK reads). */
    public static class_1011 method_4309(java.io.InputStream stream) throws java.io.IOException {
        java.awt.image.BufferedImage img = javax.imageio.ImageIO.read(stream);
        if (img == null) throw new java.io.IOException("not an image");
        class_1011 image = new class_1011(img.getWidth(), img.getHeight(), false);
        for (int y = 0; y < image.height; y++) {
            for (int x = 0; x < image.width; x++) {
                int argb = img.getRGB(x, y);
                image.abgr[y * image.width + x] = (argb & 0xFF00FF00) | ((argb >> 16) & 0xFF) | ((argb & 0xFF) << 16);
            }
        }
        return image;
    }

    public int method_4307() { return this.width; }
    public int method_4323() { return this.height; }

    /** getColor: the pixel as ABGR. */
    public int method_4315(int x, int y) {
        this.check(x, y);
        return this.abgr[y * this.width + x];
    }

    /** setColor: the pixel as ABGR. */
    public void method_4305(int x, int y, int color) {
        this.check(x, y);
        this.abgr[y * this.width + x] = color;
    }

    private void check(int x, int y) {
        if (this.abgr == null) throw new IllegalStateException("Image is not allocated.");
        if (x < 0 || y < 0 || x >= this.width || y >= this.height) {
            throw new IllegalArgumentException("(" + x + ", " + y + ") outside of image bounds (" + this.width + ", " + this.height + ")");
        }
    }

    @Override
    public void close() { this.abgr = null; }
}
