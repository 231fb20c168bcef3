// Stand-in for Minecraft's NbtOps (class_2509): the DynamicOps of NBT, so codecs encode to and decode from NBT.
package net.minecraft;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.stream.Stream;

public final class class_2509 implements DynamicOps<class_2520> {
    public static final class_2509 field_11560 = new class_2509();

    private class_2509() {}

    @Override public class_2520 empty() { return class_2491.field_21033; }
    @Override public class_2520 createString(String value) { return class_2519.method_23256(value); }
    /**
     * The NBT type follows the Number's class here (Long, Float, Double, Byte, anything else as
     * int), while Minecraft's NbtOps turns every number into a double.
     */
    @Override public class_2520 createNumeric(Number value) {
        if (value instanceof Long l) return class_2503.method_23251(l);
        if (value instanceof Float f) return class_2494.method_23244(f);
        if (value instanceof Double d) return class_2489.method_23241(d);
        if (value instanceof Byte b) return class_2481.method_23233(b);
        return class_2497.method_23247(value.intValue());
    }
    @Override public class_2520 createBoolean(boolean value) { return class_2481.method_23234(value); }
    /** A list of one element type; mixed elements are wrapped in compounds under "" (as Minecraft does). */
    @Override public class_2520 createList(Stream<class_2520> elements) {
        java.util.List<class_2520> all = elements.toList();
        class_2499 list = new class_2499();
        boolean mixed = all.stream().map(class_2520::method_10711).distinct().count() > 1;
        for (class_2520 e : all) {
            if (mixed && !(e instanceof class_2487)) {
                class_2487 wrap = new class_2487();
                wrap.method_10566("", e);
                list.add(wrap);
            } else list.add(e);
        }
        return list;
    }
    /** Keys must be strings; an END value leaves the key out. */
    @Override public class_2520 createMap(Stream<Pair<class_2520, class_2520>> entries) {
        class_2487 c = new class_2487();
        entries.forEach(p -> {
            // A key that is not a string is used by its text form in this stub, while Minecraft's
            // NbtOps throws for such a key.
            if (p.getSecond() != null && p.getSecond().method_10711() != 0) c.method_10566(p.getFirst().method_10714(), p.getSecond());
        });
        return c;
    }
    @Override public DataResult<String> getStringValue(class_2520 input) {
        return input instanceof class_2519 s ? DataResult.success(s.method_10714()) : DataResult.error(() -> "Not a string: " + input);
    }
    @Override public DataResult<Number> getNumberValue(class_2520 input) {
        return input instanceof class_2514 n ? DataResult.success(n.method_10702()) : DataResult.error(() -> "Not a number: " + input);
    }
    @Override public DataResult<Boolean> getBooleanValue(class_2520 input) {
        return input instanceof class_2514 n ? DataResult.success(n.method_10698() != 0) : DataResult.error(() -> "Not a boolean: " + input);
    }
    @Override public DataResult<Stream<class_2520>> getStream(class_2520 input) {
        if (input instanceof class_2499 list) {
            return DataResult.success(list.stream().map(e -> e instanceof class_2487 c && c.method_10541().size() == 1 && c.method_10545("") ? c.method_10580("") : e));
        }
        if (input instanceof class_2495 a) return DataResult.success(java.util.Arrays.stream(a.method_10588()).mapToObj(class_2497::method_23247));
        if (input instanceof class_2501 a) return DataResult.success(java.util.Arrays.stream(a.method_10615()).mapToObj(class_2503::method_23251));
        return DataResult.error(() -> "Not a list: " + input);
    }
    @Override public DataResult<Stream<Pair<class_2520, class_2520>>> getMapValues(class_2520 input) {
        if (!(input instanceof class_2487 c)) return DataResult.error(() -> "Not a map: " + input);
        return DataResult.success(c.method_10541().stream().map(k -> Pair.of((class_2520) class_2519.method_23256(k), c.method_10580(k))));
    }
    @Override public String toString() { return "NBT"; }
}
