/*
 * Registers 40 hunt drops from a fixed roster of animals, four per tier across tiers 1 to 10, plus
 * 20 per-tier template items. A row's position among the earlier rows of its tier decides its
 * kind: the first two rows of a tier become meat (carne) items with a food component, and the
 * others become plain hide items. register() creates and registers every item under the
 * mmon-compat namespace. It keeps the 40 roster items in REGISTERED and hooks an item-group
 * listener that adds them, while the templates stay out of that group. The id and lookup helpers
 * rebuild the same ids from ROSTER, so itemOf only finds items after register() has run.
 */
package com.milavo.compat.foods;

/**
 * CAÇA: drops de CARNE e COURO por animal.
 *
 * Por tier, os 2 primeiros animais do roster dropam CARNE e os outros 2
 * dropam COURO. Além dos 40 itens por animal, registra um template de carne
 * e um de couro por tier (T1–T10).
 */
public final class ModHuntDrops {
    private ModHuntDrops() {}

    /** {tier, sufixo, display_carne, display_couro} — ordem canônica = posição por tier (carne se < 2). */
    public static final String[][] ROSTER = {
        {"1","galinha","Carne de Caça","Pena de Galinha Caipira"},
        {"1","porco","Carne Magra","Couro de Porco do Mato"},
        {"1","ovelha","Carne de Ovelha Lanzuda","Lã Crua"},
        {"1","vaca","Carne de Vaca Malhada","Couro Cru"},
        {"2","coelho","Carne do Bosque","Pele de Coelho Saltador"},
        {"2","galinha2","Carne Tenra","Pena de Galinha d'Angola"},
        {"2","porco2","Carne de Javali Manso","Couro Curtido"},
        {"2","ovelha2","Carne de Ovelha Negra","Lã Macia"},
        {"3","vaca2","Carne Serrana","Couro de Boi Pantaneiro"},
        {"3","cabra","Carne Defumada","Couro de Cabra Serrana"},
        {"3","coelho2","Carne de Coelho Cinzento","Pele Musgosa"},
        {"3","ovelha6","Carne de Ovelha da Serra","Lã da Serra"},
        {"4","cavalo","Carne das Dunas","Couro de Cavalo Selvagem"},
        {"4","porco3","Carne Árida","Couro de Porco Trufeiro"},
        {"4","ovelha3","Carne de Ovelha das Dunas","Lã das Dunas"},
        {"4","galinha3","Carne de Galo de Briga","Pena Solar"},
        {"5","vaca3","Carne Marmoreada","Couro de Touro Bravo"},
        {"5","cabra2","Carne Nobre","Couro de Cabra Alpina"},
        {"5","raposa2","Carne de Raposa Prateada","Pele Prateada"},
        {"5","coelho3","Carne de Coelho Alpino","Pele Veloz"},
        {"6","tatu","Carne Dourada","Escama de Tatu-Canastra"},
        {"6","cavalo2","Carne Real","Couro de Corcel da Estepe"},
        {"6","ovelha4","Carne de Ovelha Dourada","Lã Dourada"},
        {"6","urso","Carne de Urso Polar","Couro Férreo"},
        {"7","vaca4","Carne Brumosa","Couro de Boi Almiscarado"},
        {"7","cabra3","Carne Selvagem","Couro de Bode das Cumeeiras"},
        {"7","raposa3","Carne de Raposa do Crepúsculo","Pele Rubra"},
        {"7","galinha4","Carne de Ave do Paraíso","Pena Espectral"},
        {"8","urso2","Carne Gélida","Couro de Urso das Geleiras"},
        {"8","cavalo3","Carne Ártica","Couro de Cavalo Fantasma"},
        {"8","tatu2","Carne de Tatu de Cristal","Escama Ártica"},
        {"8","coelho4","Carne de Coelho Lunar","Pele Ártica"},
        {"9","vaca5","Carne Mística","Couro de Vaca Mítica"},
        {"9","cabra4","Carne Lunar","Couro de Cabra Rúnica"},
        {"9","ovelha5","Carne de Ovelha Mítica","Lã Mítica"},
        {"9","raposa4","Carne de Raposa Espectral","Pele Etérea"},
        {"10","cabra5","Carne Ancestral","Couro de Cabra Ancião"},
        {"10","raposa5","Carne Titânica","Pele de Raposa de Nove Caudas"},
        {"10","urso3","Carne de Urso Primordial","Couro Primordial"},
        {"10","cavalo4","Carne de Alazão do Fim","Couro do Fim"},
    };

    /** Ids (sem namespace) dos drops de CARNE/COURO. */
    public static String carneId(String suf, int tier) { return "carne_" + suf + "_t" + tier; }
    /**
     * Hide counterpart of carneId: suffix "porco" with tier 1 gives "hide_porco_t1". The id embeds
     * whatever tier is passed, so callers pass the row's own tier.
     */
    public static String hideId(String suf, int tier) { return "hide_" + suf + "_t" + tier; }

    /** Item registrado pelo path; null se ausente. */
    public static net.minecraft.class_1792 itemOf(String path) {
        // Builds the mmon-compat id from path and looks it up in the item registry; an absent id
        // comes back as the item compared on the next line, which is turned into null.
        net.minecraft.class_1792 i = net.minecraft.class_7923.field_41178
            .method_10223(net.minecraft.class_2960.method_60655("mmon-compat", path));
        return i == net.minecraft.class_1802.field_8162 ? null : i;
    }

    /** Os IDs de drop de couro ([hide_suf_tN]) do tier. */
    public static java.util.List<net.minecraft.class_2960> hideIdsOfTier(int tier) {
        java.util.List<net.minecraft.class_2960> out = new java.util.ArrayList<>();
        // Scans every row with the tier parsed from its string column. A tier with no rows, such
        // as 0 or 11, yields an empty list. For tiers 1–10 it yields the two hide ids in roster
        // order, e.g. tier 1 gives hide_ovelha_t1 and hide_vaca_t1.
        for (int i = 0; i < ROSTER.length; i++) {
            String[] r = ROSTER[i];
            if (Integer.parseInt(r[0]) == tier && posNoTier(i) >= 2) out.add(
                net.minecraft.class_2960.method_60655("mmon-compat", hideId(r[1], tier)));
        }
        return out;
    }
    /** Os IDs de drop de CARNE ([carne_suf_tN]) do tier. */
    public static java.util.List<net.minecraft.class_2960> carneIdsOfTier(int tier) {
        java.util.List<net.minecraft.class_2960> out = new java.util.ArrayList<>();
        // Mirror of hideIdsOfTier with the position test flipped: tier 1 gives carne_galinha_t1
        // and carne_porco_t1.
        for (int i = 0; i < ROSTER.length; i++) {
            String[] r = ROSTER[i];
            if (Integer.parseInt(r[0]) == tier && posNoTier(i) < 2) out.add(
                net.minecraft.class_2960.method_60655("mmon-compat", carneId(r[1], tier)));
        }
        return out;
    }

    /** Posição do animal dentro do seu tier (0-1 = carne; 2+ = couro). */
    private static int posNoTier(int global) {
        // Counts the earlier rows that share this row's tier, so the result depends on ROSTER
        // order, not on the suffix. Example: index 6 (porco2, tier 2) follows tier-2 rows 4 and 5,
        // giving 2, so it is a hide. Index 8 (vaca2) is the first tier-3 row, giving 0, so it is
        // meat. Reordering rows changes which animals drop meat.
        int t = Integer.parseInt(ROSTER[global][0]), pos = 0;
        for (int i = 0; i < global; i++)
            if (Integer.parseInt(ROSTER[i][0]) == t) pos++;
        return pos;
    }

    /** Linhas do roster de todo animal que dropa COURO. */
    public static java.util.List<String[]> hideRows() {
        java.util.List<String[]> out = new java.util.ArrayList<>();
        // With four rows per tier this returns 20 rows in roster order; the entries are the same
        // arrays held by ROSTER.
        for (int i = 0; i < ROSTER.length; i++)
            if (posNoTier(i) >= 2) out.add(ROSTER[i]); // sufixos não repetem
        return out;
    }

    /**
     * Holds the 40 per-animal items in registration order. Only register() fills it, and the
     * item-group listener reads it later.
     */
    private static final java.util.List<net.minecraft.class_1792> REGISTERED
        = new java.util.ArrayList<>();

    public static void register() {
        for (int i = 0; i < ROSTER.length; i++) {
            String[] r = ROSTER[i];
            // The tier comes from the row itself, so both id helpers receive the row's own tier.
            int tier = Integer.parseInt(r[0]);
            if (posNoTier(i) < 2) {
                // Meat items get a food component built with 2 and 0.1f, the same values the meat
                // templates below use.
                net.minecraft.class_1792 carne = new net.minecraft.class_1792(
                    new net.minecraft.class_1792.class_1793().method_19265(
                        new net.minecraft.class_4174.class_4175()
                            .method_19238(2).method_19237(0.1f).method_19242()));
                net.minecraft.class_2378.method_10230(net.minecraft.class_7923.field_41178,
                    net.minecraft.class_2960.method_60655("mmon-compat", carneId(r[1], tier)), carne);
                REGISTERED.add(carne);
            } else {
                // Hide items are plain items with default settings.
                net.minecraft.class_1792 hide = new net.minecraft.class_1792(
                    new net.minecraft.class_1792.class_1793());
                net.minecraft.class_2378.method_10230(net.minecraft.class_7923.field_41178,
                    net.minecraft.class_2960.method_60655("mmon-compat", hideId(r[1], tier)), hide);
                REGISTERED.add(hide);
            }
        }
        // Templates de fallback — FORA do loop, um de carne e um de couro por TIER;
        // não entram no grupo de itens.
        for (int t = 1; t <= 10; t++) {
            net.minecraft.class_2378.method_10230(net.minecraft.class_7923.field_41178,
                net.minecraft.class_2960.method_60655("mmon-compat", "carne_t" + t),
                new net.minecraft.class_1792(new net.minecraft.class_1792.class_1793().method_19265(
                    new net.minecraft.class_4174.class_4175().method_19238(2).method_19237(0.1f).method_19242())));
            net.minecraft.class_2378.method_10230(net.minecraft.class_7923.field_41178,
                net.minecraft.class_2960.method_60655("mmon-compat", "hide_t" + t),
                new net.minecraft.class_1792(new net.minecraft.class_1792.class_1793()));
        }
        // The listener reads REGISTERED when the group's entries are built, adding the roster
        // items in the order the loop collected them.
        net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents
            .modifyEntriesEvent(net.minecraft.class_7706.field_41062)
            .register(entries -> REGISTERED.forEach(entries::method_45421));
        // The logged count is REGISTERED.size(), 40 after one call; the 20 templates appear only
        // in the fixed message text.
        com.milavo.compat.MMONCompat.LOGGER.info(
            "[MMON Hunter] {} drops de caça por animal registrados (+20 legados ocultos)",
            REGISTERED.size());
    }
}
