// Stand-in for Minecraft's Resource (class_3298): only what this mod calls.
package net.minecraft;

public class class_3298 {
    private final class_3298.InputSupplier inputSupplier;

    /** @param inputSupplier opens the resource's content each time it is read */
    public class_3298(class_3298.InputSupplier inputSupplier) {
        this.inputSupplier = inputSupplier;
    }

    /** getInputStream. */
    public java.io.InputStream method_14482() throws java.io.IOException { return this.inputSupplier.get(); }

    /** Opens the content (Minecraft's InputSupplier). */
    @FunctionalInterface
    public interface InputSupplier {
        java.io.InputStream get() throws java.io.IOException;
    }
}
