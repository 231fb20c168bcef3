// Stand-in for Minecraft's ItemGroup (class_1761): only what this mod calls.
package net.minecraft;

public class class_1761 {
    private final class_2561 displayName;
    private final java.util.function.Supplier<class_1799> iconSupplier;
    private final class_1761.class_7914 entryCollector;

    /** Minecraft also places the tab in a row and column and gives it a type. */
    class_1761(class_2561 displayName, java.util.function.Supplier<class_1799> iconSupplier, class_1761.class_7914 entryCollector) {
        this.displayName = displayName;
        this.iconSupplier = iconSupplier;
        this.entryCollector = entryCollector;
    }

    public class_2561 method_7737() { return displayName; }
    public class_1799 method_7747() { return iconSupplier.get(); }
    /** Fills the entries with the tab's items. */
    public void method_47306(class_1761.class_8128 context, class_1761.class_7704 entries) { entryCollector.accept(context, entries); }

    public interface class_7704 {
        void method_45421(class_1935 item);
    }
    public static class class_7913 {
        private class_2561 displayName = class_2561.method_43473();
        private java.util.function.Supplier<class_1799> iconSupplier = () -> class_1799.field_8037;
        private class_1761.class_7914 entryCollector = (context, entries) -> { };

        /** Minecraft keeps the row and column for drawing the tab; the stand-in draws none. */
        public class_7913(class_1761.class_7915 row, int column) {}

        public class_1761.class_7913 method_47317(class_1761.class_7914 entryCollector) { this.entryCollector = entryCollector; return this; }
        public class_1761.class_7913 method_47320(java.util.function.Supplier<class_1799> iconSupplier) { this.iconSupplier = iconSupplier; return this; }
        public class_1761.class_7913 method_47321(class_2561 displayName) { this.displayName = displayName; return this; }
        public class_1761 method_47324() { return new class_1761(displayName, iconSupplier, entryCollector); }
    }
    @FunctionalInterface
    public interface class_7914 {
        void accept(class_1761.class_8128 displayContext, class_1761.class_7704 entries);
    }
    /** What a tab is filled for (Minecraft: the enabled features, operator rights and registries). */
    public record class_8128(boolean hasPermissions) {
    }
    public enum class_7915 {
        field_41049, // TOP
        field_41050; // BOTTOM
    }
}
