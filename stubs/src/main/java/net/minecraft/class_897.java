// Stand-in for Minecraft's EntityRenderer (class_897): only what this mod calls. Drawing does nothing.
package net.minecraft;

public abstract class class_897<T extends class_1297> {
    private final class_327 textRenderer;

    protected class_897(class_5617.class_5618 ctx) {
        this.textRenderer = ctx.textRenderer;
    }

    public class_327 method_3932() { return this.textRenderer; }
}
