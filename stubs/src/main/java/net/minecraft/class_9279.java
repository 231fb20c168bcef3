// Stand-in for Minecraft's NbtComponent (class_9279): the custom-data component, an immutable copy of a compound, with its codec.
package net.minecraft;

public final class class_9279 {
    /** CODEC: the compound itself (converted when the format is not NBT). */
    public static final com.mojang.serialization.Codec<class_9279> field_49302 = new com.mojang.serialization.Codec<>() {
        @Override public <T> com.mojang.serialization.DataResult<T> encode(class_9279 input, com.mojang.serialization.DynamicOps<T> ops, T prefix) {
            return com.mojang.serialization.DataResult.success(toOps(ops, input.nbt.method_10707()));
        }
        @Override public <T> com.mojang.serialization.DataResult<com.mojang.datafixers.util.Pair<class_9279, T>> decode(com.mojang.serialization.DynamicOps<T> ops, T input) {
            class_2520 nbt = fromOps(ops, input);
            // A string holding SNBT text decodes to a string tag here and so fails this check,
            // unlike Minecraft's NbtComponent codec, which also accepts such a string and parses
            // it into a compound.
            if (!(nbt instanceof class_2487 c)) return com.mojang.serialization.DataResult.error(() -> "Not a compound: " + input);
            return com.mojang.serialization.DataResult.success(com.mojang.datafixers.util.Pair.of(new class_9279(c), ops.empty()));
        }
    };
    private final class_2487 nbt;
    private class_9279(class_2487 nbt) { this.nbt = nbt; }
    /** of: keeps a copy of the compound. */
    public static class_9279 method_57456(class_2487 nbt) { return new class_9279(nbt.method_10707()); }

    @SuppressWarnings("unchecked")
    private static <T> T toOps(com.mojang.serialization.DynamicOps<T> ops, class_2520 e) {
        if (ops == class_2509.field_11560) return (T) e;
        if (e instanceof class_2487 c) return ops.createMap(c.method_10541().stream().map(k -> com.mojang.datafixers.util.Pair.of(ops.createString(k), toOps(ops, c.method_10580(k)))));
        if (e instanceof class_2499 l) return ops.createList(l.stream().map(x -> toOps(ops, x)));
        if (e instanceof class_2514 n) return ops.createNumeric(n.method_10702());
        if (e instanceof class_2495 || e instanceof class_2501) return ops.createList(class_2509.field_11560.getStream(e).result().orElseThrow().map(x -> toOps(ops, x)));
        return ops.createString(e.method_10714());
    }
    private static <T> class_2520 fromOps(com.mojang.serialization.DynamicOps<T> ops, T in) {
        if (in instanceof class_2520 e) return e;
        var map = ops.getMapValues(in).result();
        if (map.isPresent()) {
            class_2487 c = new class_2487();
            map.get().forEach(p -> c.method_10566(ops.getStringValue(p.getFirst()).result().orElse(""), fromOps(ops, p.getSecond())));
            return c;
        }
        var list = ops.getStream(in).result();
        if (list.isPresent()) return class_2509.field_11560.createList(list.get().map(x -> fromOps(ops, x)));
        var str = ops.getStringValue(in).result();
        if (str.isPresent()) return class_2519.method_23256(str.get());
        var num = ops.getNumberValue(in).result();
        if (num.isPresent()) return class_2509.field_11560.createNumeric(num.get());
        return class_2491.field_21033;
    }
    @Override public boolean equals(Object o) { return o instanceof class_9279 c && nbt.equals(c.nbt); }
    @Override public int hashCode() { return nbt.hashCode(); }
    @Override public java.lang.String toString() { return nbt.toString(); }
}
