// Stand-in for Minecraft's TextCodecs (class_8824): the codec of texts (a plain string, or a map of text/translate, colour, bold, italic and extra siblings; click and hover events are not kept).
package net.minecraft;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapLike;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

public final class class_8824 {
    private class_8824() {}

    public static final Codec<class_2561> field_46597 = new Codec<>() {
        @Override public <T> DataResult<T> encode(class_2561 text, DynamicOps<T> ops, T prefix) { return DataResult.success(write(text, ops)); }
        @Override public <T> DataResult<Pair<class_2561, T>> decode(DynamicOps<T> ops, T input) {
            try {
                return DataResult.success(Pair.of(read(ops, input), ops.empty()));
            } catch (IllegalArgumentException e) {
                return DataResult.error(e::getMessage);
            }
        }
        @Override public String toString() { return "TextCodec"; }
    };

    private static <T> T write(class_2561 text, DynamicOps<T> ops) {
        class_5250 t = text instanceof class_5250 m ? m : class_2561.method_43470(text.getString());
        class_2583 style = t.method_10866();
        boolean plain = t.translationKey() == null && t.method_10855().isEmpty() && style.color() == null && style.bold() == null && style.italic() == null;
        if (plain) return ops.createString(t.literal());
        List<Pair<T, T>> fields = new ArrayList<>();
        if (t.translationKey() != null) {
            fields.add(Pair.of(ops.createString("translate"), ops.createString(t.translationKey())));
            if (t.literal() != null) fields.add(Pair.of(ops.createString("fallback"), ops.createString(t.literal())));
        } else fields.add(Pair.of(ops.createString("text"), ops.createString(t.literal())));
        // Always writes #RRGGBB here, whereas Minecraft writes a formatting colour by its name,
        // such as red.
        if (style.color() != null) fields.add(Pair.of(ops.createString("color"), ops.createString(String.format("#%06X", style.color()))));
        if (style.bold() != null) fields.add(Pair.of(ops.createString("bold"), ops.createBoolean(style.bold())));
        if (style.italic() != null) fields.add(Pair.of(ops.createString("italic"), ops.createBoolean(style.italic())));
        if (!t.method_10855().isEmpty()) fields.add(Pair.of(ops.createString("extra"), ops.createList(t.method_10855().stream().map(s -> write(s, ops)))));
        return ops.createMap(fields.stream());
    }

    private static <T> class_2561 read(DynamicOps<T> ops, T input) {
        DataResult<String> str = ops.getStringValue(input);
        if (str.result().isPresent()) return class_2561.method_43470(str.result().get());
        // A list input is rejected here, whereas Minecraft reads a list as its first text with the
        // rest appended as siblings.
        MapLike<T> map = ops.getMap(input).result().orElseThrow(() -> new IllegalArgumentException("Not a text: " + input));
        String translate = string(ops, map.get("translate"));
        class_5250 t = translate != null ? class_2561.method_48321(translate, string(ops, map.get("fallback"))) : class_2561.method_43470(orEmpty(string(ops, map.get("text"))));
        String color = string(ops, map.get("color"));
        Boolean bold = map.get("bold") == null ? null : ops.getBooleanValue(map.get("bold")).result().orElse(null);
        Boolean italic = map.get("italic") == null ? null : ops.getBooleanValue(map.get("italic")).result().orElse(null);
        // Only reads a colour written as # followed by hex digits, whereas Minecraft also accepts
        // colour names.
        t.method_27694(s -> class_2583.of(color == null ? null : Integer.parseInt(color.substring(1), 16), bold, italic));
        if (map.get("extra") != null) {
            Stream<T> extra = ops.getStream(map.get("extra")).result().orElse(Stream.empty());
            extra.forEach(e -> t.method_10852(read(ops, e)));
        }
        return t;
    }

    private static <T> String string(DynamicOps<T> ops, T value) { return value == null ? null : ops.getStringValue(value).result().orElse(null); }
    private static String orEmpty(String s) { return s == null ? "" : s; }
}
