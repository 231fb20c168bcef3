// Stand-in for Minecraft's EntityType (class_1299): only what this mod calls.
package net.minecraft;

public class class_1299<T extends class_1297> {
    public static final class_1299<?> field_25751 = null;
    public static final class_1299<?> field_38095 = null;
    public static final class_1299<?> field_47244 = null;
    public static final class_1299<class_1548> field_6046 = null;
    public static final class_1299<?> field_6050 = null;
    public static final class_1299<class_1642> field_6051 = null;
    public static final class_1299<class_1493> field_6055 = null;
    public static final class_1299<?> field_6076 = null;
    public static final class_1299<class_1550> field_6086 = null;
    public static final class_1299<?> field_6090 = null;
    public static final class_1299<?> field_6099 = null;
    public static final class_1299<?> field_6107 = null;
    public static final class_1299<class_1538> field_6112 = null;
    public static final class_1299<?> field_6116 = null;
    public static final class_1299<?> field_6119 = null;
    public static final class_1299<class_1531> field_6131 = null;
    public static final class_1299<?> field_6134 = null;
    public static final class_1299<class_1439> field_6147 = null;
    private final class_1299.class_4049<T> factory;
    private final class_1311 spawnGroup;
    private final float width;
    private final float height;
    private java.lang.String translationKey;

    public class_1299(class_1299.class_4049<T> factory, class_1311 spawnGroup, float width, float height) {
        this.factory = factory;
        this.spawnGroup = spawnGroup;
        this.width = width;
        this.height = height;
    }

    public boolean method_20210(class_6862<class_1299<?>> tag) { return class_7923.field_41177.method_47983(this).method_40220(tag); }
    /** A new entity of this type in the world (not yet spawned). */
    public T method_5883(class_1937 world) { return factory.create(this, world); }
    public class_1311 method_5891() { return spawnGroup; }
    public class_2561 method_5897() {
        if (translationKey == null) {
            class_2960 id = class_7923.field_41177.method_10221(this);
            translationKey = "entity." + id.method_12836() + "." + id.method_12832().replace('/', '.');
        }
        return class_2561.method_43471(translationKey);
    }
    public static class class_1300<T extends class_1297> {
        private final class_1299.class_4049<T> factory;
        private final class_1311 spawnGroup;
        private float width = 0.6f;
        private float height = 1.8f;

        private class_1300(class_1299.class_4049<T> factory, class_1311 spawnGroup) {
            this.factory = factory;
            this.spawnGroup = spawnGroup;
        }

        public class_1299.class_1300<T> method_17687(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }
        /** Tracking only matters to Minecraft's network code; the stand-in sends no entity updates. */
        public class_1299.class_1300<T> method_27299(int range) { return this; }
        public class_1299.class_1300<T> method_27300(int interval) { return this; }
        public static <T extends class_1297> class_1299.class_1300<T> method_5903(class_1299.class_4049<T> factory, class_1311 spawnGroup) {
            return new class_1300<>(factory, spawnGroup);
        }
        public class_1299<T> method_5905(java.lang.String id) { return new class_1299<>(factory, spawnGroup, width, height); }
    }
    @FunctionalInterface
    public interface class_4049<T extends class_1297> {
        T create(class_1299<T> type, class_1937 world);
    }
}
