// Stand-in for Minecraft's InputUtil (class_3675): only what this mod calls. Keys are named as Minecraft names them
// ("key.keyboard.j", "key.mouse.left"); which keys are held is kept here (set through KeyBinding.method_1416).
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class class_3675 {
    private static final Set<Integer> HELD = ConcurrentHashMap.newKeySet();

    /** UNKNOWN_KEY. */
    public static final class_3675.class_306 field_16237;

    static {
        class_307 k = class_307.field_1668;
        // Only the key names listed here are known, and Minecraft's table has more, such as the
        // keypad keys; method_15981 given one of those reaches the "key.keyboard." prefix branch
        // and throws NumberFormatException from parseInt, where Minecraft returns the key.
        for (char c = 'a'; c <= 'z'; c++) k.map("key.keyboard." + c, 65 + (c - 'a'));
        for (int d = 0; d <= 9; d++) k.map("key.keyboard." + d, 48 + d);
        for (int f = 1; f <= 25; f++) k.map("key.keyboard.f" + f, 289 + f);
        k.map("key.keyboard.unknown", -1);
        k.map("key.keyboard.space", 32);
        k.map("key.keyboard.apostrophe", 39);
        k.map("key.keyboard.comma", 44);
        k.map("key.keyboard.minus", 45);
        k.map("key.keyboard.period", 46);
        k.map("key.keyboard.slash", 47);
        k.map("key.keyboard.semicolon", 59);
        k.map("key.keyboard.equal", 61);
        k.map("key.keyboard.left.bracket", 91);
        k.map("key.keyboard.backslash", 92);
        k.map("key.keyboard.right.bracket", 93);
        k.map("key.keyboard.grave.accent", 96);
        k.map("key.keyboard.escape", 256);
        k.map("key.keyboard.enter", 257);
        k.map("key.keyboard.tab", 258);
        k.map("key.keyboard.backspace", 259);
        k.map("key.keyboard.insert", 260);
        k.map("key.keyboard.delete", 261);
        k.map("key.keyboard.right", 262);
        k.map("key.keyboard.left", 263);
        k.map("key.keyboard.down", 264);
        k.map("key.keyboard.up", 265);
        k.map("key.keyboard.page.up", 266);
        k.map("key.keyboard.page.down", 267);
        k.map("key.keyboard.home", 268);
        k.map("key.keyboard.end", 269);
        k.map("key.keyboard.caps.lock", 280);
        k.map("key.keyboard.left.shift", 340);
        k.map("key.keyboard.left.control", 341);
        k.map("key.keyboard.left.alt", 342);
        k.map("key.keyboard.right.shift", 344);
        k.map("key.keyboard.right.control", 345);
        k.map("key.keyboard.right.alt", 346);
        class_307 m = class_307.field_1672;
        m.map("key.mouse.left", 0);
        m.map("key.mouse.right", 1);
        m.map("key.mouse.middle", 2);
        field_16237 = k.method_1447(-1);
    }

    private class_3675() {}

    /** fromTranslationKey: a known key name, or "<type>.<code>". */
    public static class_3675.class_306 method_15981(String translationKey) {
        class_306 known = class_306.KEYS.get(translationKey);
        if (known != null) return known;
        for (class_307 type : class_307.values()) {
            if (translationKey.startsWith(type.name + ".")) {
                int code = Integer.parseInt(translationKey.substring(type.name.length() + 1));
                return type.method_1447(type == class_307.field_1672 ? code - 1 : code);
            }
        }
        throw new IllegalArgumentException("Unknown key name: " + translationKey);
    }

    /** isKeyPressed: whether the key with this code is held (the window handle is not used). */
    public static boolean method_15987(long handle, int code) { return HELD.contains(code); }

    /**
     * Only keyboard keys are recorded, so mouse buttons never count as held in method_15987;
     * Minecraft's isKeyPressed asks GLFW for the key's state in the window instead.
     */
    static void setHeld(class_306 key, boolean held) {
        if (key.type != class_307.field_1668) return;
        if (held) HELD.add(key.code); else HELD.remove(key.code);
    }

    /** Key. */
    public static final class class_306 {
        static final Map<String, class_306> KEYS = new ConcurrentHashMap<>();
        private final String translationKey;
        final class_307 type;
        final int code;

        class_306(String translationKey, class_307 type, int code) {
            this.translationKey = translationKey;
            this.type = type;
            this.code = code;
            KEYS.put(translationKey, this);
        }

        public String method_1441() { return this.translationKey; }
        public int method_1444() { return this.code; }
        public class_3675.class_307 method_1442() { return this.type; }
        /** getLocalizedText: a printable key shows its character upper-cased (as GLFW names it), others their key name. */
        public class_2561 method_27445() {
            String prefix = "key.keyboard.";
            // Only one-character names (letters and digits) show their character here; Minecraft
            // asks GLFW for any printable key's name, so a key such as the comma shows its
            // character there but its translation key here.
            if (this.type == class_307.field_1668 && this.translationKey.startsWith(prefix)
                    && this.translationKey.length() == prefix.length() + 1) {
                return class_2561.method_43470(this.translationKey.substring(prefix.length()).toUpperCase(java.util.Locale.ROOT));
            }
            return class_2561.method_43471(this.translationKey);
        }

        @Override public String toString() { return this.translationKey; }
    }

    /** Type. */
    public enum class_307 {
        field_1668("key.keyboard"), field_1671("scancode"), field_1672("key.mouse");

        final String name;
        private final Map<Integer, class_306> map = new HashMap<>();

        class_307(String name) { this.name = name; }

        void map(String translationKey, int code) {
            this.map.put(code, new class_306(translationKey, this, code));
        }

        /** createFromCode. */
        public synchronized class_3675.class_306 method_1447(int code) {
            Object named = field_16237; // first use of a key: the outer class names the keys before any is made
            return this.map.computeIfAbsent(code, c -> new class_306(
                    this.name + "." + (this == field_1672 ? c + 1 : c), this, c));
        }
    }
}
