/*
 * Declares every accessory as a Def record in ROSTER and registers one single-stack TrinketItem
 * per entry, plus the capsule, all under the "mmon-compat" namespace and in the same item group.
 * The rest of the trinket code resolves entries through this list: byId and idOf map an id or a
 * stack back to its entry, itemOf goes from an id to the registered item, and combatIds and allIds
 * build drop pools. register has to run before itemOf or the capsule can find anything, because
 * both look items up in the registry by these same ids. The capsule filters out JOKER_ONLY, but
 * those entries are flagged combat, so combatIds and allIds still include them.
 */
package com.milavo.compat.trinkets;

import com.milavo.compat.MMONCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1836;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_7706;
import net.minecraft.class_7923;

/**
 * Roster de acessórios de jogador (trinkets) do MMON.
 *
 * São equipados pelo app "Trinkets" do phone; o que está equipado em cada
 * slot é lido pelo {@link TrinketState}.
 */
public final class ModTrinkets {
    private ModTrinkets() {}

    /** combate = entra no sorteio de drop de boss (ver {@link #combatIds()}). */
    public record Def(String id, String nome, String tooltip, boolean combate) {}

    /** Exclusivos do Joker — a cápsula não os sorteia. */
    public static final Set<String> JOKER_ONLY =
            Set.of("cartola_provocador", "nariz_vermelho",
                   "baralho_marcado", "sapatos_de_palhaco");

    /**
     * Order sets the registration and creative-tab order, and byId returns the first match. Each
     * id also becomes a registry path, so ids must be distinct.
     */
    public static final List<Def> ROSTER = List.of(
            new Def("pingente_vigor", "Pingente do Vigor",
                    "§c+4 de vida máxima", true),
            new Def("anel_celeridade", "Anel da Celeridade",
                    "§f+6% velocidade de movimento", true),
            new Def("colar_vampiro", "Colar Vampírico",
                    "§4Cura 3% do dano causado", true),
            new Def("amuleto_espinhos", "Amuleto de Espinhos",
                    "§6Devolve 15% do dano melee recebido", true),
            new Def("talisma_pedra", "Talismã Pele-de-Pedra",
                    "§7+2 de armadura", true),
            new Def("escudo_alma", "Escudo d'Alma",
                    "§d+6 de defesa mágica", true),
            new Def("punho_bronze", "Punho de Bronze",
                    "§c+6% de dano corpo a corpo", true),
            new Def("olho_falcao", "Olho de Falcão",
                    "§a+6% de dano à distância", true),
            new Def("orbe_arcano", "Orbe Arcano",
                    "§d+6 de poder mágico", true),
            new Def("bracelete_prontidao", "Bracelete da Prontidão",
                    "§b-8% de cooldown das habilidades", true),
            new Def("veu_sombras", "Véu de Sombras",
                    "§8Mobs te percebem 25% mais perto", true),
            new Def("medalhao_executor", "Medalhão do Executor",
                    "§c+12% de dano em alvos abaixo de 30% de vida", true),
            new Def("ima_coletor", "Ímã do Coletor",
                    "§ePuxa itens dropados num raio de 6 blocos", false),
            new Def("lupa_prospector", "Lupa do Prospector",
                    "§bSente minérios próximos (partículas)", false),
            new Def("pena_albatroz", "Pena de Albatroz",
                    "§fMetade do dano de queda", false),
            new Def("guelras_falsas", "Guelras Falsas",
                    "§3+Fôlego e nado mais rápido", false),
            new Def("trevo_dourado", "Trevo Dourado",
                    "§a+1 de Sorte (pesca e loot)", false),
            new Def("mola_oculta", "Mola Oculta",
                    "§fSobe blocos de 1 sem pular", false),
            // Exclusivos do Joker
            new Def("cartola_provocador", "Cartola do Provocador",
                    "§c+3% de dano por inimigo te mirando (máx 5) §8· exclusivo do Joker", true),
            new Def("nariz_vermelho", "Nariz Vermelho",
                    "§dQuem te acerta tem 25% de chance de RIR 1,5s (fraco e distraído) §8· exclusivo do Joker", true),
            new Def("baralho_marcado", "Baralho Marcado",
                    "§515% dos seus golpes aplicam um debuff ALEATÓRIO 3s §8· exclusivo do Joker", true),
            new Def("sapatos_de_palhaco", "Sapatos de Palhaço",
                    "§e+8% velocidade e 10% de ESQUIVA §8· exclusivo do Joker", true),
            new Def("lanterna_alma", "Lanterna d'Alma",
                    "§eVisão noturna constante", false),
            new Def("relogio_pescador", "Relógio do Pescador",
                    "§bO peixe morde mais rápido", false)
    );

    /** Item de trinket: stack único, tooltip indicando o efeito. */
    public static class TrinketItem extends class_1792 {
        /**
         * Links the registered item back to its roster entry; idOf reads the id through it.
         */
        public final Def def;

        TrinketItem(class_1792.class_1793 s, Def def) {
            super(s);
            this.def = def;
        }

        @Override
        public void method_7851(class_1799 stack, class_1792.class_9635 context,
                                List<class_2561> tooltip, class_1836 type) {
            // The first line is the entry's effect text, with its colour codes kept as written.
            tooltip.add(class_2561.method_43470(def.tooltip()));
            tooltip.add(class_2561.method_43470("§8Trinket — equipe no app Trinkets do Phone (P)"));
        }
    }

    public static void register() {
        for (Def def : ROSTER) {
            // method_7889(1) caps every trinket stack at a single item.
            class_1792 item = new TrinketItem(
                    new class_1792.class_1793().method_7889(1), def);
            class_2378.method_10230(class_7923.field_41178,
                    class_2960.method_60655("mmon-compat", def.id()), item);

            // A separate listener per entry adds each item to group field_41060 in roster order.
            ItemGroupEvents.modifyEntriesEvent(class_7706.field_41060)
                    .register(entries -> entries.method_45421(item));
        }

        // Cápsula de Acessório
        class_1792 capsula = new AccessoryCapsuleItem(
                new class_1792.class_1793().method_7889(16));
        // The capsule shares the namespace and stacks to 16. Its listener is added after all the
        // trinket listeners.
        class_2378.method_10230(class_7923.field_41178,
                class_2960.method_60655("mmon-compat", "capsula_acessorio"), capsula);
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_41060)
                .register(entries -> entries.method_45421(capsula));

        // The logged count is the roster size; the capsule is not counted.
        MMONCompat.LOGGER.info("[MMON Trinkets] {} trinkets registrados",
                ROSTER.size());
    }

    public static Def byId(String id) {
        // A null or empty id returns null without scanning.
        if (id == null || id.isEmpty()) return null;
        // Linear scan over ROSTER, returning the first entry whose id matches.
        for (Def d : ROSTER) if (d.id().equals(id)) return d;
        return null;
    }

    /** ID do trinket de um stack (ou null se não for trinket). */
    public static String idOf(class_1799 stack) {
        // Items that are not TrinketItem, the capsule among them, give null.
        if (stack != null && stack.method_7909() instanceof TrinketItem t) return t.def.id();
        return null;
    }

    public static class_1792 itemOf(String id) {
        class_1792 it = class_7923.field_41178.method_10223(class_2960.method_60655("mmon-compat", id));
        // An unknown id makes the registry return field_8162. That is mapped to null, so callers
        // such as TrinketDrops.drop can skip it.
        return it == class_1802.field_8162 ? null : it;
    }

    /** ids dos trinkets marcados como de combate. */
    public static List<String> combatIds() {
        List<String> out = new ArrayList<>();
        // Keeps entries with combate set; the four Joker-only ones qualify.
        for (Def d : ROSTER) if (d.combate()) out.add(d.id());
        // Each call builds a new mutable list, so callers can change it without affecting ROSTER.
        return out;
    }

    public static List<String> allIds() {
        List<String> out = new ArrayList<>();
        // Takes every entry in roster order, including Joker-only and non-combat ones;
        // TrinketDrops uses this as the pool for common mobs of tier 5 and up.
        for (Def d : ROSTER) out.add(d.id());
        return out;
    }
}
