// Stand-in for Minecraft's KeyBinding (class_304): only what this mod calls. Keeps its bound key, held state and
// press count; method_1416 / method_1420 (setKeyPressed / onKeyPressed) are how a host presses keys.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_304 {
    private static final Map<String, class_304> KEYS_BY_ID = new HashMap<>();
    private static final Map<class_3675.class_306, class_304> KEY_TO_BINDINGS = new HashMap<>();

    private final String translationKey;
    private final String category;
    private class_3675.class_306 boundKey;
    private boolean pressed;
    private int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
        this.translationKey = translationKey;
        this.boundKey = type.method_1447(code);
        this.category = category;
        synchronized (KEYS_BY_ID) {
            KEYS_BY_ID.put(translationKey, this);
            KEY_TO_BINDINGS.put(this.boundKey, this);
        }
    }

    public class_304(String translationKey, int code, String category) {
        this(translationKey, class_3675.class_307.field_1668, code, category);
    }

    /** onKeyPressed: counts one press for the binding on that key. */
    public static void method_1420(class_3675.class_306 key) {
        class_304 kb;
        synchronized (KEYS_BY_ID) { kb = KEY_TO_BINDINGS.get(key); }
        if (kb != null) kb.timesPressed++;
    }

    /** setKeyPressed: the key goes down or up. */
    public static void method_1416(class_3675.class_306 key, boolean pressed) {
        class_3675.setHeld(key, pressed);
        class_304 kb;
        synchronized (KEYS_BY_ID) { kb = KEY_TO_BINDINGS.get(key); }
        if (kb != null) kb.pressed = pressed;
    }

    /** updateKeysByCode: rebuilds the key-to-binding map after keys were rebound. */
    public static void method_1426() {
        synchronized (KEYS_BY_ID) {
            KEY_TO_BINDINGS.clear();
            for (class_304 kb : KEYS_BY_ID.values()) KEY_TO_BINDINGS.put(kb.boundKey, kb);
        }
    }

    public boolean method_1436() {
        if (this.timesPressed == 0) return false;
        this.timesPressed--;
        return true;
    }

    public boolean method_1434() { return this.pressed; }

    public void method_1422(class_3675.class_306 boundKey) { this.boundKey = boundKey; }

    public boolean method_1415() { return this.boundKey.equals(class_3675.field_16237); }

    public String method_1428() { return this.boundKey.method_1441(); }

    public class_2561 method_16007() { return this.boundKey.method_27445(); }

    public String method_1431() { return this.translationKey; }

    public String method_1423() { return this.category; }
}
