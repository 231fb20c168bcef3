// Stand-in for Minecraft's BlockEntityRendererFactory (class_5614): only what this mod calls.
package net.minecraft;

@FunctionalInterface
public interface class_5614<T extends class_2586> {
    class_827<T> create(class_5614.class_5615 ctx);

    /** Context: what block entity renderers are made with. */
    class class_5615 {
        private final class_5599 modelLoader;

        public class_5615(class_5599 modelLoader) {
            this.modelLoader = modelLoader;
        }

        public class_630 method_32140(class_5601 layer) { return this.modelLoader.method_32072(layer); }
    }
}
