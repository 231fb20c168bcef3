package com.milavo.compat.foods;

import java.util.Map;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_8103;

/**
 * Tipos de dano. A classe define o tipo natural ({@link #CLASS_KIND}) e uma
 * Variante de mob herda o tipo da sua primeira classe. O {@link #fromSource}
 * classifica o dano que CHEGA pela origem (tags de tipo de dano e nome).
 */
public final class DamageKinds {

    /**
     * DamageNumbers sends ordinal() as a byte, so reordering or inserting constants changes the
     * values clients receive.
     */
    public enum Kind { FISICO, FOGO, GELO, RAIO, ARCANO, TERRA, SOMBRA }

    /** Classe → tipo natural. */
    public static final Map<String, Kind> CLASS_KIND = Map.ofEntries(
            Map.entry("warrior", Kind.FISICO),
            Map.entry("archer", Kind.FISICO),
            Map.entry("berserker", Kind.FOGO),
            Map.entry("mage", Kind.ARCANO),
            Map.entry("healer", Kind.ARCANO),
            Map.entry("invoker", Kind.ARCANO),
            Map.entry("giant", Kind.TERRA),
            Map.entry("butcher", Kind.FISICO),
            Map.entry("reaper", Kind.SOMBRA),
            Map.entry("keeper", Kind.TERRA),
            Map.entry("marcher", Kind.RAIO),
            Map.entry("ninja", Kind.SOMBRA),
            Map.entry("pacifier", Kind.ARCANO),
            Map.entry("druida", Kind.TERRA),
            Map.entry("fairy", Kind.ARCANO),
            Map.entry("artificer", Kind.RAIO),
            Map.entry("commander", Kind.FISICO),
            Map.entry("tank", Kind.TERRA),
            Map.entry("monk", Kind.RAIO),
            Map.entry("bardo", Kind.RAIO),
            Map.entry("assassin", Kind.SOMBRA),
            Map.entry("warlock", Kind.SOMBRA),
            Map.entry("joker", Kind.GELO)
    );

    public static final Map<Kind, String> LABEL = Map.of(
            Kind.FISICO, "⚔ Físico", Kind.FOGO, "🔥 Fogo", Kind.GELO, "❄ Gelo",
            Kind.RAIO, "⚡ Raio", Kind.ARCANO, "✦ Arcano", Kind.TERRA, "🪨 Terra",
            Kind.SOMBRA, "☠ Sombra");

    /** Dano que explora a fraqueza é amplificado. */
    public static final float WEAKNESS_MULT = 1.2f;

    /** Fraqueza do tipo {@code k} (Fogo↔Gelo e Raio↔Terra são opostos). */
    public static Kind weaknessOf(Kind k) {
        // This is an exhaustive enum switch, so a new Kind needs its own case. The mapping is not
        // symmetric: ARCANO and SOMBRA point at each other, while nothing points at FISICO.
        return switch (k) {
            case FISICO -> Kind.ARCANO;
            case FOGO -> Kind.GELO;
            case GELO -> Kind.FOGO;
            case RAIO -> Kind.TERRA;
            case ARCANO -> Kind.SOMBRA;
            case TERRA -> Kind.RAIO;
            case SOMBRA -> Kind.ARCANO;
        };
    }

    /** Classe → tipo natural; Físico se desconhecida. */
    public static Kind kindOfClass(String cls) {
        return CLASS_KIND.getOrDefault(cls, Kind.FISICO);
    }

    /** Tipo de uma Variante (pela primeira classe); Físico se nula ou sem classe. */
    public static Kind kindOf(MobScalingConfig.Variant v) {
        return (v == null || v.classes().isEmpty()) ? Kind.FISICO : kindOfClass(v.classes().get(0));
    }

    /** Variante do MOB pela tag mmonv.*; null se não tiver. */
    public static MobScalingConfig.Variant variantOf(class_1297 e) {
        MobScalingConfig cfg = MobScalingConfig.get();
        if (e == null || cfg == null) return null;
        // The first tag starting with "mmonv." wins, and substring(6) strips that prefix.
        // cfg.variant() decides what an unknown name yields.
        for (String t : e.method_5752())
            if (t.startsWith("mmonv.")) return cfg.variant(t.substring(6));
        return null;
    }

    /** Tipo a partir da origem do dano. Magia genérica/indefinida → Arcano. */
    public static Kind fromSource(class_1282 source) {
        if (source == null) return Kind.FISICO;
        // Damage-type tags are checked first and the first match wins, so a source in several tags
        // gets the earliest one.
        if (source.method_48789(class_8103.field_42246)) return Kind.FOGO;
        if (source.method_48789(class_8103.field_42252)) return Kind.GELO;
        if (source.method_48789(class_8103.field_42253)) return Kind.RAIO;
        if (source.method_48789(class_8103.field_42249)) return Kind.TERRA;
        if (source.method_48789(class_8103.field_42248)) return Kind.SOMBRA;
        // The message id is matched by plain substring, in order. An id containing both "magic"
        // and "wither" becomes ARCANO, and any id containing "fall" becomes TERRA.
        var msg = source.method_48792().comp_1242();
        if (msg.contains("magic") || msg.contains("spell") || msg.contains("arcane")) return Kind.ARCANO;
        if (msg.contains("wither") || msg.contains("sonic") || msg.contains("soul")) return Kind.SOMBRA;
        if (msg.contains("freeze")) return Kind.GELO;
        if (msg.contains("lightning")) return Kind.RAIO;
        if (msg.contains("fall") || msg.contains("cactus") || msg.contains("stalagmite")) return Kind.TERRA;
        return Kind.FISICO;
    }
}
