package com.milavo.compat.weapons;

import com.milavo.compat.MMONCompat;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1743;
import net.minecraft.class_1753;
import net.minecraft.class_1764;
import net.minecraft.class_1792;
import net.minecraft.class_1819;
import net.minecraft.class_1829;
import net.minecraft.class_1832;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7706;
import net.minecraft.class_7923;
import net.minecraft.class_9300;
import net.minecraft.class_9334;
import net.minecraft.class_9362;

/**
 * Registra as armas custom do mmon-compat: para cada material, lâminas, machado,
 * casters, maça, escudo, arco, besta e gadgets tierados.
 */
public final class ModItems {
    private ModItems() {}

    /** Chaves dos materiais; cada uma gera um conjunto completo de itens. */
    private static final String[] MATERIALS = {
        "wooden","stone","copper","tin","manganese","bronze","iron","banglum","steel","midas_gold",
        "prometheum","silver","golden","aquarium","orichalcum","osmium","quadrillum","palladium","platinum","diamond",
        "durasteel","kyber","tidesinger","stormyx","carmot","mythril","runite","adamantite","hallowed","netherite",
        "starrite","star_platinum","unobtainium","celestium","metallurgium",
        "estanho","latao","cobalto","aco_runico","prata_lunar","ouro_vivo","ferro_boreal","electrum","aco_carmesim",
        "mitrilio","oricalco","adamantina","ferro_estelar","sangue_de_tita","aurorium","umbrelio","celestita","eternium","dracontita",
    };
    /**
     * Every item passed through register(), in order; the Combat tab listener reads it.
     * registered() returns this same list.
     */
    private static final List<class_1792> REGISTERED = new ArrayList<>();

    /** Tipos de lâmina; todos usam SwordItem com modificadores por tipo. */
    private static final String[] BLADES = {
        "sword", "katana", "cleaver",
        "scythe", "dagger",
        "spear", "quarterstaff",
        "gloves", "hammer",
    };

    /** 5 tipos de caster — caem fora do BLADES, têm item próprio. */
    private static final String[] CASTERS = {
        "wand", "staff", "book", "medalion", "symbol",
    };

    public static void register() {
        // Each material yields 27 items: nine blades, axe, five casters, mace, shield, bow,
        // crossbow, two gadgets, three instruments and three more gadgets. Keys must stay unique
        // because they form registry ids.
        for (String mat : MATERIALS) {
            // Busca o material: primeiro tenta ToolMaterial nomeado (canônico), depois gera por tier.
            class_1832 tm = ModToolMaterials.forKey(mat);
            if (tm == null) tm = ModToolMaterials.forMaterial(mat, MaterialTier.tierForKey(mat));
            if (tm == null) continue; // tier fora de 0..10: sem material
            // This tier feeds the attack modifiers and every tiered item constructor; for
            // unobtainium the material itself stays at tier 9 whatever this value is.
            int tier = MaterialTier.tierForKey(mat);
            // Gera todas as melee weapons com o ToolMaterial correto do material.
            for (String type : BLADES) {
                // false hides the attribute modifier lines in the tooltip.
                class_1792 item = new class_1829(tm,
                        durless().method_57348(WeaponStats.modifiers(type, tier).method_58423(false)));
                register(mat + "_" + type, item);
            }
            // Machado: fora de BLADES por usar AxeItem.
            register(mat + "_axe", new class_1743(tm,
                    durless().method_57348(WeaponStats.modifiers("axe", tier).method_58423(false))));
            // Cada material ganha um caster de cada kind.
            for (String c : CASTERS) {
                // Casters skip durless(), so they do not get the unbreakable component here.
                register(mat + "_" + c, new CasterItem(new class_1792.class_1793(), casterKind(c), tier));
            }
            // Maça, escudo, arco e besta indestrutíveis
            register(mat + "_mace", new class_9362(durless().method_57348(
                class_9362.method_59532().method_58423(false))));
            register(mat + "_shield", new class_1819(durless()));
            register(mat + "_bow", new class_1753(durless()));
            register(mat + "_crossbow", new class_1764(durless()));
            // Gadgets tierados: spawner de creeper e plantador de TNT.
            register(mat + "_creeper_spawner", new CreeperSpawnerItem(new class_1792.class_1793().method_7889(1), tier));
            // Every gadget and instrument stacks to 1.
            register(mat + "_tnt_planter", new TntPlanterItem(new class_1792.class_1793().method_7889(1), tier));

            // Instrumentos
            register(mat + "_drum", new InstrumentItem(new class_1792.class_1793().method_7889(1), InstrumentItem.Kind.DRUM, tier));
            register(mat + "_lyre", new InstrumentItem(new class_1792.class_1793().method_7889(1), InstrumentItem.Kind.LYRE, tier));
            register(mat + "_horn", new InstrumentItem(new class_1792.class_1793().method_7889(1), InstrumentItem.Kind.HORN, tier));

            // Lançador de rochas (gadget do Invoker)
            register(mat + "_rock_thrower", new RockThrowerItem(new class_1792.class_1793().method_7889(1), tier));
            // Lançador de carne
            register(mat + "_beef_thrower", new BeefThrowerItem(new class_1792.class_1793().method_7889(1), tier));
            // Aura de tipo
            register(mat + "_type_aura", new TypeAuraItem(new class_1792.class_1793().method_7889(1), tier));
        }

        // Adiciona tudo de REGISTERED ao tab Combat. A lista é lida quando o evento roda,
        // então inclui também os itens registrados depois via registerExtra.
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40202)
            .register(entries -> REGISTERED.forEach(entries::method_45421));

        // Counts only what is registered so far; items added later through registerExtra still
        // reach the tab but are not in this number.
        MMONCompat.LOGGER.info("[MMON] {} armas custom registradas", REGISTERED.size());
    }

    /**
     * Any name without its own case, including "wand", maps to WAND; a new caster name needs a
     * case here or it becomes a wand.
     */
    private static CasterItem.Kind casterKind(String c) {
        return switch (c) {
            case "staff"     -> CasterItem.Kind.STAFF;
            case "book"      -> CasterItem.Kind.BOOK;
            case "medalion"  -> CasterItem.Kind.MEDALION;
            case "symbol"    -> CasterItem.Kind.SYMBOL;
            default           -> CasterItem.Kind.WAND;
        };
    }

    /**
     * Registering the same name twice fails in the registry, so names must be unique across
     * materials and extras.
     */
    private static void register(String name, class_1792 item) {
        class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("mmon-compat", name), item);
        REGISTERED.add(item);
    }

    /**
     * Live list: callers see later additions and can modify it.
     */
    public static List<class_1792> registered() { return REGISTERED; }
    public static String[] materials() { return MATERIALS; }

    // Todo item nosso é indestrutível (componente UNBREAKABLE, sem linha no tooltip).
    private static class_1792.class_1793 durless() {
        return new class_1792.class_1793().method_57349(class_9334.field_49630, new class_9300(false));
    }

    /** Permite que outro initializer (ex: ModTools) registre itens extras amarrados ao tab de Combat. */
    public static void registerExtra(String name, class_1792 item) { register(name, item); }
}
