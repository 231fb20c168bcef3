// Stand-in for Minecraft's DamageSources (class_8109): only what this mod calls.
package net.minecraft;

public class class_8109 {
    /** One registry entry per damage type, made on first use (Minecraft reads them from the damage type registry). */
    private final java.util.Map<java.lang.String, class_6880<class_8110>> types = new java.util.HashMap<>();


    private class_6880<class_8110> type(java.lang.String id, java.lang.String msgId) {
        return types.computeIfAbsent(id, k -> new class_6880.class_6883<>(
                class_5321.method_29179(class_7924.field_42534, class_2960.method_60656(id)), new class_8110(msgId)));
    }

    public class_1282 method_48802(class_1657 attacker) { return new class_1282(type("player_attack", "player"), attacker, attacker); }
    /** arrow: the arrow hurts, its shooter (or itself) is the attacker. */
    public class_1282 method_48811(class_1665 source, class_1297 attacker) { return new class_1282(type("arrow", "arrow"), source, attacker); }
    public class_1282 method_48812(class_1309 attacker) { return new class_1282(type("mob_attack", "mob"), attacker, attacker); }
    public class_1282 method_48813() { return new class_1282(type("on_fire", "onFire"), null, null); }
    public class_1282 method_48818(class_1297 attacker) { return new class_1282(type("thorns", "thorns"), attacker, attacker); }
    public class_1282 method_48830() { return new class_1282(type("generic", "generic"), null, null); }
    public class_1282 method_48831() { return new class_1282(type("magic", "magic"), null, null); }
}
