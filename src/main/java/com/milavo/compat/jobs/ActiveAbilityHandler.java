package com.milavo.compat.jobs;
import com.milavo.compat.invoker.InvokerSquad;
import com.milavo.compat.rewards.RewardAbilities;
import com.milavo.compat.weapons.WeaponActives;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public class ActiveAbilityHandler {

    /**
     * Keyed by player UUID, then by ability key.
     */
    private static final Map<UUID, Map<String, Long>> cooldowns = new HashMap<>();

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
     * Map.of rejects duplicate keys when the class is initialised and takes at most ten pairs.
     * Beyond that, switch to Map.ofEntries.
     */
    private static final Map<String, String> JOB_ACTIVE_ABILITIES = Map.of(
        "beast_call", "tamer",
        "magnum_opus", "musician"
    );

    /**
     * Ability key mapped to the class that owns it. Like the maps above, it is immutable and fails
     * at class load on a repeated key.
     */
    private static final Map<String, String> CLASS_BASE_ABILITIES = Map.of(
        "capturar_alma", "invoker",
        "invocar_alma", "invoker",
        "liberar_almas", "warlock"
    );

    /**
     * Set.of throws on a repeated element, so adding a spell that is already listed breaks class
     * initialisation.
     */
    private static final Set<String> MAGE_SPELL_ABILITIES = Set.of(
        "arcane_nova", "fireball", "frost_nova",
        "arcane_missile", "arcane_blink", "arcane_stasis"
    );

    // ── Arcane Stasis: casters in stasis are rooted at a position ──

    private record Stasis(long until, class_243 pos) {}

    private static final Map<UUID, Stasis> STASIS = new HashMap<>();

    /**
     * The expiry time is checked here directly, so an entry the tick has not pruned yet already
     * reads as not in stasis.
     */
    public static boolean inStasis(UUID id) {
        var stasis = STASIS.get(id);
        return stasis != null && System.currentTimeMillis() < stasis.until();
    }

    // ── Life Link: timed partner pairing ───────────────────────

    private record LifeLink(UUID partner, long until) {}

    private static final Map<UUID, LifeLink> LIFE_LINKS = new HashMap<>();

    /**
     * Links are stored per player. A pairing holds in both directions only if both players have an
     * entry.
     */
    public static UUID linkPartner(UUID id) {
        var link = LIFE_LINKS.get(id);
        if (link == null) return null;
        if (System.currentTimeMillis() >= link.until()) {
            LIFE_LINKS.remove(id);
            return null;
        }
        return link.partner();
    }

    // ── Spirit Pack: called wolves vanish when their time runs out ──

    private record Summon(java.util.UUID wolf, long until) {}

    /**
     * Each wolf is removed from its world once its until time has passed. Entries are only dropped
     * by the tick.
     */
    private static final java.util.List<Summon> SUMMONS = new java.util.ArrayList<>();

    private record ExpandingRing(class_3218 world,
                                 double x, double y, double z,
                                 class_2394 particle, long start, double maxRadius) {}

    private static final java.util.List<ExpandingRing> RINGS = new java.util.ArrayList<>();

    public static void expandingRing(class_3218 world,
                                     double x, double y, double z,
                                     class_2394 particle, double maxRadius) {
        // The start time is fixed when the ring is queued. The ring then lives for 500 ms of
        // wall-clock time, however many ticks that spans.
        RINGS.add(new ExpandingRing(world, x, y, z, particle, System.currentTimeMillis(), maxRadius));
    }

    // Per-tick hook. Keeps the timed cores ticking and drives rings, stasis,
    // life links and summon expiry.
    public static void tickTimedEffects(net.minecraft.server.MinecraftServer server) {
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
        // One timestamp is shared by every expiry check in this pass, so rings, stasis, links and
        // summons all agree on the same moment.
        long now = System.currentTimeMillis();
        // Removal goes through the iterator so expired rings can be dropped while the list is
        // being walked without a ConcurrentModificationException.
        java.util.Iterator<ExpandingRing> ri = RINGS.iterator();
        while (ri.hasNext()) {
            ExpandingRing r = ri.next();
            // Progress runs from 0 to 1 over 500 ms. For example, 250 ms after the start gives t =
            // 0.5, a radius of half of maxRadius, 48 particles on the lower ring and 24 on the
            // upper one. The ring is dropped once t reaches 1.
            double t = (now - r.start()) / 500.0;
            if (t >= 1.0) { ri.remove(); continue; }
            // Expand from the origin to maxRadius over 0.5s; density rises with the radius.
            double raio = Math.max(0.5, r.maxRadius() * t);
            int densidade = (int) (24 + 48 * t);
            Vfx.ring(r.world(), r.x(), r.y() + 0.1, r.z(), raio, r.particle(), densidade);
            Vfx.ring(r.world(), r.x(), r.y() + 0.9, r.z(), raio, r.particle(), densidade / 2);
        }
        java.util.Iterator<Map.Entry<UUID, Stasis>> it = STASIS.entrySet().iterator();
        while (it.hasNext()) {
            var e = it.next();
            class_3222 player = server.method_3760().method_14602(e.getKey());
            // A player who is not on the server loses their stasis at once instead of keeping it
            // until they return.
            if (player == null || now >= e.getValue().until()) { it.remove(); continue; }
            class_243 pos = e.getValue().pos();
            // The caster is moved back to the stored position every tick, which is what roots them
            // for the whole stasis.
            player.method_5859(pos.field_1352, pos.field_1351, pos.field_1350);
            // Particles are spawned only on every fourth server tick to limit their volume. The
            // position is still enforced every tick.
            if (server.method_3780() % 4 == 0) {
                player.method_51469().method_14199(class_2398.field_11207, pos.field_1352, pos.field_1351 + 1, pos.field_1350,
                        3, 0.35, 0.7, 0.35, 0.01);
            }
        }
        // Expired links are pruned here every tick, and linkPartner also drops them lazily, so a
        // stale partner is never returned.
        LIFE_LINKS.entrySet().removeIf(entry -> now >= entry.getValue().until());
        java.util.Iterator<Summon> si = SUMMONS.iterator();
        while (si.hasNext()) {
            Summon sm = si.next();
            if (now < sm.until()) continue;
            // The entry is removed before the wolf is looked up. A wolf that cannot be found in
            // any world is simply forgotten.
            si.remove();
            for (class_3218 world : server.method_3738()) {
                class_1297 wolf = world.method_14190(sm.wolf());
                if (wolf != null) {
                    world.method_14199(class_2398.field_11203, wolf.method_23317(), wolf.method_23318() + 0.5, wolf.method_23321(),
                            10, 0.3, 0.4, 0.3, 0.02);
                    wolf.method_31472();
                    // A UUID matches at most one entity, so the search stops at the first world
                    // that has it.
                    break;
                }
            }
        }
    }

    /**
     * Picks the living mob closest to the player's line of sight. The search box grows by range on
     * every axis, so it is a cube, not a sphere. A mob qualifies only when the unit vector from
     * the player's eyes to its mid-height has a dot product above 0.96 with the look vector, which
     * is about 16 degrees off-axis. Returns null when nothing qualifies.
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

}
