// Stand-in for Minecraft's IntProvider (class_6017): only what this mod calls.
package net.minecraft;

/**
 * Reads and writes int providers through one hand-written codec. Minecraft also knows the biased,
 * clamped, weighted-list and clamped-normal provider types, but decoding here accepts only
 * constant and uniform, with or without the minecraft namespace, and reports any other type as
 * unknown.
 */
public abstract class class_6017 {
    /** A plain number (a constant), or {"type": "minecraft:constant", "value"} / {"type": "minecraft:uniform", "min_inclusive", "max_inclusive"}. */
    private static final com.mojang.serialization.Codec<class_6017> VALUE_CODEC = new com.mojang.serialization.Codec<>() {
        @Override
        public <T> com.mojang.serialization.DataResult<T> encode(class_6017 input, com.mojang.serialization.DynamicOps<T> ops, T prefix) {
            if (input instanceof class_6016 c) return com.mojang.serialization.DataResult.success(ops.createInt(c.min()));
            // Any provider that is not a constant is written as uniform from its min and max.
            com.mojang.serialization.RecordBuilder<T> b = ops.mapBuilder();
            b.add("type", com.mojang.serialization.DataResult.success(ops.createString("minecraft:uniform")));
            b.add("min_inclusive", com.mojang.serialization.DataResult.success(ops.createInt(input.min())));
            b.add("max_inclusive", com.mojang.serialization.DataResult.success(ops.createInt(input.max())));
            return b.build(prefix);
        }

        @Override
        public <T> com.mojang.serialization.DataResult<com.mojang.datafixers.util.Pair<class_6017, T>> decode(com.mojang.serialization.DynamicOps<T> ops, T input) {
            com.mojang.serialization.DataResult<Number> number = ops.getNumberValue(input);
            if (number.isSuccess()) return number.map(n -> com.mojang.datafixers.util.Pair.of(class_6016.method_34998(n.intValue()), input));
            return ops.getMap(input).flatMap(map -> {
                java.lang.String type = field(ops, map, "type").map(java.lang.String::valueOf).orElse("");
                switch (type) {
                    case "minecraft:constant", "constant" -> {
                        return intField(ops, map, "value").map(v -> com.mojang.datafixers.util.Pair.<class_6017, T>of(class_6016.method_34998(v), input));
                    }
                    case "minecraft:uniform", "uniform" -> {
                        return intField(ops, map, "min_inclusive").flatMap(lo -> intField(ops, map, "max_inclusive").flatMap(hi -> hi < lo
                                ? com.mojang.serialization.DataResult.<com.mojang.datafixers.util.Pair<class_6017, T>>error(() -> "Max must be at least min, min_inclusive: " + lo + ", max_inclusive: " + hi)
                                : com.mojang.serialization.DataResult.success(com.mojang.datafixers.util.Pair.<class_6017, T>of(class_6019.method_35017(lo, hi), input))));
                    }
                    default -> {
                        return com.mojang.serialization.DataResult.error(() -> "Unknown int provider type: " + type);
                    }
                }
            });
        }

        private <T> java.util.Optional<java.lang.String> field(com.mojang.serialization.DynamicOps<T> ops, com.mojang.serialization.MapLike<T> map, java.lang.String key) {
            T v = map.get(key);
            return v == null ? java.util.Optional.empty() : ops.getStringValue(v).result();
        }

        private <T> com.mojang.serialization.DataResult<Integer> intField(com.mojang.serialization.DynamicOps<T> ops, com.mojang.serialization.MapLike<T> map, java.lang.String key) {
            T v = map.get(key);
            if (v == null) return com.mojang.serialization.DataResult.error(() -> "No key " + key);
            return ops.getNumberValue(v).map(Number::intValue);
        }
    };

    /** createValidatingCodec: the providers whose values all lie in [min, max]. */
    public static com.mojang.serialization.Codec<class_6017> method_35004(int min, int max) {
        return VALUE_CODEC.validate(p -> p.min() >= min && p.max() <= max
                ? com.mojang.serialization.DataResult.success(p)
                : com.mojang.serialization.DataResult.error(() -> "Value provider too low or too high: " + min + " [" + p.min() + "-" + p.max() + "] " + max));
    }
    /** get */
    public abstract int method_35008(class_5819 random);
    /** getMin */
    abstract int min();
    /** getMax */
    abstract int max();
}
