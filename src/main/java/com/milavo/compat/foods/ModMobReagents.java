/*
 * Keeps a fixed roster of 40 hunt reagents, four per tier for tiers 1 to 10, each with a key, a
 * tier and a display name, and turns each one into a plain item. Lookups by key scan ROSTER
 * linearly, and ofTier filters it by tier. register() creates and registers one item per roster
 * entry under mmon-compat, records them in REGISTERED in roster order and adds them to an item
 * group through a Fabric listener. itemOf and registered() only see items after that call.
 */
package com.milavo.compat.foods;

import java.util.ArrayList;
import java.util.List;

/**
 * REAGENTES DE CAÇA — 4 por tier × T1-T10 = 40 itens.
 */
public final class ModMobReagents {
    private ModMobReagents() {}

    /**
     * Roster entry. key serves both as the lookup key and as the registry path, tier runs 1–10 in
     * ROSTER, and display holds the human-readable name.
     */
    public record HuntReagent(String key, int tier, String display) {}

    /** Tier de um reagente de caça pelo path ({@code carne_rancosa→1}); 0 = não é. */
    public static int tierOfKey(String path) {
        // Linear scan that returns the first match, e.g. "po_igneo" gives 3. Null or unknown paths
        // compare unequal to every key and fall through to 0.
        for (HuntReagent r : ROSTER) if (r.key().equals(path)) return r.tier();
        return 0;
    }

    /**
     * List.of makes the roster unmodifiable. Entries run in tier order, four per tier, and this
     * order is also the registration and item-group order.
     */
    public static final List<HuntReagent> ROSTER = List.of(
        new HuntReagent("carne_rancosa", 1, "Carne Rançosa"),
        new HuntReagent("osso_gasto", 1, "Osso Gasto"),
        new HuntReagent("corda_puida", 1, "Corda Puída"),
        new HuntReagent("po_bruto", 1, "Pó Bruto"),
        new HuntReagent("olho_rubro", 2, "Olho Rubro"),
        new HuntReagent("gosma_acida", 2, "Gosma Ácida"),
        new HuntReagent("flecha_farpada", 2, "Flecha Farpada"),
        new HuntReagent("carne_salobra", 2, "Carne Salobra"),
        new HuntReagent("cogumelo_brejo", 3, "Cogumelo do Brejo"),
        new HuntReagent("po_igneo", 3, "Pó Ígneo"),
        new HuntReagent("tintura_bruxa", 3, "Tintura de Bruxa"),
        new HuntReagent("corda_recia", 3, "Corda Récia"),
        new HuntReagent("olho_peconhento", 4, "Olho Peçonhento"),
        new HuntReagent("lasca_prateada", 4, "Lasca Prateada"),
        new HuntReagent("gosma_real", 4, "Gosma Real"),
        new HuntReagent("po_luminoso", 4, "Pó Luminoso"),
        new HuntReagent("membrana_rasgada", 5, "Membrana Rasgada"),
        new HuntReagent("selo_esmeralda", 5, "Selo Esmeralda"),
        new HuntReagent("osso_polido", 5, "Osso Polido"),
        new HuntReagent("carne_curada", 5, "Carne Curada"),
        new HuntReagent("brasa_viva", 6, "Brasa Viva"),
        new HuntReagent("creme_de_magma", 6, "Creme de Magma"),
        new HuntReagent("olho_do_abismo", 6, "Olho do Abismo"),
        new HuntReagent("selo_runico", 6, "Selo Rúnico"),
        new HuntReagent("lagrima_de_ghast", 7, "Lágrima de Ghast"),
        new HuntReagent("membrana_voraz", 7, "Membrana Voraz"),
        new HuntReagent("osso_ancestral", 7, "Osso Ancestral"),
        new HuntReagent("essencia_vex", 7, "Essência Vex"),
        new HuntReagent("cerne_do_vento", 8, "Cerne do Vento"),
        new HuntReagent("perola_instavel", 8, "Pérola Instável"),
        new HuntReagent("carvao_maldito", 8, "Carvão Maldito"),
        new HuntReagent("gosma_vulcanica", 8, "Gosma Vulcânica"),
        new HuntReagent("lagrima_sombria", 9, "Lágrima Sombria"),
        new HuntReagent("ouro_corrompido", 9, "Ouro Corrompido"),
        new HuntReagent("selo_do_caos", 9, "Selo do Caos"),
        new HuntReagent("po_estelar", 9, "Pó Estelar"),
        new HuntReagent("perola_pristina", 10, "Pérola Prístina"),
        new HuntReagent("brasa_eterna", 10, "Brasa Eterna"),
        new HuntReagent("carne_primordial", 10, "Carne Primordial"),
        new HuntReagent("gosma_primordial", 10, "Gosma Primordial"));

    /** Busca por chave; null se desconhecida. */
    public static HuntReagent byKey(String key) {
        // Null is answered up front. Otherwise the scan returns the matching entry, e.g.
        // "brasa_viva" yields tier 6 with display "Brasa Viva".
        if (key == null) return null;
        for (HuntReagent r : ROSTER) if (r.key().equals(key)) return r;
        return null;
    }

    /**
     * Delegates to byKey, so null or unknown keys give false.
     */
    public static boolean isHuntReagent(String key) { return byKey(key) != null; }

    public static List<HuntReagent> ofTier(int tier) {
        // Capacity 4 matches the four entries per tier. A tier outside 1–10 gives an empty list,
        // and each call returns a new list.
        List<HuntReagent> out = new ArrayList<>(4);
        for (HuntReagent r : ROSTER) if (r.tier() == tier) out.add(r);
        return out;
    }

    /** Item pelo id registrado; null se ausente. */
    public static net.minecraft.class_1792 itemOf(String key) {
        // Same lookup as the hunt-drop itemOf: an absent id comes back as the item compared on the
        // next line and is returned as null.
        net.minecraft.class_1792 i = net.minecraft.class_7923.field_41178
            .method_10223(net.minecraft.class_2960.method_60655("mmon-compat", key));
        return i == net.minecraft.class_1802.field_8162 ? null : i;
    }

    /**
     * Filled by register() in roster order and read by the item-group listener and registered().
     */
    private static final java.util.List<net.minecraft.class_1792> REGISTERED
        = new java.util.ArrayList<>();

    public static void register() {
        for (HuntReagent r : ROSTER) {
            // Each reagent is a plain item with default settings, registered under its own key in
            // mmon-compat.
            net.minecraft.class_1792 item = new net.minecraft.class_1792(
                new net.minecraft.class_1792.class_1793());
            net.minecraft.class_2378.method_10230(net.minecraft.class_7923.field_41178,
                net.minecraft.class_2960.method_60655("mmon-compat", r.key()), item);
            REGISTERED.add(item);
        }
        // The listener reads REGISTERED when the group's entries are built, so it adds all 40
        // reagents in roster order.
        net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents
            .modifyEntriesEvent(net.minecraft.class_7706.field_41062)
            .register(entries -> REGISTERED.forEach(entries::method_45421));
        com.milavo.compat.MMONCompat.LOGGER.info(
            "[MMON Foods] {} Reagentes de Caça registrados (4/tier × T1-10)",
            REGISTERED.size());
    }

    /**
     * Returns the REGISTERED list itself, not a copy, so it is empty before register() and holds
     * 40 items after one call.
     */
    public static java.util.List<net.minecraft.class_1792> registered() { return REGISTERED; }
}
