/*
 * Activates player abilities on the server and keeps the short-lived state some of them leave
 * behind. tryActivate is the entry point: it resolves the id, including the off-hand weapon alias,
 * checks the class, job, flag and rank gates, then the cooldown and the fury, mana or HP cost, and
 * calls executeAbility, whose switch runs one case per id and returns whether anything was cast.
 * Only a true result pays the cost, rolls the mage procs and writes a cooldown, reduced in
 * sequence by rank, weapon, trinket, enchant and food bonuses. Static UUID-keyed maps and lists
 * hold cooldowns, stasis, life links, summoned wolves and particle rings, which tickTimedEffects
 * must drive every server tick.
 */
package com.milavo.compat.jobs;

import com.milavo.compat.MMONCompat;
import com.milavo.compat.foods.FoodBuffManager;
import com.milavo.compat.foods.MobScalingConfig;
import com.milavo.compat.invoker.InvokerMarks;
import com.milavo.compat.invoker.InvokerSouls;
import com.milavo.compat.invoker.InvokerSquad;
import com.milavo.compat.invoker.InvokerSummons;
import com.milavo.compat.mixin.PersistentProjectileAccessor;
import com.milavo.compat.networking.MmonPayloads;
import com.milavo.compat.rewards.PlayerFlagsState;
import com.milavo.compat.rewards.RewardAbilities;
import com.milavo.compat.trinkets.TrinketEffects;
import com.milavo.compat.weapons.EnchantEffects;
import com.milavo.compat.weapons.EnchantHelper;
import com.milavo.compat.weapons.MmonPoison;
import com.milavo.compat.weapons.WeaponActives;
import com.milavo.compat.weapons.WeaponAffinity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1321;
import net.minecraft.class_1493;
import net.minecraft.class_1588;
import net.minecraft.class_1665;
import net.minecraft.class_1667;
import net.minecraft.class_1677;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1923;
import net.minecraft.class_2183;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3486;
import net.minecraft.server.MinecraftServer;

/**
 * Activates a talent by id: checks that the player may use it, pays its cost
 * (mana, fury or HP), runs the effect and starts its cooldown.
 * <p>
 * Server-side handler for the active abilities: each one applies its effects directly in the world
 * (damage, projectiles, particles, movement).
 */
public class ActiveAbilityHandler {

    /**
     * Per player UUID, maps each talent id to the absolute wall-clock time
     * (System.currentTimeMillis) at which its cooldown ends. Entries are not removed when they
     * expire; isOnCooldown and getCooldownRemaining compare against the current time, and only
     * clearCooldown and clearCooldowns delete anything. The map lives for the whole server
     * process, so a player's entries persist across their later activations.
     */
    private static final Map<UUID, Map<String, Long>> cooldowns = new HashMap<>();

    /** Arcane Overload: counts successful spell casts per mage player. */
    private static final Map<UUID, Integer> mageCastCount = new HashMap<>();

    // ── Cooldown durations (ms) ────────────────────────────────

    private static final Map<String, Long> COOLDOWN_DURATIONS = Map.ofEntries(
        Map.entry("war_cry", 60_000L), Map.entry("blood_rage", 120_000L),
        Map.entry("fortress", 120_000L), Map.entry("taunt_aura", 30_000L),
        Map.entry("shadow_step", 90_000L), Map.entry("stealth_mastery", 30_000L),
        Map.entry("quick_reposition", 15_000L), Map.entry("carnival", 180_000L),
        Map.entry("vanish", 30_000L), Map.entry("confuse", 60_000L),
        Map.entry("taunt", 30_000L), Map.entry("trap_place", 20_000L),
        Map.entry("arrow_storm", 90_000L), Map.entry("power_shot", 15_000L),
        Map.entry("barrage", 30_000L), Map.entry("magic_arrow", 20_000L),
        Map.entry("entangling_roots", 25_000L),
        Map.entry("thousand_fists", 90_000L), Map.entry("palma_do_eco", 6_000L),
        Map.entry("sopro_do_chakra", 18_000L), Map.entry("passo_do_chakra", 10_000L),
        Map.entry("flecha_de_socorro", 12_000L), Map.entry("mira_mortal", 25_000L),
        Map.entry("magia_de_assinatura", 30_000L), Map.entry("sobrecarga", 1_000L),
        Map.entry("sacrificio", 20_000L), Map.entry("troca_de_posto", 12_000L),
        Map.entry("arcane_nova", 120_000L), Map.entry("fireball", 10_000L),
        Map.entry("frost_nova", 20_000L), Map.entry("arcane_missile", 8_000L),
        Map.entry("arcane_blink", 15_000L),
        Map.entry("divine_light", 180_000L), Map.entry("field_medic", 45_000L),
        Map.entry("flash_heal", 10_000L), Map.entry("circle_of_healing", 30_000L),
        Map.entry("holy_shock", 12_000L), Map.entry("divine_protection", 45_000L),
        Map.entry("soul_harvest", 120_000L), Map.entry("dark_bolt", 8_000L),
        Map.entry("curse_of_agony", 20_000L), Map.entry("life_siphon", 15_000L),
        Map.entry("shadow_cloak", 30_000L),

        Map.entry("full_force", 180_000L), Map.entry("beast_call", 120_000L),
        Map.entry("magnum_opus", 120_000L), Map.entry("rally_pokemon", 30_000L),
        Map.entry("battle_cry", 25_000L), Map.entry("shield_charge", 15_000L),
        Map.entry("second_wind", 60_000L), Map.entry("rage_scream", 20_000L),
        Map.entry("whirlwind", 15_000L), Map.entry("shield_slam", 12_000L),
        Map.entry("rallying_cry", 40_000L),
        Map.entry("flying_kick", 10_000L), Map.entry("meditation", 45_000L),
        Map.entry("leap_slam", 12_000L), Map.entry("stunning_palm", 10_000L),
        Map.entry("dissonance", 20_000L), Map.entry("evasive_roll", 8_000L),
        Map.entry("battle_hymn", 20_000L), Map.entry("war_drums", 25_000L),
        Map.entry("crescendo", 120_000L),
        Map.entry("mark_for_death", 15_000L), Map.entry("sunder", 12_000L),
        Map.entry("estocada", 10_000L), Map.entry("lamina_imbuida", 12_000L),
        Map.entry("corte_ligeiro", 10_000L), Map.entry("golpe_desesperado", 12_000L),
        Map.entry("ultimo_folego", 45_000L), Map.entry("casca_grossa", 30_000L),
        Map.entry("sede_de_matanca", 40_000L), Map.entry("carnificina", 60_000L),
        Map.entry("pisao", 12_000L), Map.entry("arremesso", 18_000L),
        Map.entry("golpe_sismico", 14_000L), Map.entry("encolher", 25_000L),
        Map.entry("rugido", 20_000L), Map.entry("tita", 120_000L),
        Map.entry("desossar", 8_000L), Map.entry("retalho", 12_000L),
        Map.entry("gancho", 14_000L), Map.entry("marreta_de_carne", 15_000L),
        Map.entry("banquete", 25_000L), Map.entry("abatedouro", 90_000L),
        Map.entry("marca_da_morte", 8_000L), Map.entry("ceifa", 10_000L),
        Map.entry("puxao_do_alem", 18_000L), Map.entry("salto_do_cavaleiro", 14_000L),
        Map.entry("colher", 6_000L), Map.entry("hora_final", 100_000L),
        Map.entry("sentinela", 20_000L), Map.entry("pancada_de_maca", 12_000L),
        Map.entry("clarim", 15_000L), Map.entry("trancar", 18_000L),
        Map.entry("escudo_partilhado", 25_000L), Map.entry("muralha_viva", 120_000L),
        Map.entry("rufar", 12_000L), Map.entry("golpe_de_cadencia", 8_000L),
        Map.entry("fagulha", 9_000L), Map.entry("passo_firme", 20_000L),
        Map.entry("retirada_ordenada", 25_000L), Map.entry("marcha_triunfal", 120_000L),
        Map.entry("shunpo", 6_000L), Map.entry("shuriken", 8_000L),
        Map.entry("substituicao", 20_000L), Map.entry("corte_relampago", 12_000L),
        Map.entry("marca_do_cacador", 25_000L), Map.entry("mil_cortes", 100_000L),
        Map.entry("acalmar", 10_000L), Map.entry("cantico", 14_000L),
        Map.entry("golpe_suave", 8_000L), Map.entry("voto_de_paz", 25_000L),
        Map.entry("espelho", 20_000L), Map.entry("grande_tregua", 120_000L),
        Map.entry("enraizar", 10_000L), Map.entry("broto", 14_000L),
        Map.entry("forma_animal", 20_000L), Map.entry("pele_de_casca", 18_000L),
        Map.entry("chamado_da_mata", 40_000L), Map.entry("virada_de_estacao", 90_000L),
        Map.entry("asas", 8_000L), Map.entry("po_de_fada", 10_000L),
        Map.entry("flecha_lunar", 9_000L), Map.entry("martelinho", 15_000L),
        Map.entry("cintilar", 14_000L), Map.entry("revoada", 110_000L),
        Map.entry("implantar", 12_000L), Map.entry("rede", 10_000L),
        Map.entry("choque_eletrico", 9_000L), Map.entry("ritmo_mecanico", 15_000L),
        Map.entry("reciclar", 6_000L), Map.entry("colosso", 120_000L),
        Map.entry("toque_de_trompa", 12_000L), Map.entry("muralha", 18_000L),
        Map.entry("tiro_de_sinal", 10_000L), Map.entry("reagrupar", 25_000L),
        Map.entry("ponto_de_encontro", 30_000L), Map.entry("carga_final", 120_000L),
        Map.entry("marca_de_retorno", 8_000L), Map.entry("aparicao", 15_000L),
        Map.entry("liberar_bencao", 10_000L), Map.entry("julgamento", 12_000L),
        Map.entry("chama_sagrada", 90_000L),
        Map.entry("flutuar", 90_000L), Map.entry("extinguir", 90_000L),
        Map.entry("intervencao", 30_000L), Map.entry("converter_almas", 8_000L),
        Map.entry("liberar_almas", 8_000L), Map.entry("combustao_sombria", 20_000L),
        Map.entry("passos_de_luz", 18_000L), Map.entry("totem_harmonico", 25_000L),
        Map.entry("climax", 45_000L), Map.entry("caixa_surpresa", 20_000L),
        Map.entry("sosia", 30_000L), Map.entry("overdrive", 30_000L),
        Map.entry("recall_swap", 20_000L), Map.entry("arcane_stasis", 90_000L),
        Map.entry("life_link", 60_000L), Map.entry("hunters_mark", 45_000L),
        Map.entry("spirit_pack", 120_000L), Map.entry("capturar_alma", 15_000L),
        Map.entry("invocar_alma", 10_000L),

        Map.entry("ciclar_mecanica", 500L)
    );

    /**
     * Ids listed here are job actives rather than class talents: tryActivate looks up their rank
     * with TalentEffectsHelper.getRank under the mapped job and takes their display name from
     * TalentConfig. The cost and cooldown of every id, job or class, come from COOLDOWN_DURATIONS
     * above, whose values are milliseconds; an id missing from it falls back to 30_000 ms in
     * tryActivate, manaCost and getCooldownDuration. Map.ofEntries rejects duplicate keys when the
     * class initialises, so each id may appear in it only once.
     */
    private static final Map<String, String> JOB_ACTIVE_ABILITIES = Map.of(
        "beast_call", "tamer",
        "magnum_opus", "musician"
    );

    /**
     * Ids here skip the learned-rank gate: tryActivate instead requires the mapped class as the
     * player's primary or second class, and their rank stays 1, so no rank-based cooldown cut
     * applies to them.
     */
    private static final Map<String, String> CLASS_BASE_ABILITIES = Map.of(
        "capturar_alma", "invoker",
        "invocar_alma", "invoker",
        "liberar_almas", "warlock"
    );

    /**
     * Membership turns on four mage-only extras in tryActivate: the mana_efficiency discount
     * before the cost check, and Spell Echo, Arcane Overload and Chain Spell after a successful
     * cast.
     */
    private static final Set<String> MAGE_SPELL_ABILITIES = Set.of(
        "arcane_nova", "fireball", "frost_nova",
        "arcane_missile", "arcane_blink", "arcane_stasis"
    );

    // ── Arcane Stasis: casters in stasis are rooted at a position ──

    private record Stasis(long until, class_243 pos) {}

    /**
     * Written only by the arcane_stasis case. tickTimedEffects pins each listed player to the
     * stored position every tick and drops the entry once its end time has passed or the player
     * lookup returns null.
     */
    private static final Map<UUID, Stasis> STASIS = new HashMap<>();

    /**
     * Reads the map without cleaning it: an entry whose end time has passed still sits in STASIS
     * until the next tick removes it, but this returns false for it because the comparison is
     * against the current time.
     */
    public static boolean inStasis(UUID id) {
        var stasis = STASIS.get(id);
        // A strict comparison, so at the exact end millisecond the caster is already out of
        // stasis.
        return stasis != null && System.currentTimeMillis() < stasis.until();
    }

    // ── Life Link: timed partner pairing ───────────────────────

    private record LifeLink(UUID partner, long until) {}

    /**
     * Holds one entry per linked player; the life_link case writes both directions with the same
     * end time, so either side can look up the other.
     */
    private static final Map<UUID, LifeLink> LIFE_LINKS = new HashMap<>();

    /**
     * Returns the partner UUID while the link is live and null when there is none or it has
     * expired.
     */
    public static UUID linkPartner(UUID id) {
        var link = LIFE_LINKS.get(id);
        if (link == null) return null;
        // Expiry is checked lazily here as well as in the tick: only the caller's own entry is
        // dropped, and the partner's mirrored entry stays until the tick sweep or its own lookup
        // removes it.
        if (System.currentTimeMillis() >= link.until()) {
            LIFE_LINKS.remove(id);
            return null;
        }
        return link.partner();
    }

    // ── Spirit Pack: called wolves vanish when their time runs out ──

    private record Summon(java.util.UUID wolf, long until) {}

    /**
     * Wolves called by spirit_pack, each with the wall-clock time at which tickTimedEffects
     * despawns it. Only the UUID is kept, so the tick has to search the worlds to find the entity
     * again.
     */
    private static final java.util.List<Summon> SUMMONS = new java.util.ArrayList<>();

    /**
     * A particle ring queued at a fixed point; start is the wall-clock time it was queued and
     * maxRadius the radius it reaches at the end of its 500 ms life.
     */
    private record ExpandingRing(class_3218 world,
                                 double x, double y, double z,
                                 class_2394 particle, long start, double maxRadius) {}

    /**
     * Rings waiting to be drawn; tickTimedEffects grows each one on every tick and removes it once
     * 500 ms have passed since its start.
     */
    private static final java.util.List<ExpandingRing> RINGS = new java.util.ArrayList<>();

    /**
     * Queues a ring instead of drawing it: nothing is shown at call time, and the first frame
     * appears on the next tickTimedEffects pass. frost_nova uses it for its growing ring.
     */
    public static void expandingRing(class_3218 world,
                                     double x, double y, double z,
                                     class_2394 particle, double maxRadius) {
        // The start stamp is taken here, so the 500 ms life counts from queueing, not from the
        // first frame drawn.
        RINGS.add(new ExpandingRing(world, x, y, z, particle, System.currentTimeMillis(), maxRadius));
    }

    // Per-tick hook. Keeps the timed cores ticking and drives rings, stasis,
    // life links and summon expiry.
    public static void tickTimedEffects(net.minecraft.server.MinecraftServer server) {
        // The subsystem ticks run first, in this fixed order, before this class's own rings,
        // stasis, links and summons are processed. Every one of them is called on each invocation,
        // so this method has to be called once per server tick for their timed effects to advance
        // at all.
        WeaponActives.tick(server);
        BerserkerFury.tick(server);
        GiantWeight.tick(server);
        ButcherCuts.tick(server);
        ReaperMarks.tick(server);
        KeeperSentinel.tick(server);
        MarcherCadence.tick(server);
        NinjaSeals.tick(server);
        PacifierSerenity.tick(server);
        DruidSeasons.tick(server);
        FairyDust.tick(server);
        ArtificerModules.tick(server);
        CommanderOrders.tick(server);
        PaladinBlessings.tick(server);
        ChamaSagrada.tick(server);
        RewardAbilities.tick(server);
        HealerAuras.tick(server);
        BardPerformance.tick(server);
        JokerTricks.tick(server);
        MonkChakras.tick(server);
        MageGrimoires.tick(server);
        InvokerSquad.tick(server);
        // One timestamp for the whole pass, so every ring, stasis, link and summon below is judged
        // against the same instant.
        long now = System.currentTimeMillis();
        java.util.Iterator<ExpandingRing> ri = RINGS.iterator();
        while (ri.hasNext()) {
            ExpandingRing r = ri.next();
            // t is the fraction of the 500 ms life already used. Worked example: a ring with
            // maxRadius 6 seen 250 ms after queueing has t = 0.5, so the radius is 3.0 and density
            // is 24 + 24 = 48 points on the lower ring and 24 on the upper one; at 50 ms t is 0.1
            // and the radius would be 0.6.
            double t = (now - r.start()) / 500.0;
            // Removing through the iterator is what lets the list shrink during this loop without
            // a concurrent-modification failure.
            if (t >= 1.0) { ri.remove(); continue; }
            // Expand from the origin to maxRadius over 0.5s; density rises with the radius.
            double raio = Math.max(0.5, r.maxRadius() * t);
            // The cast to int truncates; at t = 0.99 this gives 71, and the upper ring always gets
            // half of it by integer division.
            int densidade = (int) (24 + 48 * t);
            Vfx.ring(r.world(), r.x(), r.y() + 0.1, r.z(), raio, r.particle(), densidade);
            Vfx.ring(r.world(), r.x(), r.y() + 0.9, r.z(), raio, r.particle(), densidade / 2);
        }
        java.util.Iterator<Map.Entry<UUID, Stasis>> it = STASIS.entrySet().iterator();
        while (it.hasNext()) {
            var e = it.next();
            // A null lookup result ends the stasis immediately, the same as reaching the end time.
            class_3222 player = server.method_3760().method_14602(e.getKey());
            if (player == null || now >= e.getValue().until()) { it.remove(); continue; }
            class_243 pos = e.getValue().pos();
            // Moves the player back to the stored coordinates every tick, which is what actually
            // holds the caster in place; the effect applied by arcane_stasis alone does not reset
            // the position.
            player.method_5859(pos.field_1352, pos.field_1351, pos.field_1350);
            // method_3780 modulo 4 throttles the particles to one server tick in four, while the
            // position reset above still runs every tick.
            if (server.method_3780() % 4 == 0) {
                player.method_51469().method_14199(class_2398.field_11207, pos.field_1352, pos.field_1351 + 1, pos.field_1350,
                        3, 0.35, 0.7, 0.35, 0.01);
            }
        }
        // Bulk sweep of expired links in both directions; linkPartner also removes its own entry
        // lazily between sweeps.
        LIFE_LINKS.entrySet().removeIf(entry -> now >= entry.getValue().until());
        java.util.Iterator<Summon> si = SUMMONS.iterator();
        while (si.hasNext()) {
            Summon sm = si.next();
            // Summons still within their time are skipped; expired ones are removed from SUMMONS
            // before the entity search, so a wolf found in no world is simply forgotten rather
            // than retried next tick.
            if (now < sm.until()) continue;
            si.remove();
            // Each loaded world is searched by UUID because only the id was stored; the first
            // world holding the wolf gets the particles and the removal, and the break stops the
            // search there.
            for (class_3218 world : server.method_3738()) {
                class_1297 wolf = world.method_14190(sm.wolf());
                if (wolf != null) {
                    world.method_14199(class_2398.field_11203, wolf.method_23317(), wolf.method_23318() + 0.5, wolf.method_23321(),
                            10, 0.3, 0.4, 0.3, 0.02);
                    wolf.method_31472();
                    break;
                }
            }
        }
    }

    /**
     * Picks the living mob closest to the player's line of sight rather than the nearest one. For
     * each mob it takes the unit vector from the player's eye to the mob's mid-height and keeps
     * the highest dot product with the look vector, starting from 0.96, about 16 degrees off-axis.
     * Candidates come from a box grown by range around the player, so mobs in its corners can be
     * up to range times the square root of 3 away. Returns null when no mob beats the threshold;
     * capturar_alma and hunters_mark rely on that null to refuse.
     */
    private static class_1308 mmon$lookTarget(class_3222 player, class_3218 world, double range) {
        class_243 look = player.method_5828(1.0F);
        class_1308 melhor = null;
        double melhorDot = 0.96;
        for (class_1308 m : world.method_8390(class_1308.class,
                player.method_5829().method_1014(range), class_1309::method_5805)) {
            class_243 dir = m.method_19538().method_1031(0.0, m.method_17682() / 2.0, 0.0)
                    .method_1020(player.method_33571()).method_1029();
            double dot = dir.method_1026(look);
            if (dot > melhorDot) { melhorDot = dot; melhor = m; }
        }
        return melhor;
    }

    /** Party allies of {@code caster} within 12 blocks (caster included). */
    private static List<class_3222> mmon$auraAllies(class_3222 caster) {
        // The caster always comes first, so the list is never empty and the bard auras always buff
        // their own caster even without a party.
        List<class_3222> list = new ArrayList<>();
        list.add(caster);
        if (PartyXpHelper.isAvailable()) {
            for (class_3222 m : PartyXpHelper.getNearbyPartyMembers(caster)) {
                // method_5858 yields a squared distance, so 144.0 is 12 squared and the comparison
                // avoids a square root.
                if (m.method_5858(caster) <= 144.0) list.add(m); // ≤12 blocks
            }
        }
        return list;
    }

    // ── Invoker pet awareness ───────────────────────────────────────────────
    /** The caster's live summons. */
    private static List<class_1308> mmon$mySummons(class_3222 player) {
        // Resolves the summon records kept by InvokerSummons into live entities in the player's
        // current world. A summon whose entity is missing there, is not a class_1308 or fails
        // method_5805 is skipped, so the list can be shorter than the record count. full_force,
        // overdrive, recall_swap and rally_pokemon refuse on an empty list, while battle_cry still
        // casts.
        List<class_1308> out = new ArrayList<>();
        for (InvokerSummons.ActiveSummon s : InvokerSummons.of(player.method_5667())) {
            class_1297 e = player.method_51469().method_14190(s.entityId());
            if (e instanceof class_1308 m && m.method_5805()) out.add(m);
        }
        return out;
    }
    /** Display name of a mob variant, falling back to its id. */
    private static String mmon$variantName(String variantId) {
        // A null config or an unknown variant id both fall back to the raw id, so the result is
        // never null as long as variantId is not null.
        MobScalingConfig cfg = MobScalingConfig.get();
        MobScalingConfig.Variant v = cfg != null ? cfg.variant(variantId) : null;
        return v != null ? v.name() : variantId;
    }
    /**
     * Appends the tier tag to the display name; a soul with tier 2 is shown as its name followed
     * by "§7[T2]".
     */
    private static String mmon$soulName(InvokerSouls.Soul s) {
        return mmon$variantName(s.variantId) + " §7[T" + s.tier + "]";
    }

    /** Weapon type of the off-hand weapon when activated via "weapon_active:off"; unset = main hand. */
    private static final ThreadLocal<String> WEAPON_TYPE = new ThreadLocal<>();

    /**
     * Runs the whole activation in a fixed order: weapon alias, class-mechanic cycling, class or
     * job or flag gate with rank lookup, cooldown, cost (fury, mana or HP), cast, payment, mage
     * procs and finally the cooldown and the activated message. Each gate that fails sends a
     * message and returns false before any resource is spent, and a cast that returns false also
     * costs nothing and starts no cooldown. The return value is exactly executeAbility's result
     * for the main cast; echo and overload recasts do not change it.
     */
    public static boolean tryActivate(class_3222 player, String talentId) {
        // Cleared first so an off-hand type set by an earlier call on this thread can never leak
        // into a main-hand activation.
        WEAPON_TYPE.remove();

        // Off-hand weapon action: resolves to the off-hand weapon's type and is
        // normalised to "weapon_active", so it shares the main hand's cooldown.
        boolean offHand = "weapon_active:off".equals(talentId);
        // The off-hand alias only needs a weapon type in the off hand; a null type refuses before
        // any cost or cooldown is considered.
        if (offHand) {
            String wt = WeaponActives.typeOf(player.method_6079());
            if (wt == null) {
                player.method_7353(class_2561.method_43470(
                    "§cAtiva da Arma 2: segure uma arma na mão secundária."), true);
                return false;
            }
            WEAPON_TYPE.set(wt);
            // Rewriting the id makes both hands share the single "weapon_active" cooldown key and
            // the WeaponActives cost and cooldown path below; only WEAPON_TYPE remembers which
            // hand was used.
            talentId = "weapon_active";
        }

        // Fetched once and reused by the class-base gate, the no-class message and the
        // display-name lookup at the end.
        JobProgressState state = JobProgressState.get(player.method_5682());

        // Per-weapon active: one shared id, resolved from the held weapon.
        boolean weaponActive = "weapon_active".equals(talentId);
        // The off-hand type set above wins; otherwise the main-hand weapon decides. For any other
        // id this stays null and is never read.
        String weaponType = weaponActive
            ? (WEAPON_TYPE.get() != null ? WEAPON_TYPE.get() : WeaponActives.typeOf(player.method_6047()))
            : null;
        if (weaponActive && weaponType == null) {
            player.method_7353(class_2561.method_43470(
                "§cAtiva da Arma 1: segure uma arma na mão principal."), true);
            return false;
        }

        // Cycles the class mechanic; skips all job/class checks.
        if ("ciclar_mecanica".equals(talentId)) {
            // Runs before every class, rank, cooldown and cost check, so cycling works even for
            // players without a learned talent.
            if (!ClassLoadout.hasCyclable(player)) {
                player.method_7353(class_2561.method_43470(
                    "§cSua classe não tem mecânica pra ciclar por aqui."), true);
                return false;
            }
            // The method_5715 result is passed straight through to ClassLoadout.cycle; a null
            // return only suppresses the message, and the loadout is synced either way.
            String r = ClassLoadout.cycle(player, player.method_5715());
            if (r != null) player.method_7353(class_2561.method_43470("§6⟳ " + r), true);
            ClassLoadout.sync(player);
            return false;  // cycle doesn't cast — costs no mana, starts no cooldown
        }

        // Class-base skills: no learned-rank gate, gated by holding the class instead.
        String baseClassId = weaponActive ? null : CLASS_BASE_ABILITIES.get(talentId);
        // Only ids in CLASS_BASE_ABILITIES reach this gate; weapon actives are excluded above,
        // because CLASS_BASE_ABILITIES is only consulted when weaponActive is false.
        if (baseClassId != null) {
            // Holding the class is enough; no rank is read for these ids, so their rank stays 1
            // below.
            ClassProgress cp = state.getClassProgress(player);
            // Holding the class as primary or secondary qualifies.
            boolean tem = baseClassId.equals(cp.getClassId()) || baseClassId.equals(cp.getSecondClassId());
            if (!tem) {
                player.method_7353(class_2561.method_43470(
                    "§cSó a classe " + baseClassId + " tem essa habilidade."), true);
                return false;
            }
        }

        // Only non-weapon, non-class-base ids can resolve to a job; any other id gets null and
        // takes the class-talent branch below.
        String jobId = (baseClassId == null && !weaponActive) ? JOB_ACTIVE_ABILITIES.get(talentId) : null;
        // Rank stays 1 for weapon actives, class-base abilities, "flutuar" and "extinguir", so the
        // rank-based cooldown reduction below never applies to them.
        int rank = 1;
        // Three ways to qualify remain: the player-flag rewards, a learned job talent, or a
        // learned class talent of any class the player holds. Whichever branch runs sets the rank
        // that scales the effect and the cooldown.
        if (!weaponActive && baseClassId == null) {
            // "flutuar" and "extinguir" have no talent tree — gated by the player's "float" / "fire_res" flag instead.
            if ("flutuar".equals(talentId) || "extinguir".equals(talentId)) {
                boolean flutuar = "flutuar".equals(talentId);
                // The flag name differs from the talent id: flutuar checks "float" and extinguir
                // checks "fire_res" in PlayerFlagsState.
                if (!PlayerFlagsState.get(player.method_5682())
                        .has(player.method_5667(), flutuar ? "float" : "fire_res")) {
                    player.method_7353(class_2561.method_43470(flutuar
                        ? "§cFlutuar é prêmio do nível 110 de player." : "§cExtinguir é prêmio do nível 170 de player."), true);
                    return false;
                }
            } else if (jobId != null) {
                // A rank of 0 or less means the job talent is not learned.
                rank = TalentEffectsHelper.getRank(player, jobId, talentId);
                if (rank <= 0) {
                    player.method_7353(class_2561.method_43470("§cYou haven't learned that ability!"), true);
                    return false;
                }
            } else {
                // Only used to choose between the two refusal messages: a player with no class is
                // told so instead of being told the talent is unlearned.
                ClassProgress classProgress = state.getClassProgress(player);
                // getAnyClassRank is also the lookup for every id the switch does not know; such
                // ids normally have rank 0 and stop here before reaching the default case.
                rank = TalentEffectsHelper.getAnyClassRank(player, talentId);
                if (rank <= 0) {
                    player.method_7353(class_2561.method_43470(
                        classProgress.hasClass() ? "§cYou haven't learned that ability!" : "§cYou don't have a class!"), true);
                    return false;
                }
            }
        }

        // Extra shunpo charge: clears its cooldown before the check below.
        if ("shunpo".equals(talentId)
                && NinjaSeals.tryVentoExtra(player)) {
            clearCooldown(player, "shunpo");
        }

        // Check cooldown
        if (isOnCooldown(player, talentId)) {
            // Integer division rounds down: 1_999 ms remaining is shown as "1s", and anything
            // under a second as "0s".
            long remaining = getCooldownRemaining(player, talentId);
            player.method_7353(class_2561.method_43470("§cAbility on cooldown! " + 
                (remaining / 1000) + "s remaining"), true);
            return false;
        }
        
        // Outside weapon actives the base cost comes from manaCost, which tiers by cooldown
        // length: fireball's 10_000 ms gives 4, frost_nova's 20_000 gives 6, arrow_storm's 90_000
        // gives 8 and arcane_nova's 120_000 gives 12.
        float manaCost = weaponActive ? WeaponActives.manaCost(weaponType) : manaCost(talentId);
        // Mage mana_efficiency (percent): reduces spell cost, capped at 50%, minimum 1.
        if (MAGE_SPELL_ABILITIES.contains(talentId)) {
            double manaEff = TalentEffectsHelper.getAnyClassValue(player, "mana_efficiency");
            // mana_efficiency is read as a percentage. Worked example: 30 makes arcane_nova cost
            // 12 × 0.7 = 8.4; 80 is capped at 50 %, giving 6; fireball at the cap drops from 4 to
            // 2, and the Math.max keeps any spell at 1 or more.
            if (manaEff > 0) {
                manaCost = Math.max(1f, manaCost * (1f - (float)Math.min(manaEff * 0.01, 0.5)));
            }
        }
        // Zeroed after the efficiency discount and before the conversion multiplier, whose
        // manaCost > 0 test then leaves it at zero, so the mana check can never refuse this
        // toggle.
        if ("sobrecarga".equals(talentId)) manaCost = 0f;  // gate checado em executeAbility
        // Resource→mana conversion multiplier.
        float convMult = ResourceBridge.multiplicadorConversao(player, talentId);
        // Conversion only raises the cost: with a multiplier of 1.5, a 6-mana talent costs 9.
        // Weapon actives and free casts are left untouched.
        if (!weaponActive && convMult > 1f && manaCost > 0f) { manaCost *= convMult; MmonDebug.msg(player, "conversão recurso→mana ×" + convMult + " → " + (int) manaCost); }
        // Berserker abilities (except Blood Rage) cost fury instead of mana.
        float furyCost = 0f;
        // Blood Rage is excluded so it can be cast without fury and turn whatever fury exists into
        // its burst.
        if (!weaponActive && BerserkerFury.isBerserker(player) && BerserkerFury.isBerserkerAbility(talentId)
                && !"blood_rage".equals(talentId)) {
            // Uses the mana cost after conversion. Worked example: 6 mana becomes ceil(3) = 3
            // fury, 3 mana becomes ceil(1.5) = 2, and even a 0-mana cost charges the 2-fury
            // minimum.
            furyCost = Math.max(2f, (float)Math.ceil(manaCost / 2f));  // half the mana cost, at least 2
            // Zeroing the mana cost makes the mana check below always pass for a fury cast, so
            // fury is the only resource a berserker pays for these talents.
            manaCost = 0f;
            MmonDebug.msg(player, "fúria: custo " + (int) furyCost + " / tem " + String.format("%.1f", BerserkerFury.stacks(player)));
            // Fury stacks are fractional, so a player with 2.5 stacks can pay a cost of 2 but not
            // 3.
            if (BerserkerFury.stacks(player) < furyCost) {
                player.method_7353(class_2561.method_43470(
                    "§c🔥 Fúria insuficiente! (" + (int) furyCost + " necessária — bata ou apanhe)"), true);
                return false;
            }
        }
        // Not enough mana: the grimoire may let the cost be paid with HP.
        float hpPago = 0f;
        // Skipped entirely when manaCost is 0. Otherwise MageGrimoires.hpCost decides whether the
        // shortfall may be paid in HP; any result of 0 or less refuses the cast.
        if (ManaManager.get(player) < manaCost) {
            hpPago = MageGrimoires.hpCost(player, manaCost);
            if (hpPago <= 0f) {
                player.method_7353(class_2561.method_43470(
                    "§9✦ Mana insuficiente! (" + (int) manaCost + " necessária)"), true);
                return false;
            }
        }
        
        // Try to execute ability
        boolean success = executeAbility(player, talentId, rank);
        
        if (success) {
            // Pay with HP, fury or mana, whichever applied.
            if (hpPago > 0f) {
                MageGrimoires.payWithHp(player, hpPago);
            } else if (furyCost > 0f) {
                BerserkerFury.consume(player, furyCost);  // fury cast spent fury, not mana
            } else {
                ManaManager.consume(player, manaCost);  // Consume mana only on successful cast
            }
        }
        
        // Mage Spell Echo: 4% per rank to recast
        if (success && MAGE_SPELL_ABILITIES.contains(talentId)) {
            int echoRank = TalentEffectsHelper.getAnyClassRank(player, "spell_echo");
            // Worked example: Spell Echo rank 3 gives a 12 % chance. The recast's own result is
            // ignored and charges nothing, and since it does not re-enter this block it can never
            // echo again.
            if (echoRank > 0 && player.method_59922().method_43057() < echoRank * 0.04f) {
                executeAbility(player, talentId, rank);  // free recast, no mana
            }
            // Mage Arcane Overload: every 4th cast hits twice
            if (TalentEffectsHelper.getAnyClassRank(player, "arcane_overload") > 0) {
                // merge starts the count at 1 and adds 1 afterwards; the counter only grows while
                // the player has arcane_overload, is never reset in this class, and fires on the
                // 4th, 8th, 12th successful spell.
                int c = mageCastCount.merge(player.method_5667(), 1, Integer::sum);
                if (c % 4 == 0) {
                    executeAbility(player, talentId, rank);
                    player.method_7353(class_2561.method_43470("§d✦ Arcane Overload!"), true);
                }
            }
            // Mage Chain Spell: magic damage to a living mob within 10 blocks
            int chainRank = TalentEffectsHelper.getAnyClassRank(player, "chain_spell");
            // Chain Spell hits the first entry of the returned list, with no distance sort, for 2
            // + rank damage: rank 3 deals 5. It runs even when the spell itself hit nothing.
            if (chainRank > 0) {
                class_3218 sw = player.method_51469();
                List<class_1308> nearby =
                    sw.method_8390(class_1308.class,
                        player.method_5829().method_1014(10.0), e -> e.method_5805());
                if (!nearby.isEmpty()) {
                    class_1308 m = nearby.get(0);
                    m.method_5643(sw.method_48963().method_48831(), 2f + chainRank);
                }
            }
        }
        
        // Start cooldown if successful.
        if (success) {
            // Weapon actives take their cooldown from WeaponActives; every other id from the
            // table, with 30_000 ms for unknown ids.
            long cooldownMs = weaponActive
                ? WeaponActives.cooldownMs(player, weaponType)
                : COOLDOWN_DURATIONS.getOrDefault(talentId, 30000L);

            // Each talent rank above 1 reduces cooldown by 4%, max 20%
            if (rank > 1) {
                // Worked example: rank 3 gives 8 %, so a 30_000 ms cooldown becomes 27_600; from
                // rank 6 the cut is capped at 20 %. Weapon and class-base actives keep rank 1 and
                // never get this cut.
                double rankCdr = Math.min(0.20, (rank - 1) * 0.04);
                cooldownMs = (long) (cooldownMs * (1.0 - rankCdr));
            }

            // Quarterstaff affinity cooldown reduction.
            double qsCdr = WeaponAffinity.quarterstaffCdr(player);
            // The reductions below multiply in sequence and each cast to long truncates. Worked
            // example: 60_000 ms at rank 6 becomes 48_000, a 10 % quarterstaff cut makes 43_200,
            // and a further 10 % trinket cut makes 38_880.
            if (qsCdr > 0) cooldownMs = (long) (cooldownMs * (1.0 - qsCdr));

            // Trinket cooldown reduction.
            double trinketCdr = TrinketEffects.cdrFraction(player);
            if (trinketCdr > 0) cooldownMs = (long) (cooldownMs * (1.0 - trinketCdr));

            // Main-hand "fluxo" enchant: reduces the cooldown.
            double fluxo = EnchantHelper
                .magnitude(player.method_6047(), "fluxo", 0.3);
            if (fluxo > 0) cooldownMs = (long) (cooldownMs * (1.0 - fluxo));
            // Main-hand "egide" enchant: grants absorption on activation, capped at 8.
            double egide = EnchantHelper
                .magnitude(player.method_6047(), "egide", 1.0);
            // Absorption is granted on every successful cast, even when Encore later skips the
            // cooldown. Worked example: a magnitude of 1.0 adds 4, but the total never goes above
            // 8, so a player already at 6 ends at 8.
            if (egide > 0) player.method_6073(
                Math.min(8f, player.method_6067() + (float) (1.0 + egide * 3.0)));

            // "a6_folego" food buff: reduces the cooldown.
            double folego = FoodBuffManager.value(player, "a6_folego");
            if (folego > 0) cooldownMs = (long) (cooldownMs * (1.0 - folego));

            // Encore: 4% per rank to skip the cooldown
            int encoreRank = TalentEffectsHelper.getAnyClassRank(player, "encore");
            if (encoreRank > 0 && player.method_59922().method_43057() < encoreRank * 0.04f) {
                player.method_7353(class_2561.method_43470("§b♪ Encore!"), true);
            } else {
                setCooldown(player, talentId, cooldownMs);
            }
            // The raw id is the fallback whenever no config or talent definition is found.
            String displayName = talentId;
            if (weaponActive) {
                displayName = WeaponActives.displayName(player);
            } else if (jobId != null) {
                // Get talent name from TalentConfig (job path)
                TalentConfig talentCfg = MMONCompat.getTalentConfig();
                if (talentCfg != null) {
                    TalentConfig.TalentDef def = talentCfg.getTalent(jobId, talentId);
                    if (def != null) displayName = def.name();
                }
            } else {
                // Get talent name from ClassTalentConfig (class path)
                ClassTalentConfig config = MMONCompat.getClassTalentConfig();
                ClassProgress cp = state.getClassProgress(player);
                // Class-base abilities look up their own class; others the player's class.
                String lookupClass = baseClassId != null ? baseClassId
                    : (cp.hasClass() ? cp.getClassId() : null);
                if (config != null && lookupClass != null) {
                    TalentConfig.TalentDef def = config.getTalent(lookupClass, talentId);
                    if (def != null) displayName = def.name();
                }
            }
            player.method_7353(class_2561.method_43470(
                "§6⚡ " + displayName + " activated!"), true);
        }
        
        // False covers every refusal above as well as a cast that executeAbility declined.
        return success;
    }

    /** Índice do grimório forçado para o próximo invocar_alma; ausente = alma selecionada. */
    private static final ThreadLocal<Integer> INVOCAR_IDX = new ThreadLocal<>();

    /**
     * Runs one talent's effect. True means something was cast and tells tryActivate to charge and
     * start the cooldown; false means nothing happened or the player only cycled a mode, and no
     * cost or cooldown follows. Ids without a case end in the default branch, which logs and
     * refuses. Every case reads its own targets from the world, and many scale their numbers with
     * the rank passed in.
     */
    private static boolean executeAbility(class_3222 player, String talentId, int rank) {
        class_3218 world = player.method_51469();

        switch (talentId) {
            // ── Arma-ativa (arma MMON): o estilo vem da ARMA equipada, não do talento ─
            case "weapon_active":
                // Receives the off-hand type when the alias was used and null for a main-hand
                // activation.
                return WeaponActives.cast(player, WEAPON_TYPE.get());

            // ── Warrior ────────────────────────────────────────
            case "war_cry": {
                // Sneak cicla o finisher.
                if (player.method_5715()) {
                    // Cycling happens before onEloCast, so changing the finisher neither costs
                    // anything nor advances the combo chain.
                    int m = WarriorChain.cycleMode(player);
                    player.method_7353(class_2561.method_43470("§6Finisher equipado: "
                            + WarriorChain.FINISHER_MODES[m]), true);
                    return false; // troca de modo não gasta CD
                }
                // o elo do combo multiplica o dano
                float eloGrito = WarriorChain.onEloCast(player, "war_cry");
                // The 5-block box is around the player's current bounding box, so every living mob
                // inside it is hit, with no facing check.
                class_238 area = player.method_5829().method_1014(5.0);
                List<class_1308> mobs = world.method_8390(class_1308.class, area, class_1309::method_5805);
                for (class_1308 mob : mobs) {
                    // Damage is (3 + rank) times the chain multiplier: rank 2 with a 1.5
                    // multiplier deals 7.5 to every mob in range.
                    mob.method_5643(world.method_48963().method_48802(player), (3.0F + rank) * eloGrito);
                    // 40 ticks; the effect durations in this switch are in ticks of 50 ms, the
                    // same unit the timed abilities convert with dur * 50L.
                    mob.method_6092(new class_1293(class_1294.field_5911, 40, 0)); // Weakness I 2s
                }
                Vfx.ring(world, player.method_23317(), player.method_23318(), player.method_23321(), 5.0, class_2398.field_11204, 16);
                Vfx.som(world, player, class_3417.field_17266.comp_349(), 0.8f, 1.0f);
                return true;
            }

            case "shield_charge": {
                // Investida: empurra e fere quem estiver no caminho.
                float elo = WarriorChain.onEloCast(player, "shield_charge");
                // The flat look vector is used for both the launch and the hit box, and field_6037
                // is raised after every direct velocity change in this file.
                class_243 look = player.method_5720();
                player.method_18800(look.field_1352 * 1.8, 0.2, look.field_1350 * 1.8);
                player.field_6037 = true;

                // The hit box is the player's box combined with the 5-block look offset, so mobs
                // along the charge path are found before the player has moved.
                class_238 chargeArea = player.method_5829().method_18804(look.method_1021(5.0));
                List<class_1308> chargeMobs = world.method_8390(class_1308.class, chargeArea, class_1309::method_5805);
                // Computed once, so every mob in the path takes the same amount: rank 3 with a
                // multiplier of 1 deals 6 to each.
                float dmg = (3.0f + rank) * elo;
                for (class_1308 mob : chargeMobs) {
                    mob.method_5643(world.method_48963().method_48802(player), dmg);
                    // The direction arguments are the negated look components, the opposite sign
                    // of the push the charge gives the player.
                    mob.method_6005(0.8, -look.field_1352, -look.field_1350); // knockback
                }
                player.method_6092(new class_1293(class_1294.field_5907, 40, 0));
                Vfx.beam(world, player.method_19538().method_1031(0, 0.8, 0),
                        player.method_19538().method_1019(look.method_1021(5.0)).method_1031(0, 0.8, 0), class_2398.field_11204, 12);
                Vfx.som(world, player, class_3417.field_14649, 0.9f, 0.9f);
                return true;
            }

            case "estocada": {
                // Estocada no mais próximo + lentidão.
                float elo = WarriorChain.onEloCast(player, "estocada");
                // The nearest living mob in a 4-block box, with no facing filter, so a target
                // behind the player counts too.
                class_1308 alvo = world.method_8390(class_1308.class,
                        player.method_5829().method_1014(4.0), class_1309::method_5805).stream()
                        .min(Comparator.comparingDouble(m -> m.method_5858(player)))
                        .orElse(null);
                if (alvo == null) {
                    player.method_7353(class_2561.method_43470("§cNenhum alvo no alcance da estocada!"), true);
                    return false;
                }
                // Worked example: rank 3 with multiplier 1 deals 8; the effect below lasts 20 + 12
                // = 32 ticks at amplifier 4.
                alvo.method_5643(world.method_48963().method_48802(player), (5.0F + rank) * elo);
                alvo.method_6092(new class_1293(class_1294.field_5909, 20 + rank * 4, 4)); // Slowness
                Vfx.burst(world, alvo.method_23317(), alvo.method_23323(0.7), alvo.method_23321(), class_2398.field_11205, 14, 0.3);
                Vfx.som(world, player, class_3417.field_15016, 1.0f, 1.3f);
                return true;
            }

            case "lamina_imbuida": {
                // Arma o próximo golpe como mágico por 5s + 1s por rank.
                WarriorChain.onEloCast(player, "lamina_imbuida");
                // Duration in milliseconds: rank 2 arms the blade for 7_000 ms, matching the "7s"
                // in the message below.
                WarriorChain.armImbuedBlade(player, 5000L + rank * 1000L);
                player.method_7353(class_2561.method_43470(
                        "§d✦ Lâmina imbuída — o próximo golpe sai MÁGICO ("
                                + (5 + rank) + "s)."), true);
                Vfx.shell(world, player, class_2398.field_11249, 12);
                Vfx.som(world, player, class_3417.field_15119, 0.8f, 1.4f);
                return true;
            }

            case "corte_ligeiro": {
                // Corte no mais próximo; reduz as demais recargas.
                float elo = WarriorChain.onEloCast(player, "corte_ligeiro");
                // Same nearest-in-4-blocks choice as estocada; without a target the cast fails and
                // no cooldown is cut.
                class_1308 ligeiro = world.method_8390(class_1308.class,
                        player.method_5829().method_1014(4.0), class_1309::method_5805).stream()
                        .min(Comparator.comparingDouble(m -> m.method_5858(player)))
                        .orElse(null);
                if (ligeiro == null) {
                    player.method_7353(class_2561.method_43470("§cNenhum alvo no alcance do corte!"), true);
                    return false;
                }
                ligeiro.method_5643(world.method_48963().method_48802(player), (3.0F + rank) * elo);
                // Cuts every other running cooldown by 1_000 + 250 × rank ms, so rank 2 cuts 1_500
                // ms; this talent's own cooldown is written only after this returns.
                reduceCooldowns(player, 1000L + rank * 250L, "corte_ligeiro");
                Vfx.burst(world, ligeiro.method_23317(), ligeiro.method_23323(0.7), ligeiro.method_23321(),
                        class_2398.field_11227, 6, 0.4);
                Vfx.som(world, player, class_3417.field_14706, 1.0f, 1.5f);
                return true;
            }

            case "second_wind": {
                // Heal + Regeneration
                float healAmount = 4.0f + (rank * 2.0f);
                // Worked example: rank 3 heals 4 + 6 = 10 at once, before the 100-tick effect
                // below starts.
                player.method_6025(healAmount);
                player.method_6092(new class_1293(class_1294.field_5924, 100, 1));
                Vfx.burst(world, player.method_23317(), player.method_23323(1.0), player.method_23321(), class_2398.field_11201, 10, 0.5);
                Vfx.som(world, player, class_3417.field_14709, 0.6f, 1.6f);
                return true;
            }

            // ── Berserker ───────────────────────────────────────────────────────
            case "blood_rage": {
                // Sneak cicla a postura; senão queima a FÚRIA acumulada numa explosão.
                if (player.method_5715()) {
                    // Cycling the stance returns false, so it costs nothing and starts no
                    // cooldown.
                    int m = BerserkerFury.cyclePostura(player);
                    player.method_7353(class_2561.method_43470("§cPostura equipada: "
                            + BerserkerFury.POSTURAS[m]), true);
                    return false;
                }
                // A negative result means there was no fury to burn; in that case the cast fails
                // and tryActivate charges nothing, which matters because Blood Rage is exempt from
                // the fury cost.
                int burned = BerserkerFury.igniteBurst(player);
                if (burned < 0) {
                    player.method_7353(class_2561.method_43470(
                            "§cSem FÚRIA pra explodir — bata (ou apanhe) primeiro!"), true);
                    return false;
                }
                // 200 ticks, the same span as the 10 seconds announced in the message.
                player.method_6092(new class_1293(class_1294.field_5920, 200, 0));
                player.method_7353(class_2561.method_43470("§4🔥 EXPLOSÃO DE FÚRIA! §f"
                        + burned + " stacks queimados — postura amplificada por 10s."), true);
                Vfx.shell(world, player, class_2398.field_11209, 20);
                Vfx.shell(world, player, class_2398.field_11240, 12);
                Vfx.som(world, player, class_3417.field_14733, 0.8f, 0.7f);
                return true;
            }

            case "golpe_desesperado": {
                // Golpe que cresce com a vida perdida (até +150%).
                class_1308 alvoGd = world.method_8390(class_1308.class,
                        player.method_5829().method_1014(4.0), class_1309::method_5805).stream()
                        .min(Comparator.comparingDouble(m -> m.method_5858(player)))
                        .orElse(null);
                // The nearest living mob in a 4-block box, chosen without a facing check.
                if (alvoGd == null) {
                    player.method_7353(class_2561.method_43470("§cNenhum alvo no alcance!"), true);
                    return false;
                }
                // Fraction of health missing, between 0 and 1; the Math.max keeps the division
                // away from a maximum below 1.
                float faltante = 1.0f - player.method_6032() / Math.max(1.0f, player.method_6063());
                // Worked example: at 5 of 20 HP the missing fraction is 0.75, so rank 2 deals 6 ×
                // (1 + 1.125) = 12.75; at full health it deals the plain 6.
                float dmgGd = (4.0f + rank) * (1.0f + 1.5f * faltante);
                alvoGd.method_5643(world.method_48963().method_48802(player), dmgGd);
                Vfx.burst(world, alvoGd.method_23317(), alvoGd.method_23323(0.7), alvoGd.method_23321(),
                        class_2398.field_11205, 16, 0.4);
                Vfx.som(world, player, class_3417.field_15016, 1.0f, 0.6f);
                return true;
            }

            case "ultimo_folego": {
                // Cura parte da vida máxima, proporcional à vida perdida (15% + 5%/rank).
                float faltanteUf = 1.0f - player.method_6032() / Math.max(1.0f, player.method_6063());
                // With 20 maximum HP, anything above 19 HP counts as nearly full and the cast is
                // refused without cost.
                if (faltanteUf < 0.05f) {
                    player.method_7353(class_2561.method_43470(
                            "§eVida quase cheia — o Último Fôlego seria desperdício."), true);
                    return false;
                }
                // Worked example: at 10 of 20 HP with rank 3 the heal is 20 × 0.30 × 0.5 = 3 HP;
                // the heal grows both with rank and with the health already lost.
                float cura = player.method_6063() * (0.15f + 0.05f * rank) * faltanteUf;
                player.method_6025(cura);
                Vfx.shell(world, player, class_2398.field_11201, 10);
                Vfx.som(world, player, class_3417.field_14726, 1.0f, 0.7f);
                return true;
            }

            case "casca_grossa": {
                // Redução de dano que cresce com a perda de vida (máx. 60%).
                float faltanteCg = 1.0f - player.method_6032() / Math.max(1.0f, player.method_6063());
                // Worked example: rank 2 at half health gives 0.35 × 1.0 = 35 %; rank 1 at full
                // health gives 0.30 × 0.5 = 15 %; rank 5 with 70 % missing reaches the 60 % cap
                // exactly.
                double frac = Math.min(0.6, (0.25 + 0.05 * rank) * (0.5 + faltanteCg));
                // The reduction itself is applied elsewhere by BerserkerFury for 6_000 ms; this
                // only arms it.
                BerserkerFury.armCasca(player, frac, 6000L);
                player.method_7353(class_2561.method_43470("§7🛡 Casca Grossa: §f-"
                        + Math.round(frac * 100) + "% §7de dano por 6s."), true);
                Vfx.shell(world, player, class_2398.field_11204, 14);
                Vfx.som(world, player, class_3417.field_21866.comp_349(), 1.0f, 0.7f);
                return true;
            }

            case "sede_de_matanca": {
                // Abates enchem o tanque por 10s (BerserkerFury).
                BerserkerFury.armSede(player, 10_000L);
                player.method_7353(class_2561.method_43470(
                        "§4🩸 Sede de Matança: 10s — cada abate enche o tanque!"), true);
                Vfx.shell(world, player, class_2398.field_11209, 12);
                Vfx.som(world, player, class_3417.field_14575, 1.0f, 0.6f);
                return true;
            }

            // ── Giant ───────────────────────────────────────────────────────────
            case "pisao": {
                // Dano em área 4 blocos + lift, escalados pelo peso
                float f = GiantWeight.frac(player);
                // GiantWeight.frac scales both damage and lift. Worked example: weight 0.5 and
                // rank 2 deal 5 × 1.5 = 7.5 and set the upward speed to 0.75.
                float dmgPis = (3.0f + rank) * (1.0f + f);
                // Counted so an empty stomp fails without a cooldown; the damage loop itself has
                // nothing to undo when no mob was found.
                int hitsPis = 0;
                // terremoto: lentidão e fraqueza curtas com peso ≥ 70%
                boolean terremoto = f >= 0.7f
                        && TalentEffectsHelper.getAnyClassRank(player, "terremoto") > 0;
                for (class_1308 m : world.method_8390(class_1308.class,
                        player.method_5829().method_1014(4.0), class_1309::method_5805)) {
                    m.method_5643(world.method_48963().method_48802(player), dmgPis);
                    // Only the vertical component is replaced; the mob's horizontal velocity is
                    // kept.
                    m.method_18800(m.method_18798().field_1352, 0.6 + 0.3 * f,
                            m.method_18798().field_1350);
                    m.field_6037 = true;
                    if (terremoto) {
                        m.method_6092(new class_1293(class_1294.field_5909, 20, 4));
                        m.method_6092(new class_1293(class_1294.field_5911, 20, 1));
                    }
                    hitsPis++;
                }
                // With no mob hit the cast is refused, so nothing is paid and no cooldown starts.
                if (hitsPis == 0) {
                    player.method_7353(class_2561.method_43470("§cNenhum inimigo no raio do Pisão!"), true);
                    return false;
                }
                Vfx.ring(world, player.method_23317(), player.method_23318() + 0.2, player.method_23321(), 4.0, class_2398.field_11204, 20);
                Vfx.som(world, player, class_3417.field_14929, 1.2f, 0.6f);
                return true;
            }

            case "arremesso": {
                // Agarra o mais próximo à frente e o arremessa; mais longe com mais peso.
                class_243 lookAr = player.method_5720();
                // Unlike estocada, this takes the nearest mob whose direction from the player's
                // feet has a dot product above 0.4 with the full look vector, so targets high
                // above or far below the gaze are skipped.
                class_1308 alvoAr = world.method_8390(class_1308.class,
                        player.method_5829().method_1014(5.0), class_1309::method_5805).stream()
                        .filter(m -> m.method_19538().method_1020(player.method_19538()).method_1029()
                                .method_1026(lookAr) > 0.4)
                        .min(Comparator.comparingDouble(m -> m.method_5858(player)))
                        .orElse(null);
                if (alvoAr == null) {
                    player.method_7353(class_2561.method_43470("§cNenhum alvo à frente pra agarrar!"), true);
                    return false;
                }
                float fAr = GiantWeight.frac(player);
                alvoAr.method_5643(world.method_48963().method_48802(player), 2.0f + rank);
                // Worked example: at full weight the horizontal factor is 2.6 and the upward speed
                // 1.2; at zero weight 1.6 and 0.8.
                alvoAr.method_18800(lookAr.field_1352 * (1.6 + fAr), 0.8 + 0.4 * fAr, lookAr.field_1350 * (1.6 + fAr));
                alvoAr.field_6037 = true;
                alvoAr.method_5980(null); // perde o alvo
                Vfx.burst(world, alvoAr.method_23317(), alvoAr.method_23323(0.7), alvoAr.method_23321(), class_2398.field_11204, 10, 0.4);
                Vfx.som(world, player, class_3417.field_14999, 1.0f, 0.5f);
                return true;
            }

            case "golpe_sismico": {
                // Onda em linha reta à frente (~8 blocos, ~1.6 de cada lado) que causa lentidão.
                // Com martelo o alcance cresce com o peso.
                float fGs = GiantWeight.frac(player);
                // The hammer bonus is read from the main-hand weapon type only.
                boolean martelo = "hammer".equals(WeaponActives.typeOf(player.method_6047()));
                // Worked example: with a hammer at weight 0.5 the wave reaches 10 blocks; without
                // one it is always 8.
                double alcance = 8.0 + (martelo ? 4.0 * fGs : 0.0);
                // The look vector is flattened onto the horizontal plane and normalised, so the
                // wave stays level even when the player looks up or down.
                class_243 dirGs = player.method_5720().method_18805(1, 0, 1).method_1029();
                class_243 origem = player.method_19538();
                // Worked example: rank 2 at weight 0.5 deals 6 × 1.5 = 9 to each mob in the strip.
                float dmgGs = (4.0f + rank) * (1.0f + fGs);
                int hitsGs = 0;
                // The box is grown by the reach horizontally but only 2 blocks vertically, so mobs
                // more than 2 blocks above or below the player's box are never tested.
                for (class_1308 m : world.method_8390(class_1308.class,
                        player.method_5829().method_1009(alcance, 2.0, alcance), class_1309::method_5805)) {
                    class_243 rel = m.method_19538().method_1020(origem);
                    // Projection of the mob's offset onto the wave direction, measured in blocks
                    // from the player's feet.
                    double along = rel.method_1026(dirGs);
                    // Mobs behind the player or beyond the reach are skipped.
                    if (along < 0 || along > alcance) continue;
                    // Distance from the mob to the wave's centre line; anything over 1.6 blocks to
                    // either side misses.
                    double lateral = rel.method_1020(dirGs.method_1021(along)).method_37267();
                    if (lateral > 1.6) continue;
                    m.method_5643(world.method_48963().method_48802(player), dmgGs);
                    m.method_6092(new class_1293(class_1294.field_5909, 40 + rank * 10, 1));
                    hitsGs++;
                }
                // One particle puff per whole block of reach; the cast to int drops the fraction,
                // so a 10.8-block reach draws 10 puffs.
                for (int i = 1; i <= (int) alcance; i++) {
                    class_243 pt = origem.method_1019(dirGs.method_1021(i));
                    world.method_14199(class_2398.field_11204, pt.field_1352, pt.field_1351 + 0.2, pt.field_1350, 3, 0.3, 0.1, 0.3, 0.02);
                }
                Vfx.som(world, player, class_3417.field_15152.comp_349(), 0.7f, 0.5f);
                // An empty wave only gets a message: the cast still returns true, so the cost and
                // cooldown are charged.
                if (hitsGs == 0) player.method_7353(class_2561.method_43470("§7A onda não pegou ninguém."), true);
                return true;
            }

            case "encolher": {
                // Zera o peso e ganha Velocidade II.
                if (GiantWeight.titaAtivo(player)) {
                    player.method_7353(class_2561.method_43470("§cO Titã não encolhe!"), true);
                    return false;
                }
                // Resets the weight, so abilities that read GiantWeight.frac afterwards get their
                // lowest values.
                GiantWeight.zerar(player);
                // Worked example: rank 2 gives 100 ticks, shown as "5s" because the message
                // divides by 20 with integer division.
                int durEn = 80 + rank * 10;
                player.method_6092(new class_1293(class_1294.field_5904, durEn, 1));
                player.method_7353(class_2561.method_43470("§b🪶 Encolheu! +velocidade por "
                        + durEn / 20 + "s."), true);
                Vfx.shell(world, player, class_2398.field_11203, 12);
                Vfx.som(world, player, class_3417.field_15133, 1.0f, 1.4f);
                return true;
            }

            case "rugido": {
                // Assusta os inimigos em volta: empurra + Velocidade/Fraqueza e perdem o alvo.
                int durRu = 60 + rank * 10;
                // The count lets the cast fail without cost when nobody is in the 8-block box.
                int hitsRu = 0;
                for (class_1308 m : world.method_8390(class_1308.class,
                        player.method_5829().method_1014(8.0), class_1309::method_5805)) {
                    m.method_5980(null); // perde a mira
                    // The push direction is the unit vector from player to mob, scaled by 0.8
                    // horizontally, with a fixed 0.2 upward.
                    class_243 away = m.method_19538().method_1020(player.method_19538()).method_1029();
                    m.method_5762(away.field_1352 * 0.8, 0.2, away.field_1350 * 0.8);
                    m.field_6037 = true;
                    m.method_6092(new class_1293(class_1294.field_5904, durRu, 1));
                    m.method_6092(new class_1293(class_1294.field_5911, durRu, 1));
                    hitsRu++;
                }
                // Refused when nobody was found, so nothing is paid.
                if (hitsRu == 0) {
                    player.method_7353(class_2561.method_43470("§cNinguém pra assustar por perto."), true);
                    return false;
                }
                Vfx.shell(world, player, class_2398.field_11231, 8);
                Vfx.som(world, player, class_3417.field_14733, 1.2f, 0.5f);
                return true;
            }

            case "tita": {
                // Peso máximo por 10s.
                GiantWeight.igniteTita(player, 10_000L);
                player.method_7353(class_2561.method_43470(
                        "§6🏔 TITÃ! §fPeso máximo por 10s — nada te para."), true);
                Vfx.column(world, player.method_23317(), player.method_23318(), player.method_23321(), 3.0, class_2398.field_11204, 20);
                Vfx.som(world, player, class_3417.field_38075, 0.8f, 0.7f);
                return true;
            }

            // ── Butcher ─────────────────────────────────────────────────────────
            case "desossar": {
                // Corta o alvo à frente com o corte da arma.
                class_243 lookDs = player.method_5720();
                // The nearest mob in a 4.5-block box whose direction from the player has a dot
                // product above 0.3 with the look vector, about 72 degrees each side.
                class_1308 alvoDs = world.method_8390(class_1308.class,
                        player.method_5829().method_1014(4.5), class_1309::method_5805).stream()
                        .filter(m -> m.method_19538().method_1020(player.method_19538()).method_1029()
                                .method_1026(lookDs) > 0.3)
                        .min(Comparator.comparingDouble(m -> m.method_5858(player)))
                        .orElse(null);
                if (alvoDs == null) {
                    player.method_7353(class_2561.method_43470("§cNenhum alvo à frente pra desossar!"), true);
                    return false;
                }
                alvoDs.method_5643(world.method_48963().method_48802(player), 3.0f + rank);
                // The talent's own hit above comes first, then the cut chosen by ButcherCuts.corte
                // is applied on top of it.
                ButcherCuts.applyCut(player, alvoDs, ButcherCuts.corte(player), 2.0f, true);
                Vfx.som(world, player, class_3417.field_14840, 1.0f, 0.7f);
                return true;
            }

            case "retalho": {
                // Giro: bleed leve em quem estiver do lado.
                int hitsRt = 0;
                for (class_1308 m : world.method_8390(class_1308.class,
                        player.method_5829().method_1014(3.0), class_1309::method_5805)) {
                    m.method_5643(world.method_48963().method_48802(player), 2.0f + rank);
                    // Every mob in the 3-block box takes 2 + rank and a bleed of 4.0 from
                    // ButcherCuts.
                    ButcherCuts.addBleed(m, player, 4.0f);
                    hitsRt++;
                }
                // Refused when no mob was in range, so nothing is paid.
                if (hitsRt == 0) {
                    player.method_7353(class_2561.method_43470("§cNenhum inimigo no giro!"), true);
                    return false;
                }
                Vfx.ring(world, player.method_23317(), player.method_23323(0.6), player.method_23321(), 3.0, class_2398.field_11227, 12);
                Vfx.som(world, player, class_3417.field_14706, 1.0f, 0.8f);
                return true;
            }

            case "gancho": {
                // Puxa o inimigo na linha da mira e aplica o corte.
                class_243 lookGc = player.method_5720();
                // Needs a tight aim: the dot product must exceed 0.85, roughly 32 degrees off the
                // look line, within an 8-block box.
                class_1308 alvoGc = world.method_8390(class_1308.class,
                        player.method_5829().method_1014(8.0), class_1309::method_5805).stream()
                        .filter(m -> m.method_19538().method_1020(player.method_19538()).method_1029()
                                .method_1026(lookGc) > 0.85)
                        .min(Comparator.comparingDouble(m -> m.method_5858(player)))
                        .orElse(null);
                if (alvoGc == null) {
                    player.method_7353(class_2561.method_43470("§cNenhum alvo na linha do gancho!"), true);
                    return false;
                }
                // Vector from the target to the player, the direction of the pull.
                class_243 pull = player.method_19538().method_1020(alvoGc.method_19538());
                // Clamped to at least 1 so a target standing inside the player is not flung by a
                // near-zero divisor.
                double dist = Math.max(1.0, pull.method_37267());
                // Worked example: a target 5 blocks away gets a horizontal speed of 1.2 toward the
                // player and 0.3 upward, whatever the distance.
                alvoGc.method_18800(pull.field_1352 / dist * 1.2, 0.3, pull.field_1350 / dist * 1.2);
                alvoGc.field_6037 = true;
                // Worked example: rank 2 deals 2.0 before the cut is applied.
                alvoGc.method_5643(world.method_48963().method_48802(player), 1.0f + rank * 0.5f);
                ButcherCuts.applyCut(player, alvoGc, ButcherCuts.corte(player), 1.0f, true);
                Vfx.beam(world, player.method_33571(),
                        alvoGc.method_19538().method_1031(0, alvoGc.method_17682() * 0.6, 0),
                        class_2398.field_11205, 8);
                Vfx.som(world, player, class_3417.field_14698, 1.0f, 0.8f);
                return true;
            }

            case "marreta_de_carne": {
                // Soco que atordoa o alvo à frente.
                class_243 lookMc = player.method_5720();
                class_1308 alvoMc = world.method_8390(class_1308.class,
                        player.method_5829().method_1014(3.5), class_1309::method_5805).stream()
                        .filter(m -> m.method_19538().method_1020(player.method_19538()).method_1029()
                                .method_1026(lookMc) > 0.3)
                        .min(Comparator.comparingDouble(m -> m.method_5858(player)))
                        .orElse(null);
                if (alvoMc == null) {
                    player.method_7353(class_2561.method_43470("§cNenhum alvo à frente pro soco!"), true);
                    return false;
                }
                // Worked example: rank 2 gives 28 ticks of both effects below, at amplifiers 6 and
                // 2.
                int stunMc = 20 + rank * 4; // atordoa (Slowness + Weakness) curto
                alvoMc.method_5643(world.method_48963().method_48802(player), 2.0f + rank);
                alvoMc.method_6092(new class_1293(class_1294.field_5909, stunMc, 6));
                alvoMc.method_6092(new class_1293(class_1294.field_5911, stunMc, 2));

                Vfx.burst(world, alvoMc.method_23317(), alvoMc.method_23323(0.8), alvoMc.method_23321(), class_2398.field_11205, 12, 0.3);
                Vfx.som(world, player, class_3417.field_14999, 1.0f, 0.6f);
                return true;
            }

            case "banquete": {
                // Gasta TODA a CARNE: cura % da vida de si mesmo E dos aliados próximos.
                float carne = ButcherCuts.consumeAll(player);
                if (carne < 1.0f) {
                    player.method_7353(class_2561.method_43470("§cSem CARNE pro banquete — corte alguém primeiro!"), true);
                    return false;
                }
                // +4% base +1%/rank da vida máxima por carne consumida
                float fracBq = (0.04f + 0.01f * rank) * carne;
                // banquete_farto: +2 de absorção por carne consumida
                boolean farto = TalentEffectsHelper.getAnyClassRank(player, "banquete_farto") > 0;
                // Counted only for the message; the caster always passes the filter, being at
                // distance 0.
                int curados = 0;
                // 36.0 is the square of 6, so this covers every living player within 6 blocks in
                // the caster's world, not only party members.
                for (class_3222 ally : world.method_18766(a -> a.method_5805()
                        && a.method_5858(player) <= 36.0)) { // 6 blocos
                    // Each player is healed by a share of their own maximum health, so players
                    // with more maximum health get more back.
                    ally.method_6025(ally.method_6063() * fracBq);
                    ally.method_6092(new class_1293(class_1294.field_5924, 100, 0)); // regen curto
                    // With banquete_farto, 3 meat adds 6 absorption, but the total never goes
                    // above 12.
                    if (farto) ally.method_6073(Math.min(12.0f, ally.method_6067() + 2.0f * carne));
                    Vfx.shell(world, ally, class_2398.field_11201, 6);
                    curados++;
                }
                player.method_7353(class_2561.method_43470("§6🍖 Banquete: §f"
                        + (int) carne + " de carne → +" + Math.round(fracBq * 100)
                        + "% de vida em " + curados + " pessoa(s)."), true);
                Vfx.som(world, player, class_3417.field_19149, 1.0f, 0.9f);
                return true;
            }

            case "abatedouro": {
                // Por 10s cada abate zera as recargas e enche a CARNE.
                ButcherCuts.armAbatedouro(player, 10_000L);
                player.method_7353(class_2561.method_43470(
                        "§4🔪 ABATEDOURO! §f10s — cada abate zera suas recargas e enche a carne."), true);
                Vfx.shell(world, player, class_2398.field_11209, 16);
                Vfx.som(world, player, class_3417.field_22259, 1.0f, 0.6f);
                return true;
            }

            // ── Reaper ──────────────────────────────────────────────────────────
            case "marca_da_morte": {
                class_243 lookMm = player.method_5720();
                // Living mobs in a 10-block box whose direction from the player has a dot product
                // above 0.5 with the look vector are sorted nearest first and cut to
                // ReaperMarks.maxMarcas, so the closest ones get the marks.
                List<class_1308> alvosMm = world.method_8390(class_1308.class,
                        player.method_5829().method_1014(10.0), class_1309::method_5805).stream()
                        .filter(m -> m.method_19538().method_1020(player.method_19538()).method_1029()
                                .method_1026(lookMm) > 0.5) // ~60° à frente
                        .sorted(Comparator.comparingDouble(m -> m.method_5858(player)))
                        .limit(ReaperMarks.maxMarcas(player))
                        .toList();
                if (alvosMm.isEmpty()) {
                    player.method_7353(class_2561.method_43470("§cNenhum alvo à frente pra marcar!"), true);
                    return false;
                }
                // Every selected mob is marked; the doubled damage and drain described in the
                // message are handled by ReaperMarks.
                for (class_1308 m : alvosMm) {
                    ReaperMarks.mark(player, m);
                    Vfx.burst(world, m.method_23317(), m.method_23323(1.0), m.method_23321(),
                            class_2398.field_23114, 8, 0.3);
                }
                player.method_7353(class_2561.method_43470("§5☠ " + alvosMm.size()
                        + " marcado(s) — dano DOBRADO neles, sua vida drena até que morram."), true);
                Vfx.som(world, player, class_3417.field_15163, 0.6f, 1.4f);
                return true;
            }

            case "ceifa": {
                // Varredura em arco: sangramento longo em quem estiver na frente.
                class_243 lookCf = player.method_5720();
                // Each rank of ceifa_larga adds 0.3 blocks: rank 3 gives a 4.4-block box.
                double raioCf = 3.5 + 0.3 * TalentEffectsHelper.getAnyClassRank(player, "ceifa_larga");
                int hitsCf = 0;
                for (class_1308 m : world.method_8390(class_1308.class,
                        player.method_5829().method_1014(raioCf), class_1309::method_5805)) {
                    // Both vectors are compared on the horizontal look, and a negative dot product
                    // means the mob is behind the player; everything in the front half is hit.
                    if (m.method_19538().method_1020(player.method_19538()).method_1029()
                            .method_1026(new class_243(lookCf.field_1352, 0, lookCf.field_1350).method_1029()) < 0) continue;
                    m.method_5643(world.method_48963().method_48802(player), 2.0f + rank);
                    // DotManager.apply is called with 1.0, 80, 20 and the "bleed" key for every
                    // mob in the arc.
                    DotManager.apply(m, player, 1.0f, 80, 20, "bleed");
                    hitsCf++;
                }
                if (hitsCf == 0) {
                    player.method_7353(class_2561.method_43470("§cNenhum alvo no arco da foice!"), true);
                    return false;
                }
                Vfx.ring(world, player.method_23317(), player.method_23323(0.6), player.method_23321(), raioCf, class_2398.field_11227, 14);
                Vfx.som(world, player, class_3417.field_14706, 1.0f, 0.6f);
                return true;
            }

            case "puxao_do_alem": {
                // Puxa TODOS os marcados pra perto de você.
                List<class_1309> marcadosPx = ReaperMarks.marcados(player);
                if (marcadosPx.isEmpty()) {
                    player.method_7353(class_2561.method_43470("§cNenhum marcado pra puxar!"), true);
                    return false;
                }
                // Every marked living entity returned by ReaperMarks is pulled, whatever its
                // distance.
                for (class_1309 m : marcadosPx) {
                    class_243 pull = player.method_19538().method_1020(m.method_19538());
                    double dist = Math.max(1.0, pull.method_37267());
                    // Pull strength is a quarter of the distance, capped at 2: a mark 4 blocks
                    // away moves at 1.0 and one 10 blocks away at 2.0.
                    m.method_18800(pull.field_1352 / dist * Math.min(2.0, dist * 0.25), 0.35,
                            pull.field_1350 / dist * Math.min(2.0, dist * 0.25));
                    m.field_6037 = true;
                    Vfx.beam(world, m.method_19538().method_1031(0, m.method_17682() * 0.6, 0),
                            player.method_33571(), class_2398.field_23114, 8);
                }
                Vfx.som(world, player, class_3417.field_14879, 0.8f, 0.5f);
                return true;
            }

            case "salto_do_cavaleiro": {
                // Salta à frente e atinge quem estiver em volta; marcados levam o dobro.
                class_243 lookSc = player.method_5720();
                // Only velocity is set, so the hit below still uses the box at the take-off point.
                player.method_18800(lookSc.field_1352 * 1.3, 0.55, lookSc.field_1350 * 1.3);
                player.field_6037 = true;
                double raioSc = 3.0 + 0.3 * TalentEffectsHelper.getAnyClassRank(player, "ceifa_larga");
                // Worked example: rank 2 deals 6 to each mob, or 12 to mobs marked by this player.
                float dmgSc = 3.0f + 1.5f * rank;
                // The box grows with ceifa_larga the same way as ceifa's, starting from 3.0
                // blocks.
                for (class_1308 m : world.method_8390(class_1308.class, player.method_5829().method_1014(raioSc),
                        class_1309::method_5805)) {
                    m.method_5643(world.method_48963().method_48802(player),
                            ReaperMarks.isMarcado(player, m) ? dmgSc * 2.0f : dmgSc);
                }
                world.method_14199(class_2398.field_11236, player.method_23317(), player.method_23318(),
                        player.method_23321(), 3, 0.5, 0.1, 0.5, 0.0);
                Vfx.som(world, player, class_3417.field_14831, 1.0f, 0.7f);
                return true;
            }

            case "colher": {
                // Gasta 3 colheitas (ReaperMarks.colher).
                if (!ReaperMarks.colher(player)) {
                    // The count in the message is cast to int, so a fractional harvest is shown
                    // rounded down.
                    player.method_7353(class_2561.method_43470(
                            "§cPrecisa de 3 colheitas (tem " + (int) ReaperMarks.colheita(player) + ")."), true);
                    return false;
                }
                Vfx.som(world, player, class_3417.field_19167, 0.8f, 0.6f);
                return true;
            }

            case "hora_final": {
                // Estoura todos os marcados (4 + 20% da vida máx.) e dobra a colheita por 8s.
                List<class_1309> marcadosHf = ReaperMarks.marcados(player);
                for (class_1309 m : marcadosHf) {
                    // Worked example: a marked mob with 40 maximum HP takes 4 + 8 = 12.
                    m.method_5643(world.method_48963().method_48802(player), 4.0f + m.method_6063() * 0.2f);
                    Vfx.burst(world, m.method_23317(), m.method_23323(0.7), m.method_23321(),
                            class_2398.field_22246, 16, 0.5);
                }
                // Armed even when nothing was marked, so the cast always succeeds and always
                // starts the cooldown.
                ReaperMarks.armHoraFinal(player, 8000L);
                player.method_7353(class_2561.method_43470("§5⚰ HORA FINAL! §f" + marcadosHf.size()
                        + " marca(s) explodiram — colheita em dobro por 8s."), true);
                Vfx.som(world, player, class_3417.field_14792, 0.5f, 1.2f);
                return true;
            }

            // ── Keeper ──────────────────────────────────────────────────────────
            case "sentinela": {
                // Arma a aura da Sentinela por 8s + 1s por rank.
                KeeperSentinel.armAura(player, 8000L + rank * 1000L);
                // The aura was armed for 8_000 + 1_000 × rank ms, which this message shows as 8 +
                // rank seconds.
                player.method_7353(class_2561.method_43470(
                        "§b👁 Sentinela: aura em volta por " + (8 + rank) + "s."), true);
                Vfx.ring(world, player.method_23317(), player.method_23318() + 0.3,
                        player.method_23321(), 6.0, class_2398.field_11207, 24);
                Vfx.som(world, player, class_3417.field_14703, 0.8f, 1.3f);
                return true;
            }

            case "pancada_de_maca": {
                // Pancada que ancora o alvo à frente (Slowness + Weakness curtos) e enche a vigília.
                class_243 lookPm = player.method_5720();
                // The nearest mob in a 3.5-block box within the 0.3 facing cone.
                class_1308 alvoPm = world.method_8390(class_1308.class,
                        player.method_5829().method_1014(3.5), class_1309::method_5805).stream()
                        .filter(m -> m.method_19538().method_1020(player.method_19538()).method_1029()
                                .method_1026(lookPm) > 0.3)
                        .min(Comparator.comparingDouble(m -> m.method_5858(player)))
                        .orElse(null);
                if (alvoPm == null) {
                    player.method_7353(class_2561.method_43470("§cNenhum alvo à frente pra pancada!"), true);
                    return false;
                }
                alvoPm.method_5643(world.method_48963().method_48802(player), 3.0f + rank);
                alvoPm.method_6092(new class_1293(class_1294.field_5909, 30, 6)); // ancoragem
                alvoPm.method_6092(new class_1293(class_1294.field_5911, 30, 2));
                // Adds a flat 5 to the vigil after the hit.
                KeeperSentinel.addVigilia(player, 5.0f);
                Vfx.burst(world, alvoPm.method_23317(), alvoPm.method_23323(0.9), alvoPm.method_23321(),
                        class_2398.field_11205, 12, 0.3);
                Vfx.som(world, player, class_3417.field_49785, 0.9f, 1.0f);
                return true;
            }

            case "clarim": {
                // Provoca TODOS os inimigos num raio: passam a te atacar.
                int hitsCl = 0;
                for (class_1308 m : world.method_8390(class_1308.class,
                        player.method_5829().method_1014(10.0), class_1309::method_5805)) {
                    // Every living mob in a 10-block box is given the caster via method_5980, the
                    // same call fortress, taunt and carnival use on their mobs.
                    m.method_5980(player);
                    hitsCl++;
                }
                if (hitsCl == 0) {
                    player.method_7353(class_2561.method_43470("§cNinguém pra provocar por perto."), true);
                    return false;
                }
                // Scales with the crowd: provoking 5 mobs adds 20 to the vigil.
                KeeperSentinel.addVigilia(player, 4.0f * hitsCl); // provocar enche a vigília
                player.method_7353(class_2561.method_43470("§b📯 Clarim: " + hitsCl
                        + " inimigo(s) provocado(s)."), true);
                Vfx.ring(world, player.method_23317(), player.method_23323(0.8), player.method_23321(),
                        10.0, class_2398.field_11224, 24);
                Vfx.som(world, player, class_3417.field_17266.comp_349(), 1.0f, 0.9f);
                return true;
            }

            case "trancar": {
                // Prende o alvo na mira: lentidão máxima + brilho, sem velocidade.
                class_243 lookTr = player.method_5720();
                class_1308 alvoTr = world.method_8390(class_1308.class,
                        player.method_5829().method_1014(8.0), class_1309::method_5805).stream()
                        .filter(m -> m.method_19538().method_1020(player.method_19538()).method_1029()
                                .method_1026(lookTr) > 0.8)
                        .min(Comparator.comparingDouble(m -> m.method_5858(player)))
                        .orElse(null);
                if (alvoTr == null) {
                    player.method_7353(class_2561.method_43470("§cNenhum alvo na mira pra trancar!"), true);
                    return false;
                }
                // Worked example: rank 2 lasts 80 ticks; amplifier 9 on the first effect, and the
                // mob's velocity is zeroed.
                int durTr = 60 + rank * 10;
                alvoTr.method_6092(new class_1293(class_1294.field_5909, durTr, 9));
                alvoTr.method_6092(new class_1293(class_1294.field_5912, durTr, 0));
                alvoTr.method_18800(0, 0, 0);
                alvoTr.field_6037 = true;
                Vfx.shell(world, alvoTr, class_2398.field_11208, 10);
                Vfx.som(world, player, class_3417.field_24063, 1.0f, 0.6f);
                return true;
            }

            case "escudo_partilhado": {
                // Resistência + absorção no aliado à frente (ou em você, se não houver).
                class_3222 alvoEp = KeeperSentinel.aliadoNoCone(player);
                // Without an ally in KeeperSentinel's cone the caster gets the shield, so the cast
                // never fails.
                if (alvoEp == null) alvoEp = player; // sem aliado: absorção em si mesmo
                alvoEp.method_6092(new class_1293(class_1294.field_5907, 120, 0));
                // Worked example: at 10 absorption rank 3 would reach 17, capped at 16.
                alvoEp.method_6073(Math.min(16.0f, alvoEp.method_6067() + 4.0f + rank));
                player.method_7353(class_2561.method_43470("§b🛡 Escudo partilhado com "
                        + alvoEp.method_5477().getString() + "."), true);
                Vfx.shell(world, alvoEp, class_2398.field_11207, 12);
                Vfx.som(world, player, class_3417.field_15150, 1.0f, 0.8f);
                return true;
            }

            case "muralha_viva": {
                // Os 3 postos em aura por 12s e vigília cheia.
                KeeperSentinel.armMuralha(player, 12_000L);
                // Adding 100 at once is the fill the case comment calls full vigil; any capping is
                // left to KeeperSentinel.
                KeeperSentinel.addVigilia(player, 100.0f);
                player.method_7353(class_2561.method_43470(
                        "§6🏰 MURALHA VIVA! §fOs 3 postos em aura por 12s."), true);
                Vfx.column(world, player.method_23317(), player.method_23318(),
                        player.method_23321(), 4.0, class_2398.field_11207, 24);
                Vfx.som(world, player, class_3417.field_14891, 1.0f, 0.7f);
                return true;
            }

            // ── Marcha (MarcherCadence) ─────────────────────────────────────────
            case "rufar": {
                // Põe a tropa em passo cheio por 6s + 1s por rank.
                MarcherCadence.armRufar(player, 6000L + rank * 1000L);
                // The size is read after arming, so the message counts everyone
                // MarcherCadence.tropa returns right now.
                int nRf = MarcherCadence.tropa(player).size();
                player.method_7353(class_2561.method_43470("§6🥁 Rufar: passo cheio em "
                        + nRf + " pessoa(s) por " + (6 + rank) + "s."), true);
                Vfx.ring(world, player.method_23317(), player.method_23323(0.5), player.method_23321(),
                        MarcherCadence.raio(player), class_2398.field_11224, 24);
                Vfx.som(world, player, class_3417.field_15047.comp_349(), 1.2f, 0.8f);
                return true;
            }

            case "golpe_de_cadencia": {
                // O ritmo acumulado vira dano extra (máx. +10).
                class_243 lookGc2 = player.method_5720();
                class_1308 alvoGc2 = world.method_8390(class_1308.class,
                        player.method_5829().method_1014(3.5), class_1309::method_5805).stream()
                        .filter(m -> m.method_19538().method_1020(player.method_19538()).method_1029()
                                .method_1026(lookGc2) > 0.3)
                        .min(Comparator.comparingDouble(m -> m.method_5858(player)))
                        .orElse(null);
                if (alvoGc2 == null) {
                    player.method_7353(class_2561.method_43470("§cNenhum alvo à frente!"), true);
                    return false;
                }
                // ritmo/20, multiplicado por (1 + rank de "bateria")
                float extra = Math.min(10.0f, (MarcherCadence.ritmo(player) / 20.0f)
                        * (1.0f + TalentEffectsHelper.getAnyClassRank(player, "bateria")));
                // The extra is ritmo / 20 times (1 + bateria rank), capped at 10. Worked example:
                // ritmo 60 with bateria 1 adds 6, so rank 2 deals 11; the particle count also
                // grows by the extra.
                alvoGc2.method_5643(world.method_48963().method_48802(player), 3.0f + rank + extra);
                Vfx.burst(world, alvoGc2.method_23317(), alvoGc2.method_23323(0.8),
                        alvoGc2.method_23321(), class_2398.field_11205, 10 + (int) extra, 0.3);
                Vfx.som(world, player, class_3417.field_49784, 1.0f, 1.0f);
                return true;
            }

            case "fagulha": {
                // Atinge o alvo na mira, marca a fagulha nele e o faz brilhar.
                class_243 lookFg = player.method_5720();
                class_1308 alvoFg = world.method_8390(class_1308.class,
                        player.method_5829().method_1014(12.0), class_1309::method_5805).stream()
                        .filter(m -> m.method_19538().method_1020(player.method_19538()).method_1029()
                                .method_1026(lookFg) > 0.85)
                        .min(Comparator.comparingDouble(m -> m.method_5858(player)))
                        .orElse(null);
                if (alvoFg == null) {
                    player.method_7353(class_2561.method_43470("§cNenhum alvo na mira!"), true);
                    return false;
                }
                // Uses the same damage-source call as the mage spells rather than the
                // player-attributed one the melee talents pass.
                alvoFg.method_5643(world.method_48963().method_48831(), 2.0f + rank);
                MarcherCadence.marcarFagulha(player, alvoFg);
                // Each rank of fagulha_viva adds 20 ticks to the base 120.
                alvoFg.method_6092(new class_1293(class_1294.field_5912, // brilho; fagulha_viva prolonga
                        120 + 20 * TalentEffectsHelper.getAnyClassRank(player, "fagulha_viva"),
                        0, false, false, true));
                Vfx.beam(world, player.method_33571(),
                        alvoFg.method_19538().method_1031(0, alvoFg.method_17682() * 0.6, 0),
                        class_2398.field_29644, 10);
                Vfx.som(world, player, class_3417.field_14800, 0.8f, 1.4f);
                return true;
            }

            case "passo_firme": {
                // A tropa perde a lentidão e ganha velocidade.
                int durPf = 100 + rank * 10;
                // Everyone MarcherCadence.tropa returns gets the same treatment, with no distance
                // check here.
                for (class_3222 a : MarcherCadence.tropa(player)) {
                    // Removing first means the speed applies even to a troop member who was
                    // slowed, as the case comment describes.
                    a.method_6016(class_1294.field_5909); // limpa a lentidão se tiver
                    a.method_6092(new class_1293(class_1294.field_5904, durPf, 0, false, false, true));
                    Vfx.shell(world, a, class_2398.field_11224, 4);
                }
                player.method_7353(class_2561.method_43470("§6🥁 Passo Firme: a tropa não trava por "
                        + durPf / 20 + "s."), true);
                Vfx.som(world, player, class_3417.field_14708.comp_349(), 1.0f, 1.0f);
                return true;
            }

            case "retirada_ordenada": {
                // Quem está em marcha (ou todos, com Rufar/Marcha Triunfal) ganha absorção e velocidade.
                int nRo = 0;
                for (class_3222 a : MarcherCadence.tropa(player)) {
                    // A member qualifies on their own when marching; an active Rufar or Marcha
                    // Triunfal from the caster lets every member through.
                    if (!MarcherCadence.emMarcha(a, player) && !MarcherCadence.rufarAtivo(player)
                            && !MarcherCadence.triunfalAtiva(player)) continue;
                    // Worked example: rank 2 adds 6 absorption, capped at 16 total.
                    a.method_6073(Math.min(16.0f, a.method_6067() + 4.0f + rank));
                    a.method_6092(new class_1293(class_1294.field_5904, 80, 1, false, false, true));
                    nRo++;
                }
                // Refused when nobody qualified, so nothing is paid.
                if (nRo == 0) {
                    player.method_7353(class_2561.method_43470("§cNinguém em marcha — ande (ou Rufe) antes."), true);
                    return false;
                }
                player.method_7353(class_2561.method_43470("§6🥁 Retirada Ordenada: "
                        + nRo + " em marcha protegidos."), true);
                Vfx.som(world, player, class_3417.field_15204.comp_349(), 1.0f, 0.8f);
                return true;
            }

            case "marcha_triunfal": {
                // Only arms the 10-second window; retirada_ordenada checks it through
                // MarcherCadence.triunfalAtiva.
                MarcherCadence.armTriunfal(player, 10_000L);
                player.method_7353(class_2561.method_43470(
                        "§6🥁 MARCHA TRIUNFAL! §fOs 3 passos por 10s."), true);
                Vfx.column(world, player.method_23317(), player.method_23318(),
                        player.method_23321(), 3.0, class_2398.field_11224, 20);
                Vfx.som(world, player, class_3417.field_15195, 1.0f, 1.0f);
                return true;
            }

            // ── Ninja ───────────────────────────────────────────
            case "shunpo": {
                // Whatever NinjaSeals.dash returns decides whether tryActivate charges the cost
                // and restarts the cooldown that an extra charge may have cleared.
                return NinjaSeals.dash(player, rank);
            }

            case "shuriken": {
                // 3 estrelas em leque.
                class_243 lookSk = player.method_5720();
                // Worked example: rank 2 with shuriken_afiada 1 gives 2 + 1 + 0.5 = 3.5 per star.
                float dmgSk = 2.0f + 0.5f * rank
                        + 0.5f * TalentEffectsHelper.getAnyClassRank(player, "shuriken_afiada");
                // Three stars at -12, 0 and +12 degrees from the aim.
                for (int i = -1; i <= 1; i++) {
                    // desvia a mira em ±12° no plano horizontal
                    double ang = Math.toRadians(12.0 * i);
                    double cs = Math.cos(ang), sn = Math.sin(ang);
                    // Standard rotation about the vertical axis: x' = x·cos − z·sin and z' = x·sin
                    // + z·cos, with the vertical look component kept so the fan follows the pitch.
                    class_243 dir = new class_243(
                            lookSk.field_1352 * cs - lookSk.field_1350 * sn,
                            lookSk.field_1351,
                            lookSk.field_1352 * sn + lookSk.field_1350 * cs).method_1029();
                    // Each star is a projectile built with the item from class_1802.field_8107,
                    // placed just below eye height and launched along its own direction.
                    class_1667 a = new class_1667(world, player, new class_1799(class_1802.field_8107), null);
                    a.method_5814(player.method_23317(), player.method_23320() - 0.1, player.method_23321());
                    a.method_7485(dir.field_1352, dir.field_1351, dir.field_1350, 2.4f, 0.5f);
                    a.method_7438(dmgSk);
                    a.field_7572 = class_1665.class_1666.field_7592; // não coletável
                    // Tagged with the string mmon_shuriken so code elsewhere can recognise these
                    // projectiles.
                    a.method_5780("mmon_shuriken");
                    world.method_8649(a);
                }
                Vfx.som(world, player, class_3417.field_14600, 1.0f, 1.8f);
                return true;
            }

            case "substituicao": {
                // Troca de lugar com o clone ou volta do dash recente.
                if (!NinjaSeals.substituir(player)) {
                    // NinjaSeals.substituir does the swap; a false result means nothing to swap
                    // with and no cost.
                    player.method_7353(class_2561.method_43470("§cSem clone nem dash recente pra substituir."), true);
                    return false;
                }
                Vfx.som(world, player, class_3417.field_14879, 0.8f, 1.5f);
                return true;
            }

            case "corte_relampago": {
                // Corte no alvo à frente; dano dobra logo após um dash.
                class_243 lookCr = player.method_5720();
                class_1308 alvoCr = world.method_8390(class_1308.class,
                        player.method_5829().method_1014(4.0), class_1309::method_5805).stream()
                        .filter(m -> m.method_19538().method_1020(player.method_19538()).method_1029()
                                .method_1026(lookCr) > 0.3)
                        .min(Comparator.comparingDouble(m -> m.method_5858(player)))
                        .orElse(null);
                if (alvoCr == null) {
                    player.method_7353(class_2561.method_43470("§cNenhum alvo à frente!"), true);
                    return false;
                }
                // Read before the damage so the doubled hit and the stronger particles come from
                // the same check.
                boolean crit = NinjaSeals.posDash(player);
                // Worked example: rank 2 deals 5, or 10 right after a dash.
                alvoCr.method_5643(world.method_48963().method_48802(player), (3.0f + rank) * (crit ? 2.0f : 1.0f));
                Vfx.burst(world, alvoCr.method_23317(), alvoCr.method_23323(0.7), alvoCr.method_23321(),
                        crit ? class_2398.field_11205 : class_2398.field_11227, crit ? 18 : 8, 0.4);
                Vfx.som(world, player, class_3417.field_14706, 1.0f, crit ? 1.6f : 1.2f);
                if (crit) player.method_7353(class_2561.method_43470("§b⚡ Corte Relâmpago crítico!"), true);
                return true;
            }

            case "marca_do_cacador": {
                // Marca a caça na mira: dashes até ela são de graça.
                class_243 lookMk = player.method_5720();
                // A 16-block box with the tight 0.85 facing cone used by the aimed talents.
                class_1308 alvoMk = world.method_8390(class_1308.class,
                        player.method_5829().method_1014(16.0), class_1309::method_5805).stream()
                        .filter(m -> m.method_19538().method_1020(player.method_19538()).method_1029()
                                .method_1026(lookMk) > 0.85)
                        .min(Comparator.comparingDouble(m -> m.method_5858(player)))
                        .orElse(null);
                if (alvoMk == null) {
                    player.method_7353(class_2561.method_43470("§cNenhum alvo na mira pra marcar!"), true);
                    return false;
                }
                // NinjaSeals keeps the mark; the free dashes toward it are handled there.
                NinjaSeals.marcar(player, alvoMk);
                player.method_7353(class_2561.method_43470("§e🎯 Caça marcada: dashes até ela são de graça."), true);
                Vfx.beam(world, player.method_33571(), alvoMk.method_19538().method_1031(0, alvoMk.method_17682() * 0.6, 0),
                        class_2398.field_11205, 8);
                return true;
            }

            // Takes up to 6 living mobs in an 8-block box, nearest first, and visits them in that
            // order.
            case "mil_cortes": {
                // Teleporta pra trás de cada inimigo próximo em sequência, causando dano.
                List<class_1308> alvosMc = world.method_8390(class_1308.class,
                        player.method_5829().method_1014(8.0), class_1309::method_5805).stream()
                        .sorted(Comparator.comparingDouble(m -> m.method_5858(player)))
                        .limit(6)
                        .toList();
                if (alvosMc.isEmpty()) {
                    player.method_7353(class_2561.method_43470("§cNenhum inimigo a 8 blocos."), true);
                    return false;
                }
                // prev holds where the last beam started, so the particles trace the chain from
                // the player's start through each target.
                class_243 prev = player.method_19538();
                for (class_1308 m : alvosMc) {
                    // teleporta pra trás do inimigo (oposto à direção em que ele olha)
                    class_243 atras = m.method_19538().method_1020(
                            m.method_5720().method_18805(1, 0, 1).method_1029().method_1021(1.2));
                    // Teleports to 1.2 blocks behind the mob, opposite its flattened look
                    // direction, at the mob's own height and with the player's rotation kept; the
                    // player ends the cast behind the last target.
                    player.method_14251(world, atras.field_1352, m.method_23318(), atras.field_1350,
                            player.method_36454(), player.method_36455());
                    // Each of the visited mobs takes 4 + rank, so rank 2 deals 6 to each.
                    m.method_5643(world.method_48963().method_48802(player), 4.0f + rank);
                    Vfx.beam(world, prev.method_1031(0, 1.0, 0), m.method_19538().method_1031(0, 1.0, 0),
                            class_2398.field_11227, 6);
                    prev = m.method_19538();
                }
                player.method_7353(class_2561.method_43470("§b⚔ Mil Cortes: " + alvosMc.size() + " inimigo(s) cortado(s)."), true);
                Vfx.som(world, player, class_3417.field_14706, 1.0f, 2.0f);
                return true;
            }

            // ── Pacifier ────────────────────────────────────────────────────────
            case "acalmar": {
                // Aplica o modo atual do Pacifier nos inimigos num raio de 6 blocos.
                int nAc = PacifierSerenity.acalmar(player, 6.0);
                // A count of zero means nobody in the 6-block radius was affected, and the cast is
                // refused.
                if (nAc == 0) {
                    player.method_7353(class_2561.method_43470("§cNinguém pra acalmar por perto."), true);
                    return false;
                }
                player.method_7353(class_2561.method_43470("§a🕊 "
                        + PacifierSerenity.MODOS[PacifierSerenity.modo(player)] + " em "
                        + nAc + " inimigo(s)."), true);
                Vfx.ring(world, player.method_23317(), player.method_23323(0.6), player.method_23321(),
                        6.0, class_2398.field_11201, 16);
                Vfx.som(world, player, class_3417.field_26980, 1.0f, 0.8f);
                return true;
            }

            case "cantico": {
                // Todos os jogadores a até 8 blocos: regeneração + resistência.
                int durCt = 120 + rank * 20;
                // 64.0 is 8 squared; the caster always passes, so they always receive the effects
                // too.
                for (class_3222 a : world.method_18766(x -> x.method_5805() && x.method_5858(player) <= 64.0)) {
                    a.method_6092(new class_1293(class_1294.field_5924, durCt, 0)); // regeneração
                    a.method_6092(new class_1293(class_1294.field_5907, durCt, 0)); // resistência
                    // Without cantico_forte the extra heal is 0; rank 2 adds 1.0 HP to every
                    // player reached.
                    a.method_6025(0.5f * TalentEffectsHelper.getAnyClassRank(player, "cantico_forte"));
                    Vfx.shell(world, a, class_2398.field_11224, 5);
                }
                Vfx.som(world, player, class_3417.field_15114.comp_349(), 1.0f, 1.2f);
                return true;
            }

            case "golpe_suave": {
                // Empurra o alvo à frente para longe e o cansa (Slow + Fraqueza curtas).
                // mao_leve aumenta o empurrão e a duração.
                class_243 lookGs2 = player.method_5720();
                class_1308 alvoGs2 = world.method_8390(class_1308.class,
                        player.method_5829().method_1014(3.5), class_1309::method_5805).stream()
                        .filter(m -> m.method_19538().method_1020(player.method_19538()).method_1029()
                                .method_1026(lookGs2) > 0.3)
                        .min(Comparator.comparingDouble(m -> m.method_5858(player)))
                        .orElse(null);
                if (alvoGs2 == null) {
                    player.method_7353(class_2561.method_43470("§cNenhum alvo à frente!"), true);
                    return false;
                }
                // Read once and used for the push strength and both durations.
                int maoLeve = TalentEffectsHelper.getAnyClassRank(player, "mao_leve");
                // A flat 1.0 from the same damage-source call the mage spells use; the point of
                // the talent is the push and the effects.
                alvoGs2.method_5643(world.method_48963().method_48831(), 1.0f);
                // empurra o alvo para longe do jogador
                alvoGs2.method_6005(1.5 * (1.0 + 0.1 * maoLeve),
                        player.method_23317() - alvoGs2.method_23317(),
                        player.method_23321() - alvoGs2.method_23321());
                // Worked example: mao_leve 3 gives 26 ticks at amplifiers 6 and 2, and a push
                // strength of 1.5 × 1.3 = 1.95.
                alvoGs2.method_6092(new class_1293(class_1294.field_5909, 20 + 2 * maoLeve, 6)); // Slow
                alvoGs2.method_6092(new class_1293(class_1294.field_5911, 20 + 2 * maoLeve, 2)); // Weakness
                Vfx.burst(world, alvoGs2.method_23317(), alvoGs2.method_23323(0.7), alvoGs2.method_23321(),
                        class_2398.field_11204, 8, 0.3);
                Vfx.som(world, player, class_3417.field_14999, 1.0f, 1.3f);
                return true;
            }

            case "voto_de_paz": {
                // Limpa o controle e dá imunidade a controle aos jogadores próximos.
                long durVp = 5000 + 500L * rank;
                int nVp = 0;
                // Every living player within 8 blocks, the caster included, is cleansed and given
                // the immunity window.
                for (class_3222 a : world.method_18766(x -> x.method_5805() && x.method_5858(player) <= 64.0)) {
                    PacifierSerenity.limparControle(a);
                    PacifierSerenity.armVoto(a, durVp);
                    Vfx.shell(world, a, class_2398.field_11207, 6);
                    nVp++;
                }
                // Worked example: rank 2 gives 6_000 ms, shown as "6s" by integer division.
                player.method_7353(class_2561.method_43470("§b🕊 Voto de Paz: "
                        + nVp + " pessoa(s) imunes a controle por " + durVp / 1000 + "s."), true);
                Vfx.som(world, player, class_3417.field_17265, 0.8f, 1.5f);
                return true;
            }

            case "espelho": {
                // Por 6s devolve o controle a quem bater.
                PacifierSerenity.armEspelho(player, 6000L);
                player.method_7353(class_2561.method_43470("§b🪞 Espelho: 6s devolvendo controle a quem bater."), true);
                Vfx.shell(world, player, class_2398.field_11208, 10);
                Vfx.som(world, player, class_3417.field_14843, 1.0f, 1.4f);
                return true;
            }

            case "grande_tregua": {
                // Pacifica TODOS os inimigos num raio de 12 blocos por 8s.
                int nGt = 0;
                for (class_1308 m : world.method_8390(class_1308.class,
                        player.method_5829().method_1014(12.0), class_1309::method_5805)) {
                    // Mode index 1 and 8_000 ms are fixed here, whatever mode the player has
                    // selected for acalmar.
                    PacifierSerenity.aplicarModo(player, m, 1, 8000L);
                    nGt++;
                }
                player.method_7353(class_2561.method_43470("§a🕊 GRANDE TRÉGUA: "
                        + nGt + " inimigo(s) pararam por 8s."), true);
                Vfx.ring(world, player.method_23317(), player.method_23323(0.6), player.method_23321(),
                        12.0, class_2398.field_11201, 40);
                Vfx.som(world, player, class_3417.field_14891, 1.0f, 1.4f);
                return true;
            }

            // ── Druid ───────────────────────────────────────────────────────────
            case "enraizar": {
                // Gasta a seiva: prende o alvo na mira e aplica o elemento da estação.
                class_243 lookEn = player.method_5720();
                // A 12-block box with the tight 0.85 facing cone; the sap is only spent after a
                // target is found.
                class_1308 alvoEn = world.method_8390(class_1308.class,
                        player.method_5829().method_1014(12.0), class_1309::method_5805).stream()
                        .filter(m -> m.method_19538().method_1020(player.method_19538()).method_1029()
                                .method_1026(lookEn) > 0.85)
                        .min(Comparator.comparingDouble(m -> m.method_5858(player)))
                        .orElse(null);
                if (alvoEn == null) {
                    player.method_7353(class_2561.method_43470("§cNenhum alvo na mira!"), true);
                    return false;
                }
                // The sap is spent here and its strength scales both the duration and the element
                // below.
                float forcaEn = DruidSeasons.gastarSeiva(player);
                // Worked example: clima rank 2 and strength 0.5 give 24 ticks, plus 40 when
                // DruidSeasons.estacao returns 3.
                int durEn = (int) ((40 + 4 * TalentEffectsHelper.getAnyClassRank(player, "clima")) * forcaEn)
                        + (DruidSeasons.estacao(player) == 3 ? 40 : 0); // +40 ticks na estação 3
                // Amplifier 9 and zeroed velocity hold the target; the damage is 1 + rank.
                alvoEn.method_6092(new class_1293(class_1294.field_5909, durEn, 9));
                alvoEn.method_18800(0, 0, 0);
                alvoEn.field_6037 = true;
                alvoEn.method_5643(world.method_48963().method_48831(), 1.0f + rank);
                DruidSeasons.aplicarElemento(player, alvoEn, forcaEn);
                Vfx.shell(world, alvoEn, class_2398.field_17741, 10);
                Vfx.som(world, player, class_3417.field_21879, 1.0f, 0.8f);
                return true;
            }

            case "broto": {
                // Planta um broto com o efeito da estação atual.
                DruidSeasons.plantarBroto(player, rank);
                player.method_7353(class_2561.method_43470("§2🌱 Broto plantado ("
                        + DruidSeasons.ESTACOES[DruidSeasons.estacao(player)] + ")."), true);
                Vfx.ring(world, player.method_23317(), player.method_23318() + 0.2, player.method_23321(),
                        4.0, class_2398.field_17741, 16);
                Vfx.som(world, player, class_3417.field_14653, 1.0f, 0.9f);
                return true;
            }

            case "forma_animal": {
                // Sneak cicla a forma; senão assume a forma escolhida.
                if (player.method_5715()) {
                    // Cycling the form returns false, so choosing a form costs nothing.
                    int f = DruidSeasons.cycleForma(player);
                    player.method_7353(class_2561.method_43470("§2Forma escolhida: "
                            + DruidSeasons.FORMAS[f]), true);
                    return false;
                }
                // Takes the form chosen earlier; the message shows 8 plus the forma_longa rank as
                // its seconds.
                DruidSeasons.assumirForma(player, rank);
                player.method_7353(class_2561.method_43470("§2🐾 "
                        + DruidSeasons.FORMAS[DruidSeasons.forma(player)] + " por "
                        + (8 + TalentEffectsHelper.getAnyClassRank(player, "forma_longa")) + "s!"), true);
                Vfx.som(world, player, class_3417.field_15117, 0.6f, 1.3f);
                return true;
            }

            case "pele_de_casca": {
                // Resistência + absorção no aliado na mira (ou em você).
                class_243 lookPc = player.method_5720();
                // Defaults to the caster, so the cast always lands on someone.
                class_3222 alvoPc = player;
                // An ally has to be within about 32 degrees of the look direction to replace the
                // caster.
                double bestPc = 0.85; // só o aliado que VOCÊ mira
                // 144.0 is 12 squared; the caster is excluded from the search.
                for (class_3222 a : world.method_18766(x -> x != player && x.method_5805()
                        && x.method_5858(player) <= 144.0)) {
                    // Measured from the feet rather than the eye, so a tall or short ally may need
                    // a slightly different aim.
                    double dot = a.method_19538().method_1020(player.method_19538())
                            .method_1029().method_1026(lookPc);
                    if (dot > bestPc) { bestPc = dot; alvoPc = a; }
                }
                // Worked example: pele_grossa 2 gives 6 absorption, with the total capped at 16.
                int armPc = 4 + TalentEffectsHelper.getAnyClassRank(player, "pele_grossa");
                alvoPc.method_6092(new class_1293(class_1294.field_5907, 160, 0));
                alvoPc.method_6073(Math.min(16.0f, alvoPc.method_6067() + armPc));
                player.method_7353(class_2561.method_43470("§2🌳 Pele de Casca em "
                        + alvoPc.method_5477().getString() + "."), true);
                Vfx.shell(world, alvoPc, class_2398.field_17741, 12);
                Vfx.som(world, player, class_3417.field_14718, 1.0f, 0.7f);
                return true;
            }

            case "chamado_da_mata": {
                // Chama os lobos da mata.
                int nCm = DruidSeasons.chamar(player, rank);
                // The count comes back from DruidSeasons.chamar; zero wolves still counts as a
                // cast.
                player.method_7353(class_2561.method_43470("§2🐺 " + nCm
                        + " lobo(s) da mata atendem o chamado."), true);
                Vfx.som(world, player, class_3417.field_15117, 1.0f, 0.9f);
                return true;
            }

            case "virada_de_estacao": {
                // Vira a estação do druida.
                DruidSeasons.virada(player);
                player.method_7353(class_2561.method_43470("§2🍃 VIRADA: agora é "
                        + DruidSeasons.ESTACOES[DruidSeasons.estacao(player)] + "!"), true);
                Vfx.som(world, player, class_3417.field_14891, 0.8f, 1.6f);
                return true;
            }

            // ── Fairy ────────────────────────────────────────────────────────────
            case "asas": {
                // A false toggle means the wings could not change state, so nothing is paid; the
                // message reads the new state after the toggle.
                if (!FairyDust.toggleAsas(player)) return false;
                player.method_7353(class_2561.method_43470(
                        FairyDust.asasAtivas(player) ? "§d🧚 Asas abertas — voando (gasta pó)."
                                : "§dAsas fechadas."), true);
                Vfx.shell(world, player, class_2398.field_11207, 12);
                Vfx.som(world, player, class_3417.field_14869, 0.8f, 1.6f);
                return true;
            }

            case "po_de_fada": {
                // Encanta os inimigos num raio de 6 blocos. Fadas gastam 30 de pó (força
                // conforme o pó); outras classes pagam pelo recurso convertido.
                float poPf = FairyDust.po(player);
                // A fairy pays in dust; any other class pays through ResourceBridge's converted
                // resource instead.
                boolean ehFada = ResourceBridge.temClasse(player, "fairy");
                // The dust gate is 10, lower than the 30 spent below.
                if (ehFada && poPf < 10.0f) {
                    player.method_7353(class_2561.method_43470(
                            "§cPouco pó (" + (int) poPf + ") — junte no chão."), true);
                    return false;
                }
                // A false result from the converted charge refuses the cast before any mob is
                // touched.
                if (!ehFada && !ResourceBridge.cobraConvertido(player, "fairy", 30.0f, true)) return false;
                // Worked example: a fairy with 60 dust casts at 0.5 + 0.3 = 0.8 strength and
                // reaches 1.0 from 100 dust; any other class always casts at 0.75.
                float forcaPf = ehFada ? 0.5f + 0.5f * Math.min(1.0f, poPf / 100.0f) : 0.75f;
                // The dust is taken before the effect, whether or not any mob is in range.
                if (ehFada) FairyDust.addPo(player, -30.0f);
                int nPf = 0;
                for (class_1308 m : world.method_8390(class_1308.class,
                        player.method_5829().method_1014(6.0), class_1309::method_5805)) {
                    FairyDust.aplicarEncanto(player, m, forcaPf);
                    nPf++;
                }
                // Nobody in range only gets a message; the cast still succeeds and starts the
                // cooldown.
                if (nPf == 0) player.method_7353(class_2561.method_43470("§7O pó voou no vazio."), true);
                Vfx.ring(world, player.method_23317(), player.method_23323(0.8), player.method_23321(),
                        6.0, class_2398.field_11207, 24);
                Vfx.som(world, player, class_3417.field_26980, 1.0f, 1.6f);
                return true;
            }

            case "flecha_lunar": {
                // Flecha brilhante que perfura até 3 alvos.
                class_243 lookFl = player.method_5720();
                // A projectile built from the class_1802.field_8107 item, as the shuriken case
                // does.
                class_1667 aFl = new class_1667(world, player, new class_1799(class_1802.field_8107), null);
                aFl.method_5814(player.method_23317(), player.method_23320() - 0.1, player.method_23321());
                aFl.method_7485(lookFl.field_1352, lookFl.field_1351, lookFl.field_1350, 3.0f, 0.2f);
                // Worked example: rank 2 with flecha_lunar_afiada 1 gives 3.5; the accessor then
                // sets the pierce level to 3.
                aFl.method_7438(2.0f + 0.5f * rank
                        + 0.5f * TalentEffectsHelper.getAnyClassRank(player, "flecha_lunar_afiada"));
                ((PersistentProjectileAccessor) aFl).mmoncompat$setPierceLevel((byte) 3);
                aFl.method_5875(true); // sem gravidade
                aFl.field_7572 = class_1665.class_1666.field_7592;
                aFl.method_5780("mmon_flecha_lunar");
                world.method_8649(aFl);
                Vfx.beam(world, player.method_33571(), player.method_33571().method_1019(lookFl.method_1021(6.0)),
                        class_2398.field_11207, 8);
                Vfx.som(world, player, class_3417.field_14600, 1.0f, 1.5f);
                return true;
            }

            case "martelinho": {
                // Arma o buff: próximos golpes de martelo encantam.
                FairyDust.armMartelinho(player, 8000L + 1000L * TalentEffectsHelper.getAnyClassRank(player, "martelinho_longo"));
                player.method_7353(class_2561.method_43470("§d🔨 Martelinho: golpes de martelo encantam por "
                        + (8 + TalentEffectsHelper.getAnyClassRank(player, "martelinho_longo")) + "s."), true);
                Vfx.shell(world, player, class_2398.field_11215, 10);
                Vfx.som(world, player, class_3417.field_14793.comp_349(), 0.9f, 2.0f);
                return true;
            }

            case "cintilar": {
                // Cura em área; fada_madrinha remove também um efeito negativo de cada um.
                float curaCi = 3.0f + rank + TalentEffectsHelper.getAnyClassRank(player, "cintilar_forte");
                // Read once so the cleansing rule below is the same for every player.
                boolean madrinha = TalentEffectsHelper.getAnyClassRank(player, "fada_madrinha") > 0;
                int nCi = 0;
                for (class_3222 a : world.method_18766(x -> x.method_5805() && x.method_5858(player) <= 64.0)) {
                    a.method_6025(curaCi);
                    if (madrinha) {
                        // Iterates over a copy so removing an effect inside the loop does not
                        // disturb the collection being walked; the break limits it to one removal
                        // per player.
                        for (class_1293 ef : new ArrayList<>(a.method_6026())) {
                            // The first effect whose type fails method_5573 is removed; the rest
                            // stay.
                            if (!ef.method_5579().comp_349().method_5573()) {
                                a.method_6016(ef.method_5579());
                                break;
                            }
                        }
                    }
                    Vfx.shell(world, a, class_2398.field_11207, 6);
                    nCi++;
                }
                player.method_7353(class_2561.method_43470("§d✨ Cintilar: +" + (int) curaCi + " em " + nCi + " pessoa(s)."), true);
                Vfx.som(world, player, class_3417.field_14725.comp_349(), 1.0f, 1.8f);
                return true;
            }

            case "revoada": {
                // Faz os aliados voarem.
                int nRv = FairyDust.revoada(player, rank);
                player.method_7353(class_2561.method_43470("§d🧚 REVOADA! §f" + nRv + " pessoa(s) voando — e chove estrela."), true);
                Vfx.column(world, player.method_23317(), player.method_23318(), player.method_23321(),
                        4.0, class_2398.field_11207, 24);
                Vfx.som(world, player, class_3417.field_14869, 1.0f, 1.2f);
                return true;
            }

            // ── Artificer ────────────────────────────────────────────────────────
            case "implantar": {
                // Sneak implanta a variante 1; senão a 0.
                return ArtificerModules.implantar(player, player.method_5715() ? 1 : 0, rank);
            }

            case "rede": {
                // Prende o alvo na mira (lentidão máxima + brilho).
                class_243 lookRd = player.method_5720();
                class_1308 alvoRd = world.method_8390(class_1308.class,
                        player.method_5829().method_1014(14.0), class_1309::method_5805).stream()
                        .filter(m -> m.method_19538().method_1020(player.method_19538()).method_1029()
                                .method_1026(lookRd) > 0.85)
                        .min(Comparator.comparingDouble(m -> m.method_5858(player)))
                        .orElse(null);
                if (alvoRd == null) {
                    player.method_7353(class_2561.method_43470("§cNenhum alvo na mira pra rede!"), true);
                    return false;
                }
                // Worked example: rank 2 lasts 52 ticks at amplifier 9, in a 14-block box with the
                // 0.85 cone.
                int durRd = 40 + 6 * rank;
                alvoRd.method_6092(new class_1293(class_1294.field_5909, durRd, 9));
                alvoRd.method_6092(new class_1293(class_1294.field_5912, durRd, 0));
                alvoRd.method_18800(0, 0, 0);
                alvoRd.field_6037 = true;
                Vfx.beam(world, player.method_33571(),
                        alvoRd.method_19538().method_1031(0, alvoRd.method_17682() * 0.6, 0),
                        class_2398.field_11205, 10);
                Vfx.shell(world, alvoRd, class_2398.field_23956, 12);
                Vfx.som(world, player, class_3417.field_15187, 1.0f, 1.2f);
                return true;
            }

            case "choque_eletrico": {
                // Dano elétrico a inimigos na frente + gera ENERGIA por acerto.
                class_243 lookCe = player.method_5720();
                int hitsCe = 0;
                for (class_1308 m : world.method_8390(class_1308.class,
                        player.method_5829().method_1014(3.5), class_1309::method_5805)) {
                    // Uses the horizontal look and a 0.5 dot threshold, a cone of about 60 degrees
                    // each side, within a 3.5-block box.
                    if (m.method_19538().method_1020(player.method_19538()).method_1029()
                            .method_1026(new class_243(lookCe.field_1352, 0, lookCe.field_1350)
                                    .method_1029()) < 0.5) continue;
                    m.method_5643(world.method_48963().method_48831(), 3.0f + rank);
                    Vfx.burst(world, m.method_23317(), m.method_23323(0.7), m.method_23321(),
                            class_2398.field_29644, 8, 0.3);
                    hitsCe++;
                }
                if (hitsCe == 0) {
                    player.method_7353(class_2561.method_43470("§cNenhum alvo no cone!"), true);
                    return false;
                }
                // Energy scales with hits: 3 mobs add 15.
                ArtificerModules.addEnergia(player, 5.0f * hitsCe);
                Vfx.som(world, player, class_3417.field_19344, 0.8f, 1.8f);
                return true;
            }

            case "ritmo_mecanico": {
                // +25 de energia e velocidade para os jogadores próximos.
                ArtificerModules.addEnergia(player, 25.0f);
                for (class_3222 a : world.method_18766(x -> x.method_5805() && x.method_5858(player) <= 64.0))
                    a.method_6092(new class_1293(class_1294.field_5904, 80, 0, false, false, true));
                player.method_7353(class_2561.method_43470("§6⚙ Ritmo Mecânico: energia "
                        + (int) ArtificerModules.energia(player) + "."), true);
                Vfx.ring(world, player.method_23317(), player.method_23323(0.5), player.method_23321(),
                        8.0, class_2398.field_11224, 16);
                Vfx.som(world, player, class_3417.field_15047.comp_349(), 1.0f, 1.2f);
                return true;
            }

            case "reciclar": {
                // Recicla as engenhocas de pé em energia.
                int nRc = ArtificerModules.reciclar(player);
                if (nRc == 0) {
                    player.method_7353(class_2561.method_43470("§cNenhuma engenhoca de pé."), true);
                    return false;
                }
                player.method_7353(class_2561.method_43470("§6⚙ " + nRc
                        + " engenhoca(s) recicladas — energia " + (int) ArtificerModules.energia(player) + "."), true);
                Vfx.som(world, player, class_3417.field_14559, 0.6f, 1.6f);
                return true;
            }

            case "colosso": {
                // The rank is passed to ArtificerModules.colosso, and the cast always succeeds.
                ArtificerModules.colosso(player, rank);
                player.method_7353(class_2561.method_43470("§6⚙ COLOSSO implantado!"), true);
                Vfx.som(world, player, class_3417.field_14785, 1.0f, 0.6f);
                return true;
            }

            // ── Commander ────────────────────────────────────────────────────────
            case "toque_de_trompa": {
                // A ordem ativa em força cheia por 6s + 1s por rank.
                CommanderOrders.armTrompa(player, 6000L + 1000L * rank);
                // The order was armed for 6_000 + 1_000 × rank ms; the message names the current
                // order from CommanderOrders.ORDENS.
                player.method_7353(class_2561.method_43470("§c📯 "
                        + CommanderOrders.ORDENS[CommanderOrders.ordem(player)]
                        + " — força cheia por " + (6 + rank) + "s!"), true);
                Vfx.ring(world, player.method_23317(), player.method_23323(0.8),
                        player.method_23321(), CommanderOrders.raio(player), class_2398.field_11224, 24);
                Vfx.som(world, player, class_3417.field_17266.comp_349(), 1.0f, 1.1f);
                return true;
            }

            case "muralha": {
                // Destrói projéteis vindos da frente por 4s + 0.5s por rank.
                CommanderOrders.armMuralha(player, 4000L + 500L * rank);
                // The seconds are built as a double, so rank 2 shows "5.0s" for the 5_000 ms armed
                // above.
                player.method_7353(class_2561.method_43470(
                        "§c🛡 Muralha: projéteis pela frente são destruídos por "
                                + (4.0 + rank * 0.5) + "s."), true);
                Vfx.som(world, player, class_3417.field_15150, 1.0f, 0.7f);
                return true;
            }

            case "tiro_de_sinal": {
                // Marca o alvo na mira: a tropa causa mais dano nele.
                class_243 lookTs = player.method_5720();
                // A 16-block box with the 0.85 aim cone; the target is damaged for 1 + rank and
                // then marked.
                class_1308 alvoTs = world.method_8390(class_1308.class,
                        player.method_5829().method_1014(16.0), class_1309::method_5805).stream()
                        .filter(m -> m.method_19538().method_1020(player.method_19538()).method_1029()
                                .method_1026(lookTs) > 0.85)
                        .min(Comparator.comparingDouble(m -> m.method_5858(player)))
                        .orElse(null);
                if (alvoTs == null) {
                    player.method_7353(class_2561.method_43470("§cNenhum alvo na mira!"), true);
                    return false;
                }
                alvoTs.method_5643(world.method_48963().method_48802(player), 1.0f + rank);
                // CommanderOrders keeps the mark; the message announces 6 seconds.
                CommanderOrders.marcarSinal(player, alvoTs);
                player.method_7353(class_2561.method_43470("§c🎯 Sinal: a tropa causa +dano em "
                        + alvoTs.method_5477().getString() + " por 6s."), true);
                Vfx.beam(world, player.method_33571(),
                        alvoTs.method_19538().method_1031(0, alvoTs.method_17682() * 0.6, 0),
                        class_2398.field_11240, 10);
                Vfx.som(world, player, class_3417.field_15187, 1.0f, 1.4f);
                return true;
            }

            case "reagrupar": {
                // Absorção para os jogadores no raio do comandante.
                float absRg = 4.0f + rank + 0.5f * TalentEffectsHelper.getAnyClassRank(player, "disciplina_ferrea");
                // Read once and squared in the filter, since method_5858 compares squared
                // distances.
                double rRg = CommanderOrders.raio(player);
                int nRg = 0;
                for (class_3222 a : world.method_18766(x -> x.method_5805() && x.method_5858(player) <= rRg * rRg)) {
                    // The cap of 16 is on the total, so a player already at 12 gains only 4.
                    a.method_6073(Math.min(16.0f, a.method_6067() + absRg));
                    Vfx.shell(world, a, class_2398.field_11207, 6);
                    nRg++;
                }
                player.method_7353(class_2561.method_43470("§c📯 Reagrupar: absorção "
                        + (int) absRg + " em " + nRg + " pessoa(s)."), true);
                Vfx.som(world, player, class_3417.field_17265, 0.9f, 1.2f);
                return true;
            }

            case "ponto_de_encontro": {
                // Finca o estandarte: a ordem vale em dobro em volta dele.
                CommanderOrders.fincarPonto(player);
                // CommanderOrders.fincarPonto fixes the banner where the caster stands.
                player.method_7353(class_2561.method_43470("§c⚑ Estandarte fincado: ordem em DOBRO em volta dele."), true);
                Vfx.column(world, player.method_23317(), player.method_23318(), player.method_23321(),
                        3.0, class_2398.field_11240, 20);
                Vfx.som(world, player, class_3417.field_14833, 0.6f, 1.2f);
                return true;
            }

            case "carga_final": {
                // Carga da tropa por 8s + 1s por rank de grito_de_guerra.
                CommanderOrders.armCarga(player, 8000L + 1000L * TalentEffectsHelper.getAnyClassRank(player, "grito_de_guerra"));
                // Armed for 8_000 ms plus 1_000 per rank of grito_de_guerra.
                player.method_7353(class_2561.method_43470("§c⚔ CARGA FINAL! §fA tropa avança: +dano, +velocidade, sem recuo."), true);
                Vfx.ring(world, player.method_23317(), player.method_23323(0.8),
                        player.method_23321(), CommanderOrders.raio(player), class_2398.field_11240, 32);
                Vfx.som(world, player, class_3417.field_17266.comp_349(), 1.0f, 0.7f);
                return true;
            }

            // ── Berserker ────────────────────────────────────────────────────────
            case "carnificina": {
                // Only arms the 10-second window; BerserkerFury handles the per-kill speed-up.
                BerserkerFury.armCarnificina(player, 10_000L);
                player.method_7353(class_2561.method_43470(
                        "§6⚔ Carnificina: 10s — cada abate acelera suas ativas!"), true);
                Vfx.shell(world, player, class_2398.field_11227, 10);
                Vfx.som(world, player, class_3417.field_14733, 0.7f, 1.2f);
                return true;
            }

            // ── Warrior ──────────────────────────────────────────────────────────
            case "rage_scream": {
                // Every living mob in a 6-block box gets the 60-tick effect; the particle spread
                // also scales from this range.
                int range = 6;
                class_238 area = player.method_5829().method_1014(range);
                List<class_1308> mobs = world.method_8390(class_1308.class, area, class_1309::method_5805);
                for (class_1308 mob : mobs) {
                    mob.method_6092(new class_1293(class_1294.field_5911, 60, 0));
                }
                // Below 30 % health the player's own effect gets amplifier 1 instead of 0.
                boolean lowHp = player.method_6032() / player.method_6063() < 0.3f;
                int strengthLevel = lowHp ? 1 : 0;
                player.method_6092(new class_1293(class_1294.field_5910, 100, strengthLevel));
                player.method_6092(new class_1293(class_1294.field_5904, 100, 0));
                world.method_14166(player, class_2398.field_11231, false,
                        player.method_23317(), player.method_23318() + 1.0, player.method_23321(),
                        15, range * 0.4, 0.5, range * 0.4, 0.01);
                return true;
            }

            case "whirlwind": {
                int range = 4;
                class_238 area = player.method_5829().method_1014(range);
                List<class_1308> mobs = world.method_8390(class_1308.class, area, class_1309::method_5805);
                // Worked example: rank 2 deals 6 to every mob in the 4-block box.
                float damage = 3.0f + rank * 1.5f;
                for (class_1308 mob : mobs) {
                    mob.method_5643(world.method_48963().method_48802(player), damage);
                    // The push is the unit vector from player to mob with a fixed 0.4 upward, so
                    // nearer mobs are not pushed harder.
                    class_243 knockDir = mob.method_19538().method_1020(player.method_19538()).method_1029();
                    mob.method_18800(knockDir.field_1352 * 1.0, 0.4, knockDir.field_1350 * 1.0);
                    mob.field_6037 = true;
                }
                world.method_14166(player, class_2398.field_11227, false,
                        player.method_23317(), player.method_23318() + 0.8, player.method_23321(),
                        8, range * 0.3, 0.3, range * 0.3, 0.01);
                return true;
            }

            // ── Paladin ──────────────────────────────────────────────────────────
            case "fortress": {
                // Enche as cargas e dobra a próxima liberação.
                PaladinBlessings.fillAndDouble(player);
                // PaladinBlessings.fillAndDouble runs first, so the charges are full before the
                // player's effects are applied.
                player.method_7353(class_2561.method_43470(
                        "§6⛨ Cargas CHEIAS — a próxima liberação sai em DOBRO!"), true);
                player.method_6092(new class_1293(class_1294.field_5907, 200, 4)); // Resistance V
                player.method_6092(new class_1293(class_1294.field_5909, 200, 1)); // Slowness II

                // Gain aggro from nearby mobs
                class_238 area = player.method_5829().method_1014(12.0);
                // Every living mob within 12 blocks gets the caster via method_5980, the same call
                // the taunts use.
                List<class_1308> mobs = world.method_8390(class_1308.class, area, class_1309::method_5805);
                for (class_1308 mob : mobs) {
                    mob.method_5980(player);
                }
                Vfx.shell(world, player, class_2398.field_29643, 30);
                Vfx.som(world, player, class_3417.field_21077, 1.0f, 0.7f);
                return true;
            }

            case "taunt_aura": {
                // Worked example: rank 2 reaches a 10-block box; the ring below keeps a fixed
                // 3-block radius.
                int range = 8 + rank;
                class_238 area = player.method_5829().method_1014(range);
                List<class_1308> mobs = world.method_8390(class_1308.class, area, class_1309::method_5805);
                for (class_1308 mob : mobs) {
                    mob.method_5980(player);
                }
                Vfx.ring(world, player.method_23317(), player.method_23318(), player.method_23321(), 3.0, class_2398.field_11231, 14);
                Vfx.som(world, player, class_3417.field_14733, 0.6f, 1.2f);
                return true;
            }

            case "shield_slam": {
                // Any of three checks passes: method_6039, or the class_1802.field_8255 item in
                // either hand.
                boolean hasShield = player.method_6039()
                        || player.method_6047().method_31574(class_1802.field_8255)
                        || player.method_6079().method_31574(class_1802.field_8255);
                if (!hasShield) {
                    player.method_7353(class_2561.method_43470("§cYou need a shield to use Shield Slam!"), true);
                    return false;
                }
                float damage = 4.0f + rank;
                class_238 area = player.method_5829().method_1014(4.0);
                List<class_1308> nearbyMobs = world.method_8390(class_1308.class, area, class_1309::method_5805);
                // Without a mob in range the cast is refused, so nothing is paid.
                if (nearbyMobs.isEmpty()) {
                    player.method_7353(class_2561.method_43470("§eNo mobs nearby to slam!"), true);
                    return false;
                }
                // Pick closest mob
                class_1308 nearest = null;
                // The nearest of the mobs already found; it cannot stay null, since the list is
                // non-empty.
                double nearestDist = Double.MAX_VALUE;
                for (class_1308 mob : nearbyMobs) {
                    double dist = mob.method_5858(player);
                    if (dist < nearestDist) { nearestDist = dist; nearest = mob; }
                }
                if (nearest != null) {
                    nearest.method_5643(world.method_48963().method_48802(player), damage);
                    nearest.method_6092(new class_1293(class_1294.field_5909, 60, 1));
                    nearest.method_6092(new class_1293(class_1294.field_5911, 60, 0));
                    class_243 knockDir = nearest.method_19538().method_1020(player.method_19538()).method_1029();
                    nearest.method_18800(knockDir.field_1352 * 1.5, 0.3, knockDir.field_1350 * 1.5);
                    nearest.field_6037 = true;
                    Vfx.burst(world, nearest.method_23317(), nearest.method_23323(0.6), nearest.method_23321(),
                            class_2398.field_11205, 18, 0.4);
                    Vfx.som(world, nearest, class_3417.field_15150, 1.0f, 0.8f);
                }
                return true;
            }

            case "rallying_cry": {
                // Worked example: rank 2 gives 140 ticks; the caster gets amplifier 1 on the first
                // effect, other players amplifier 0.
                int duration = 100 + rank * 20;
                class_238 area = player.method_5829().method_1014(12.0);
                // All players in the world are tested against the 12-block box, so the caster, who
                // is always inside, is included.
                for (class_3222 p : world.method_18456()) {
                    if (area.method_1006(p.method_19538())) {
                        if (p == player) {
                            p.method_6092(new class_1293(class_1294.field_5907, duration, 1));
                        } else {
                            p.method_6092(new class_1293(class_1294.field_5907, duration, 0));
                        }
                        p.method_6092(new class_1293(class_1294.field_5924, duration, 0));
                        Vfx.burst(world, p.method_23317(), p.method_23323(1.0), p.method_23321(),
                                class_2398.field_11211, 8, 0.4);
                    }
                }
                Vfx.som(world, player, class_3417.field_17266.comp_349(), 0.7f, 1.1f);
                return true;
            }

            // ── Assassin ─────────────────────────────────────────────────────────
            case "shadow_step": {
                // Sneak cicla a abertura — sem CD gasto.
                if (player.method_5715()) {
                    // Cycling the opening returns false, costing nothing.
                    int m = AssassinShadows.cycleMode(player);
                    player.method_7353(class_2561.method_43470("§8Abertura equipada: "
                            + AssassinShadows.ABERTURAS[m]), true);
                    return false;
                }
                // todas as sombras acumuladas viram dano em volta do destino
                float sombras = AssassinShadows.consumeAll(player);
                // The shadows are consumed before the teleport, so they are spent whether or not
                // any mob stands at the destination.
                class_243 lookVec = player.method_5720();
                // The destination is 8 blocks along the look vector, and only its horizontal part
                // is used for x and z.
                double dist = 8.0;
                double newX = player.method_23317() + lookVec.field_1352 * dist;
                double newZ = player.method_23321() + lookVec.field_1350 * dist;
                // safeBlinkY searches that column for a free height near the current feet level
                // and falls back to that level.
                double safeY = ActiveAbilityHandler.safeBlinkY(world, newX, newZ, player.method_23318());
                Vfx.burst(world, player.method_23317(), player.method_23323(0.5), player.method_23321(), class_2398.field_11214, 20, 0.4);
                player.method_14251(world, newX, safeY, newZ, player.method_36454(), player.method_36455());
                player.method_6092(new class_1293(class_1294.field_5910, 100, 2)); // Strength III 5s
                // manto_persistente: invisibilidade mais longa (+15t/rank) após o dash
                int invisDur = 40 + TalentEffectsHelper.getAnyClassRank(player, "manto_persistente") * 15;
                player.method_6092(new class_1293(class_1294.field_5905, invisDur, 0)); // invisibilidade
                // Damage uses the box around the player after the teleport. Worked example: 3
                // shadows and rank 2 deal 5 × 2.2 = 11 to each mob within 2.5 blocks.
                if (sombras > 0) {
                    float dmg = (3.0f + rank) * (1.0f + 0.4f * sombras);
                    for (class_1308 m : world.method_8390(class_1308.class,
                            player.method_5829().method_1014(2.5), class_1309::method_5805)) {
                        m.method_5643(world.method_48963().method_48802(player), dmg);
                    }
                    player.method_7353(class_2561.method_43470(
                            "§8🌑 " + (int) sombras + " sombras queimadas no golpe!"), true);
                }
                Vfx.burst(world, newX, safeY + 1.0, newZ, class_2398.field_11214, 20, 0.4);
                Vfx.som(world, player, class_3417.field_14879, 0.8f, 1.3f);
                return true;
            }

            case "caixa_surpresa": {
                // Planta a Caixa Surpresa.
                JokerTricks.plantCaixa(player, rank);
                player.method_7353(class_2561.method_43470(
                        "§d🎁 Caixa Surpresa armada — invisível até alguém pisar perto."), true);
                Vfx.burst(world, player.method_23317(), player.method_23318() + 0.3,
                        player.method_23321(), class_2398.field_11249, 8, 0.3);
                Vfx.som(world, player, class_3417.field_14718, 0.8f, 1.4f);
                return true;
            }

            case "sosia": {
                // Invoca o Sósia.
                JokerTricks.spawnSosia(player, rank);
                player.method_7353(class_2561.method_43470(
                        "§d🎭 Sósia em cena — os enganados vão se bater quando ele sair."), true);
                Vfx.som(world, player, class_3417.field_14941, 1.0f, 1.1f);
                return true;
            }

            // ── Bard ─────────────────────────────────────────────────────────────
            case "totem_harmonico": {
                // Planta o totem do palco por 12s.
                BardPerformance.plantTotem(player, 12_000L);
                player.method_7353(class_2561.method_43470(
                        "§d🎵 Totem Harmônico plantado (12s) — o palco fica AQUI."), true);
                Vfx.column(world, player.method_23317(), player.method_23318(), player.method_23321(),
                        2.0, class_2398.field_11224, 20);
                Vfx.som(world, player, class_3417.field_14725.comp_349(), 1.0f, 1.0f);
                return true;
            }

            case "climax": {
                // Sneak cicla o BIS; senão o show acumulado explode em dano em área.
                if (player.method_5715()) {
                    // Cycling returns false, so it costs nothing.
                    int m = BardPerformance.cycleBis(player);
                    player.method_7353(class_2561.method_43470("§dBIS equipado: "
                            + BardPerformance.BIS[m]), true);
                    return false;
                }
                // A negative result means the show is not ready; otherwise it is the amount of
                // show turned into damage.
                float show = BardPerformance.climax(player);
                if (show < 0) {
                    player.method_7353(class_2561.method_43470(
                            "§cO show ainda não chegou no CLÍMAX (precisa de performance ≥8)!"), true);
                    return false;
                }
                // Worked example: 10 show at rank 2 deals 10 × 1.8 = 18 to every mob in the
                // 6-block box.
                float dmgCx = show * (1.2f + 0.3f * rank);
                int hitsCx = 0;
                for (class_1308 m : world.method_8390(class_1308.class,
                        player.method_5829().method_1014(6.0), class_1309::method_5805)) {
                    m.method_5643(world.method_48963().method_48831(), dmgCx);
                    hitsCx++;
                }
                player.method_7353(class_2561.method_43470("§d🎆 CLÍMAX! " + String.format("%.0f", show)
                        + " de show explodiram em " + String.format("%.1f", dmgCx) + " de dano ("
                        + hitsCx + " alvos)."), true);
                Vfx.ring(world, player.method_23317(), player.method_23323(0.5), player.method_23321(),
                        6.0, class_2398.field_11224, 40);
                Vfx.ring(world, player.method_23317(), player.method_23323(0.5), player.method_23321(),
                        6.0, class_2398.field_11248, 30);
                Vfx.som(world, player, class_3417.field_14917, 1.0f, 0.9f);
                Vfx.som(world, player, class_3417.field_14793.comp_349(), 1.0f, 1.0f);
                return true;
            }

            // ── Healer ───────────────────────────────────────────────────────────
            case "passos_de_luz": {
                // Dash curto que deixa um rastro de luz no chão.
                class_243 lookPl = player.method_5828(1.0f);
                // The trail is laid from this start point, before the velocity takes effect.
                class_243 fromPl = player.method_19538();
                player.method_18800(lookPl.field_1352 * 2.2, 0.25, lookPl.field_1350 * 2.2);
                player.field_6037 = true;
                // The trail's end is 6 blocks along the look vector, not where the dash actually
                // stops.
                class_243 toPl = fromPl.method_1019(lookPl.method_1021(6.0));
                // Lasts 6_000 + 1_000 × rank ms.
                HealerAuras.layTrail(player, fromPl, toPl, 6000L + rank * 1000L);
                Vfx.beam(world, fromPl.method_1031(0, 0.3, 0), toPl.method_1031(0, 0.3, 0),
                        class_2398.field_11207, 20);
                Vfx.som(world, player, class_3417.field_26980, 1.0f, 1.2f);
                return true;
            }

            // ── Warlock ──────────────────────────────────────────────────────────
            case "converter_almas": case "liberar_almas": {
                // Sneak cicla o destino; senão libera as almas no destino escolhido.
                if (player.method_5715()) {
                    // Cycling the destination returns false and costs nothing.
                    int m = WarlockSouls.cycleDestino(player);
                    player.method_7353(class_2561.method_43470("§5Destino equipado: "
                            + WarlockSouls.DESTINOS[m]), true);
                    return false;
                }
                // rank mínimo vem do nível da classe (1 a cada 20 níveis, até 5)
                int rankLa = Math.max(rank, Math.min(5, 1 + WarlockSouls.classLevel(player) / 20));
                // liberar_almas is a class-base talent, so its rank is always 1 and the class
                // level decides. Worked example: class level 45 gives 1 + 2 = 3; the level-based
                // value tops out at 5.
                float queimadas = WarlockSouls.convert(player, rankLa);
                // Under one soul converted means nothing was released, and the cast is refused.
                if (queimadas < 1) {
                    player.method_7353(class_2561.method_43470(
                            "§cSem ALMAS pra liberar — mate mobs pra farmar!"), true);
                    return false;
                }
                player.method_7353(class_2561.method_43470("§5💀 " + (int) queimadas
                        + " alma(s) liberada(s) em "
                        + WarlockSouls.DESTINOS[WarlockSouls.destino(player)] + "!"), true);
                Vfx.som(world, player, class_3417.field_23060.comp_349(), 1.0f, 0.7f);
                return true;
            }

            case "combustao_sombria": {
                // Detona os DoTs do alvo mais próximo (de preferência um com Wither/veneno).
                List<class_1308> csMobs = world.method_8390(class_1308.class,
                        player.method_5829().method_1014(12.0), class_1309::method_5805);
                // Prefers the nearest mob carrying either tested effect or poison stacks, and
                // otherwise takes the nearest mob at all, within a 12-block box.
                class_1308 alvoCs = csMobs.stream()
                        .filter(m -> m.method_6059(class_1294.field_5920)
                                || m.method_6059(class_1294.field_5899)
                                || MmonPoison.stacks(m) > 0)
                        .min(Comparator.comparingDouble(m -> m.method_5858(player)))
                        .orElse(csMobs.stream()
                                .min(Comparator.comparingDouble(m -> m.method_5858(player)))
                                .orElse(null));
                if (alvoCs == null) {
                    player.method_7353(class_2561.method_43470("§cNenhum alvo no alcance!"), true);
                    return false;
                }
                // The detonation is done by WarlockSouls.combust; zero means none of the caster's
                // DoTs were on the target.
                int dots = WarlockSouls.combust(player, alvoCs);
                if (dots == 0) {
                    player.method_7353(class_2561.method_43470(
                            "§cO alvo não tem DoTs seus pra detonar — semeie primeiro (Palavra/maldições)."), true);
                    return false;
                }
                player.method_7353(class_2561.method_43470("§4🔥 " + dots
                        + " DoT(s) detonados (+" + dots + " alma)!"), true);
                Vfx.burst(world, alvoCs.method_23317(), alvoCs.method_23323(0.7), alvoCs.method_23321(),
                        class_2398.field_22246, 20, 0.5);
                Vfx.som(world, player, class_3417.field_14970, 0.9f, 0.7f);
                return true;
            }

            // ── Paladin ──────────────────────────────────────────────────────────
            case "liberar_bencao": {
                // Sneak cicla o tipo; senão libera as cargas.
                if (player.method_5715()) {
                    // Cycling returns false and costs nothing; the message also shows the current
                    // mode.
                    int m = PaladinBlessings.cycleTipo(player);
                    player.method_7353(class_2561.method_43470("§6Tipo equipado: "
                            + PaladinBlessings.TIPOS[m] + " §7(modo: "
                            + PaladinBlessings.MODOS[PaladinBlessings.modo(player)] + ")"), true);
                    return false;
                }
                // Under one charge released means nothing happened, so the cast is refused.
                float liberadas = PaladinBlessings.release(player, rank);
                if (liberadas < 1) {
                    player.method_7353(class_2561.method_43470(
                            "§cSem CARGAS — bloqueie golpes com o escudo pra carregar!"), true);
                    return false;
                }
                player.method_7353(class_2561.method_43470("§6⛨ "
                        + PaladinBlessings.TIPOS[PaladinBlessings.tipo(player)]
                        + " liberada com " + (int) liberadas + " carga(s)!"), true);
                Vfx.ring(world, player.method_23317(), player.method_23318() + 0.3, player.method_23321(), 8.0, class_2398.field_11207, 32);
                Vfx.som(world, player, class_3417.field_14891, 0.9f, 1.2f);
                return true;
            }

            // ── Recompensas ──────────────────────────────────────────────────────
            case "flutuar": {
                // Both reward abilities delegate entirely, and their result decides the cost and
                // the 90_000 ms cooldown.
                return RewardAbilities.flutuar(player);
            }
            case "extinguir": {
                return RewardAbilities.extinguir(player);
            }
            case "chama_sagrada": {
                // Acende a Chama Sagrada (60s + 30s por rank acima do 1).
                long durMs = 60_000L + 30_000L * Math.max(0, rank - 1);
                // Worked example: rank 1 burns for 60_000 ms and rank 3 for 120_000 ms; the
                // message shows whole seconds.
                ChamaSagrada.acender(player, durMs);
                Vfx.som(world, player, class_3417.field_15013, 0.7f, 1.3f);
                player.method_7353(class_2561.method_43470(
                        "§e🔥 Chama Sagrada acesa por " + durMs / 1000 + " s"), true);
                return true;
            }

            case "julgamento": {
                // Sneak cicla o modo; senão golpe no mais próximo que escala com as cargas.
                if (player.method_5715()) {
                    // Cycling the mode returns false and costs nothing.
                    int m = PaladinBlessings.cycleModo(player);
                    player.method_7353(class_2561.method_43470("§6Modo: "
                            + PaladinBlessings.MODOS[m]), true);
                    return false;
                }
                // The nearest living mob in a 4.5-block box, with no facing check.
                class_1308 alvoJg = world.method_8390(class_1308.class,
                        player.method_5829().method_1014(4.5), class_1309::method_5805).stream()
                        .min(Comparator.comparingDouble(m -> m.method_5858(player)))
                        .orElse(null);
                if (alvoJg == null) {
                    player.method_7353(class_2561.method_43470("§cNenhum alvo no alcance do martelo!"), true);
                    return false;
                }
                // Worked example: rank 2 with 4 charges deals 5 × 3 = 15.
                float dmgJg = (3.0f + rank) * (1.0f + 0.5f * PaladinBlessings.charges(player));
                alvoJg.method_5643(world.method_48963().method_48831(), dmgJg);
                Vfx.column(world, alvoJg.method_23317(), alvoJg.method_23318(), alvoJg.method_23321(), 2.5, class_2398.field_11207, 20);
                Vfx.som(world, player, class_3417.field_14833, 0.6f, 1.6f);
                return true;
            }

            case "intervencao": {
                // Dash até o aliado na mira + absorção nele.
                class_3222 aliado = null;
                // An ally must be within about 53 degrees of the gaze, and the one most aligned
                // wins.
                double bestDot = 0.6;
                // Every player in the world is a candidate, with no party check.
                for (class_3222 q : world.method_18456()) {
                    // 400.0 is 20 squared, the 20 blocks named in the message.
                    if (q == player || q.method_5858(player) > 400.0) continue; // até 20 blocos
                    class_243 to = q.method_19538().method_1020(player.method_19538()).method_1029();
                    double dot = to.method_1026(player.method_5828(1.0f));
                    if (dot > bestDot) { bestDot = dot; aliado = q; }
                }
                if (aliado == null) {
                    player.method_7353(class_2561.method_43470("§cNenhum aliado na mira (até 20 blocos)!"), true);
                    return false;
                }
                // The dash is the flattened unit vector toward the ally times 2.5, so its speed
                // does not depend on the distance.
                class_243 dir = aliado.method_19538().method_1020(player.method_19538()).method_1029();
                player.method_18800(dir.field_1352 * 2.5, 0.3, dir.field_1350 * 2.5);
                player.field_6037 = true;
                // Worked example: rank 2 gives 6 absorption, capped at 20 total.
                aliado.method_6073(Math.min(20.0f, aliado.method_6067() + 4.0f + rank));
                Vfx.beam(world, player.method_19538().method_1031(0, 1.0, 0),
                        aliado.method_19538().method_1031(0, 1.0, 0), class_2398.field_11207, 16);
                Vfx.som(world, player, class_3417.field_15233, 1.0f, 0.8f);
                return true;
            }

            // ── Assassin ─────────────────────────────────────────────────────────
            case "marca_de_retorno": {
                // Planta a marca de retorno ou, se já houver uma, gasta 1 sombra pra voltar a ela.
                if (AssassinShadows.plantOrHasMark(player)) {
                    player.method_7353(class_2561.method_43470(
                            "§8🕯 Marca plantada (60s) — recaste pra VOLTAR (1 sombra)."), true);
                    Vfx.ring(world, player.method_23317(), player.method_23318() + 0.2,
                            player.method_23321(), 1.0, class_2398.field_22246, 12);
                    return true;
                }
                // Reached only when a mark already exists; a failed spend keeps the mark and
                // refuses the cast.
                if (!AssassinShadows.spend(player, 1.0f)) {
                    player.method_7353(class_2561.method_43470(
                            "§cSem SOMBRAS pro retorno — abra alguém pelas costas."), true);
                    return false;
                }
                // Takes the mark out of AssassinShadows, so the next cast plants a new one.
                class_243 mark = AssassinShadows.takeMark(player);
                Vfx.burst(world, player.method_23317(), player.method_23323(0.5), player.method_23321(),
                        class_2398.field_11214, 16, 0.4);
                // Teleports straight to the stored position, with no landing-height search.
                player.method_14251(world, mark.field_1352, mark.field_1351, mark.field_1350,
                        player.method_36454(), player.method_36455());
                Vfx.burst(world, mark.field_1352, mark.field_1351 + 1.0, mark.field_1350,
                        class_2398.field_11214, 16, 0.4);
                Vfx.som(world, player, class_3417.field_14879, 0.8f, 1.6f);
                return true;
            }

            case "aparicao": {
                // Teleporta pra trás do alvo mirado (2 sombras) e olha para ele.
                class_1308 alvoAp = world.method_8390(class_1308.class,
                        player.method_5829().method_1014(12.0), class_1309::method_5805).stream()
                        .filter(m -> {
                            class_243 to = m.method_19538().method_1020(player.method_19538()).method_1029();
                            return to.method_1026(player.method_5828(1.0f)) > 0.6;
                        })
                        .min(Comparator.comparingDouble(m -> m.method_5858(player)))
                        .orElse(null);
                // The target is checked before the shadows are spent, so a miss keeps them.
                if (alvoAp == null) {
                    player.method_7353(class_2561.method_43470("§cNenhum alvo na mira!"), true);
                    return false;
                }
                if (!AssassinShadows.spend(player, 2.0f)) {
                    player.method_7353(class_2561.method_43470(
                            "§cPrecisa de 2 SOMBRAS — abra inimigos pelas costas."), true);
                    return false;
                }
                // The landing point is 1.5 blocks back along the target's horizontal look, at the
                // target's feet height before the search.
                class_243 facing = alvoAp.method_5828(1.0f);
                class_243 atras = alvoAp.method_19538().method_1023(
                        facing.field_1352 * 1.5, 0.0, facing.field_1350 * 1.5);
                // Searched from the target's height so the caster lands level with it when the
                // column allows.
                double apY = ActiveAbilityHandler.safeBlinkY(world, atras.field_1352, atras.field_1350, alvoAp.method_23318());
                Vfx.burst(world, player.method_23317(), player.method_23323(0.5), player.method_23321(),
                        class_2398.field_11214, 14, 0.4);
                player.method_14251(world, atras.field_1352, apY, atras.field_1350,
                        player.method_36454(), player.method_36455());
                player.method_5702(class_2183.class_2184.field_9851,
                        alvoAp.method_19538().method_1031(0, alvoAp.method_17682() * 0.5, 0));
                Vfx.burst(world, atras.field_1352, apY + 1.0, atras.field_1350,
                        class_2398.field_11214, 14, 0.4);
                Vfx.som(world, player, class_3417.field_14879, 0.8f, 1.4f);
                return true;
            }

            case "stealth_mastery": {
                // Worked example: rank 2 with manto_persistente 1 lasts 200 + 80 + 15 = 295 ticks.
                int duration = 200 + rank * 40
                        + TalentEffectsHelper.getAnyClassRank(player, "manto_persistente") * 15;
                player.method_6092(new class_1293(class_1294.field_5905, duration, 0));
                Vfx.shell(world, player, class_2398.field_11251, 24);
                Vfx.som(world, player, class_3417.field_14610, 0.7f, 0.8f);
                return true;
            }

            case "quick_reposition": {
                class_243 look = player.method_5720();
                // Backwards, opposite the look vector: rank 2 moves 6 blocks.
                double dist = 4.0 + rank;
                double newX = player.method_23317() - look.field_1352 * dist;
                double newZ = player.method_23321() - look.field_1350 * dist;
                // The same column search as the other blinks, starting from the current feet
                // level.
                double safeY = ActiveAbilityHandler.safeBlinkY(world, newX, newZ, player.method_23318());
                Vfx.burst(world, player.method_23317(), player.method_23323(0.5), player.method_23321(), class_2398.field_11204, 14, 0.4);
                player.method_14251(world, newX, safeY, newZ, player.method_36454(), player.method_36455());
                player.method_6092(new class_1293(class_1294.field_5904, 40, 1));
                Vfx.som(world, player, class_3417.field_47196, 0.8f, 1.3f);
                return true;
            }

            case "carnival": {
                // Every living mob within 12 blocks is given the caster and a 100-tick effect,
                // while the caster gets two effects of their own.
                class_238 area = player.method_5829().method_1014(12.0);
                List<class_1308> mobs = world.method_8390(class_1308.class, area, class_1309::method_5805);
                for (class_1308 mob : mobs) {
                    mob.method_5980(player);
                    mob.method_6092(new class_1293(class_1294.field_5909, 100, 2));
                }
                player.method_6092(new class_1293(class_1294.field_5905, 100, 0));
                player.method_6092(new class_1293(class_1294.field_5904, 100, 2));
                Vfx.burst(world, player.method_23317(), player.method_23323(1.0), player.method_23321(), class_2398.field_11248, 40, 1.2);
                Vfx.som(world, player, class_3417.field_14917, 1.0f, 1.0f);
                return true;
            }

            case "vanish": {
                // Worked example: rank 2 with manto_persistente 1 lasts 95 ticks, applied to the
                // caster and to every mob within 24 blocks.
                int duration = 60 + rank * 10
                        + TalentEffectsHelper.getAnyClassRank(player, "manto_persistente") * 15;
                player.method_6092(new class_1293(class_1294.field_5905, duration, 0));
                class_238 area = player.method_5829().method_1014(24.0);
                List<class_1308> mobs = world.method_8390(class_1308.class, area, class_1309::method_5805);
                // Each mob is given null through method_5980 and the same duration as the caster's
                // effect.
                for (class_1308 mob : mobs) {
                    mob.method_5980(null);
                    mob.method_6092(new class_1293(class_1294.field_5919, duration, 0, true, false, false));
                }
                Vfx.burst(world, player.method_23317(), player.method_23323(0.6), player.method_23321(), class_2398.field_11237, 30, 0.6);
                Vfx.som(world, player, class_3417.field_14610, 0.9f, 0.6f);
                return true;
            }

            case "confuse": {
                int duration = 40 + rank * 40;
                class_238 area = player.method_5829().method_1014(10.0);
                List<class_1308> mobs = world.method_8390(class_1308.class, area, class_1309::method_5805);
                // Each mob is pointed at the next one in list order, and the last wraps to the
                // first, so every mob in the 10-block box gets a different mob as its target.
                for (int i = 0; i < mobs.size(); i++) {
                    class_1308 mob = mobs.get(i);
                    // A lone mob has nobody else to target; it only gets the effect.
                    if (mobs.size() > 1) {
                        class_1308 target = mobs.get((i + 1) % mobs.size());
                        mob.method_5980(target);
                    }
                    mob.method_6092(new class_1293(class_1294.field_5909, duration, 0));
                    Vfx.burst(world, mob.method_23317(), mob.method_23318() + mob.method_17682() + 0.3, mob.method_23321(), class_2398.field_11249, 6, 0.25);
                }
                Vfx.som(world, player, class_3417.field_19153, 0.8f, 1.3f);
                return true;
            }

            case "taunt": {
                int range = 8;
                // Computed but not passed to anything; only the targeting below and the visuals
                // run.
                int duration = 40 + rank * 40;
                class_238 area = player.method_5829().method_1014(range);
                List<class_1308> mobs = world.method_8390(class_1308.class, area, class_1309::method_5805);
                for (class_1308 mob : mobs) {
                    mob.method_5980(player);
                }
                Vfx.ring(world, player.method_23317(), player.method_23318(), player.method_23321(), 2.5, class_2398.field_11231, 12);
                Vfx.som(world, player, class_3417.field_14976, 1.0f, 0.7f);
                return true;
            }

            case "trap_place": {
                // Worked example: rank 2 passes 800 to TrapManager along with the block position
                // under the player.
                int duration = 600 + rank * 100;
                class_2338 trapPos = player.method_24515();
                TrapManager.placeTrap(player, trapPos, duration, rank);
                player.method_7353(class_2561.method_43470("§6✦ Trap colocada! Visivel apenas pra voce."), true);
                world.method_14166(player, class_2398.field_11240, false,
                        trapPos.method_10263() + 0.5, trapPos.method_10264() + 0.1, trapPos.method_10260() + 0.5,
                        5, 0.3, 0.05, 0.3, 0.01);
                return true;
            }

            // ── Archer ───────────────────────────────────────────────────────────
            case "arrow_storm": {
                // The damage is applied at once to every mob within 12 blocks; the arrows below
                // are spawned afterwards for show.
                class_238 area = player.method_5829().method_1014(12.0);
                List<class_1308> mobs = world.method_8390(class_1308.class, area, class_1309::method_5805);
                for (class_1308 mob : mobs) {
                    float damage = 4.0f + rank * 2.0f;
                    mob.method_5643(world.method_48963().method_48802(player), damage);
                    world.method_14199(class_2398.field_11205, mob.method_23317(), mob.method_23318() + 1.0, mob.method_23321(), 10, 0.5, 0.5, 0.5, 0.2);
                }
                // Eight arrows at random spots within 8 blocks of the player on each axis, 15
                // blocks up, falling straight down with their damage set to 0.
                for (int i = 0; i < 8; i++) {
                    double ox = player.method_23317() + (Math.random() - 0.5) * 16;
                    double oz = player.method_23321() + (Math.random() - 0.5) * 16;
                    class_1667 arrow = new class_1667(world, player, new class_1799(class_1802.field_8107), null);
                    arrow.method_5814(ox, player.method_23318() + 15, oz);
                    arrow.method_18800(0, -2.0, 0);
                    arrow.field_7572 = class_1665.class_1666.field_7594;
                    arrow.method_7438(0);
                    world.method_8649(arrow);
                }
                world.method_14199(class_2398.field_11204, player.method_23317(), player.method_23318() + 2, player.method_23321(), 20, 6.0, 1.0, 6.0, 0.05);
                return true;
            }
            case "power_shot": {
                // Applies the 200-tick effect at amplifier 2; the message announces the ten
                // seconds.
                player.method_6092(new class_1293(class_1294.field_5910, 200, 2, true, true, true));
                player.method_6092(new class_1293(class_1294.field_5912, 200, 0, true, false, false));
                player.method_7353(class_2561.method_43470("§6✦ Power Shot primed! Next arrow deals extra damage! (10s)"), false);
                Vfx.shell(world, player, class_2398.field_29644, 20);
                Vfx.som(world, player, class_3417.field_14626.comp_349(), 1.0f, 1.2f);
                return true;
            }
            case "barrage": {
                // Five arrows spread at yaw offsets of -10, -5, 0, 5 and 10 degrees.
                for (int i = 0; i < 5; i++) {
                    class_1667 arrow = new class_1667(world, player, new class_1799(class_1802.field_8107), null);
                    arrow.method_24919(player, player.method_36455(), player.method_36454() + (i - 2) * 5.0f, 0, 3.0f, 1.0f);
                    arrow.field_7572 = class_1665.class_1666.field_7594;
                    // Each arrow's current damage value plus 0.5 per rank.
                    arrow.method_7438(arrow.method_7448() + rank * 0.5);
                    world.method_8649(arrow);
                }
                Vfx.som(world, player, class_3417.field_15187, 1.0f, 0.9f);
                return true;
            }
            case "magic_arrow": {
                class_1667 arrow = new class_1667(world, player, new class_1799(class_1802.field_8107), null);
                arrow.method_24919(player, player.method_36455(), player.method_36454(), 0, 3.0f, 0);
                arrow.field_7572 = class_1665.class_1666.field_7594;
                arrow.method_7438(arrow.method_7448() + rank * 1.0);
                // Two effects are attached to the arrow, both lasting 100 ticks.
                arrow.method_7463(new class_1293(class_1294.field_5912, 100, 0));
                arrow.method_7463(new class_1293(class_1294.field_5909, 100, 1));
                world.method_8649(arrow);
                Vfx.burst(world, arrow.method_23317(), arrow.method_23318(), arrow.method_23321(), class_2398.field_11208, 12, 0.2);
                Vfx.som(world, player, class_3417.field_14545, 0.8f, 1.4f);
                return true;
            }

            // ── Druid ────────────────────────────────────────────────────────────
            case "entangling_roots": {
                // Every living mob in the 8-block box gets all three effects for 60 + 20 × rank
                // ticks; rank 2 gives 100.
                int range = 8;
                int duration = 60 + rank * 20;
                class_238 area = player.method_5829().method_1014(range);
                List<class_1308> mobs = world.method_8390(class_1308.class, area, class_1309::method_5805);
                for (class_1308 mob : mobs) {
                    mob.method_6092(new class_1293(class_1294.field_5909, duration, 2));
                    mob.method_6092(new class_1293(class_1294.field_5911, duration, 0));
                    mob.method_6092(new class_1293(class_1294.field_5912, duration, 0));
                }
                world.method_14166(player, class_2398.field_17741, false,
                        player.method_23317(), player.method_23318() + 0.5, player.method_23321(),
                        30, range * 0.5, 0.5, range * 0.5, 0.01);
                return true;
            }

            // ── Monk ─────────────────────────────────────────────────────────────
            case "thousand_fists": {
                // Harmoniza todos os chakras pela duração (em ms) + Pressa/Força/Velocidade
                int durTicks = 100 + rank * 40;
                // Ticks converted to milliseconds at 50 ms each: rank 2 gives 180 ticks, or 9_000
                // ms of harmony.
                MonkChakras.harmonyAll(player, durTicks * 50L);
                player.method_6092(new class_1293(class_1294.field_5917, durTicks, 4));
                player.method_6092(new class_1293(class_1294.field_5910, durTicks, 1));
                player.method_6092(new class_1293(class_1294.field_5904, durTicks, 1));
                Vfx.shell(world, player, class_2398.field_11227, 14);
                Vfx.shell(world, player, class_2398.field_11205, 20);
                Vfx.som(world, player, class_3417.field_14706, 1.0f, 1.4f);
                return true;
            }

            case "flying_kick": {
                class_243 look = player.method_5828(1.0f);
                // Only velocity is set, so the target search below uses the player's position at
                // take-off.
                player.method_18800(look.field_1352 * 1.5, 0.3, look.field_1350 * 1.5);
                player.field_6037 = true;
                float damage = 5.0f + rank * 2.0f;
                class_238 area = player.method_5829().method_1014(4.0);
                List<class_1308> mobs = world.method_8390(class_1308.class, area, class_1309::method_5805);
                class_1308 closest = null;
                double closestDist = Double.MAX_VALUE;
                // Keeps the nearest mob within the horizontal 0.5 cone, about 60 degrees each
                // side, in the 4-block box.
                for (class_1308 mob : mobs) {
                    class_243 toMob = mob.method_19538().method_1020(player.method_19538()).method_1029();
                    double dot = toMob.method_1026(new class_243(look.field_1352, 0, look.field_1350).method_1029());
                    if (dot > 0.5) {
                        double dist = mob.method_5858(player);
                        if (dist < closestDist) { closestDist = dist; closest = mob; }
                    }
                }
                // A kick with nobody in front still returns true, so the cost and cooldown are
                // charged.
                if (closest != null) {
                    closest.method_5643(world.method_48963().method_48802(player), damage);
                    closest.method_6092(new class_1293(class_1294.field_5909, 40, 0));
                    Vfx.burst(world, closest.method_23317(), closest.method_23323(0.7), closest.method_23321(),
                            class_2398.field_11205, 14, 0.4);
                }
                Vfx.beam(world, player.method_19538().method_1031(0, 1.0, 0), player.method_19538().method_1019(look.method_1021(4.0)).method_1031(0, 1.0, 0),
                        class_2398.field_11204, 8);
                Vfx.som(world, player, class_3417.field_14999, 1.0f, 1.2f);
                return true;
            }

            // ── Invoker ──────────────────────────────────────────────────────────
            case "sacrificio": {
                // Both invoker tactics delegate to InvokerSquad, whose result decides the cost.
                return InvokerSquad.sacrificio(player, rank);
            }

            case "troca_de_posto": {
                return InvokerSquad.trocaDePosto(player);
            }

            // ── Mage ─────────────────────────────────────────────────────────────
            case "magia_de_assinatura": {
                // MageGrimoires.assinatura receives the rank and decides success.
                return MageGrimoires.assinatura(player, rank);
            }

            case "sobrecarga": {
                // The toggle's mana cost was forced to 0 in tryActivate, and its 1_000 ms cooldown
                // keeps it from being flipped every tick.
                boolean ligada = MageGrimoires.toggleSobrecarga(player);
                player.method_7353(class_2561.method_43470(ligada
                        ? "§4🩸 SOBRECARGA LIGADA — sem mana, o sangue paga o cast."
                        : "§7Sobrecarga desligada."), true);
                Vfx.som(world, player, class_3417.field_23116, 0.8f, ligada ? 0.7f : 1.4f);
                return true;
            }

            // ── Archer ───────────────────────────────────────────────────────────
            case "flecha_de_socorro": {
                // The refusal message, if any, comes from ArcherQuiver; a false return keeps the
                // cost and cooldown unpaid.
                if (!ArcherQuiver.socorro(player, rank)) return false;
                return true;
            }

            case "mira_mortal": {
                // Always succeeds; the message shows 8 + rank seconds.
                ArcherQuiver.miraMortal(player, rank);
                player.method_7353(class_2561.method_43470(
                        "§6🎯 MIRA MORTAL — " + (8 + rank) + "s de tiro concentrado!"), true);
                Vfx.shell(world, player, class_2398.field_11205, 10);
                Vfx.som(world, player, class_3417.field_26972, 1.0f, 0.8f);
                return true;
            }

            // ── Monk (chakras) ───────────────────────────────────────────────────
            case "palma_do_eco": {
                // Sneak = cicla o chakra canalizado; senão golpe no alvo mais próximo à frente.
                if (player.method_5715()) {
                    // A null result means no chakra is equipped or the switch is still recharging;
                    // either way no cooldown is used.
                    String novo = MonkChakras.cycleCanal(player);
                    if (novo == null) {
                        player.method_7353(class_2561.method_43470("§cNenhum chakra equipado (ou troca em recarga) — use os itens de chakra!"), true);
                        return false;
                    }
                    MonkChakras.Chakra cc = MonkChakras.byId(novo);
                    player.method_7353(class_2561.method_43470("§6☯ Canalizando: " + cc.icone() + " §f" + cc.nome()), true);
                    Vfx.som(world, player, class_3417.field_26980, 0.8f, 1.6f);
                    return false; // cicla a canalização — não gasta o CD
                }
                // An empty string, not null, means nothing is channelled.
                String canalPe = MonkChakras.canalizado(player);
                if (canalPe.isEmpty()) {
                    player.method_7353(class_2561.method_43470("§cNada canalizado — equipe chakras e cicle com Sneak+Palma."), true);
                    return false;
                }
                class_243 lookPe = player.method_5828(1.0f);
                class_1308 alvoPe = null;
                double bestPe = Double.MAX_VALUE;
                // The nearest mob within the horizontal 0.5 cone of a 3.5-block box.
                for (class_1308 m : world.method_8390(class_1308.class,
                        player.method_5829().method_1014(3.5), class_1309::method_5805)) {
                    class_243 to = m.method_19538().method_1020(player.method_19538()).method_1029();
                    if (to.method_1026(new class_243(lookPe.field_1352, 0, lookPe.field_1350).method_1029()) < 0.5) continue;
                    double d = m.method_5858(player);
                    if (d < bestPe) { bestPe = d; alvoPe = m; }
                }
                if (alvoPe == null) {
                    player.method_7353(class_2561.method_43470("§cNenhum alvo no alcance da palma!"), true);
                    return false;
                }
                // Worked example: rank 2 deals 6, passed to MonkChakras.applyStrike as well.
                float dmgPe = 4.0f + rank;
                // o chakra "eter" bate como dano mágico
                alvoPe.method_5643("eter".equals(canalPe) ? world.method_48963().method_48831()
                        : world.method_48963().method_48802(player), dmgPe);
                MonkChakras.applyStrike(player, alvoPe, dmgPe);
                Vfx.burst(world, alvoPe.method_23317(), alvoPe.method_23323(0.7), alvoPe.method_23321(),
                        class_2398.field_11227, 6, 0.3);
                Vfx.som(world, player, class_3417.field_14840, 1.0f, 1.3f);
                return true;
            }

            case "sopro_do_chakra": {
                // irradia o chakra canalizado em volta
                String soprado = MonkChakras.sopro(player, rank);
                // An empty string means nothing was channelled, and nothing is paid.
                if (soprado.isEmpty()) {
                    player.method_7353(class_2561.method_43470("§cNada canalizado pra soprar — cicle com Sneak+Palma do Eco."), true);
                    return false;
                }
                MonkChakras.Chakra cs = MonkChakras.byId(soprado);
                player.method_7353(class_2561.method_43470("§6☯ Sopro do " + cs.nome() + " " + cs.icone()), true);
                Vfx.ring(world, player.method_23317(), player.method_23318() + 0.3, player.method_23321(), 8.0, class_2398.field_11215, 32);
                Vfx.som(world, player, class_3417.field_47194, 1.0f, 1.2f);
                return true;
            }

            case "passo_do_chakra": {
                // Avança até o inimigo na mira (até 10 blocos) e o golpeia com o chakra canalizado.
                if (MonkChakras.canalizado(player).isEmpty()) {
                    player.method_7353(class_2561.method_43470("§cNada canalizado — o passo precisa de um chakra ativo."), true);
                    return false;
                }
                // Unlike palma_do_eco, this compares the full look vector, including pitch, with
                // the direction from the eye to each mob's mid-height.
                class_243 lookPc = player.method_5828(1.0f);
                class_1308 alvoPc = null;
                // The best-aligned mob above 0.7 wins, not the nearest.
                double bestDotPc = 0.7; // mira centrada (~45°)
                for (class_1308 m : world.method_8390(class_1308.class,
                        player.method_5829().method_1014(10.0), class_1309::method_5805)) {
                    class_243 to = m.method_19538().method_1031(0, m.method_17682() * 0.5, 0)
                            .method_1020(player.method_33571()).method_1029(); // direção a partir do olho
                    double dot = to.method_1026(lookPc);
                    if (dot > bestDotPc) { bestDotPc = dot; alvoPc = m; }
                }
                if (alvoPc == null) {
                    player.method_7353(class_2561.method_43470("§cMire num inimigo até 10 blocos (a Voadora é o dash livre)."), true);
                    return false;
                }
                // The offset to the target scales the dash. Worked example: a target 8 blocks away
                // on level ground gives a horizontal speed of 2.8 and an upward 0.2; the vertical
                // part is capped at 0.5.
                class_243 dash = alvoPc.method_19538().method_1020(player.method_19538());
                // impulso proporcional à distância até o alvo
                player.method_18800(dash.field_1352 * 0.35, Math.min(0.5, dash.field_1351 * 0.35 + 0.2),
                        dash.field_1350 * 0.35);
                player.field_6037 = true;
                // Worked example: rank 2 deals 5 and passes the same amount to applyStrike.
                float dmgPc = 3.0f + rank;
                alvoPc.method_5643(world.method_48963().method_48802(player), dmgPc);
                MonkChakras.applyStrike(player, alvoPc, dmgPc);
                Vfx.beam(world, player.method_33571(),
                        alvoPc.method_19538().method_1031(0, alvoPc.method_17682() * 0.5, 0),
                        class_2398.field_11207, 16);
                Vfx.som(world, player, class_3417.field_47195, 1.0f, 1.4f);
                return true;
            }

            case "meditation": {
                // Regeneration + Resistance + Slowness, cura 1 por rank
                int duration = 60 + rank * 20;
                // Three 60 + 20 × rank tick effects at amplifiers 2, 0 and 3, then an instant heal
                // of rank HP.
                player.method_6092(new class_1293(class_1294.field_5924, duration, 2));
                player.method_6092(new class_1293(class_1294.field_5907, duration, 0));
                player.method_6092(new class_1293(class_1294.field_5909, duration, 3));
                player.method_6025(rank * 1.0f);
                Vfx.column(world, player.method_23317(), player.method_23318(), player.method_23321(), 2.2, class_2398.field_11215, 24);
                Vfx.som(world, player, class_3417.field_43154, 0.8f, 0.7f);
                return true;
            }

            // ── Mage ─────────────────────────────────────────────────────────────
            case "arcane_nova": {
                // The 16-block base goes through EnchantEffects.spellRadius, so enchants can grow
                // the area.
                class_238 area = player.method_5829().method_1014(EnchantEffects.spellRadius(player, 16.0));
                List<class_1308> mobs = world.method_8390(class_1308.class, area, class_1309::method_5805);
                // Mestre Elemental: prolonga o brilho
                int glowDuration = applyElementalMastery(player, 200);
                // Elemental mastery stretches the 200-tick effect. Worked example: rank 3 makes it
                // 230 ticks.
                for (class_1308 mob : mobs) {
                    // Computed inside the loop, so the Reverberação roll and the Sifão mana gain
                    // happen once per mob hit.
                    float damage = applyMageSpellDamage(player, 8.0f + rank * 4.0f);
                    mob.method_5643(world.method_48963().method_48831(), damage);
                    mob.method_6092(new class_1293(class_1294.field_5912, glowDuration, 0));
                    Vfx.burst(world, mob.method_23317(), mob.method_23323(0.6), mob.method_23321(), class_2398.field_11249, 8, 0.3);
                }
                Vfx.ring(world, player.method_23317(), player.method_23318(), player.method_23321(), 3.0, class_2398.field_11249, 20);
                Vfx.ring(world, player.method_23317(), player.method_23318(), player.method_23321(), 6.0, class_2398.field_11208, 26);
                Vfx.som(world, player, class_3417.field_14858, 1.0f, 0.8f);
                return true;
            }
            case "fireball": {
                class_243 look = player.method_5828(1.0f);
                // Computed once, so every mob in the impact area shares one Reverberação roll.
                float damage = applyMageSpellDamage(player, 6.0f + rank * 2.0f);
                int fireSeconds = 3;
                // Mestre Elemental: prolonga o fogo
                int elemRank = TalentEffectsHelper.getAnyClassRank(player, "elemental_mastery");
                // The cast truncates: rank 4 gives 3.6, which stays 3 seconds, and rank 7 gives
                // 4.05, which becomes 4.
                if (elemRank > 0) fireSeconds = (int)(fireSeconds * (1.0 + elemRank * 0.05));
                // The projectile is launched half a look vector per tick from 1.5 blocks ahead;
                // the damage below does not wait for it.
                class_1677 fireball = new class_1677(world, player, new class_243(look.field_1352 * 0.5, look.field_1351 * 0.5, look.field_1350 * 0.5));
                fireball.method_5814(player.method_23317() + look.field_1352 * 1.5, player.method_23320() - 0.1, player.method_23321() + look.field_1350 * 1.5);
                world.method_8649(fireball);
                Vfx.som(world, player, class_3417.field_14970, 1.0f, 1.1f);
                // área de impacto ~8 blocos à frente
                class_238 area = player.method_5829()
                        .method_997(look.method_1021(EnchantEffects.spellRadius(player, 8.0)))
                        .method_1014(EnchantEffects.spellRadius(player, 4.0));
                // The impact box is the player's box moved 8 scaled blocks along the look and
                // grown by 4 scaled blocks, and every mob in it is hit at once.
                List<class_1308> mobs = world.method_8390(class_1308.class, area, class_1309::method_5805);
                for (class_1308 mob : mobs) {
                    mob.method_5643(world.method_48963().method_48831(), damage);
                    // a escola do grimório pode substituir a queimadura
                    if (!MageGrimoires.fireballSchoolHit(player, mob)) {
                        mob.method_5639(fireSeconds);
                    }
                }
                // The grimoire pierce is called once with the same damage, after the area hit.
                MageGrimoires.fireballPierce(player, world, damage);
                // Eight particle steps, one per block along the look, ending at the 8-block impact
                // point.
                for (int step = 1; step <= 8; step++) {
                    double px = player.method_23317() + look.field_1352 * step;
                    double py = player.method_23320() + look.field_1351 * step;
                    double pz = player.method_23321() + look.field_1350 * step;
                    world.method_14199(class_2398.field_11240, px, py, pz, 3, 0.1, 0.1, 0.1, 0.02);
                    world.method_14199(class_2398.field_11251, px, py, pz, 2, 0.1, 0.1, 0.1, 0.01);
                }
                world.method_14199(class_2398.field_11239, player.method_23317() + look.field_1352 * 8, player.method_23320() + look.field_1351 * 8, player.method_23321() + look.field_1350 * 8, 15, 2.0, 1.0, 2.0, 0.1);
                return true;
            }
            case "frost_nova": {
                // The 6-block base goes through EnchantEffects.spellRadius; the same value sets
                // the particle spread and the ring's radius.
                double range = EnchantEffects.spellRadius(player, 6.0);
                // Mestre Elemental: prolonga o efeito
                int duration = applyElementalMastery(player, 80 + rank * 20);
                class_238 area = player.method_5829().method_1014(range);
                List<class_1308> mobs = world.method_8390(class_1308.class, area, class_1309::method_5805);
                // Every mob in range gets two effects at amplifiers 2 and 1; the grimoire school
                // then acts on the same list.
                for (class_1308 mob : mobs) {
                    mob.method_6092(new class_1293(class_1294.field_5909, duration, 2));
                    mob.method_6092(new class_1293(class_1294.field_5901, duration, 1));
                }
                MageGrimoires.novaSchool(player, world, mobs, rank);
                // Partículas de gelo
                world.method_14199(class_2398.field_28013, player.method_23317(), player.method_23318() + 1.0, player.method_23321(), 40, range * 0.5, 1.0, range * 0.5, 0.05);
                // Queued rather than drawn: the ring grows to the full range over the next 500 ms
                // of ticks.
                expandingRing(world, player.method_23317(), player.method_23318(), player.method_23321(), class_2398.field_28013, range);
                Vfx.som(world, player, class_3417.field_15081, 0.9f, 0.6f);
                return true;
            }
            case "arcane_missile": {
                // Hitscan visual — check for entities in line
                class_243 eyePos = player.method_33571();
                // The search radius is EnchantEffects.spellRadius applied to 16 blocks.
                class_243 look = player.method_5828(1.0f);
                double mrange = EnchantEffects.spellRadius(player, 16.0);
                class_238 searchArea = player.method_5829().method_1014(mrange);
                List<class_1308> mobs = world.method_8390(class_1308.class, searchArea, class_1309::method_5805);
                class_1308 target = null;
                // Starting at the full range means only mobs with a projection under it can win.
                double closest = mrange;
                for (class_1308 mob : mobs) {
                    class_243 toMob = mob.method_19538().method_1031(0, mob.method_17682() / 2, 0).method_1020(eyePos);
                    // Projection of the eye-to-mob vector onto the look: the distance along the
                    // aim line.
                    double proj = toMob.method_1026(look);
                    if (proj > 0 && proj < mrange) {
                        class_243 pointOnLine = eyePos.method_1019(look.method_1021(proj));
                        // Distance from the mob's mid-height to its closest point on the aim line;
                        // within 2 blocks counts as in line.
                        double distFromLine = pointOnLine.method_1022(mob.method_19538().method_1031(0, mob.method_17682() / 2, 0));
                        // Among the mobs in line, the one nearest along the aim wins.
                        if (distFromLine < 2.0 && proj < closest) {
                            closest = proj;
                            target = mob;
                        }
                    }
                }
                if (target != null) {
                    float damage = applyMageSpellDamage(player, 4.0f + rank * 1.5f);
                    target.method_5643(world.method_48963().method_48831(), damage);
                    MageGrimoires.missileSchool(player, world, target, damage);
                    // Purple beam particles
                    class_243 targetPos = target.method_19538().method_1031(0, target.method_17682() / 2, 0);
                    class_243 start = player.method_33571();
                    double totalDist = start.method_1022(targetPos);
                    // At least 5 steps and two per block: a target 10 blocks away gets 20 particle
                    // points.
                    int steps = (int) Math.max(5, totalDist * 2);
                    for (int s = 0; s < steps; s++) {
                        double t = (double) s / steps;
                        double px = start.field_1352 + (targetPos.field_1352 - start.field_1352) * t;
                        double py = start.field_1351 + (targetPos.field_1351 - start.field_1351) * t;
                        double pz = start.field_1350 + (targetPos.field_1350 - start.field_1350) * t;
                        world.method_14199(class_2398.field_11215, px, py, pz, 2, 0.05, 0.05, 0.05, 0.5);
                        world.method_14199(class_2398.field_11207, px, py, pz, 1, 0.02, 0.02, 0.02, 0.01);
                    }
                    world.method_14199(class_2398.field_11249, targetPos.field_1352, targetPos.field_1351, targetPos.field_1350, 20, 0.4, 0.4, 0.4, 0.1);
                } else {
                    player.method_7353(class_2561.method_43470("§cNo target in sight!"), true);
                    return false;
                }
                return true;
            }
            // Blinks 8 + rank blocks along the horizontal part of the look vector; rank 2 covers
            // 10.
            case "arcane_blink": {
                class_243 look = player.method_5720();
                double dist = 8.0 + rank;
                double newX = player.method_23317() + look.field_1352 * dist;
                double newZ = player.method_23321() + look.field_1350 * dist;
                // The same column search as the other teleports, falling back to the current
                // height.
                double safeY = ActiveAbilityHandler.safeBlinkY(world, newX, newZ, player.method_23318());
                world.method_14199(class_2398.field_11214, player.method_23317(), player.method_23318() + 1.0, player.method_23321(), 20, 0.5, 1.0, 0.5, 0.1);
                player.method_14251(world, newX, safeY, newZ, player.method_36454(), player.method_36455());
                world.method_14199(class_2398.field_11214, newX, safeY + 1.0, newZ, 20, 0.5, 1.0, 0.5, 0.1);
                return true;
            }

            // ── Healer ───────────────────────────────────────────────
            case "divine_light": {
                // Affects every player whose chunk position equals the caster's, so players a few
                // blocks away across a chunk border are left out.
                class_1923 chunkPos = player.method_31476();
                int vitalBoostRankDL = TalentEffectsHelper.getAnyClassRank(player, "vital_boost");
                for (class_3222 p : world.method_18456()) {
                    if (p.method_31476().equals(chunkPos)) {
                        p.method_6033(p.method_6063());
                        p.method_6012();
                        p.method_6092(new class_1293(class_1294.field_5924, 200, 1));
                        p.method_6092(new class_1293(class_1294.field_5898, 400, 1));
                        // vital_boost rank 2 applies the extra 600-tick effect at amplifier 1, on
                        // top of the 400-tick one applied just above.
                        if (vitalBoostRankDL > 0) {
                            int amplifier = vitalBoostRankDL - 1;
                            p.method_6092(new class_1293(class_1294.field_5898, 600, amplifier));
                        }
                        Vfx.column(world, p.method_23317(), p.method_23318(), p.method_23321(), 3.0, class_2398.field_11207, 30);
                    }
                }
                Vfx.som(world, player, class_3417.field_14703, 1.0f, 1.2f);
                return true;
            }

            case "field_medic": {
                // Read once and applied to every player in the 8-block box.
                int vitalBoostRankFM = TalentEffectsHelper.getAnyClassRank(player, "vital_boost");
                class_238 area = player.method_5829().method_1014(8.0);
                for (class_3222 p : world.method_18456()) {
                    if (area.method_1006(p.method_19538())) {
                        // The heal goes through WeaponAffinity.casterHeal: rank 2 passes 8.
                        WeaponAffinity.casterHeal(player, p, 4.0f + rank * 2.0f);
                        p.method_6092(new class_1293(class_1294.field_5924, 100, 0));
                        if (vitalBoostRankFM > 0) {
                            int amplifier = vitalBoostRankFM - 1;
                            p.method_6092(new class_1293(class_1294.field_5898, 600, amplifier));
                        }
                        Vfx.burst(world, p.method_23317(), p.method_23323(1.0), p.method_23321(), class_2398.field_11211, 10, 0.5);
                    }
                }
                Vfx.som(world, player, class_3417.field_14978, 0.9f, 1.5f);
                return true;
            }

            case "flash_heal": {
                // Sneak cicla a aura; em modo de dano a cura vira dano no inimigo na mira.
                if (player.method_5715()) {
                    // Cycling returns false, costing nothing.
                    int m = HealerAuras.cycleAura(player);
                    player.method_7353(class_2561.method_43470("§dAura equipada: "
                            + HealerAuras.AURAS[m]), true);
                    return false;
                }
                // Worked example: rank 2 gives 8, reused for the inverted damage, the ally heal
                // and the self heal.
                float healAmount = 4.0f + rank * 2.0f;
                // Only in damage mode does it look for an enemy: the nearest mob within 12 blocks
                // whose mid-height lies above the 0.8 dot threshold from the eye.
                class_1308 inimigoFh = !HealerAuras.isDamageMode(player) ? null
                        : world.method_8390(class_1308.class,
                                player.method_5829().method_1014(12.0), class_1309::method_5805).stream()
                                .filter(m -> m.method_19538().method_1031(0, m.method_17682() * 0.5, 0)
                                        .method_1020(player.method_33571()).method_1029()
                                        .method_1026(player.method_5828(1.0f)) > 0.8)
                                .min(Comparator.comparingDouble(m -> m.method_5858(player)))
                                .orElse(null);
                // Once an enemy is hit, the ally and self heal below are skipped.
                if (inimigoFh != null) { // cura invertida em dano
                    HealerAuras.invertedHeal(player, inimigoFh, healAmount);
                    return true;
                }
                int vitalBoostRankFH = TalentEffectsHelper.getAnyClassRank(player, "vital_boost");
                class_3222 target = null;
                // 256.0 is 16 squared; the <= means a later player at exactly the same distance
                // replaces an earlier one.
                double closestDist = 256.0;
                for (class_3222 p : world.method_18456()) {
                    if (p == player) continue;
                    double distSq = p.method_5858(player);
                    if (distSq <= closestDist) { closestDist = distSq; target = p; }
                }
                if (target != null) {
                    // healAmount takes the value casterHeal returns, so the message shows what it
                    // reports.
                    healAmount = WeaponAffinity.casterHeal(player, target, healAmount);
                    if (vitalBoostRankFH > 0) {
                        int amplifier = vitalBoostRankFH - 1;
                        target.method_6092(new class_1293(class_1294.field_5898, 600, amplifier));
                    }
                    world.method_14199(class_2398.field_11201, target.method_23317(), target.method_23318() + 1.5, target.method_23321(), 8, 0.5, 0.5, 0.5, 0.1);
                    player.method_7353(class_2561.method_43470("§a❤ Healed " + target.method_5477().getString() + " for " + healAmount + " HP!"), false);
                } else {
                    // With no other player within 16 blocks the caster heals themselves for half.
                    WeaponAffinity.casterHeal(player, player, healAmount * 0.5f);
                    if (vitalBoostRankFH > 0) {
                        int amplifier = vitalBoostRankFH - 1;
                        player.method_6092(new class_1293(class_1294.field_5898, 600, amplifier));
                    }
                    world.method_14199(class_2398.field_11201, player.method_23317(), player.method_23318() + 1.5, player.method_23321(), 5, 0.3, 0.3, 0.3, 0.1);
                    player.method_7353(class_2561.method_43470("§eNo ally nearby - self heal for " + (healAmount * 0.5f) + " HP"), false);
                }
                return true;
            }

            case "circle_of_healing": {
                // Worked example: rank 2 heals 5 to each player in the 8-block box through
                // casterHeal.
                float healAmount = 3.0f + rank;
                int vitalBoostRankCoH = TalentEffectsHelper.getAnyClassRank(player, "vital_boost");
                class_238 area = player.method_5829().method_1014(8.0);
                int healed = 0;
                for (class_3222 p : world.method_18456()) {
                    if (area.method_1006(p.method_19538())) {
                        WeaponAffinity.casterHeal(player, p, healAmount);
                        p.method_6092(new class_1293(class_1294.field_5924, 100, 0));
                        if (vitalBoostRankCoH > 0) {
                            int amplifier = vitalBoostRankCoH - 1;
                            p.method_6092(new class_1293(class_1294.field_5898, 600, amplifier));
                        }
                        healed++;
                    }
                }
                double radius = 8.0;
                // Twenty-four points on a fixed 8-block circle, matching the heal area.
                for (int i = 0; i < 24; i++) {
                    double angle = 2 * Math.PI * i / 24;
                    double px = player.method_23317() + Math.cos(angle) * radius;
                    double pz = player.method_23321() + Math.sin(angle) * radius;
                    world.method_14199(class_2398.field_11211, px, player.method_23318() + 0.5, pz, 3, 0.2, 0.3, 0.2, 0.01);
                }
                player.method_7353(class_2561.method_43470("§a✦ Circle of Healing! " + healed + " players healed!"), false);
                return true;
            }

            // Always returns true: the 2 HP self heal at the end applies even with no target.
            case "holy_shock": {
                float damage = 5.0f + rank * 2.0f;
                class_238 area = player.method_5829().method_1014(12.0);
                // Searches class_1588 entities rather than class_1308, so only that narrower type
                // can be struck.
                List<class_1588> hostiles = world.method_8390(class_1588.class, area, class_1309::method_5805);
                class_1588 closest = null;
                double closestDist = Double.MAX_VALUE;
                for (class_1588 mob : hostiles) {
                    double distSq = mob.method_5858(player);
                    if (distSq < closestDist) { closestDist = distSq; closest = mob; }
                }
                // Without a target no damage is dealt, but the cast still succeeds.
                if (closest != null) {
                    closest.method_5643(world.method_48963().method_48831(), damage);
                    closest.method_6092(new class_1293(class_1294.field_5912, 60, 0));
                    world.method_14199(class_2398.field_11215, closest.method_23317(), closest.method_23318() + 1.0, closest.method_23321(), 15, 0.5, 0.5, 0.5, 0.5);
                }
                // A flat 2 HP for the caster regardless of rank.
                player.method_6025(2.0f);
                world.method_14199(class_2398.field_11201, player.method_23317(), player.method_23318() + 1.5, player.method_23321(), 3, 0.3, 0.3, 0.3, 0.1);
                return true;
            }

            case "divine_protection": {
                int duration = 100 + rank * 20;
                class_238 area = player.method_5829().method_1014(8.0);
                int shielded = 0;
                for (class_3222 p : world.method_18456()) {
                    if (area.method_1006(p.method_19538())) {
                        p.method_6092(new class_1293(class_1294.field_5907, duration, 1));
                        p.method_6092(new class_1293(class_1294.field_5898, duration, 1));
                        shielded++;
                    }
                }
                // A second pass over the same box only for particles, after the count is final.
                for (class_3222 p : world.method_18456()) {
                    if (area.method_1006(p.method_19538())) {
                        world.method_14199(class_2398.field_11215, p.method_23317(), p.method_23318() + 1.0, p.method_23321(), 20, 0.5, 1.0, 0.5, 0.5);
                    }
                }
                player.method_7353(class_2561.method_43470("§b✦ Divine Protection! " + shielded + " players shielded!"), false);
                return true;
            }

            // ── Warlock ──────────────────────────────────────────────
            case "soul_harvest": {
                class_238 area = player.method_5829().method_1014(12.0);
                List<class_1308> mobs = world.method_8390(class_1308.class, area, class_1309::method_5805);
                float totalDrained = 0;
                for (class_1308 mob : mobs) {
                    // Each mob loses half its current health. Worked example: mobs at 20 and 10 HP
                    // lose 10 and 5, a total of 15.
                    float drain = mob.method_6032() * 0.5f;
                    mob.method_5643(world.method_48963().method_48831(), drain);
                    WeaponAffinity.casterWarlockProc(player, mob, drain);
                    totalDrained += drain;
                    Vfx.beam(world, mob.method_19538().method_1031(0, mob.method_17682() / 2.0, 0),
                            player.method_19538().method_1031(0, 1.2, 0), class_2398.field_23114, 10);
                }
                // Heals 30 % of the total drained, capped at 20: the 15 above heals 4.5.
                player.method_6025(Math.min(totalDrained * 0.3f, 20.0f));
                // One soul per mob in range, counted even if the drain did not kill it.
                if (!mobs.isEmpty()) {
                    WarlockSouls.gain(player, mobs.size()); // 1 alma por mob colhido
                    player.method_7353(class_2561.method_43470("§5☠ Colheita: +" + mobs.size() + " alma(s)"), true);
                }
                Vfx.ring(world, player.method_23317(), player.method_23318(), player.method_23321(), 4.0, class_2398.field_22246, 20);
                Vfx.som(world, player, class_3417.field_23060.comp_349(), 1.0f, 0.7f);
                return true;
            }

            case "dark_bolt": {
                class_238 area = player.method_5829().method_1014(12.0);
                List<class_1308> mobs = world.method_8390(class_1308.class, area, class_1309::method_5805);
                // Refused with no mob within 12 blocks, so nothing is paid.
                if (mobs.isEmpty()) { player.method_7353(class_2561.method_43470("§cNo target in range!"), true); return false; }
                class_1308 nearest = null;
                double nearestDist = Double.MAX_VALUE;
                for (class_1308 mob : mobs) {
                    double dist = mob.method_5858(player);
                    if (dist < nearestDist) { nearestDist = dist; nearest = mob; }
                }
                // Worked example: rank 2 deals 7 and heals the caster 20 % of it, 1.4 HP.
                float damage = 4.0f + rank * 1.5f;
                nearest.method_5643(world.method_48963().method_48831(), damage);
                nearest.method_6092(new class_1293(class_1294.field_5920, 60, 0));
                player.method_6025(damage * 0.2f);
                WeaponAffinity.casterWarlockProc(player, nearest, damage);
                world.method_14166(player, class_2398.field_23114, false, nearest.method_23317(), nearest.method_23318() + 1.0, nearest.method_23321(), 10, 0.3, 0.5, 0.3, 0.02);
                return true;
            }

            case "curse_of_agony": {
                int range = 6;
                int duration = 80 + rank * 20;
                class_238 area = player.method_5829().method_1014(range);
                List<class_1308> mobs = world.method_8390(class_1308.class, area, class_1309::method_5805);
                // Refused when no mob is within 6 blocks.
                if (mobs.isEmpty()) { player.method_7353(class_2561.method_43470("§cNo mobs in range!"), true); return false; }
                for (class_1308 mob : mobs) {
                    mob.method_6092(new class_1293(class_1294.field_5920, duration, 1));
                    mob.method_6092(new class_1293(class_1294.field_5911, duration, 1));
                    mob.method_6092(new class_1293(class_1294.field_5909, duration, 0));
                }
                world.method_14166(player, class_2398.field_23114, false, player.method_23317(), player.method_23318() + 0.5, player.method_23321(), 20, range * 0.4, 0.5, range * 0.4, 0.02);
                return true;
            }

            case "life_siphon": {
                class_238 area = player.method_5829().method_1014(10.0);
                List<class_1308> mobs = world.method_8390(class_1308.class, area, class_1309::method_5805);
                if (mobs.isEmpty()) { player.method_7353(class_2561.method_43470("§cNo target in range!"), true); return false; }
                class_1308 nearest = null;
                double nearestDist = Double.MAX_VALUE;
                for (class_1308 mob : mobs) {
                    double dist = mob.method_5858(player);
                    if (dist < nearestDist) { nearestDist = dist; nearest = mob; }
                }
                // The caster heals exactly the amount dealt: rank 2 drains and heals 5.
                float drainAmount = 3.0f + rank;
                nearest.method_5643(world.method_48963().method_48831(), drainAmount);
                player.method_6025(drainAmount);
                WeaponAffinity.casterWarlockProc(player, nearest, drainAmount);
                world.method_14166(player, class_2398.field_22246, false, nearest.method_23317(), nearest.method_23318() + 1.0, nearest.method_23321(), 8, 0.3, 0.5, 0.3, 0.02);
                world.method_14166(player, class_2398.field_22246, false, player.method_23317(), player.method_23318() + 1.0, player.method_23321(), 8, 0.3, 0.5, 0.3, 0.02);
                return true;
            }

            case "shadow_cloak": {
                int duration = 100 + rank * 20;
                player.method_6092(new class_1293(class_1294.field_5905, duration, 0));
                player.method_6092(new class_1293(class_1294.field_5904, duration, 1));
                player.method_6092(new class_1293(class_1294.field_5907, duration, 0));
                class_238 area = player.method_5829().method_1014(12.0);
                List<class_1308> mobs = world.method_8390(class_1308.class, area, class_1309::method_5805);
                for (class_1308 mob : mobs) {
                    // Only mobs whose current target is this player are given null; mobs targeting
                    // others are untouched.
                    if (mob.method_5968() == player) mob.method_5980(null);
                }
                world.method_14166(player, class_2398.field_11237, false, player.method_23317(), player.method_23318() + 1.0, player.method_23321(), 15, 0.5, 0.5, 0.5, 0.02);
                return true;
            }

            // ── Special Classes ─────────────────────────────────────────────────
            case "capturar_alma": {
                // Sneak libera a alma selecionada; senão marca a variante na mira (captura na morte).
                InvokerSouls souls = InvokerSouls.get(player.method_5682());
                // The grimoire is fetched before the branch, so the release message below reports
                // the size left after the release.
                InvokerSouls.Grimoire grim = souls.of(player.method_5667());
                // Releasing returns false, so it costs nothing and starts no cooldown.
                if (player.method_5715()) {
                    InvokerSouls.Soul rel = souls.releaseSelected(player.method_5667());
                    player.method_7353(class_2561.method_43470(rel == null
                            ? "§7Grimório vazio."
                            : "§5☽ Alma liberada: §f" + mmon$soulName(rel) + " §7("
                            + grim.souls.size() + "/6)"), true);
                    return false;
                }
                // Aimed with the 0.96 look cone, over 12 blocks times AbilityScaling.rangeMult.
                class_1308 alvo = mmon$lookTarget(player, world,
                        12.0F * AbilityScaling.rangeMult(player));
                if (alvo == null) { player.method_7353(class_2561.method_43470("§cNenhum alvo na mira."), true); return false; }
                String variantId = null;
                boolean ehInvocado = false;
                // Tags drive eligibility: a tag starting "mmonv." gives the variant id after the
                // prefix, and one starting "mmoni." marks a summoned mob.
                for (String t : alvo.method_5752()) {
                    if (t.startsWith("mmonv.")) variantId = t.substring("mmonv.".length());
                    if (t.startsWith("mmoni.")) ehInvocado = true;
                }
                // Summoned mobs are refused before the variant check.
                if (ehInvocado) { player.method_7353(class_2561.method_43470("§cIsso é um invocado — sem alma pra capturar."), true); return false; }
                // Mobs without a variant tag, and those tagged mmon_boss, cannot be captured.
                if (variantId == null || alvo.method_5752().contains("mmon_boss")) {
                    player.method_7353(class_2561.method_43470("§cSó VARIANTES têm alma capturável (bosses não)."), true);
                    return false;
                }
                // The grimoire holds at most 6 souls; a full one refuses until one is released.
                if (grim.souls.size() >= 6) {
                    player.method_7353(class_2561.method_43470("§eGrimório cheio (6) — libere uma alma (Sneak + Capturar)."), true);
                    return false;
                }
                // evita marcar o mesmo alvo duas vezes
                if (alvo.method_5752().contains("mmonmark." + player.method_5667())) {
                    player.method_7353(class_2561.method_43470("§eEsse alvo já está marcado — mate-o pra capturar."), true);
                    return false;
                }
                // Marking does not capture yet; InvokerMarks handles the capture when the marked
                // mob dies.
                InvokerMarks.marcar(player, alvo);
                Vfx.burst(world, alvo.method_23317(), alvo.method_23323(0.5), alvo.method_23321(), class_2398.field_23114, 18, 0.5);
                Vfx.som(world, player, class_3417.field_23060.comp_349(), 0.8f, 1.2f);
                player.method_7353(class_2561.method_43470("§5✦ Alma marcada: §f" + mmon$variantName(variantId) + " §7— a alma é capturada quando ele morrer (marca nova substitui)."), true);
                return true;
            }
            case "invocar_alma": {
                // The forced index is read and removed before the method_5715 branch, so a cycling
                // call also discards it.
                InvokerSouls souls = InvokerSouls.get(player.method_5682());
                // índice forçado (se houver) invoca essa alma direto; é consumido aqui
                Integer idxForcado = INVOCAR_IDX.get(); INVOCAR_IDX.remove();
                // Cycling the selection returns false and costs nothing.
                if (player.method_5715()) {
                    InvokerSouls.Soul sel = souls.cycle(player.method_5667());
                    player.method_7353(class_2561.method_43470(sel == null
                            ? "§7Grimório vazio — marque uma variante e mate-a."
                            : "§5☽ Selecionada: §f" + mmon$soulName(sel)
                            + (sel.resting() ? " §c(descansando)" : "")), true);
                    return false;
                }
                InvokerSouls.Grimoire grimInv = souls.of(player.method_5667());
                // An index out of range falls back to the selected soul rather than failing.
                InvokerSouls.Soul soul = (idxForcado != null && idxForcado >= 0
                        && idxForcado < grimInv.souls.size())
                        ? grimInv.souls.get(idxForcado) : grimInv.selectedSoul();
                if (soul == null) {
                    player.method_7353(class_2561.method_43470("§7Grimório vazio — marque uma variante (Capturar) e mate-a."), true);
                    return false;
                }
                // A resting soul refuses with the seconds left, computed from its restUntil.
                if (soul.resting()) {
                    // Integer division rounds the remaining time down to whole seconds.
                    long resta = (soul.restUntil - System.currentTimeMillis()) / 1000L;
                    player.method_7353(class_2561.method_43470("§cAlma descansando: §f" + resta + "s §7(" + mmon$soulName(soul) + ")"), true);
                    return false;
                }
                // Summon points: the tier cost plus those already used must fit the budget. Worked
                // example: 4 of 6 used and a cost of 3 refuses.
                int pontos = InvokerSummons.budget(player);
                int usados = InvokerSummons.usedPoints(player);
                int custo = InvokerSummons.costOf(soul.tier);
                if (usados + custo > pontos) {
                    player.method_7353(class_2561.method_43470("§eSem pontos de invocação: §f" + usados + "/" + pontos + " §e(custo T" + soul.tier + " = " + custo + "). Recolha um invocado ou suba de nível."), true);
                    return false;
                }
                // A non-null string from InvokerSummons.summon is an error shown to the player,
                // and no cost is paid.
                String err = InvokerSummons.summon(player, soul);
                if (err != null) {
                    player.method_7353(class_2561.method_43470("§c" + err), true);
                    return false;
                }
                player.method_7353(class_2561.method_43470("§5✦ " + mmon$soulName(soul) + " §7invocado — pontos " + (usados + custo) + "/" + pontos), true);
                return true;
            }
            case "full_force": {
                // Each live summon gets three 600-tick effects; no summons refuses the cast.
                List<class_1308> meus = mmon$mySummons(player);
                if (meus.isEmpty()) { player.method_7353(class_2561.method_43470("§cNenhum invocado em campo."), true); return false; }
                for (class_1308 m : meus) {
                    m.method_6092(new class_1293(class_1294.field_5910, 600, 1, true, false, true));
                    m.method_6092(new class_1293(class_1294.field_5904, 600, 1, true, false, true));
                    m.method_6092(new class_1293(class_1294.field_5907, 600, 0, true, false, true));
                    Vfx.burst(world, m.method_23317(), m.method_23323(0.5), m.method_23321(), class_2398.field_11240, 14, 0.4);
                }
                Vfx.shell(world, player, class_2398.field_11240, 20);
                Vfx.som(world, player, class_3417.field_14970, 0.8f, 0.8f);
                MmonDebug.msg(player, "full_force: " + meus.size() + " invocado(s) buffado(s)");
                return true;
            }
            case "beast_call": {
                // A box of 200 blocks each way horizontally and 100 vertically around the player.
                class_238 area = new class_238(
                        player.method_23317() - 200, player.method_23318() - 100, player.method_23321() - 200,
                        player.method_23317() + 200, player.method_23318() + 100, player.method_23321() + 200);
                // Only living class_1321 entities that pass method_6171 for the caster are
                // gathered.
                List<class_1321> pets = world.method_8390(class_1321.class, area,
                        p -> p.method_5805() && p.method_6171(player));
                int teleported = 0;
                for (class_1321 pet : pets) {
                    pet.method_6082(player.method_23317(), player.method_23318(), player.method_23321(), true);
                    teleported++;
                    Vfx.burst(world, pet.method_23317(), pet.method_23323(0.5), pet.method_23321(), class_2398.field_11214, 12, 0.4);
                }
                // Even with no pet found the cast returns true, so the cooldown still starts.
                if (teleported > 0) Vfx.som(world, player, class_3417.field_14879, 0.9f, 1.1f);
                if (teleported > 0) {
                    player.method_7353(class_2561.method_43470("§a✦ Beast Call! " + teleported + " pets teleportados!"), true);
                } else {
                    player.method_7353(class_2561.method_43470("§eNenhum pet encontrado por perto."), true);
                }
                return true;
            }
            case "magnum_opus": {
                // 6000 ticks at 50 ms each is 300 seconds, the five minutes the message announces.
                player.method_6092(new class_1293(class_1294.field_5926, 6000, 1, true, true, true));
                player.method_6092(new class_1293(class_1294.field_5904, 6000, 0, true, false, true));
                player.method_6092(new class_1293(class_1294.field_5917, 6000, 0, true, false, true));
                // Only players in the caster's own chunk see the announcement.
                class_1923 chunkPos = player.method_31476();
                for (class_3222 p : world.method_18456()) {
                    if (p.method_31476().equals(chunkPos)) {
                        p.method_7353(class_2561.method_43470("§b♪♪ Magnum Opus! Todos os buffs do Musician dobraram por 5 min!"), true);
                    }
                }
                Vfx.ring(world, player.method_23317(), player.method_23318(), player.method_23321(), 3.0, class_2398.field_11224, 24);
                Vfx.column(world, player.method_23317(), player.method_23318(), player.method_23321(), 3.0, class_2398.field_11224, 16);
                Vfx.som(world, player, class_3417.field_15195, 0.9f, 1.0f);
                return true;
            }

            // The jump is velocity only, so the 4-block hit box is taken at take-off.
            case "leap_slam": {
                class_243 look = player.method_5720();
                player.method_18800(look.field_1352 * 1.4, 0.6, look.field_1350 * 1.4);
                player.field_6037 = true;
                // Worked example: rank 2 deals 7 to every mob in range and pushes each along the
                // flattened direction away from the caster.
                float dmg = 4.0f + rank * 1.5f;
                for (class_1308 mob : world.method_8390(class_1308.class, player.method_5829().method_1014(4.0),
                        class_1309::method_5805)) {
                    mob.method_5643(world.method_48963().method_48802(player), dmg);
                    class_243 kd = mob.method_19538().method_1020(player.method_19538()).method_1029();
                    mob.method_18800(kd.field_1352, 0.5, kd.field_1350);
                    mob.field_6037 = true;
                }
                world.method_14199(class_2398.field_11236, player.method_23317(), player.method_23318(), player.method_23321(), 4, 0.6, 0.1, 0.6, 0.0);
                return true;
            }

            case "stunning_palm": {
                // The nearest living mob in a 3-block box; with none the cast still returns true.
                class_1308 target = world.method_8390(class_1308.class, player.method_5829().method_1014(3.0),
                        class_1309::method_5805).stream()
                        .min(Comparator.comparingDouble(m -> m.method_5858(player))).orElse(null);
                if (target != null) {
                    // Worked example: rank 2 gives 42 ticks of all three effects.
                    int dur = 30 + rank * 6;
                    target.method_6092(new class_1293(class_1294.field_5909, dur, 6));
                    target.method_6092(new class_1293(class_1294.field_5911, dur, 2));
                    target.method_6092(new class_1293(class_1294.field_5912, dur, 0));
                    world.method_14199(class_2398.field_11205, target.method_23317(), target.method_23318() + 1.0, target.method_23321(), 12, 0.3, 0.3, 0.3, 0.1);
                }
                return true;
            }

            case "dissonance": {
                // Worked example: rank 2 gives an 8-block box and 120 ticks of both effects.
                int range = 6 + rank;
                int dur = 80 + rank * 20;
                for (class_1308 mob : world.method_8390(class_1308.class, player.method_5829().method_1014(range),
                        class_1309::method_5805)) {
                    mob.method_6092(new class_1293(class_1294.field_5911, dur, 1));
                    mob.method_6092(new class_1293(class_1294.field_5909, dur, 1));
                }
                world.method_14199(class_2398.field_11224, player.method_23317(), player.method_23318() + 1.0, player.method_23321(), 20, range * 0.4, 0.5, range * 0.4, 1.0);
                return true;
            }

            // A short hop along the look with a 20-tick effect at amplifier 4; it always succeeds.
            case "evasive_roll": {
                class_243 look = player.method_5720();
                player.method_18800(look.field_1352 * 1.2, 0.2, look.field_1350 * 1.2);
                player.field_6037 = true;
                player.method_6092(new class_1293(class_1294.field_5907, 20, 4));
                world.method_14199(class_2398.field_11204, player.method_23317(), player.method_23318(), player.method_23321(), 10, 0.3, 0.1, 0.3, 0.05);
                return true;
            }

            case "overdrive": {
                // Worked example: rank 2 gives 140 ticks of both effects on every live summon.
                int dur = 100 + rank * 20;
                List<class_1308> meus = mmon$mySummons(player);
                if (meus.isEmpty()) { player.method_7353(class_2561.method_43470("§cNenhum invocado em campo."), true); return false; }
                for (class_1308 e : meus) {
                    e.method_6092(new class_1293(class_1294.field_5917, dur, 2, true, false, true));
                    e.method_6092(new class_1293(class_1294.field_5904, dur, 1, true, false, true));
                }
                world.method_14199(class_2398.field_17909, player.method_23317(), player.method_23318() + 1.0, player.method_23321(), 1, 0, 0, 0, 0);
                MmonDebug.msg(player, "overdrive: " + meus.size() + " invocado(s) acelerado(s)");
                return true;
            }
            // Heals each summon a quarter of its maximum health and gives a 60-tick effect; no
            // summons refuses.
            case "recall_swap": {
                List<class_1308> meus = mmon$mySummons(player);
                if (meus.isEmpty()) { player.method_7353(class_2561.method_43470("§cNenhum invocado em campo."), true); return false; }
                for (class_1308 e : meus) {
                    e.method_6025(e.method_6063() * 0.25f);
                    e.method_6092(new class_1293(class_1294.field_5924, 60, 1));
                }
                world.method_14199(class_2398.field_11201, player.method_23317(), player.method_23318() + 1.0, player.method_23321(), 10, 1, 1, 1, 0.1);
                MmonDebug.msg(player, "recall_swap: " + meus.size() + " invocado(s) curado(s)");
                return true;
            }

            case "sunder": {
                // The chain multiplier is taken even when no target is found below.
                float eloSunder = WarriorChain.onEloCast(player, "sunder");
                class_1308 target = world.method_8390(class_1308.class, player.method_5829().method_1014(4.0),
                        class_1309::method_5805).stream()
                        .min(Comparator.comparingDouble(m -> m.method_5858(player))).orElse(null);
                if (target != null) {
                    // Worked example: rank 2 marks for 0.30 over 120 ticks before the hit.
                    MarkManager.mark(target, 0.2f + rank * 0.05f, 120);
                    target.method_6092(new class_1293(class_1294.field_5911, 120, 1));
                    target.method_5643(world.method_48963().method_48802(player), (3.0f + rank) * eloSunder);
                    world.method_14199(class_2398.field_11205, target.method_23317(), target.method_23318() + 1.0, target.method_23321(), 12, 0.3, 0.3, 0.3, 0.1);
                }
                return true;
            }

            // The nearest living mob within 12 blocks; with none the cast still returns true.
            case "mark_for_death": {
                class_1308 target = world.method_8390(class_1308.class, player.method_5829().method_1014(12.0),
                        class_1309::method_5805).stream()
                        .min(Comparator.comparingDouble(m -> m.method_5858(player))).orElse(null);
                if (target != null) {
                    // Worked example: rank 2 marks for 0.25 over 200 ticks.
                    MarkManager.mark(target, 0.15f + rank * 0.05f, 200);
                    target.method_6092(new class_1293(class_1294.field_5912, 200, 0));
                    world.method_14199(class_2398.field_11231, target.method_23317(), target.method_23318() + 1.5, target.method_23321(), 8, 0.3, 0.3, 0.3, 0.0);
                }
                return true;
            }

            case "arcane_stasis": {
                // Estase: registra o fim e a posição; lentidão máxima prende o conjurador no lugar.
                int dur = AbilityScaling.duration(player, 30 + rank * 10);
                // The scaled duration in ticks becomes an absolute end time at 50 ms per tick.
                // Worked example: 50 ticks give an end 2_500 ms from now, and the message shows
                // "2.5s".
                STASIS.put(player.method_5667(), new Stasis(System.currentTimeMillis() + dur * 50L, player.method_19538()));
                // Amplifier 255, while tickTimedEffects also moves the player back to the stored
                // position every tick.
                player.method_6092(new class_1293(class_1294.field_5909, dur, 255, false, false));
                world.method_14199(class_2398.field_11207, player.method_23317(), player.method_23318() + 1.0, player.method_23321(), 50, 0.4, 0.9, 0.4, 0.03);
                world.method_8396(null, player.method_24515(), class_3417.field_26980, class_3419.field_15248, 1.0f, 0.6f);
                player.method_7353(class_2561.method_43470(String.format("§d✦ Êxtase Arcano — intocável por %.1fs", dur / 20.0)), true);
                return true;
            }
            case "life_link": {
                // Elo Vital com o jogador mais próximo (registrado nos dois sentidos).
                class_3222 ally = world.method_8390(class_3222.class,
                        player.method_5829().method_1014(12.0F
                                * AbilityScaling.rangeMult(player)),
                        a -> a != player && a.method_5805()).stream()
                        .min(Comparator.comparingDouble(a -> a.method_5858(player))).orElse(null);
                // The nearest living player within 12 blocks times the range multiplier; none
                // refuses.
                if (ally == null) { player.method_7353(class_2561.method_43470("§cSem aliado por perto pro Elo Vital."), true); return false; }
                int dur = AbilityScaling.duration(player, 160 + rank * 40);
                // Both directions share this end time, so they expire together.
                long until = System.currentTimeMillis() + dur * 50L;
                // Any earlier link of either player is replaced by this pair.
                LIFE_LINKS.put(player.method_5667(), new LifeLink(ally.method_5667(), until));
                LIFE_LINKS.put(ally.method_5667(), new LifeLink(player.method_5667(), until));
                world.method_14199(class_2398.field_11201,
                        (player.method_23317() + ally.method_23317()) / 2, (player.method_23318() + ally.method_23318()) / 2 + 1.2,
                        (player.method_23321() + ally.method_23321()) / 2, 12, 0.8, 0.5, 0.8, 0.02);
                player.method_7353(class_2561.method_43470("§d❤ Elo Vital com §f" + ally.method_5477().getString() + " §7(" + dur / 20 + "s)"), true);
                ally.method_7353(class_2561.method_43470("§d❤ " + player.method_5477().getString() + " §7dividiu a vida com você (" + dur / 20 + "s)"), true);
                return true;
            }
            case "hunters_mark": {
                // Marca o alvo da mira: ele sofre +dano de todos (MarkManager).
                class_1308 alvo = mmon$lookTarget(player, world,
                        20.0F * AbilityScaling.rangeMult(player));
                if (alvo == null) { player.method_7353(class_2561.method_43470("§cNenhum alvo na mira."), true); return false; }
                // The scaled duration drives both the mark and the effect: rank 2 starts from 280
                // ticks.
                int dur = AbilityScaling.duration(player, 200 + rank * 40);
                // Worked example: rank 2 marks for 0.20.
                MarkManager.mark(alvo, 0.10f + rank * 0.05f, dur);
                alvo.method_6092(new class_1293(class_1294.field_5912, dur, 0));
                world.method_14199(class_2398.field_11205, alvo.method_23317(), alvo.method_23318() + alvo.method_17682() + 0.4,
                        alvo.method_23321(), 16, 0.3, 0.2, 0.3, 0.1);
                player.method_7353(class_2561.method_43470("§6🏹 Marcado: §f" + alvo.method_5477().getString() + " §7(+dano de todos, " + dur / 20 + "s)"), true);
                return true;
            }
            case "spirit_pack": {
                // Invoca até 2 lobos espectrais domados, registrados para expirar.
                int dur = AbilityScaling.duration(player, 300 + rank * 100);
                // Every wolf of this cast shares one end time, turned into milliseconds at 50 ms
                // per tick.
                long until = System.currentTimeMillis() + dur * 50L;
                int invocados = 0;
                // Two wolves at most, placed 1.5 blocks to either side of the player on the x
                // axis.
                for (int i = 0; i < 2; i++) {
                    class_1493 lobo = class_1299.field_6055.method_5883(world);
                    // A failed creation is skipped, so the cast can produce one wolf or none.
                    if (lobo == null) continue;
                    // Both wolves face the player's yaw with zero pitch.
                    lobo.method_5808(player.method_23317() + (i == 0 ? 1.5 : -1.5), player.method_23318(),
                            player.method_23321(), player.method_36454(), 0);
                    lobo.method_6173(true, true); // domado
                    lobo.method_6174(player.method_5667());
                    lobo.method_5665(class_2561.method_43470("Lobo Espectral §7[Lv" + (30 + rank * 20) + "]"));
                    lobo.method_5880(false);
                    lobo.method_6092(new class_1293(class_1294.field_5910, dur, Math.max(0, rank - 1), false, false));
                    world.method_8649(lobo);
                    // Registered only after the spawn, so tickTimedEffects can find and remove
                    // each wolf by its UUID when the time runs out.
                    SUMMONS.add(new Summon(lobo.method_5667(), until));
                    world.method_14199(class_2398.field_23114, lobo.method_23317(), lobo.method_23318() + 0.6,
                            lobo.method_23321(), 12, 0.3, 0.4, 0.3, 0.02);
                    invocados++;
                }
                // Fails only if neither wolf was created; then nothing is paid.
                if (invocados == 0) return false;
                player.method_7353(class_2561.method_43470("§5🐺 Matilha Espectral invocada §7(" + dur / 20 + "s)"), true);
                return true;
            }

            // ── Bard ─────────────────────────────────────────────────────────────
            case "battle_hymn": {
                // Resistência nos aliados da aura.
                int dur = 200 + rank * 40;
                // The caster plus party members within 12 blocks, from mmon$auraAllies.
                for (class_3222 ally : mmon$auraAllies(player)) {
                    ally.method_6092(new class_1293(class_1294.field_5907, dur, 0, true, false, true));
                }
                world.method_14199(class_2398.field_11224, player.method_23317(), player.method_23318() + 1.5, player.method_23321(), 16, 2.0, 0.5, 2.0, 1.0);
                // The aura visuals run for the same number of ticks as the effect.
                BardPerformance.startAuraVfx(player, dur);
                return true;
            }
            case "war_drums": {
                // Pressa nos aliados da aura.
                int dur = 200 + rank * 40;
                // Same ally list and duration formula as battle_hymn: rank 2 gives 280 ticks.
                for (class_3222 ally : mmon$auraAllies(player)) {
                    ally.method_6092(new class_1293(class_1294.field_5917, dur, 0, true, false, true));
                }
                world.method_14199(class_2398.field_11224, player.method_23317(), player.method_23318() + 1.5, player.method_23321(), 16, 2.0, 0.5, 2.0, 1.0);
                BardPerformance.startAuraVfx(player, dur);
                return true;
            }
            case "crescendo": {
                // Força+Velocidade+Resistência nos aliados, Fraqueza+Brilho nos inimigos (área).
                int dur = 160 + rank * 30;
                // Worked example: rank 2 gives 220 ticks on allies and on every mob within 10
                // blocks.
                for (class_3222 ally : mmon$auraAllies(player)) {
                    ally.method_6092(new class_1293(class_1294.field_5910, dur, 1, true, false, true));
                    ally.method_6092(new class_1293(class_1294.field_5904, dur, 1, true, false, true));
                    ally.method_6092(new class_1293(class_1294.field_5907, dur, 0, true, false, true));
                }
                for (class_1308 mob : world.method_8390(class_1308.class,
                        player.method_5829().method_1014(10.0), class_1309::method_5805)) {
                    mob.method_6092(new class_1293(class_1294.field_5911, dur, 1));
                    mob.method_6092(new class_1293(class_1294.field_5912, dur, 0));
                }
                world.method_14199(class_2398.field_11220, player.method_23317(), player.method_23318() + 1.0, player.method_23321(), 40, 2.0, 1.0, 2.0, 0.3);
                BardPerformance.startAuraVfx(player, dur);
                return true;
            }
            case "battle_cry": {
                // Força + Velocidade nos seus invocados (Força sobe a cada 3 ranks, máx. III).
                int dur = 120 + rank * 20;
                // Casting with no summons still succeeds, since the enemy debuff below runs
                // regardless.
                List<class_1308> meus = mmon$mySummons(player);
                for (class_1308 e : meus) {
                    // Integer division: ranks 0 to 2 give amplifier 0, ranks 3 to 5 give 1, and
                    // rank 6 and above the cap of 2.
                    e.method_6092(new class_1293(class_1294.field_5910, dur, Math.min(rank / 3, 2), true, false, true));
                    e.method_6092(new class_1293(class_1294.field_5904, dur, 1, true, false, true));
                }
                // Fraqueza + marca nos demais mobs em volta
                for (class_1308 mob : world.method_8390(class_1308.class,
                        player.method_5829().method_1014(10.0),
                        e -> e.method_5805() && !InvokerSummons.isOwnedBy(e, player))) {
                    mob.method_6092(new class_1293(class_1294.field_5911, dur, 0));
                    MarkManager.mark(mob, 0.15f + rank * 0.02f, dur);
                }
                world.method_14199(class_2398.field_11231, player.method_23317(), player.method_23318() + 1.0, player.method_23321(), 24, 3.0, 1.0, 3.0, 0.2);
                MmonDebug.msg(player, "battle_cry: " + meus.size() + " invocado(s) energizado(s)");
                return true;
            }
            case "rally_pokemon": {
                // Reúne os invocados em volta do jogador e os cura.
                int dur = 120 + rank * 20;
                // The summons are gathered once and moved, healed and buffed in the same pass.
                List<class_1308> meus = mmon$mySummons(player);
                if (meus.isEmpty()) { player.method_7353(class_2561.method_43470("§cNenhum invocado em campo."), true); return false; }
                for (class_1308 e : meus) {
                    // Offsets come from the entity id modulo 3 and 5: for non-negative ids this
                    // spreads summons from -1 to 1 on x and -2 to 2 on z around the player.
                    e.method_5859(player.method_23317() + (e.method_5628() % 3 - 1), player.method_23318(),
                            player.method_23321() + (e.method_5628() % 5 - 2));
                    // Heals 15 % of each summon's maximum health; the amplifier below is min(rank
                    // / 4, 2).
                    e.method_6025(e.method_6063() * 0.15f);
                    e.method_6092(new class_1293(class_1294.field_5907, dur, 0, true, false, true)); // resistência
                    e.method_6092(new class_1293(class_1294.field_5898, dur, Math.min(rank / 4, 2), true, false, true)); // absorção
                }
                world.method_14199(class_2398.field_11201, player.method_23317(), player.method_23318() + 1.0, player.method_23321(), 16, 2.0, 1.0, 2.0, 0.1);
                world.method_14199(class_2398.field_11208, player.method_23317(), player.method_23318() + 1.0, player.method_23321(), 20, 1.5, 1.0, 1.5, 0.1);
                MmonDebug.msg(player, "rally_pokemon: " + meus.size() + " invocado(s) reunido(s)");
                return true;
            }

            // Any id without a case lands here; it is logged and refused, so no cost or cooldown
            // is charged.
            default:
                MMONCompat.LOGGER.warn("[MMON] Unknown active ability: {}", talentId);
                player.method_7353(class_2561.method_43470("§cAbility not yet implemented: " + talentId), true);
                return false;
        }
    }

    /**
     * Cost is tiered by the talent's base cooldown, so it ignores every cooldown reduction. Worked
     * example: an unknown id falls back to 30_000 ms and costs 6; a 90_000 ms talent costs 8, and
     * anything longer 12.
     */
    public static float manaCost(String talentId) {
        // Custo baseado na duração do cooldown: quanto maior o CD, maior o custo.
        long cd = COOLDOWN_DURATIONS.getOrDefault(talentId, 30000L);
        if (cd <= 10_000L) return 4f;   // habilidade rápida → 4 mana
        if (cd <= 30_000L) return 6f;   // habilidade média → 6 mana
        if (cd <= 90_000L) return 8f;   // habilidade longa → 8 mana
        return 12f;                      // ultimate/longa → 12 mana
    }

    /**
     * Compares the stored end time with now; no map or no entry means ready.
     */
    private static boolean isOnCooldown(class_3222 player, String talentId) {
        Map<String, Long> playerCDs = cooldowns.get(player.method_5667());
        if (playerCDs == null) return false;
        Long end = playerCDs.get(talentId);
        if (end == null) return false;
        return System.currentTimeMillis() < end;
    }

    /**
     * Removes only the one entry; the other talents and the outer map stay.
     */
    public static void clearCooldown(class_3222 player, String talentId) {
        Map<String, Long> playerCDs = cooldowns.get(player.method_5667());
        if (playerCDs != null) playerCDs.remove(talentId);
    }

    // Reduz os cooldowns de todas as habilidades exceto exceptId.
    public static void reduceCooldowns(class_3222 player, long ms, String exceptId) {
        // Subtracts without a floor, so an end time can fall into the past, which isOnCooldown
        // reads as ready; the excluded id keeps its time.
        Map<String, Long> playerCDs = cooldowns.get(player.method_5667());
        if (playerCDs == null) return;
        for (Map.Entry<String, Long> e : playerCDs.entrySet()) {
            if (!e.getKey().equals(exceptId)) {
                e.setValue(e.getValue() - ms);
            }
        }
    }

    /**
     * Clamped at zero so an expired entry reads as no time left.
     */
    private static long getCooldownRemaining(class_3222 player, String talentId) {
        Map<String, Long> playerCDs = cooldowns.get(player.method_5667());
        if (playerCDs == null) return 0;
        Long end = playerCDs.get(talentId);
        if (end == null) return 0;
        return Math.max(0, end - System.currentTimeMillis());
    }

    /**
     * Stores an absolute end time and then sends the duration to the client through MmonPayloads.
     */
    private static void setCooldown(class_3222 player, String talentId, long durationMs) {
        cooldowns.computeIfAbsent(player.method_5667(), k -> new HashMap<>())
                .put(talentId, System.currentTimeMillis() + durationMs);
        MmonPayloads.sendAbilityCooldown(player, talentId, durationMs);
    }

    // Reduces all cooldowns for a player by deltaMs milliseconds.
    public static void reduceCooldowns(class_3222 player, long deltaMs) {
        // Floors each end time at 0; a value that far in the past reads as ready like any other
        // expired one.
        Map<String, Long> cd = cooldowns.get(player.method_5667());
        if (cd != null)
            cd.replaceAll((k, v) -> Math.max(0L, v - deltaMs));
    }

    // Remove todos os cooldowns do jogador.
    public static void clearCooldowns(class_3222 player) {
        // Drops the whole inner map; isOnCooldown then treats every talent as ready.
        cooldowns.remove(player.method_5667());
    }

    // Searches the destination column for a Y with 2 free blocks and no lava right below,
    // trying currentY first and then alternating below/above up to 6 blocks away.
    // Returns NaN when there is no safe position.
    public static double safeBlinkYOrNaN(class_3218 world, double x, double z, double currentY) {
        // The column is the block containing x and z, and the search starts from the block
        // containing currentY. Worked example: from y 64 it tries 64, 63, 65, 62, 66 and so on
        // down to 58 and up to 70, returning the first fit.
        int xi = (int) Math.floor(x);
        int zi = (int) Math.floor(z);
        int cy = (int) Math.floor(currentY);
        // The bounds come from method_31607 and method_31607 plus method_31605 on the world.
        int minY = world.method_31607();
        int maxY = world.method_31607() + world.method_31605();

        for (int d = 0; d <= 6; d++) {
            int[] offs = (d == 0) ? new int[] { 0 } : new int[] { -d, d };
            for (int s : offs) {
                int y = cy + s;
                // Both the landing block and the one above must exist within the bounds.
                if (y < minY || y + 1 >= maxY) continue;   // need 2 blocks of headroom
                if (blinkPassable(world, xi, y, zi) && blinkPassable(world, xi, y + 1, zi)
                        && !lavaAbaixo(world, xi, y, zi)) {
                    return y;
                }
            }
        }
        return Double.NaN;  // no safe spot
    }

    // Total method: never returns NaN — falls back to currentY when there is no safe spot.
    public static double safeBlinkY(class_3218 world, double x, double z, double currentY) {
        // The fallback keeps the caller's own height, unmodified, when the search finds nothing.
        double y = safeBlinkYOrNaN(world, x, z, currentY);
        return Double.isNaN(y) ? currentY : y;
    }

    /**
     * A block counts as passable when its collision shape is empty and its fluid is not the tagged
     * fluid lavaAbaixo also checks.
     */
    private static boolean blinkPassable(class_3218 world, int x, int y, int z) {
        class_2338 p = new class_2338(x, y, z);
        class_2680 st = world.method_8320(p);
        return st.method_26220(world, p).method_1110() && !st.method_26227().method_15767(class_3486.field_15518);
    }

    // Returns true only when lava is the first non-passable thing found within 3 blocks
    // below the landing spot. Solid ground above that lava stops the fall safely, and
    // passable fluid (water) keeps the search going lower.
    private static boolean lavaAbaixo(class_3218 world, int x, int landingY, int z) {
        // Worked example: landing at y 70 it looks at 69, 68 and 67, stopping at the first block
        // with a non-empty collision shape.
        for (int i = 1; i <= 3; i++) {
            class_2338 p = new class_2338(x, landingY - i, z);
            class_2680 st = world.method_8320(p);
            if (st.method_26227().method_15767(class_3486.field_15518)) return true;      // lava first → danger
            if (!st.method_26220(world, p).method_1110()) return false; // solid floor → safe
            // passable fluid (water) → keep looking lower
        }
        return false; // no lava within the 3-block fall → safe
    }

    /**
     * The base duration only: rank, weapon, trinket, enchant and food reductions from tryActivate
     * are not applied here.
     */
    public static long getCooldownDuration(String talentId) {
        return COOLDOWN_DURATIONS.getOrDefault(talentId, 30000L);
    }

    /**
     * Applies bonuses in a fixed order: percent, flat, staff multiplier, chance to double, then
     * mana back. Worked example: base 10 with magic_damage 20 gives 12, arcane_power 3 gives 15, a
     * Reverberação proc gives 30, and a Sifão magnitude of 0.3 restores 9 mana. Each call rolls
     * the doubling chance on its own.
     */
    private static float applyMageSpellDamage(class_3222 player, float baseDamage) {
        float result = baseDamage;

        // +1% dano mágico por ponto de "magic_damage"
        double magicDmg = TalentEffectsHelper.getAnyClassValue(player, "magic_damage");
        if (magicDmg > 0) result *= 1.0f + (float)(magicDmg * 0.01f);

        // "arcane_power" como bônus fixo no dano de habilidades mágicas
        double arcanePower = TalentEffectsHelper.getAnyClassValue(player, "arcane_power");
        if (arcanePower > 0) result += (float) arcanePower;

        // multiplicador de domínio com bastões
        result = com.milavo.compat.weapons.WeaponAffinity.casterSpellDamage(player, result);

        // Encantamento "Reverberação": chance de dobrar o dano da skill mágica.
        double reverb = com.milavo.compat.weapons.EnchantHelper.magnitude(
                player.method_6047(), "reverberacao", 0.40);
        if (reverb > 0 && player.method_59922().method_43057() < reverb) {
            result *= 2.0f;
            player.method_7353(class_2561.method_43470("§d✦ Reverberação!"), true);
        }

        // Encantamento "Sifão": recupera mana proporcional ao dano.
        double sifao = com.milavo.compat.weapons.EnchantHelper.magnitude(
                player.method_6047(), "sifao", 0.30);
        if (sifao > 0) {
            com.milavo.compat.jobs.ManaManager.restore(player, result * (float) sifao);
        }

        return result;
    }

    /**
     * Worked example: 200 ticks with elemental_mastery 3 become 230; the cast truncates, so 80
     * ticks at rank 1 become 84.
     */
    private static int applyElementalMastery(class_3222 player, int baseDurationTicks) {
        // +5% duração de efeitos por rank de "elemental_mastery"
        int elemRank = TalentEffectsHelper.getAnyClassRank(player, "elemental_mastery");
        if (elemRank > 0) {
            double multiplier = 1.0 + elemRank * 0.05;
            return (int) (baseDurationTicks * multiplier);
        }
        return baseDurationTicks;
    }
}
