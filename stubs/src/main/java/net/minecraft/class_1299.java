// Stand-in for Minecraft's EntityType (class_1299): a type's factory, spawn group and size; the vanilla types this mod names are registered.
package net.minecraft;

public class class_1299<T extends class_1297> {
    // The vanilla types this mod names, with Minecraft's sizes. Where the stand-in has no class of
    // Minecraft's for a mob, its entities are plain hostile mobs (or plain mobs) of that type.
    public static final class_1299<?> field_25751 = register("piglin_brute", class_1300.<class_5418>method_5903(class_5418::new, class_1311.field_6302).method_17687(0.6f, 1.95f));
    public static final class_1299<?> field_38095 = register("warden", class_1300.<class_7260>method_5903(class_7260::new, class_1311.field_6302).method_17687(0.9f, 2.9f));
    public static final class_1299<?> field_47244 = register("breeze", class_1300.<class_1588>method_5903(class_1588::new, class_1311.field_6302).method_17687(0.6f, 1.77f));
    public static final class_1299<class_1548> field_6046 = register("creeper", class_1300.method_5903(class_1548::new, class_1311.field_6302).method_17687(0.6f, 1.7f));
    public static final class_1299<?> field_6050 = register("zombified_piglin", class_1300.<class_1642>method_5903(class_1642::new, class_1311.field_6302).method_17687(0.6f, 1.95f));
    public static final class_1299<class_1642> field_6051 = register("zombie", class_1300.method_5903(class_1642::new, class_1311.field_6302).method_17687(0.6f, 1.95f));
    public static final class_1299<class_1493> field_6055 = register("wolf", class_1300.method_5903(class_1493::new, class_1311.field_6294).method_17687(0.6f, 0.85f));
    public static final class_1299<?> field_6076 = register("wither_skeleton", class_1300.<class_1547>method_5903(class_1547::new, class_1311.field_6302).method_17687(0.7f, 2.4f));
    public static final class_1299<class_1550> field_6086 = register("elder_guardian", class_1300.method_5903(class_1550::new, class_1311.field_6302).method_17687(1.9975f, 1.9975f));
    public static final class_1299<?> field_6090 = register("evoker", class_1300.<class_1588>method_5903(class_1588::new, class_1311.field_6302).method_17687(0.6f, 1.95f));
    public static final class_1299<?> field_6099 = register("blaze", class_1300.<class_1588>method_5903(class_1588::new, class_1311.field_6302).method_17687(0.6f, 1.8f));
    public static final class_1299<?> field_6107 = register("ghast", class_1300.<class_1571>method_5903(class_1571::new, class_1311.field_6302).method_17687(4.0f, 4.0f));
    public static final class_1299<class_1538> field_6112 = register("lightning_bolt", class_1300.method_5903(class_1538::new, class_1311.field_17715).method_17687(0.0f, 0.0f));
    public static final class_1299<?> field_6116 = register("ender_dragon", class_1300.<class_1510>method_5903(class_1510::new, class_1311.field_6302).method_17687(16.0f, 8.0f));
    public static final class_1299<?> field_6119 = register("wither", class_1300.<class_1528>method_5903(class_1528::new, class_1311.field_6302).method_17687(0.9f, 3.5f));
    public static final class_1299<class_1531> field_6131 = register("armor_stand", class_1300.method_5903(class_1531::new, class_1311.field_17715).method_17687(0.5f, 1.975f));
    public static final class_1299<?> field_6134 = register("ravager", class_1300.<class_1588>method_5903(class_1588::new, class_1311.field_6302).method_17687(1.95f, 2.2f));
    public static final class_1299<class_1439> field_6147 = register("iron_golem", class_1300.method_5903(class_1439::new, class_1311.field_17715).method_17687(1.4f, 2.7f));
    public static final class_1299<class_1303> field_6044 = register("experience_orb", class_1300.<class_1303>method_5903((type, world) -> new class_1303(world, 0, 0, 0, 0), class_1311.field_17715).method_17687(0.5f, 0.5f));
    public static final class_1299<class_1541> field_6063 = register("tnt", class_1300.<class_1541>method_5903((type, world) -> new class_1541(world, 0, 0, 0, null), class_1311.field_17715).method_17687(0.98f, 0.98f));
    public static final class_1299<class_1295> field_6083 = register("area_effect_cloud", class_1300.<class_1295>method_5903((type, world) -> new class_1295(world, 0, 0, 0), class_1311.field_17715).method_17687(6.0f, 0.5f));
    /** ITEM: the stand-in drops items through ItemEntity's own constructor. */
    public static final class_1299<class_1667> field_6122 = register("arrow", class_1300.<class_1667>method_5903(class_1667::new, class_1311.field_17715).method_17687(0.5f, 0.5f));
    public static final class_1299<class_1677> field_6049 = register("small_fireball", class_1300.<class_1677>method_5903(class_1677::new, class_1311.field_17715).method_17687(0.3125f, 0.3125f));
    public static final class_1299<class_1542> field_6052 = register("item", class_1300.<class_1542>method_5903((type, world) -> new class_1542(world, 0, 0, 0, class_1799.field_8037), class_1311.field_17715).method_17687(0.25f, 0.25f));
    /** PLAYER: players join, they are not created from their type (Minecraft's factory gives none either). */
    public static final class_1299<class_1657> field_6097 = register("player", class_1300.<class_1657>method_5903((type, world) -> null, class_1311.field_17715).method_17687(0.6f, 1.8f).method_55687(1.62f));

    static {
        // Also in the registry: the default (pig) and the mobs the shipped config names.
        register("pig", class_1300.<class_1429>method_5903(class_1429::new, class_1311.field_6294).method_17687(0.9f, 0.9f));
        register("cow", class_1300.<class_1429>method_5903(class_1429::new, class_1311.field_6294).method_17687(0.9f, 1.4f));
        register("sheep", class_1300.<class_1429>method_5903(class_1429::new, class_1311.field_6294).method_17687(0.9f, 1.3f));
        register("skeleton", class_1300.<class_1547>method_5903(class_1547::new, class_1311.field_6302).method_17687(0.6f, 1.99f));
        register("spider", class_1300.<class_1588>method_5903(class_1588::new, class_1311.field_6302).method_17687(1.4f, 0.9f));
    }

    private static <T extends class_1297> class_1299<T> register(java.lang.String id, class_1300<T> builder) {
        return class_2378.method_10230(class_7923.field_41177, class_2960.method_60656(id), builder.method_5905(id));
    }

    private final class_1299.class_4049<T> factory;
    private final class_1311 spawnGroup;
    private final class_4048 dimensions;
    private java.lang.String translationKey;

    public class_1299(class_1299.class_4049<T> factory, class_1311 spawnGroup, class_4048 dimensions) {
        this.factory = factory;
        this.spawnGroup = spawnGroup;
        this.dimensions = dimensions;
    }

    public boolean method_20210(class_6862<class_1299<?>> tag) { return class_7923.field_41177.method_47983(this).method_40220(tag); }
    /** A new entity of this type in the world (not yet spawned). */
    public T method_5883(class_1937 world) { return factory.create(this, world); }
    public class_1311 method_5891() { return spawnGroup; }
    /** getDimensions: the size of this type's entities. */
    public class_4048 method_18386() { return dimensions; }
    public class_2561 method_5897() {
        if (translationKey == null) {
            class_2960 id = class_7923.field_41177.method_10221(this);
            translationKey = "entity." + id.method_12836() + "." + id.method_12832().replace('/', '.');
        }
        return class_2561.method_43471(translationKey);
    }
    /**
     * Keeps only the factory, spawn group, size and eye height. Minecraft's builder also records
     * other settings on the type, such as fire immunity and whether it can be summoned or saved,
     * which this stub drops.
     */
    public static class class_1300<T extends class_1297> {
        private final class_1299.class_4049<T> factory;
        private final class_1311 spawnGroup;
        private float width = 0.6f;
        private float height = 1.8f;
        private float eyeHeight = Float.NaN;

        private class_1300(class_1299.class_4049<T> factory, class_1311 spawnGroup) {
            this.factory = factory;
            this.spawnGroup = spawnGroup;
        }

        public class_1299.class_1300<T> method_17687(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }
        /** eyeHeight: where the eyes are (85% of the height unless set). */
        public class_1299.class_1300<T> method_55687(float eyeHeight) {
            this.eyeHeight = eyeHeight;
            return this;
        }
        /** Tracking only matters to Minecraft's network code; the stand-in sends no entity updates. */
        public class_1299.class_1300<T> method_27299(int range) { return this; }
        /**
         * The update interval is ignored here as well. Minecraft's builder stores it on the type,
         * and the server's entity tracker reads it.
         */
        public class_1299.class_1300<T> method_27300(int interval) { return this; }
        public static <T extends class_1297> class_1299.class_1300<T> method_5903(class_1299.class_4049<T> factory, class_1311 spawnGroup) {
            return new class_1300<>(factory, spawnGroup);
        }
        public class_1299<T> method_5905(java.lang.String id) {
            class_4048 dimensions = class_4048.method_18385(width, height);
            if (!Float.isNaN(eyeHeight)) dimensions = new class_4048(width, height, eyeHeight);
            return new class_1299<>(factory, spawnGroup, dimensions);
        }
    }
    @FunctionalInterface
    public interface class_4049<T extends class_1297> {
        T create(class_1299<T> type, class_1937 world);
    }
}
