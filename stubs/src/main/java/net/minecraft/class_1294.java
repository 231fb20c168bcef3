// Stand-in for Minecraft's StatusEffects (class_1294): the vanilla effects this mod uses, registered; poison and regeneration act as in Minecraft, the others are only kept on entities.
package net.minecraft;

public class class_1294 {
    /**
     * In Minecraft, absorption gives absorption health when applied and removes it when it ends;
     * this stub has no such hooks, so it only sits on the entity.
     */
    public static final class_6880<class_1291> field_5898 = register("absorption", class_4081.field_18271, 0x2552A5);
    /** poison: 1 magic damage every 25 ticks (halved a level), never below 1 health. */
    public static final class_6880<class_1291> field_5899 = register("poison", new class_1291(class_4081.field_18272, 0x87A363) {
        @Override public boolean method_5552(int duration, int amplifier) { return every(25, duration, amplifier); }
        @Override public boolean method_5572(class_1309 entity, int amplifier) {
            if (entity.method_6032() > 1.0f) entity.method_5643(entity.method_48923().method_48831(), 1.0f);
            return true;
        }
    });
    public static final class_6880<class_1291> field_5901 = register("mining_fatigue", class_4081.field_18272, 0x4A4217);
    public static final class_6880<class_1291> field_5902 = register("levitation", class_4081.field_18272, 0xCEFFFF);
    /**
     * Minecraft's hunger adds exhaustion to a player each tick; here it never acts.
     */
    public static final class_6880<class_1291> field_5903 = register("hunger", class_4081.field_18272, 0x587653);
    public static final class_6880<class_1291> field_5904 = register("speed", class_4081.field_18271, 0x33EBFF);
    public static final class_6880<class_1291> field_5905 = register("invisibility", class_4081.field_18271, 0xF6F6F6);
    public static final class_6880<class_1291> field_5906 = register("slow_falling", class_4081.field_18271, 0xF3CFB9);
    public static final class_6880<class_1291> field_5907 = register("resistance", class_4081.field_18271, 0x9146F0);
    public static final class_6880<class_1291> field_5909 = register("slowness", class_4081.field_18272, 0x8BAFE0);
    public static final class_6880<class_1291> field_5910 = register("strength", class_4081.field_18271, 0xFFC700);
    public static final class_6880<class_1291> field_5911 = register("weakness", class_4081.field_18272, 0x484D48);
    public static final class_6880<class_1291> field_5912 = register("glowing", class_4081.field_18273, 0x94A061);
    public static final class_6880<class_1291> field_5913 = register("jump_boost", class_4081.field_18271, 0xFDFF84);
    public static final class_6880<class_1291> field_5914 = register("health_boost", class_4081.field_18271, 0xF87D23);
    public static final class_6880<class_1291> field_5916 = register("nausea", class_4081.field_18272, 0x551D4A);
    public static final class_6880<class_1291> field_5917 = register("haste", class_4081.field_18271, 0xD9C043);
    public static final class_6880<class_1291> field_5918 = register("fire_resistance", class_4081.field_18271, 0xFF9900);
    public static final class_6880<class_1291> field_5919 = register("blindness", class_4081.field_18272, 0x1F1F23);
    /**
     * Minecraft's wither deals damage every 40 >> amplifier ticks; this one has no update, so it
     * never harms.
     */
    public static final class_6880<class_1291> field_5920 = register("wither", class_4081.field_18272, 0x736156);
    public static final class_6880<class_1291> field_5922 = register("saturation", class_4081.field_18271, 0xF82423);
    public static final class_6880<class_1291> field_5923 = register("water_breathing", class_4081.field_18271, 0x98DAC0);
    /** regeneration: heals 1 every 50 ticks (halved a level). */
    public static final class_6880<class_1291> field_5924 = register("regeneration", new class_1291(class_4081.field_18271, 0xCD5CAB) {
        @Override public boolean method_5552(int duration, int amplifier) { return every(50, duration, amplifier); }
        @Override public boolean method_5572(class_1309 entity, int amplifier) {
            if (entity.method_6032() < entity.method_6063()) entity.method_6025(1.0f);
            return true;
        }
    });
    public static final class_6880<class_1291> field_5925 = register("night_vision", class_4081.field_18271, 0xC2FF66);
    public static final class_6880<class_1291> field_5926 = register("luck", class_4081.field_18271, 0x59C106);
    public static final class_6880<class_1291> field_5927 = register("conduit_power", class_4081.field_18271, 0x1DC2D1);

    private static class_6880<class_1291> register(java.lang.String id, class_4081 category, int color) {
        return register(id, new class_1291(category, color));
    }
    private static class_6880<class_1291> register(java.lang.String id, class_1291 effect) {
        return class_2378.method_47985(class_7923.field_41174, class_2960.method_60656(id), effect);
    }
    /** Minecraft's timing: every (interval >> amplifier) ticks, or every tick once that reaches 0. */
    private static boolean every(int interval, int duration, int amplifier) {
        int i = interval >> amplifier;
        return i <= 0 || duration % i == 0;
    }

    private class_1294() {}
}
