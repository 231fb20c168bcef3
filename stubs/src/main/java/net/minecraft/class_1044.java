// Stand-in for Minecraft's AbstractTexture (class_1044): only what this mod calls.
package net.minecraft;

public abstract class class_1044 implements AutoCloseable {
    @Override
    public void close() {}
}
