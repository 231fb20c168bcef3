/*
 * Keeps the client's ability hotbar as three rows of nine talent ids, plus a mode flag and an
 * active-row index that toggle() and selectBar() move. The slots field stays pointed at the active
 * row, so writes through it land in bars. Binding goes through setSlot or assignToNextEmpty, which
 * first clear the id from every row; both then save all 27 cells to a text file that loadSlots
 * reads back in row order. Pressing a slot checks the local cooldown map under the normalised id
 * and sends an ActivateAbility payload carrying the raw id. Cooldowns reported by the server come
 * back through onServerCooldown, while iconStackFor and soulTierBadge choose what each slot draws.
 */
package com.milavo.compat.jobs.client;

import com.milavo.compat.networking.MmonPayloads;
import com.milavo.compat.rewards.RewardAbilityBinds;
import com.milavo.compat.tutorial.client.TutorialPings;
import com.milavo.compat.weapons.WeaponActives;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1299;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1826;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_7923;

/**
 * All state is static and shared by every caller, so there is exactly one hotbar per client.
 */
public class AbilityHotbar {

    /**
     * False means the vanilla hotbar is shown. bar is usually 0 while this is false, but reset()
     * turns the mode off without touching bar.
     */
    private static boolean abilityMode = false;
    // 3 linhas de hotbar.
    // toggle() cicla Vanilla -> Linha 1 -> Linha 2 -> ... -> Vanilla. Cada linha e'
    // uma faixa independente de 9 slots.
    public static final int BARS = 3;
    /**
     * Grid of bound talent ids in row order, where null marks an empty cell. setSlot and
     * assignToNextEmpty clear an id from every row before writing it, so through them an id sits
     * in at most one cell; loadSlots writes whatever the file holds.
     */
    private static final String[][] bars = new String[BARS][9];
    /**
     * Index of the active row. selectBar range-checks it and toggle bounds it by BARS, so it stays
     * within 0..BARS-1.
     */
    private static int bar = 0;
    // 'slots' referencia a linha ativa (escrever nela escreve no array da barra)
    private static String[] slots = bars[0];
    // Alt segurado.
    public static boolean altHeld = false;

    public static int currentBar() { return bar; }
    /**
     * An out-of-range index changes nothing. A valid one switches the row and also turns ability
     * mode on, so selecting row 0 from vanilla shows row 0 at once.
     */
    public static void selectBar(int b) {
        if (b < 0 || b >= BARS) return;
        bar = b; slots = bars[bar]; abilityMode = true;
    }
    /**
     * Maps a talent id to its absolute end time in System.currentTimeMillis() milliseconds.
     * Entries are never removed one by one, only all at once by reset().
     */
    private static final Map<String, Long> cooldowns = new LinkedHashMap<>();

    // Ícone de cada talento (item id; sem namespace = minecraft).
    public static final java.util.Map<String, String> ABILITY_ICONS = java.util.Map.ofEntries(
        java.util.Map.entry("war_cry","goat_horn"), java.util.Map.entry("shield_charge","iron_sword"),
        java.util.Map.entry("second_wind","golden_apple"), java.util.Map.entry("blood_rage","nether_star"),
        java.util.Map.entry("rage_scream","blaze_powder"), java.util.Map.entry("whirlwind","iron_axe"),
        java.util.Map.entry("fortress","netherite_chestplate"), java.util.Map.entry("shield_slam","iron_door"),
        java.util.Map.entry("rallying_cry","totem_of_undying"), java.util.Map.entry("taunt_aura","bell"),
        java.util.Map.entry("shadow_step","ender_pearl"), java.util.Map.entry("stealth_mastery","fermented_spider_eye"),
        java.util.Map.entry("quick_reposition","feather"), java.util.Map.entry("trap_place","tripwire_hook"),
        java.util.Map.entry("vanish","glass_pane"), java.util.Map.entry("confuse","chorus_fruit"),
        java.util.Map.entry("taunt","bell"), java.util.Map.entry("carnival","firework_rocket"),
        java.util.Map.entry("power_shot","spectral_arrow"), java.util.Map.entry("barrage","arrow"),
        java.util.Map.entry("magic_arrow","tipped_arrow"), java.util.Map.entry("entangling_roots","vine"),
        java.util.Map.entry("arrow_storm","crossbow"),
        java.util.Map.entry("fireball","fire_charge"), java.util.Map.entry("frost_nova","ice"),
        java.util.Map.entry("arcane_missile","end_crystal"), java.util.Map.entry("arcane_blink","ender_eye"),
        java.util.Map.entry("arcane_nova","nether_star"),
        java.util.Map.entry("thousand_fists","iron_nugget"), java.util.Map.entry("flying_kick","leather_boots"),
        java.util.Map.entry("meditation","enchanted_book"),
        java.util.Map.entry("flash_heal","glistering_melon_slice"), java.util.Map.entry("circle_of_healing","golden_apple"),
        java.util.Map.entry("holy_shock","glowstone_dust"), java.util.Map.entry("divine_protection","totem_of_undying"),
        java.util.Map.entry("divine_light","beacon"), java.util.Map.entry("field_medic","golden_carrot"),
        java.util.Map.entry("dark_bolt","wither_rose"), java.util.Map.entry("curse_of_agony","soul_sand"),
        java.util.Map.entry("life_siphon","ghast_tear"), java.util.Map.entry("shadow_cloak","phantom_membrane"),
        java.util.Map.entry("soul_harvest","wither_skeleton_skull"),
        java.util.Map.entry("rally_pokemon","fire_charge"), java.util.Map.entry("battle_cry","goat_horn"),
        java.util.Map.entry("full_force","nether_star"), java.util.Map.entry("magnum_opus","jukebox"),
        java.util.Map.entry("beast_call","lead"), java.util.Map.entry("arcane_stasis","clock"),
        java.util.Map.entry("life_link","chain"), java.util.Map.entry("hunters_mark","spyglass"),
        java.util.Map.entry("spirit_pack","bone"),
        java.util.Map.entry("battle_hymn","goat_horn"), java.util.Map.entry("crescendo","firework_rocket"),
        java.util.Map.entry("dissonance","sculk_sensor"),
        java.util.Map.entry("evasive_roll","rabbit_foot"), java.util.Map.entry("leap_slam","mace"),
        java.util.Map.entry("mark_for_death","target"), java.util.Map.entry("stunning_palm","lightning_rod"),
        java.util.Map.entry("sunder","netherite_axe"), java.util.Map.entry("war_drums","note_block"),
        java.util.Map.entry("capturar_alma","soul_lantern"),
        java.util.Map.entry("invocar_alma","soul_torch"),
        java.util.Map.entry("ciclar_mecanica","comparator"),
        java.util.Map.entry("overdrive","sugar"),
        java.util.Map.entry("recall_swap","lead"),
        java.util.Map.entry("estocada","iron_sword"),
        java.util.Map.entry("lamina_imbuida","amethyst_shard"),
        java.util.Map.entry("corte_ligeiro","feather"),
        java.util.Map.entry("golpe_desesperado","netherite_sword"),
        java.util.Map.entry("ultimo_folego","golden_apple"),
        java.util.Map.entry("casca_grossa","turtle_scute"),
        java.util.Map.entry("sede_de_matanca","redstone"),
        java.util.Map.entry("carnificina","netherite_axe"),
        java.util.Map.entry("marca_de_retorno","soul_lantern"),
        java.util.Map.entry("aparicao","ender_pearl"),
        java.util.Map.entry("liberar_bencao","beacon"),
        java.util.Map.entry("julgamento","mace"),
        java.util.Map.entry("chama_sagrada","lantern"),
        java.util.Map.entry("flutuar","phantom_membrane"),
        java.util.Map.entry("extinguir","magma_cream"),
        java.util.Map.entry("intervencao","saddle"),
        java.util.Map.entry("converter_almas","soul_lantern"),
        java.util.Map.entry("liberar_almas","soul_lantern"),
        java.util.Map.entry("combustao_sombria","soul_campfire"),
        java.util.Map.entry("passos_de_luz","glowstone_dust"),
        java.util.Map.entry("totem_harmonico","note_block"),
        java.util.Map.entry("climax","firework_rocket"),
        java.util.Map.entry("caixa_surpresa","tripwire_hook"),
        java.util.Map.entry("sosia","armor_stand"),
        java.util.Map.entry("pisao","heavy_core"), java.util.Map.entry("encolher","feather"),
        java.util.Map.entry("arremesso","anvil"),
        java.util.Map.entry("golpe_sismico","dripstone_block"), java.util.Map.entry("rugido","goat_horn"),
        java.util.Map.entry("tita","netherite_block"),
        java.util.Map.entry("desossar","bone"), java.util.Map.entry("retalho","mmon-compat:pedaco_tronco"),
        java.util.Map.entry("gancho","fishing_rod"), java.util.Map.entry("banquete","cooked_beef"),
        java.util.Map.entry("marreta_de_carne","beef"), java.util.Map.entry("abatedouro","cauldron"),
        java.util.Map.entry("marca_da_morte","wither_skeleton_skull"),
        java.util.Map.entry("ceifa","wheat"), java.util.Map.entry("puxao_do_alem","chain"),
        java.util.Map.entry("colher","soul_lantern"),
        java.util.Map.entry("salto_do_cavaleiro","saddle"), java.util.Map.entry("hora_final","clock"),
        java.util.Map.entry("sentinela","spyglass"), java.util.Map.entry("pancada_de_maca","brick"),
        java.util.Map.entry("clarim","bell"), java.util.Map.entry("escudo_partilhado","shield"),
        java.util.Map.entry("trancar","tripwire_hook"), java.util.Map.entry("muralha_viva","iron_block"),
        java.util.Map.entry("rufar","note_block"), java.util.Map.entry("golpe_de_cadencia","music_disc_cat"),
        java.util.Map.entry("fagulha","glowstone_dust"),
        java.util.Map.entry("passo_firme","leather_boots"), java.util.Map.entry("retirada_ordenada","gray_banner"),
        java.util.Map.entry("marcha_triunfal","golden_boots"),
        java.util.Map.entry("shunpo","ender_pearl"), java.util.Map.entry("shuriken","iron_nugget"),
        java.util.Map.entry("substituicao","mmon-compat:selo_sombra"), java.util.Map.entry("corte_relampago","lightning_rod"),
        java.util.Map.entry("marca_do_cacador","target"), java.util.Map.entry("mil_cortes","end_crystal"),
        java.util.Map.entry("acalmar","lily_of_the_valley"), java.util.Map.entry("cantico","music_disc_pigstep"),
        java.util.Map.entry("golpe_suave","snowball"), java.util.Map.entry("voto_de_paz","white_wool"),
        java.util.Map.entry("espelho","glass"), java.util.Map.entry("grande_tregua","ochre_froglight"),
        java.util.Map.entry("enraizar","vine"), java.util.Map.entry("broto","oak_sapling"),
        java.util.Map.entry("forma_animal","rabbit_foot"), java.util.Map.entry("pele_de_casca","oak_log"),
        java.util.Map.entry("chamado_da_mata","bone"),
        java.util.Map.entry("virada_de_estacao","sunflower"),
        java.util.Map.entry("asas","elytra"), java.util.Map.entry("po_de_fada","sugar"),
        java.util.Map.entry("flecha_lunar","spectral_arrow"), java.util.Map.entry("martelinho","amethyst_shard"),
        java.util.Map.entry("cintilar","glow_ink_sac"), java.util.Map.entry("revoada","phantom_membrane"),
        java.util.Map.entry("implantar","mmon-compat:modulo_torreta"), java.util.Map.entry("rede","cobweb"),
        java.util.Map.entry("choque_eletrico","redstone_torch"), java.util.Map.entry("ritmo_mecanico","comparator"),
        java.util.Map.entry("reciclar","hopper"),
        java.util.Map.entry("colosso","dispenser"),
        java.util.Map.entry("toque_de_trompa","red_banner"),
        java.util.Map.entry("muralha","iron_bars"), java.util.Map.entry("tiro_de_sinal","firework_rocket"),
        java.util.Map.entry("reagrupar","golden_apple"),
        java.util.Map.entry("ponto_de_encontro","white_banner"), java.util.Map.entry("carga_final","diamond_horse_armor")
    );

    /**
     * Ícone do slot. Casos especiais:
     *  - ciclar_mecanica -> ícone da mecânica ATUAL da skin do usuário
     *  - weapon_active / weapon_active:off -> ícone da última arma válida naquela mão
     *        (sem arma válida: espada / escudo).
     *  - invocar_alma:<i> -> o OVO da entidade da alma naquele slot
     *        (sem alma válida, cai no ícone de invocar_alma)
     *  - demais: ícone do ABILITY_ICONS ou vazio.
     */
    public static class_1799 iconStackFor(String id) {
        // The mechanic-cycle slot has no fixed icon. It follows the skin and mode index reported
        // by ClassResourceHud, so the icon changes as the user cycles.
        if ("ciclar_mecanica".equals(id)) {
            String skin = ClassResourceHud.skin();
            int m = ClassResourceHud.modeIdx();
            // Skin chakra: o ícone segue o chakra selecionado em monk.chakras.
            if ("chakra".equals(skin)) {
                // For the chakra skin, find the monk.chakras loadout entry and use the item id in
                // its selected slot. current must be a valid index into slotItems and that entry
                // non-empty, or the loop keeps looking.
                for (ClassLoadoutClientState.ItemMechanic im : ClassLoadoutClientState.ITEMS) {
                    if ("monk.chakras".equals(im.key) && im.current >= 0
                            && im.current < im.slotItems.length
                            && !im.slotItems[im.current].isEmpty()) {
                        // method_17966 returns an Optional, so an id with no registered item
                        // yields nothing here and the loop moves on to the next entry.
                        Optional<class_1792> it = class_7923.field_41178
                            .method_17966(class_2960.method_60654(im.slotItems[im.current]));
                        if (it.isPresent()) return new class_1799(it.get());
                    }
                }
                // Used when no chakra entry yields an item: a fixed minecraft:amethyst_shard.
                return new class_1799(class_7923.field_41178
                    .method_10223(class_2960.method_60655("minecraft", "amethyst_shard")));
            }
            // Each skin has its own ordered icon list, one icon per mode index. Any other skin
            // gets a single comparator icon.
            String[] opts;
            switch (skin) {
                case "impeto": case "combo": opts = new String[]{"iron_sword","shield","anvil"}; break;
                case "furia": opts = new String[]{"iron_axe","feather","redstone"}; break;
                case "bencaos": opts = new String[]{"cactus","shield","iron_chestplate","enchanted_book","amethyst_shard"}; break;
                case "sombras": opts = new String[]{"spyglass","redstone","diamond","iron_sword","ender_pearl"}; break;
                case "almas": opts = new String[]{"golden_apple","lapis_lazuli","clock","blaze_powder","spider_eye"}; break;
                case "aura": opts = new String[]{"sugar","glistering_melon_slice","shield","slime_ball","spyglass"}; break;
                case "performance": opts = new String[]{"note_block","feather","golden_apple"}; break;
                default: opts = new String[]{"comparator"}; break;
            }
            // Clamps the mode index into the list. With three options, m = -1 picks index 0 and m
            // = 7 picks index 2, so a mode index outside the list cannot throw.
            String icon = opts[Math.max(0, Math.min(opts.length - 1, m))];
            return new class_1799(class_7923.field_41178
                .method_10223(class_2960.method_60655("minecraft", icon)));
        }
        // Weapon slots show the last held weapon that had an active, so the icon survives
        // switching to an item without one.
        if ("weapon_active:off".equals(id) || "weapon_active".equals(id)) {
            boolean off = "weapon_active:off".equals(id);
            // Refresh the cached stacks before reading them, because the held items may have
            // changed since the last draw.
            updateLastValidWeapons();
            class_1799 last = off ? lastValidOff : lastValidMain;
            if (last != null && !last.method_7960()) return last;
            // Nothing cached yet: the offhand slot falls back to class_1802.field_8255 and the
            // main-hand slot to field_8091.
            return new class_1799(off ? class_1802.field_8255 : class_1802.field_8091);
        }
        // An indexed soul slot tries the spawn egg of its stored soul's entity. When that returns
        // null, the code falls through to the shared invocar_alma icon via norm().
        if (id != null && id.startsWith("invocar_alma:")) {
            class_1799 egg = soulEggStack(id);
            if (egg != null) return egg;
        }
        // norm folds every invocar_alma:N into invocar_alma. Ids with no entry in ABILITY_ICONS
        // give class_1799.field_8037.
        String iconId = ABILITY_ICONS.get(norm(id));
        if (iconId == null) return class_1799.field_8037;
        // Icon ids without a namespace get a minecraft: prefix. retalho's
        // mmon-compat:pedaco_tronco keeps its own namespace, while bell becomes minecraft:bell.
        class_1792 item = class_7923.field_41178
            .method_10223(class_2960.method_60654(iconId.contains(":") ? iconId : "minecraft:" + iconId));
        return new class_1799(item);
    }

    /**
     * Results of method_7972 on the last main-hand and offhand stacks that had a weapon active.
     * Both start as field_8037 and are only ever replaced, so an old weapon's icon stays after it
     * leaves the hand.
     */
    private static class_1799 lastValidMain = class_1799.field_8037;
    private static class_1799 lastValidOff = class_1799.field_8037;

    /**
     * A stack qualifies only when it is non-null, method_7960 is false and WeaponActives.typeOf
     * finds a type for it.
     */
    public static boolean hasWeaponActive(class_1799 s) {
        return s != null && !s.method_7960() && WeaponActives.typeOf(s) != null;
    }

    /**
     * Runs from iconStackFor when a weapon slot is drawn, not on a timer. Without a player,
     * nothing is updated.
     */
    private static void updateLastValidWeapons() {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return;
        class_1799 main = mc.field_1724.method_6047();
        class_1799 off = mc.field_1724.method_6079();
        // Store a new method_7972 result only when method_7984 reports that the held stack differs
        // from the cached one, so holding the same weapon does not redo the copy on every draw.
        if (hasWeaponActive(main) && !class_1799.method_7984(main, lastValidMain))
            lastValidMain = main.method_7972();
        if (hasWeaponActive(off) && !class_1799.method_7984(off, lastValidOff))
            lastValidOff = off.method_7972();
    }

    /** Indica se o slot weapon_active[:off] nao tem mais uma arma com ativa na mao correspondente.*/
    public static boolean weaponSlotInvalid(String id) {
        class_310 mc = class_310.method_1551();
        // With no player, no slot is flagged invalid.
        if (mc.field_1724 == null) return false;
        // This reads the live hand, unlike iconStackFor, so a slot can show the cached weapon icon
        // while being flagged invalid.
        if ("weapon_active".equals(id)) return !hasWeaponActive(mc.field_1724.method_6047());
        if ("weapon_active:off".equals(id)) return !hasWeaponActive(mc.field_1724.method_6079());
        return false;
    }

    // ===== Invocar Alma — ícone do OVO =====
    private static int soulIndex(String id) {
        // Parses the text after the invocar_alma: prefix, so invocar_alma:2 yields 2. A
        // non-numeric suffix, or a null id hitting substring, lands in the catch and gives -1.
        try { return Integer.parseInt(id.substring("invocar_alma:".length())); }
        catch (Exception e) { return -1; }
    }
    /** Ovo (spawn egg) da entidade da alma no slot, ou null se ausente/invalido.*/
    private static class_1799 soulEggStack(String id) {
        // soulAt receives -1 for a bad suffix. The entry must have at least four fields, with a
        // non-empty entity id at index 3, or there is no egg.
        String[] s = AbilityBindScreen.soulAt(soulIndex(id));
        if (s == null || s.length < 4 || s[3] == null || s[3].isEmpty()) return null;
        // A null parse result ends the lookup with null rather than going on to the registry.
        class_2960 typeId = class_2960.method_12829(s[3]);
        if (typeId == null) return null;
        // The entity type comes from field_41177. An unknown type, or a null from method_8019,
        // gives null, and iconStackFor then falls back to the plain icon.
        Optional<class_1299<?>> typeOpt = class_7923.field_41177.method_17966(typeId);
        if (typeOpt.isEmpty()) return null;
        class_1826 egg = class_1826.method_8019(typeOpt.get());
        return egg != null ? new class_1799(egg) : null;
    }
    /** "T<tier>" p/ overlay no slot, ou null.*/
    public static String soulTierBadge(String id) {
        // Only indexed soul slots get a badge; everything else, including null, returns null.
        if (id == null || !id.startsWith("invocar_alma:")) return null;
        String[] s = AbilityBindScreen.soulAt(soulIndex(id));
        // Field 1 of the soul entry becomes the badge text, so an entry holding "3" there shows
        // T3.
        return s != null ? "T" + s[1] : null;
    }

    /**
     * Canonical cooldowns in milliseconds, keyed by normalised id; ciclar_mecanica has only 500
     * ms. Talents missing here, such as pisao or shunpo, make getClientCooldownMs return null.
     */
    private static final Map<String, Long> CLIENT_COOLDOWNS = Map.ofEntries(
        Map.entry("war_cry", 60_000L), Map.entry("blood_rage", 120_000L),
        Map.entry("fortress", 120_000L), Map.entry("taunt_aura", 30_000L),
        Map.entry("shadow_step", 90_000L), Map.entry("stealth_mastery", 30_000L),
        Map.entry("quick_reposition", 15_000L),
        Map.entry("carnival", 180_000L),
        Map.entry("vanish", 30_000L), Map.entry("confuse", 60_000L), Map.entry("taunt", 30_000L),
        Map.entry("trap_place", 20_000L),
        Map.entry("arrow_storm", 90_000L), Map.entry("power_shot", 15_000L),
        Map.entry("barrage", 30_000L), Map.entry("magic_arrow", 20_000L),
        Map.entry("entangling_roots", 25_000L),
        Map.entry("thousand_fists", 90_000L), Map.entry("arcane_nova", 120_000L),
        Map.entry("fireball", 10_000L), Map.entry("frost_nova", 20_000L),
        Map.entry("arcane_missile", 8_000L), Map.entry("arcane_blink", 15_000L),
        Map.entry("divine_light", 180_000L),
        Map.entry("field_medic", 45_000L),
        Map.entry("flash_heal", 10_000L),
        Map.entry("circle_of_healing", 30_000L), Map.entry("holy_shock", 12_000L),
        Map.entry("divine_protection", 45_000L),
        Map.entry("soul_harvest", 120_000L),
        Map.entry("dark_bolt", 8_000L), Map.entry("curse_of_agony", 20_000L),
        Map.entry("life_siphon", 15_000L), Map.entry("shadow_cloak", 30_000L),
        Map.entry("full_force", 180_000L),
        Map.entry("beast_call", 120_000L),
        Map.entry("magnum_opus", 120_000L),
        Map.entry("rally_pokemon", 30_000L), Map.entry("battle_cry", 25_000L),
        Map.entry("shield_charge", 15_000L), Map.entry("second_wind", 60_000L),
        Map.entry("rage_scream", 20_000L), Map.entry("whirlwind", 15_000L),
        Map.entry("shield_slam", 12_000L), Map.entry("rallying_cry", 40_000L),
        Map.entry("flying_kick", 10_000L), Map.entry("meditation", 45_000L),
        Map.entry("arcane_stasis", 90_000L),
        Map.entry("life_link", 60_000L),
        Map.entry("hunters_mark", 45_000L),
        Map.entry("spirit_pack", 120_000L),
        Map.entry("capturar_alma", 15_000L),
        Map.entry("invocar_alma", 10_000L),
        Map.entry("ciclar_mecanica", 500L),
        Map.entry("overdrive", 30_000L),
        Map.entry("recall_swap", 20_000L), Map.entry("weapon_active", 12_000L),
        Map.entry("estocada", 10_000L), Map.entry("lamina_imbuida", 12_000L),
        Map.entry("corte_ligeiro", 10_000L), Map.entry("golpe_desesperado", 12_000L),
        Map.entry("ultimo_folego", 45_000L), Map.entry("casca_grossa", 30_000L),
        Map.entry("sede_de_matanca", 40_000L), Map.entry("carnificina", 60_000L),
        Map.entry("marca_de_retorno", 8_000L), Map.entry("aparicao", 15_000L),
        Map.entry("liberar_bencao", 10_000L), Map.entry("julgamento", 12_000L),
        Map.entry("chama_sagrada", 90_000L), Map.entry("flutuar", 90_000L),
        Map.entry("extinguir", 90_000L), Map.entry("intervencao", 30_000L),
        Map.entry("converter_almas", 8_000L),
        Map.entry("liberar_almas", 8_000L), Map.entry("combustao_sombria", 20_000L),
        Map.entry("passos_de_luz", 18_000L), Map.entry("totem_harmonico", 25_000L),
        Map.entry("climax", 45_000L),
        Map.entry("caixa_surpresa", 20_000L), Map.entry("sosia", 30_000L)
    );

    /** Talentos que sao habilidades ATIVAS (ativadas pelo payload ActivateAbility).*/
    public static final java.util.Set<String> ACTIVE_TALENT_IDS = java.util.Set.of(
        "war_cry","blood_rage","rage_scream","whirlwind","fortress","taunt_aura","shield_slam","rallying_cry",
        "shadow_step","stealth_mastery","quick_reposition","carnival","vanish","confuse","taunt","trap_place",
        "arrow_storm","power_shot","barrage","magic_arrow","entangling_roots",
        "thousand_fists","flying_kick","meditation",
        "arcane_nova","fireball","frost_nova","arcane_missile","arcane_blink",
        "divine_light","field_medic","flash_heal","circle_of_healing","holy_shock","divine_protection",
        "soul_harvest","dark_bolt","curse_of_agony","life_siphon","shadow_cloak",
        "full_force","rally_pokemon","battle_cry","overdrive","recall_swap","shield_charge","second_wind",
        "magnum_opus","beast_call","arcane_stasis","life_link","hunters_mark","spirit_pack",
        "capturar_alma","invocar_alma","weapon_active","weapon_active:off","ciclar_mecanica",
        "estocada","lamina_imbuida","corte_ligeiro","golpe_desesperado",
        "ultimo_folego","casca_grossa","sede_de_matanca","carnificina",
        "marca_de_retorno","aparicao",
        "liberar_bencao","julgamento","intervencao","chama_sagrada",
        "flutuar","extinguir","converter_almas","liberar_almas","combustao_sombria",
        "passos_de_luz","totem_harmonico","climax","caixa_surpresa","sosia",
        "pisao","encolher","arremesso","golpe_sismico","rugido","tita",
        "desossar","retalho","gancho","banquete","marreta_de_carne","abatedouro","marca_da_morte",
        "ceifa","puxao_do_alem","colher","salto_do_cavaleiro","hora_final","sentinela","pancada_de_maca",
        "clarim","escudo_partilhado","trancar","muralha_viva","rufar","golpe_de_cadencia","fagulha",
        "passo_firme","retirada_ordenada","marcha_triunfal","shunpo","shuriken","substituicao","corte_relampago",
        "marca_do_cacador","mil_cortes","acalmar","cantico","golpe_suave","voto_de_paz","espelho",
        "grande_tregua","enraizar","broto","forma_animal","pele_de_casca","chamado_da_mata","virada_de_estacao",
        "asas","po_de_fada","flecha_lunar","martelinho","cintilar","revoada","implantar","rede",
        "choque_eletrico","ritmo_mecanico","reciclar","colosso","toque_de_trompa","muralha","tiro_de_sinal",
        "reagrupar","ponto_de_encontro","carga_final"
    );

    // invocar_alma:N compartilha o cooldown de invocar_alma
    private static String norm(String talentId) {
        // Every indexed soul summon shares the base key. A null id passes through as null.
        return talentId != null && talentId.startsWith("invocar_alma:") ? "invocar_alma" : talentId;
    }

    /** CD canônico (ms) de um talento. Null se N/A.
     *  weapon_active:off usa o mesmo CD do par (12s).*/
    public static Long getClientCooldownMs(String talentId) {
        // The offhand weapon slot has no key in the table, so it mirrors weapon_active's 12000 ms
        // here.
        if ("weapon_active:off".equals(talentId)) return 12_000L;
        return CLIENT_COOLDOWNS.get(norm(talentId));
    }

    // ===== Toggle — cicla as LINHAS: saiu de casa (Vanilla) -> L1 ->
    // avanca uma linha por chamada ate a última -> passou da última, volta a casa.

    public static void toggle() {
        // With BARS = 3, successive calls go vanilla, row 0, row 1, row 2, vanilla. Entering from
        // vanilla keeps the current bar, which is 0 after a full cycle.
        if (!abilityMode) { abilityMode = true; return; }   // casa (Vanilla) -> L1
        if (bar + 1 < BARS) { bar++; slots = bars[bar]; return; } // próxima linha
        // Leaving ability mode also rewinds to row 0 and points slots back at it, so the next
        // entry starts at the first row.
        abilityMode = false; bar = 0; slots = bars[0];      // última -> volta à casa (Vanilla)
    }

    /** Remove binds de talentos sem rank nas classes atuais (exceto habilidades base, de arma, de job e de recompensa).*/
    public static void cleanInvalidBinds() {
        // Walks all 27 cells. An id survives if the primary or secondary class gives it a positive
        // effect rank, or if it belongs to one of the exempt groups below.
        boolean changed = false;
        for (int b = 0; b < BARS; b++) {
            for (int i = 0; i < 9; i++) {
                String[] row = bars[b];
                if (row[i] == null) continue;
                String talentId = row[i];
                // With no class, the rank counts as 0 and is not queried.
                int rankPrimary = ClassClientState.hasClass() ? ClassClientState.getEffectRank(talentId) : 0;
                int rankSecondary = ClassClientState.hasSecondClass()
                        ? ClassClientState.getSecondEffectRank(talentId) : 0;
                // beast_call and magnum_opus are kept no matter what the class ranks are.
                boolean isJobAbility = talentId.equals("beast_call") || talentId.equals("magnum_opus");
                // Soul capture and every indexed soul summon stay bound while either class is
                // invoker. norm folds invocar_alma:N into invocar_alma for this test.
                boolean isInvokerBase = (talentId.equals("capturar_alma") || norm(talentId).equals("invocar_alma"))
                        && ("invoker".equals(ClassClientState.getClassId())
                        || "invoker".equals(ClassClientState.getSecondClassId()));
                if (isInvokerBase) continue;
                // liberar_almas is kept when either class slot is warlock.
                boolean isWarlockBase = talentId.equals("liberar_almas")
                        && ("warlock".equals(ClassClientState.getClassId())
                        || "warlock".equals(ClassClientState.getSecondClassId()));
                // Weapon slots, the mechanic cycle and reward abilities are also exempt. Anything
                // else with no rank in both classes is cleared in place through row.
                if (!isWarlockBase && !talentId.equals("weapon_active") && !talentId.equals("weapon_active:off")
                        && !talentId.equals("ciclar_mecanica") && !RewardAbilityBinds.isRewardAbility(talentId)
                        && rankPrimary <= 0 && rankSecondary <= 0 && !isJobAbility) {
                    row[i] = null;
                    changed = true;
                }
            }
        }
        // Point slots at the active row again. The removals went straight into bars, so this only
        // restores the link.
        slots = bars[bar];
        // Save only when something was removed, so an unchanged hotbar does not rewrite the file.
        if (changed) saveSlots();
    }

    public static boolean isAbilityMode() {
        return abilityMode;
    }

    // ---- Slot management ----

    public static void setSlot(int slot, String talentId) {
        // Out-of-range slots are ignored. Passing null clears the slot in the active row and
        // leaves other rows alone.
        if (slot < 0 || slot >= 9) return;
        // Remove binds desta habilidade em QUALQUER linha (uma habilidade fica em uma linha).
        if (talentId != null) unbindEverywhere(talentId);
        // Writes into the active row through slots after the id was cleared from all rows, so
        // moving an ability between rows takes a single call.
        slots[slot] = talentId;
        saveSlots();
        // tutorial: 3+ slots preenchidos na linha ativa
        int bound = 0;
        // Counts filled cells in the active row only. The ping goes out on every call that leaves
        // three or more, including calls that clear a slot from four down to three.
        for (String s : slots) if (s != null) bound++;
        if (bound >= 3)
            TutorialPings.send("binds3");
    }

    public static String getSlot(int slot) {
        // Reads the active row only. An out-of-range index gives null, the same as an empty slot.
        if (slot < 0 || slot >= 9) return null;
        return slots[slot];
    }

    public static String[] getSlots() {
        return slots;
    }

    public static int getSlotForTalent(String talentId) {
        // Searches the active row only, so a talent bound on another row gives -1. equals is
        // called on talentId, so it must not be null.
        for (int i = 0; i < 9; i++) {
            if (talentId.equals(slots[i])) return i;
        }
        return -1;
    }

    /** Em qual linha (0..BARS-1) um talento está atribuído, ou -1. */
    public static int getBarForTalent(String talentId) {
        // Returns the first row holding the id, checked in order 0, 1, 2.
        for (int b = 0; b < BARS; b++)
            for (int i = 0; i < 9; i++)
                if (talentId.equals(bars[b][i])) return b;
        return -1;
    }

    /** Atribui ao próximo slot livre da linha ativa. Se ja esta na linha, desassigna e retorna -1.*/
    public static int assignToNextEmpty(String talentId) {
        // A second call for a talent already in the active row removes it and returns -1, the same
        // value as a full row, so the return value alone cannot tell these cases apart.
        int existing = getSlotForTalent(talentId);
        if (existing >= 0) { slots[existing] = null; saveSlots(); return -1; }
        // Picks the lowest empty index. Only then is the id cleared from other rows, so a full row
        // leaves a bind elsewhere untouched.
        for (int i = 0; i < 9; i++)
            if (slots[i] == null) {
                unbindEverywhere(talentId);
                slots[i] = talentId; saveSlots(); return i;
            }
        return -1;
    }

    /** Tira a habilidade de todas as linhas. */
    private static void unbindEverywhere(String talentId) {
        // Does not save; the calling method saves afterwards.
        for (int b = 0; b < BARS; b++)
            for (int i = 0; i < 9; i++)
                if (talentId.equals(bars[b][i])) bars[b][i] = null;
    }

    public static boolean isActiveTalent(String talentId) {
        // Membership is exact. invocar_alma:N is not normalised here, so only plain invocar_alma
        // and the listed weapon_active:off match.
        return ACTIVE_TALENT_IDS.contains(talentId);
    }

    // ---- Cooldown management ----

    public static void setCooldown(String talentId, long durationMs) {
        // Stores an absolute end time. A later call for the same id overwrites the earlier one,
        // even when it is shorter.
        cooldowns.put(talentId, System.currentTimeMillis() + durationMs);
    }

    /** Cooldown informado pelo servidor. weapon_active também aplica o CD ao slot :off.*/
    public static void onServerCooldown(String talentId, long durationMs) {
        // Normalising means a cooldown reported for any invocar_alma:N blocks every soul summon
        // slot.
        setCooldown(norm(talentId), durationMs);
        // Compared against the raw id: a main-hand weapon cooldown also locks the offhand slot,
        // but not the other way round.
        if ("weapon_active".equals(talentId)) setCooldown("weapon_active:off", durationMs);
    }

    public static boolean isOnCooldown(String talentId) {
        // Expired entries stay in the map and compare as past.
        Long end = cooldowns.get(talentId);
        if (end == null) return false;
        return System.currentTimeMillis() < end;
    }

    /** Cooldown restante em ms (0 se nao esta em cooldown).*/
    public static long getCooldownRemaining(String talentId) {
        Long end = cooldowns.get(talentId);
        if (end == null) return 0;
        // For example, an end 15000 ms ahead gives 15000. Once the clock passes the end, the
        // negative difference is clamped to 0.
        long remaining = end - System.currentTimeMillis();
        return Math.max(0, remaining);
    }

    public static float getCooldownFraction(String talentId) {
        Long end = cooldowns.get(talentId);
        if (end == null) return 0f;
        long remaining = end - System.currentTimeMillis();
        if (remaining <= 0) return 0f;
        // Measured against a fixed 30000 ms, not the talent's own cooldown. 15000 ms remaining
        // gives 0.5, and 30000 ms or more gives 1.
        return Math.min(1f, remaining / 30_000f);
    }

    public static String getTalentName(String talentId) {
        // Names come only from the primary class's talent definitions. With no class, or for a
        // talent not defined there, the raw id is returned.
        String classId = ClassClientState.getClassId();
        if (classId == null) return talentId;
        for (ClassClientState.ClassTalentDef def : ClassClientState.getTalentDefs(classId)) {
            if (def.id.equals(talentId)) return def.name;
        }
        return talentId;
    }

    // ---- Slot press handler ----

    public static void onSlotPressed(int slot) {
        String talentId = getSlot(slot);
        // An empty slot sends nothing.
        if (talentId == null) return;
        // weapon_active:off tambem bloqueia pelo proprio CD
        if (isOnCooldown(norm(talentId)) || ("weapon_active:off".equals(talentId) && isOnCooldown("weapon_active:off"))) return;
        // The raw id, including any :off or :N suffix, is written into the buffer, and
        // MmonPayloads.toBytes turns the buffer into the payload's bytes.
        class_2540 buf = PacketByteBufs.create();
        buf.method_10814(talentId);
        ClientPlayNetworking
            .send(new MmonPayloads.ActivateAbility(
                MmonPayloads.toBytes(buf)));
    }

    // ---- Reset ----

    public static void reset() {
        // Clears only the active row's cells. The other rows, bar, the saved file and the cached
        // weapon stacks are left as they are.
        abilityMode = false;
        Arrays.fill(slots, null);
        cooldowns.clear();
    }

    // ===== Ability Slot Persistence =====
    private static Path getSavePath() {
        // Resolved under the loader's config directory on every call.
        return FabricLoader.getInstance().getConfigDir()
            .resolve("mmon-compat/ability_hotbar.txt");
    }

    public static void saveSlots() {
        // Any I/O failure is swallowed, leaving the in-memory grid as the only copy.
        try {
            Path path = getSavePath();
            // Creates the mmon-compat folder before writing into it.
            Files.createDirectories(path.getParent());
            StringBuilder sb = new StringBuilder();
            for (int b = 0; b < BARS; b++) {
                // Writes one line per cell, row by row, with an empty line for an unbound slot,
                // giving 27 lines in grid order; the tenth line is row 1, slot 0.
                for (int i = 0; i < 9; i++)
                    sb.append(bars[b][i] != null ? bars[b][i] : "").append("\n");
            }
            Files.writeString(path, sb.toString());
        } catch (Exception ignored) {}
    }

    public static void loadSlots() {
        // A failed read is swallowed before the loop runs, so the rows keep their current
        // contents.
        try {
            Path path = getSavePath();
            // A missing file leaves the current rows unchanged.
            if (!Files.exists(path)) return;
            List<String> lines = Files.readAllLines(path);
            // Reads at most 27 lines. A shorter file fills only the leading cells and keeps the
            // rest, and extra lines are ignored.
            for (int i = 0; i < Math.min(lines.size(), BARS * 9); i++) {
                String line = lines.get(i).trim();
                // Line i goes to row i / 9 and slot i % 9, so i = 20 lands in row 2, slot 2. Lines
                // that are blank after trimming become null.
                bars[i / 9][i % 9] = line.isEmpty() ? null : line;
            }
            // Points slots at the active row again; the row arrays themselves were filled in
            // place.
            slots = bars[bar];
        } catch (Exception ignored) {}
    }
}
