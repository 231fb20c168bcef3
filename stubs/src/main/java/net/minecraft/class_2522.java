// Stand-in for Minecraft's StringNbtReader (class_2522): parses SNBT text ({key:value,...}) into working NBT values.
package net.minecraft;

public class class_2522 {
    private static final com.mojang.brigadier.exceptions.SimpleCommandExceptionType EXPECTED_KEY = error("Expected key");
    private static final com.mojang.brigadier.exceptions.SimpleCommandExceptionType EXPECTED_VALUE = error("Expected value");
    private static final com.mojang.brigadier.exceptions.SimpleCommandExceptionType TRAILING = error("Unexpected trailing data");
    private static final com.mojang.brigadier.exceptions.SimpleCommandExceptionType MIXED_LIST = error("Can't insert mixed types into a list");
    private final com.mojang.brigadier.StringReader reader;

    private static com.mojang.brigadier.exceptions.SimpleCommandExceptionType error(java.lang.String msg) {
        return new com.mojang.brigadier.exceptions.SimpleCommandExceptionType(new com.mojang.brigadier.LiteralMessage(msg));
    }

    public class_2522(com.mojang.brigadier.StringReader reader) { this.reader = reader; }

    /** parse: the whole text must be one compound. */
    public static class_2487 method_10718(java.lang.String text) throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        class_2522 r = new class_2522(new com.mojang.brigadier.StringReader(text));
        class_2487 c = r.parseCompound();
        r.reader.skipWhitespace();
        if (r.reader.canRead()) throw TRAILING.createWithContext(r.reader);
        return c;
    }

    private class_2487 parseCompound() throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        reader.skipWhitespace();
        reader.expect('{');
        class_2487 c = new class_2487();
        reader.skipWhitespace();
        while (reader.canRead() && reader.peek() != '}') {
            int start = reader.getCursor();
            java.lang.String key = reader.readString();
            if (key.isEmpty()) { reader.setCursor(start); throw EXPECTED_KEY.createWithContext(reader); }
            reader.skipWhitespace();
            reader.expect(':');
            c.method_10566(key, parseElement());
            if (!separator()) break;
        }
        reader.skipWhitespace();
        reader.expect('}');
        return c;
    }

    private boolean separator() {
        reader.skipWhitespace();
        if (reader.canRead() && reader.peek() == ',') { reader.skip(); reader.skipWhitespace(); return true; }
        return false;
    }

    private class_2520 parseElement() throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        reader.skipWhitespace();
        if (!reader.canRead()) throw EXPECTED_VALUE.createWithContext(reader);
        char c = reader.peek();
        if (c == '{') return parseCompound();
        if (c == '[') return parseListOrArray();
        if (com.mojang.brigadier.StringReader.isQuotedStringStart(c)) return class_2519.method_23256(reader.readQuotedString());
        int start = reader.getCursor();
        java.lang.String word = reader.readUnquotedString();
        if (word.isEmpty()) { reader.setCursor(start); throw EXPECTED_VALUE.createWithContext(reader); }
        return parsePrimitive(word);
    }

    private static class_2520 parsePrimitive(java.lang.String w) {
        try {
            if (w.matches("[-+]?(?:[0-9]+[.]|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?[dD]?") || w.matches("[-+]?[0-9]+(?:[.][0-9]*)?(?:e[-+]?[0-9]+)?[dD]")) return class_2489.method_23241(Double.parseDouble(w.replaceAll("[dD]$", "")));
            if (w.matches("[-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?[fF]")) return class_2494.method_23244(Float.parseFloat(w.substring(0, w.length() - 1)));
            if (w.matches("[-+]?(?:0|[1-9][0-9]*)[bB]")) return class_2481.method_23233(Byte.parseByte(w.substring(0, w.length() - 1)));
            // A short literal such as 5s becomes an int value in this stub, while Minecraft's
            // reader makes a short.
            if (w.matches("[-+]?(?:0|[1-9][0-9]*)[sS]")) return class_2497.method_23247(Short.parseShort(w.substring(0, w.length() - 1)));
            if (w.matches("[-+]?(?:0|[1-9][0-9]*)[lL]")) return class_2503.method_23251(Long.parseLong(w.substring(0, w.length() - 1)));
            if (w.matches("[-+]?(?:0|[1-9][0-9]*)")) return class_2497.method_23247(Integer.parseInt(w));
        } catch (NumberFormatException ignored) {
            // out of range: kept as text, as Minecraft does
        }
        if (w.equalsIgnoreCase("true")) return class_2481.method_23234(true);
        if (w.equalsIgnoreCase("false")) return class_2481.method_23234(false);
        return class_2519.method_23256(w);
    }

    private class_2520 parseListOrArray() throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        reader.expect('[');
        if (reader.canRead(2) && reader.peek(1) == ';' && (reader.peek() == 'I' || reader.peek() == 'L' || reader.peek() == 'B')) {
            char kind = reader.read();
            reader.skip();
            java.util.List<Long> values = new java.util.ArrayList<>();
            reader.skipWhitespace();
            while (reader.canRead() && reader.peek() != ']') {
                int start = reader.getCursor();
                class_2520 e = parseElement();
                // Any number is accepted and narrowed to the array's type here, while Minecraft's
                // reader throws for an element whose type differs from the array's.
                if (!(e instanceof class_2514 n)) { reader.setCursor(start); throw MIXED_LIST.createWithContext(reader); }
                values.add(n.method_10699());
                if (!separator()) break;
            }
            reader.skipWhitespace();
            reader.expect(']');
            if (kind == 'L') return new class_2501(values.stream().mapToLong(Long::longValue).toArray());
            // A [B;...] array also ends here as an int array, while Minecraft's reader builds a
            // byte array.
            return new class_2495(values.stream().mapToInt(Long::intValue).toArray());
        }
        class_2499 list = new class_2499();
        reader.skipWhitespace();
        while (reader.canRead() && reader.peek() != ']') {
            int start = reader.getCursor();
            class_2520 e = parseElement();
            if (!list.isEmpty() && list.method_10601() != e.method_10711()) { reader.setCursor(start); throw MIXED_LIST.createWithContext(reader); }
            list.add(e);
            if (!separator()) break;
        }
        reader.skipWhitespace();
        reader.expect(']');
        return list;
    }
}
