/*
 * Checks the shipped class tree and talent configs against ids the code uses. Two text blocks list
 * job and class talent ids by owner, and each must resolve. Each ability in ActiveAbilityHandler's
 * cooldown table, read by reflection, must have a job talent, or an active tree node plus a class
 * talent, except for three exempt groups. Two further tests then play one class ability end to end
 * (learned on the tree screen, dragged onto the hotbar, cast) and one job talent (allotted by
 * payload, seen on a nearby cow), undoing their changes in finally blocks.
 */
package com.milavo.compat.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import com.milavo.compat.MMONCompat;
import com.milavo.compat.TestHost;
import com.milavo.compat.jobs.client.AbilityHotbar;
import com.milavo.compat.jobs.client.Screens;
import com.milavo.compat.networking.MmonPayloads;
import com.milavo.compat.rewards.RewardAbilityBinds;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_1294;
import net.minecraft.class_1429;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_437;
import net.minecraft.class_7923;
import net.minecraft.class_8710;

/** The shipped class_tree.json, class_talents.json and talents.json: every ability and talent the code handles has its entry and works. */
class ShippedTalentsTest {

    /** The job talents the code reads (TalentEffectsHelper, MusicianHelper, TalentEffects), by the job it names. */
    private static final String JOB_TALENTS = """
            miner: ore_sense dark_sight break_speed vein_bonus obsidian_smasher treasure_hunter lava_resist
            cave_stealth cave_resist
            lumberjack: timber_mastery arborist axe_mastery chips_fly giant_feller heartwood keen_rhythm steady_chop
            farmer: crop_quality growth_boost harvest_yield lucky_drop soil_boost water_effectiveness
            animal_affinity
            gatherer: bundle_carry orchard_keeper green_thumb seed_finder forager herb_knowledge silk_hands
            replanter axe_mastery
            fisherman: waterbreathing net_casting treasure_fishing rain_bonus ocean_sense rod_damage patience
            reel_control line_tension
            hunter: hunt_xp tracking animal_loot alpha_hunter trophy_hunter silent_step predator_instinct keen_eye
            taming_luck reagent_sense
            slayer: mob_sense bounty_hunter executioner undead_slayer boss_hunter combo_kill overkill
            trophy_collector
            smither: material_saver sharp_edge alloy_knowledge armor_forge affix_favor quality_eye convergence
            craft_speed durability_boost reforge_mastery repair_skill
            enchanter: success_focus enchant_luck lapis_efficiency booker limit_breaker scroll_craft disenchant_save
            xp_magnet slot_harmony material_refund
            cooker: beneficial_effect double_cook nutrition_boost recipe_mastery effect_potency perfect_chance
            fermentation taste_tester
            alchemist: station_efficiency double_brew alchemy_mastery brew_speed ingredient_saver potion_duration
            rare_effect splash_radius lingering_potency
            builder: architect_eye material_saver scaffold_master builder_wand builder_wings snow_walker block_reach
            entity_reach
            engineer: hopper_speed redstone_saver auto_repair
            explorer: compass_sense lion_heart hunger_rate fall_resist diamond_skin attack_knockback luck
            merchant: trade_network haggler bulk_deal golden_touch supply_chain
            tamer: wild_bond beast_call loyal_companion alpha_presence mount_master pack_leader animal_whisper
            musician: lullaby magnum_opus marching_drum work_song harvest_melody fishing_tune crafters_beat
            inspiration
            archer: projectile_speed slowing_projectile
            assassin: stealth_mastery quick_reposition
            scientist: pokedex_bonus
            trainer: trainer_xp""";

    /** The class talents the code reads (getAnyClassRank/Value, TalentEffects), by the class they belong to. */
    private static final String CLASS_TALENTS = """
            warrior: second_wind reckless_swing dual_strike stunning_blow sweeping_strikes parry counter_attack
            shield_force momentum executioner critical_damage weapon_master impeto_contido elo_firme eco_finisher
            one_handed attack_damage extra_life steady_grip couraca pain_tolerance
            berserker: sede_de_matanca bloodlust bloodthirst rage_power berserk_trance frenzy adrenaline
            folego_batalha sangue_nos_olhos furia_eficiente limiar sangue_quente torrente_de_furia frenzied_blows
            relentless
            tank: armor_thorns reactive_burst riposte regen_shield thorns_aura deflect flow_state baluarte devocao
            fe_recompensada iron_wall extra_health armor_toughness
            assassin: backstab assassinate lethality exposed_weakness venom opportunist evasion slippery
            escape_artist life_eater manto_persistente colecionador_de_sombras sombra_faminta cat_eyes
            joker: mischief prankster sleight_of_hand misdirection pandemonium last_laugh corre_corre
            medo_do_palhaco polvora_extra acrobatics
            archer: projectile_damage critical_roll double_projectiles ricochet steady_aim fleet_footed deadeye
            amunition_reuse fletcheiro impulso_da_corda olho_de_aguia ponta_dupla knockback_resistance
            monk: inner_peace zen_focus iron_fist swift_strikes unarmored_defense harmonia_interior sintonia
            troca_fluida chi_flow
            mage: mana_efficiency arcane_power magic_damage elemental_mastery arcane_overload chain_spell
            magic_shield magic_resist afinidade_da_escola erudicao spell_range spell_echo
            healer: vital_boost healing_aura triage martyr guardian_angel resurrection comunhao fervor
            warlock: life_drain soul_siphon soul_eater soul_shield creeping_death deep_wounds doom necrotic_aura
            shadow_armor wither_touch curse_weakness raise_dead expose avareza dark_pact
            bardo: swift_march vigor_song sanctuary guardian_aura guardian_melody inspiring_aura perfect_harmony
            harmony resonance tempo blessing maestro finale encore o_show_deve_continuar passos_de_palco
            invoker: type_synergy bonded_guard elemental_fury battle_bond soul_link guardian_instinct attack_command
            pack_tactics formacao shared_vigor vengeance necromante_de_bolso vinculo_profundo
            giant: terremoto alcance_de_tita envergadura gigante_faminto inabalavel inercia massa_bruta montanha
            musculatura ossos_pesados pele_de_pedra
            butcher: banquete_farto acougueiro_frio corte_limpo estoque lamina_afiada mao_pesada sangue_frio
            sede_de_sangue talho_preciso
            reaper: ceifa_larga caca_dupla colheita_farta fio_da_foice insaciavel olho_da_morte ossos_duros
            pacto_de_sangue praga_negra pressagio ultimo_suspiro
            keeper: escudo_de_ferro guardiao muro_vivo olhar_pesado olhos_de_aguia posto_firme presenca provocador
            sentinela_de_pedra vigia_eterno vigilia_de_ferro
            marcher: bateria cadencia disciplina fagulha_viva folego_de_ferro marcha_forcada passo_de_ferro
            passo_largo segundo_folego tambor_vivo vanguarda
            ninja: shuriken_afiada acrobata caca_paciente dash_longo lamina_veloz mestre_dos_selos passo_leve
            passos_silenciosos pulmao_ninja segundo_selo sombra_longa
            pacifier: cantico_forte mao_leve aura_serena modo_duradouro olhar_hipnotico palavra_mansa paz_interior
            perdao pes_de_lotus santo_pacifico voz_calma
            druida: clima pele_grossa alma_selvagem broto_farto folhagem forma_longa fotossintese matilha
            quatro_estacoes raizes_fundas
            fairy: cintilar_forte fada_madrinha flecha_lunar_afiada martelinho_longo asas_leves chuva_densa
            encanto_forte pena_de_fada po_brilhante revoada_longa travessura
            artificer: mina_potente torreta_afiada bateria_reserva dupla_implantacao engenheiro_chefe ritmo_forte
            sucata energia_residual oficina_de_bolso engenhoca_duravel blindagem
            commander: disciplina_ferrea grito_de_guerra comando_amplo estandarte_vivo general lider_nato
            mestre_de_pets moral_de_aco tatico tropa_fiel veterano_de_guerra
            any: gen_vida gen_dano gen_armadura gen_velocidade gen_mana""";

    /**
     * Splits on any whitespace, so line breaks inside one owner's list do not matter; a word
     * ending in ':' starts a new owner and every other word goes to the latest one. For "miner:
     * ore_sense dark_sight" the result is {miner=[ore_sense, dark_sight]}, and the LinkedHashMap
     * keeps block order, so missing ids are reported in the order written.
     */
    private static Map<String, List<String>> byOwner(String block) {
        Map<String, List<String>> m = new LinkedHashMap<>();
        String owner = null;
        for (String w : block.trim().split("\\s+")) {
            // Strips the trailing ':' and starts a fresh list; an owner written twice would
            // replace its earlier list.
            if (w.endsWith(":")) m.put(owner = w.substring(0, w.length() - 1), new ArrayList<>());
            else m.get(owner).add(w);
        }
        return m;
    }

    /**
     * Reads a static field of ActiveAbilityHandler by name, made accessible so private fields can
     * be read; get(null) works because the field is static. The unchecked cast takes whatever type
     * the caller assigns, so a wrong type only fails where the value is used.
     */
    @SuppressWarnings("unchecked")
    private static <T> T handlerField(String name) throws ReflectiveOperationException {
        Field f = ActiveAbilityHandler.class.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(null);
    }

    @Test
    void everyAbilityAndTalentTheCodeHandlesHasAShippedEntry() throws ReflectiveOperationException {
        TestHost.host();
        ClassTreeConfig tree = MMONCompat.getClassTreeConfig();
        ClassTalentConfig classTalents = MMONCompat.getClassTalentConfig();
        TalentConfig jobTalents = MMONCompat.getTalentConfig();
        List<String> missing = new ArrayList<>();
        // A job talent counts once talents.json has it for the named job; an id listed under two
        // jobs, like axe_mastery, is checked for each.
        byOwner(JOB_TALENTS).forEach((job, ids) -> ids.stream()
                .filter(id -> jobTalents.getTalent(job, id) == null).forEach(id -> missing.add(job + "." + id)));
        // A class talent needs both its class_talents.json entry and at least one tree node whose
        // effect is that id, so a talent that cannot be learned in the tree is reported too.
        byOwner(CLASS_TALENTS).forEach((cls, ids) -> ids.stream()
                .filter(id -> classTalents.getTalent(cls, id) == null || tree.getNodesForEffect(id).isEmpty())
                .forEach(id -> missing.add(cls + "." + id)));
        // Every ability the handler casts (its cooldown table), but the mechanic cycle, the rewards and the class-base ones.
        Map<String, String> jobAbilities = handlerField("JOB_ACTIVE_ABILITIES");
        Map<String, String> classBase = handlerField("CLASS_BASE_ABILITIES");
        Map<String, Long> cooldowns = handlerField("COOLDOWN_DURATIONS");
        // ciclar_mecanica, reward abilities and class-base abilities are skipped; the rest are
        // split by whether JOB_ACTIVE_ABILITIES maps them to a job.
        for (String id : cooldowns.keySet()) {
            if (id.equals("ciclar_mecanica") || RewardAbilityBinds.isRewardAbility(id) || classBase.containsKey(id)) continue;
            String job = jobAbilities.get(id);
            // A job ability needs a talent entry under that job; any other ability needs an active
            // tree node carrying it and some class's talent list holding an entry with that id,
            // whichever class it is.
            boolean shipped = job != null ? jobTalents.getTalent(job, id) != null
                    : tree.getNodesForEffect(id).stream().anyMatch(n -> tree.getNode(n).isActive())
                            && classTalents.getAllTalents().values().stream().anyMatch(l -> l.stream().anyMatch(d -> d.id().equals(id)));
            if (!shipped) missing.add(id);
        }
        // Comparing to an empty list makes the failure print every missing id, as job.id, class.id
        // or the bare ability id.
        assertEquals(List.of(), missing);
    }

    /**
     * Takes the payload's byte-array constructor, such as MmonPayloads.AllocateTalent::new, writes
     * the strings in order and ticks once so the server handles it.
     */
    private static String send(Function<byte[], class_8710> payload, String... strings) {
        class_2540 buf = PacketByteBufs.create();
        for (String s : strings) buf.method_10814(s);
        TestHost.host();
        ClientPlayNetworking.send(payload.apply(MmonPayloads.toBytes(buf)));
        return TestHost.say("tick");
    }

    /** Where the screen listing drew that text: "[screen]   NF  @185,54". */
    private static int[] drawnAt(String screen, String text) {
        // Matches a listing line of exactly that text, quoted so brackets in it are literal, and
        // uses the first match only. For "NF" the line "[screen]   NF  @185,54" gives {187, 56}, 2
        // pixels inside the drawn origin so a click or drag lands on the element.
        Matcher m = Pattern.compile("\\[screen] +" + Pattern.quote(text) + " +@(\\d+),(\\d+)").matcher(screen);
        assertTrue(m.find(), text + " not drawn:\n" + screen);
        return new int[] {Integer.parseInt(m.group(1)) + 2, Integer.parseInt(m.group(2)) + 2};
    }

    @Test
    void aFormerlyMissingAbilityIsLearnedInTheTreeBoundAndCast() {
        class_3222 player = TestHost.host().player();
        TestHost.say("/class setclass Player warrior", "/class setlevel Player 10");
        try {
            // the tree screen: a click on the warrior's Novo Fôlego node, at the screen's zoom, centred on the entry
            ClassTreeConfig tree = MMONCompat.getClassTreeConfig();
            ClassTreeConfig.TreeNode node = tree.getNode("a_warrior_second_wind"), entry = tree.getNode("e_warrior");
            Screens.fresh("key tree");
            class_437 screen = Screens.open();
            // The tree screen draws at 0.45 zoom centred on the entry node, so a node's offset
            // from the entry, scaled, plus half the screen size is its click point; a node 200
            // units right of the entry on an 854-wide screen gives round(90 + 427) = 517.
            TestHost.say("mouse " + Math.round((node.x() - entry.x()) * 0.45 + screen.field_22789 / 2.0)
                    + " " + Math.round((node.y() - entry.y()) * 0.45 + screen.field_22790 / 2.0));
            assertEquals(1, JobProgressState.get(player.method_5682()).getClassProgress(player).getTalentRank("second_wind"));

            // the bind screen: dragged from its palette cell onto the first slot
            String listing = Screens.fresh("key bind", "screen");
            // The palette cell is found by its icon item's id written in brackets, and the first
            // slot by its key label Q.
            int[] cell = drawnAt(listing, "[" + class_7923.field_41178.method_10221(AbilityHotbar.iconStackFor("second_wind").method_7909()) + "]"),
                    slot = drawnAt(listing, "Q");
            TestHost.say("drag " + cell[0] + " " + cell[1] + " " + slot[0] + " " + slot[1]);
            assertEquals("second_wind", AbilityHotbar.getSlot(0));

            // Health drops to 4 so the heal can be measured, and mana is filled so the cast is not
            // refused for its cost.
            player.method_6033(4f);
            ManaManager.restore(player, ManaManager.getMax(player)); // it costs 8 mana
            String out = Screens.fresh("key ability_1", "tick");
            assertTrue(out.contains("Novo Fôlego activated!"), out); // class_talents.json names it
            assertTrue(player.method_6032() >= 10f, "" + player.method_6032()); // 4 + 4 + 2 per rank, then Regeneration II
            assertNotNull(player.method_6112(class_1294.field_5924));
        } finally {
            // Unbinds slot 0, clears the cooldown and the effect, refills health and drops the
            // class, so later casts and class tests start from a clean player.
            AbilityHotbar.setSlot(0, null);
            ActiveAbilityHandler.clearCooldown(player, "second_wind");
            player.method_6016(class_1294.field_5924);
            player.method_6033(player.method_6063());
            Restore.noClass();
        }
    }

    @Test
    void aFormerlyMissingJobTalentIsAllottedAndTakesEffect() {
        class_3222 player = TestHost.host().player();
        // Spawns a cow 6 blocks east at the player's height, inside the 16 + 4 block range the
        // later comment gives.
        class_1429 cow = (class_1429) class_7923.field_41177.method_10223(class_2960.method_60654("minecraft:cow"))
                .method_5883(player.method_51469());
        cow.method_5808(player.method_23317() + 6, player.method_23318(), player.method_23321(), 0f, 0f);
        player.method_51469().method_8649(cow);
        TestHost.say("/jobs setlevel Player hunter 5");
        try {
            String out = send(MmonPayloads.AllocateTalent::new, "hunter", "keen_eye");
            // The allotment is confirmed by the talent-progress sync sent back to the client.
            assertTrue(out.contains("mmon:sync_talents_progress"), out);
            TestHost.say("tick 200"); // the slow passive pass: keen_eye makes animals in 16 + 4 blocks glow
            assertNotNull(cow.method_6112(class_1294.field_5912));
        } finally {
            // Removes the cow and resets the hunter's talents and level, so neither lingers for
            // other tests.
            cow.method_31472();
            TestHost.say("/jobs resettalents Player hunter");
            Restore.jobs("hunter");
        }
    }
}
