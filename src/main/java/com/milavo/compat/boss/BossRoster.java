/*
 * Holds the fixed boss catalogue as BossDef records, with lookups by id, tier and stored tags, and
 * spawns one boss from a def. spawnBoss writes the tags that fromTags later reads back: tagOf's
 * "mmon_bossid." prefix plus the lowercased id. ANCIAO lives outside DEFS, so the id map, byTier
 * and fromTags never return it.
 */
package com.milavo.compat.boss;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.class_1259;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1324;
import net.minecraft.class_1510;
import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_4760;
import net.minecraft.class_5134;
import net.minecraft.class_5418;

public final class BossRoster {
    private BossRoster() {}

    /** def: id, tier, entidade, nome, hp, dmg, kit, passivas, cor da barra. */
    public record BossDef(String id, int tier, class_1299<?> entity,
                          String nome, double hp, double dano,
                          List<String> kit, List<String> passives,
                          class_1259.class_1260 cor) {}

    public static final BossDef ANCIAO = new BossDef("anciao", 1, class_1299.field_6086,
            "§3Ancião Guardião", 50, 0, List.of(), List.of(), class_1259.class_1260.field_5780);

    /**
     * Tiers 4 and 6 each hold two defs, and list order decides which one byTier returns.
     */
    public static final List<BossDef> DEFS = List.of(
            new BossDef("colosso",      2, class_1299.field_6134,  "§cColosso da Estepe",      110, 8,  List.of("dash","warcry","boss_leap"),     List.of("thorns"),                       class_1259.class_1260.field_5784),
            new BossDef("arquimago",    3, class_1299.field_6090,  "§dArquimago Renegado",    170, 6,  List.of("arcane_bolt","blink","curse"),   List.of("thorns","speed"),               class_1259.class_1260.field_5783),
            new BossDef("brutamontes",  4, class_1299.field_25751, "§6Brutamontes de Guerra", 230, 12, List.of("dash","frenzy","boss_leap"),     List.of("thorns","resistance"),          class_1259.class_1260.field_5782),
            new BossDef("wither",       4, class_1299.field_6119,  "§8Wither Ancestral",      230, 12, List.of("arcane_bolt","wither_aura","nova"),List.of("thorns","resistance"),        class_1259.class_1260.field_5783),
            new BossDef("senhor_cinzas",5, class_1299.field_6099,  "§eSenhor das Cinzas",     290, 10, List.of("fireball","nova","swarm_aura","blink"),List.of("thorns","speed","resistance"),class_1259.class_1260.field_5782),
            new BossDef("cavaleiro",    6, class_1299.field_6076,  "§8Cavaleiro Fúnebre",     350, 14, List.of("wither_aura","dash","curse","boss_leap"),List.of("thorns","speed","strength"),class_1259.class_1260.field_5786),
            new BossDef("dragao",       6, class_1299.field_6116,  "§5Dragão Exilado",        350, 14, List.of("nova","entangle","wither_aura", "warcry"),List.of("thorns","damage_aura"),class_1259.class_1260.field_5788),
            new BossDef("espectro",     7, class_1299.field_6107,  "§fEspectro Voraz",        410, 12, List.of("fireball","blink","entangle","arcane_bolt"),List.of("thorns","speed","resistance","damage_aura"),class_1259.class_1260.field_5786),
            new BossDef("devorador",    8, class_1299.field_38095, "§1Devorador Abissal",     500, 18, List.of("nova","entangle","wither_aura","dash","curse"),List.of("thorns","resistance","speed","strength"),class_1259.class_1260.field_5780),
            new BossDef("arauto",       9, class_1299.field_47244, "§bArauto da Tempestade",  560, 14, List.of("multishot","dash","nova","blink","swarm_aura"),List.of("thorns","speed","resistance","damage_aura"),class_1259.class_1260.field_5780),
            new BossDef("rei_caido",   10, class_1299.field_6050,  "§4Rei Caído",             650, 20, List.of("frenzy","warcry","lifesteal","dash","boss_leap"),List.of("thorns","strength","speed","resistance","damage_aura"),class_1259.class_1260.field_5784)
    );

    /**
     * Collectors.toMap throws on duplicate keys, so a repeated id in DEFS makes class
     * initialisation fail.
     */
    private static final Map<String, BossDef> BY_ID =
            DEFS.stream().collect(Collectors.toMap(BossDef::id, d -> d));

    public static BossDef byId(String id) { return BY_ID.get(id); }
    /** Primeiro boss do tier — ou null. */
    public static BossDef byTier(int t) {
        // The scan runs in list order, so byTier(4) gives "brutamontes" rather than "wither". Tier
        // 1 has no entry in DEFS, so byTier(1) returns null even though ANCIAO is tier 1.
        for (BossDef d : DEFS) if (d.tier() == t) return d;
        return null;
    }
    /** Item ID do ídolo correspondente (wither/dragão têm nome próprio). */
    public static String idolName(BossDef d) {
        return switch (d.id()) {
            case "wither" -> "boss_idol_wither";
            case "dragao" -> "boss_idol_dragao";
            // For example, "brutamontes" (tier 4) maps to "boss_idol_t4", while "wither", also
            // tier 4, matches the case above and keeps its own idol.
            default -> "boss_idol_t" + d.tier();
        };
    }
    /** Tag que identifica o chefe, gravada no spawn. */
    public static String tagOf(BossDef d) { return "mmon_bossid." + d.id(); }

    /**
     * Invoca UM chefe no mundo {@code w}, na posição {@code base}: aplica os
     * atributos do def, nomeia e marca com as tags de chefe. Devolve a entidade
     * viva (ou null se o tipo não é uma entidade viva).
     */
    public static class_1309 spawnBoss(class_3218 w, class_2338 base, BossDef def) {
        class_1297 e = def.entity().method_5883(w);
        // A null result or a non-living entity also ends here, before anything is configured or
        // added to the world.
        if (!(e instanceof class_1309 le)) return null;
        // imunes à zumbificação fora do Nether
        if (le instanceof class_5418 pb) pb.method_30240(true);
        if (le instanceof class_4760 hg) hg.method_26948(true);
        // The 0.5 offsets centre the entity on the block. Base (10, 64, -3) puts it at (10.5, 64,
        // -2.5).
        le.method_5808(base.method_10263() + 0.5, base.method_10264(), base.method_10260() + 0.5, 0f, 0f);

        class_1324 hp = le.method_5996(class_5134.field_23716);
        // A missing attribute instance is skipped silently. Current health is set after the cap is
        // raised, so the boss starts at def.hp, for example 110 for "colosso".
        if (hp != null) { hp.method_6192(def.hp()); le.method_6033((float) def.hp()); }
        class_1324 adm = le.method_5996(class_5134.field_23721);
        if (adm != null) adm.method_6192(def.dano());
        class_1324 seg = le.method_5996(class_5134.field_23717);
        // This third attribute gets the fixed value 40.0 for every boss, whatever its def says.
        if (seg != null) seg.method_6192(40.0);

        le.method_5665(class_2561.method_43470(def.nome()));
        le.method_5880(true);
        // Three tags go on every boss: the shared "mmon_boss", the id tag that fromTags parses,
        // and "mmonp." plus the tier, for example "mmonp.5".
        le.method_5780("mmon_boss");
        le.method_5780(tagOf(def));
        le.method_5780("mmonp." + def.tier());
        if (le instanceof class_1510 drago) drago.method_51853(base);
        if (le instanceof class_1308 mb) {
            mb.method_5971();
            // Searches within 24 blocks of base, and a target is only assigned when the result is
            // a class_3222.
            class_1657 alvo = w.method_18459(base.method_10263(), base.method_10264(), base.method_10260(), 24, false);
            if (alvo instanceof class_3222 sp) mb.method_5980(sp);
        }
        // Everything above happens before the entity is passed to the world, so it enters already
        // named, tagged and with its stats set. Sound and particles follow only after this call.
        w.method_8649(le);
        w.method_8396(null, base, class_3417.field_14792, class_3419.field_15251, 1.2f, 1.4f);
        // Both particle bursts are centred one block above base. The first emits 8 particles and
        // the second 40, with a wider vertical spread.
        w.method_14199(class_2398.field_11236, base.method_10263() + 0.5, base.method_10264() + 1, base.method_10260() + 0.5,
                8, 0.6, 0.8, 0.6, 0.02);
        w.method_14199(class_2398.field_23114, base.method_10263() + 0.5, base.method_10264() + 1, base.method_10260() + 0.5,
                40, 0.6, 1.2, 0.6, 0.06);
        return le;
    }

    /** Reconstrói o {@link BossDef} a partir das tags (mmon_bossid.X). */
    public static BossDef fromTags(Set<String> tags) {
        for (String t : tags) {
            if (t.startsWith("mmon_bossid.")) {
                // The suffix is lowercased with Locale.ROOT, so "mmon_bossid.COLOSSO" still finds
                // "colosso". An unknown suffix gives null, and the loop goes on to the next tag.
                BossDef d = BY_ID.get(t.substring("mmon_bossid.".length()).toLowerCase(Locale.ROOT));
                if (d != null) return d;
            }
        }
        // Also reached when no tag carries the prefix, and for an ANCIAO tag, since BY_ID holds no
        // "anciao".
        return null;
    }

}
