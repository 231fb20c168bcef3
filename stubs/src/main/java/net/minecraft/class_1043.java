// Stand-in for Minecraft's NativeImageBackedTexture (class_1043): only what this mod calls.
package net.minecraft;

public class class_1043 extends class_1044 {
    private class_1011 image;

    public class_1043(class_1011 image) {
        this.image = image;
    }

    /** getImage. */
    public class_1011 method_4525() { return this.image; }

    @Override
    public void close() {
        if (this.image != null) {
            this.image.close();
            this.image = null;
        }
    }
}
