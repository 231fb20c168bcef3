// Stand-in for Minecraft's EntityRendererFactory (class_5617): only what this mod calls.
package net.minecraft;

@FunctionalInterface
public interface class_5617<T extends class_1297> {
    class_897<T> create(class_5617.class_5618 ctx);

    /** Context: what entity renderers are made with. */
    class class_5618 {
        final class_898 renderDispatcher;
        final class_918 itemRenderer;
        final class_5599 modelLoader;
        final class_327 textRenderer;

        public class_5618(class_898 renderDispatcher, class_918 itemRenderer, class_5599 modelLoader, class_327 textRenderer) {
            this.renderDispatcher = renderDispatcher;
            this.itemRenderer = itemRenderer;
            this.modelLoader = modelLoader;
            this.textRenderer = textRenderer;
        }
    }
}
