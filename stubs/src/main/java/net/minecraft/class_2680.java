// Stand-in for Minecraft's BlockState (class_2680): only what this mod calls.
package net.minecraft;

public class class_2680 extends class_4970.class_4971 {
    /** CODEC: {"Name": block id, "Properties": {name: value}} (properties not given keep the default state's values). */
    public static final com.mojang.serialization.Codec<class_2680> field_24734 = new com.mojang.serialization.Codec<>() {
        @Override
        public <T> com.mojang.serialization.DataResult<T> encode(class_2680 input, com.mojang.serialization.DynamicOps<T> ops, T prefix) {
            com.mojang.serialization.RecordBuilder<T> b = ops.mapBuilder();
            b.add("Name", ops.createString(class_7923.field_41175.method_10221(input.method_26204()).toString()));
            if (!input.method_28501().isEmpty()) {
                com.mojang.serialization.RecordBuilder<T> props = ops.mapBuilder();
                for (class_2769<?> p : input.method_28501()) props.add(p.method_11899(), ops.createString(java.lang.String.valueOf(input.method_11654(p))));
                b.add("Properties", props.build(ops.empty()));
            }
            return b.build(prefix);
        }

        @Override
        public <T> com.mojang.serialization.DataResult<com.mojang.datafixers.util.Pair<class_2680, T>> decode(com.mojang.serialization.DynamicOps<T> ops, T input) {
            return ops.getMap(input).flatMap(map -> {
                T name = map.get("Name");
                if (name == null) return com.mojang.serialization.DataResult.error(() -> "No key Name in " + map);
                return ops.getStringValue(name).flatMap(id -> {
                    class_2960 key = class_2960.method_12829(id);
                    java.util.Optional<class_2248> block = key == null ? java.util.Optional.empty() : class_7923.field_41175.method_17966(key);
                    if (block.isEmpty()) return com.mojang.serialization.DataResult.error(() -> "Unknown block: " + id);
                    class_2680 state = block.get().method_9564();
                    T props = map.get("Properties");
                    if (props != null) {
                        com.mojang.serialization.DataResult<com.mojang.serialization.MapLike<T>> pm = ops.getMap(props);
                        if (pm.isError()) return pm.map(x -> null);
                        for (com.mojang.datafixers.util.Pair<T, T> e : pm.result().get().entries().toList()) {
                            java.lang.String pname = ops.getStringValue(e.getFirst()).result().orElse("");
                            java.lang.String pvalue = ops.getStringValue(e.getSecond()).result().orElse("");
                            class_2680 before = state;
                            class_2769<?> prop = state.method_28501().stream().filter(p -> p.method_11899().equals(pname)).findFirst().orElse(null);
                            // An unknown property is an error here; Minecraft's codec ignores keys
                            // the block does not have.
                            if (prop == null) return com.mojang.serialization.DataResult.error(() -> "Unknown property " + pname + " of " + before);
                            java.util.Optional<?> value = prop.method_11898().stream().filter(v -> java.lang.String.valueOf(v).equals(pvalue)).findFirst();
                            // A value the property does not allow is an error here, where
                            // Minecraft's codec falls back to the default state's value.
                            if (value.isEmpty()) return com.mojang.serialization.DataResult.error(() -> "Invalid value " + pvalue + " for " + pname + " of " + before);
                            state = withValue(state, prop, value.get());
                        }
                    }
                    return com.mojang.serialization.DataResult.success(com.mojang.datafixers.util.Pair.of(state, input));
                });
            });
        }

        @Override public java.lang.String toString() { return "BlockState"; }
    };

    @SuppressWarnings("unchecked")
    private static <C extends Comparable<C>> class_2680 withValue(class_2680 state, class_2769<C> property, Object value) {
        return state.method_11657(property, (C) value);
    }

    public class_2680(class_2248 block, java.util.Map<class_2769<?>, Comparable<?>> entries) { super(block, entries); }

    @Override
    protected class_2680 asBlockState() { return this; }
}
