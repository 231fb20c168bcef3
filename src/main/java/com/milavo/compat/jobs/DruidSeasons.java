/*
 * Keeps per-player druid state in static maps keyed by UUID: the Seiva resource, the chosen season
 * and form, a timed active form, a planted sprout, a summoned wolf pack and a fall-immunity
 * window. tick runs its body on every 20th call. Each run refills Seiva, drives the sprout, and
 * expires forms and packs. gastarSeiva spends a quarter of the Seiva and returns a multiplier that
 * scales season hits, bursts and the sprout. assumirForma starts a form with attribute modifiers
 * or movement. encerrarForma undoes them, and formaAtiva calls it once the form's expiry time has
 * passed. Most mutators finish with sync, which sends the resource bar only to druids.
 */
package com.milavo.compat.jobs;

import com.milavo.compat.networking.MmonPayloads;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1320;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1493;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3481;
import net.minecraft.class_5134;
import net.minecraft.class_6880;
import net.minecraft.server.MinecraftServer;

/**
 * Druida — quatro ESTAÇÕES (elementos e efeitos diferentes) e quatro FORMAS
 * (papagaio/touro/sapo/urso), com Seiva que se acumula perto da natureza.
 * O gasto de Seiva escala a intensidade da ativação.
 */
public final class DruidSeasons {
    /**
     * Only static members, so the class is never instantiated.
     */
    private DruidSeasons() {}

    /** Nomes das estações/formas (índices 0..3). */
    public static final String[] ESTACOES =
        {"\uD83C\uDF38 Primavera", "\u2600 Verão", "\uD83C\uDF42 Outono", "\u2744 Inverno"};
    /**
     * The order here matches the switch in assumirForma: 0 Papagaio, 1 Touro, 2 Sapo, and 3 Urso
     * through the default branch.
     */
    public static final String[] FORMAS =
        {"\uD83E\uDD9C Papagaio", "\uD83D\uDC02 Touro", "\uD83D\uDC38 Sapo", "\uD83D\uDC3B Urso"};
    /**
     * Upper bound for Seiva, enforced by the clamp in tick; it is also the divisor in
     * gastarSeiva's multiplier and is sent to the client as the integer 100.
     */
    public static final float CAP = 100f;

    /**
     * A player with no entry reads as 0 Seiva through seiva().
     */
    private static final Map<UUID, Float> SEIVA = new HashMap<>();
    private static final Map<UUID, Integer> ESTACAO = new HashMap<>();
    private static final Map<UUID, Integer> FORMA = new HashMap<>();
    // forma ativa: [expira, índice]
    private static final Map<UUID, long[]> FORMA_ATIVA = new HashMap<>();
    // broto natureza ativo: [expira, estação, x, y, z, rank, seivaMult]
    private static final Map<UUID, Object[]> BROTO = new HashMap<>();
    /**
     * UUIDs of the wolves from the latest chamar call; dispensarLobos looks them up across all
     * levels to remove them.
     */
    private static final Map<UUID, List<UUID>> LOBOS = new HashMap<>();
    /**
     * Wall-clock expiry in milliseconds, compared against currentTimeMillis in tick.
     */
    private static final Map<UUID, Long> LOBOS_EXPIRA = new HashMap<>();
    // janela de imunidade a queda pós-ulti Salto de Sapo (uuid → expira)
    private static final Map<UUID, Long> SAPO_PULO = new HashMap<>();

    /**
     * True if either the primary or the second class id is "druida"; a null player or a null
     * server result counts as not a druid.
     */
    public static boolean isDruida(class_3222 player) {
        if (player == null || player.method_5682() == null) return false;
        ClassProgress cp = JobProgressState.get(player.method_5682()).getClassProgress(player);
        return "druida".equals(cp.getClassId()) || "druida".equals(cp.getSecondClassId());
    }

    // ---------------- Seiva ----------------

    public static float seiva(class_3222 player) {
        return SEIVA.getOrDefault(player.method_5667(), 0f);
    }

    /** Gasta um quarto da Seiva e devolve o multiplicador de intensidade. */
    public static float gastarSeiva(class_3222 player) {
        // Example: with 80 Seiva, 60 is stored and 1 + 0.8 × 0.5 = 1.4 is returned; full Seiva
        // gives 1.5 and empty gives 1.0, so repeated calls shrink geometrically toward 1.0.
        float atual = seiva(player);
        SEIVA.put(player.method_5667(), atual * 0.75f);
        sync(player);
        return 1.0f + (atual / CAP) * 0.5f;
    }

    /**
     * Samples a coarse grid with step 2 around the player's position: 5 x offsets, 4 y offsets
     * (-2, 0, 2, 4) and 5 z offsets, 100 blocks in all. It returns on the first block that matches
     * either tag or fails the method_15769 check on its method_26227 result.
     */
    private static boolean pertoDaNatureza(class_3222 p) {
        class_3218 sl = p.method_51469();
        class_2338 base = p.method_24515();
        for (int dx = -4; dx <= 4; dx += 2)
            for (int dy = -2; dy <= 4; dy += 2)
                for (int dz = -4; dz <= 4; dz += 2) {
                    class_2680 state = sl.method_8320(base.method_10069(dx, dy, dz));
                    if (state.method_26164(class_3481.field_15475) || state.method_26164(class_3481.field_15503)
                        || !state.method_26227().method_15769()) {
                        return true;
                    }
                }
        return false;
    }

    // ---------------- Estação ----------------

    public static int estacao(class_3222 player) {
        // Season 0 (Primavera) is the default until one is set.
        return ESTACAO.getOrDefault(player.method_5667(), 0);
    }

    public static int cycleEstacao(class_3222 player) {
        // ClassLoadout.next picks the new index from the current one and the count; the value is
        // returned even if setEstacao rejects it as out of range.
        int novo = ClassLoadout.next(player, "druida.estacao", estacao(player), ESTACOES.length);
        setEstacao(player, novo);
        return novo;
    }

    public static void setEstacao(class_3222 player, int idx) {
        // Out-of-range indexes are dropped silently, without storing or syncing.
        if (idx < 0 || idx >= ESTACOES.length) return;
        ESTACAO.put(player.method_5667(), idx);
        sync(player);
    }

    // ---------------- Forma ----------------

    public static int forma(class_3222 player) {
        return FORMA.getOrDefault(player.method_5667(), 0);
    }

    public static int cycleForma(class_3222 player) {
        int novo = ClassLoadout.next(player, "druida.forma", forma(player), FORMAS.length);
        setForma(player, novo);
        return novo;
    }

    public static void setForma(class_3222 player, int idx) {
        // Same range guard as setEstacao, checked against the four FORMAS entries.
        if (idx < 0 || idx >= FORMAS.length) return;
        FORMA.put(player.method_5667(), idx);
        sync(player);
    }

    // ---------------- Estações — efeitos ----------------

    /** Duração efetiva: folhagem aumenta 10% por rank. */
    public static long duracaoMult(class_3222 player, long base) {
        // Example: a folhagem rank of 3 turns a base of 3000 into 3000 × 1.3 = 3900; the float
        // product is truncated to long.
        return (long) (base * (1.0f + 0.10f
            * TalentEffectsHelper.getAnyClassRank(player, "folhagem")));
    }

    public static void aplicarElemento(class_3222 player, class_1309 alvo, float mult) {
        if (alvo == null || !alvo.method_5805()) return;
        // Scales a 3-second base and divides by 50 ms per tick, giving 60 ticks at rank 0 or 78 at
        // folhagem rank 3.
        int dur = (int) (duracaoMult(player, 3000L) / 50L);
        switch (estacao(player)) {
            // Spring heals the druid, not the target, by 1 × mult.
            case 0 -> player.method_6025(1.0f * mult); // Primavera
            // The product is truncated, so a mult of 1.4 gives 4.
            case 1 -> alvo.method_5639((int) (3f * mult)); // Verão
            case 2 -> { // Outono — veneno via gerenciador unificado
                DotManager.apply(alvo, player, 0.8f * mult, dur, 20, "poison");
            }
            default -> { // Inverno — congelamento + lentidão
                // Adds to the target's current method_32312 value instead of replacing it; with a
                // mult of 1.5 it adds 90.
                alvo.method_32317(alvo.method_32312() + (int) (60f * mult));
                alvo.method_6092(new class_1293(class_1294.field_5909, dur, 2));
            }
        }
    }

    // ---------------- Formas — efeitos ----------------

    public static boolean formaAtiva(class_3222 player) {
        // Expiry is detected lazily here: the first call after the deadline ends the form through
        // encerrarForma, which removes the entry.
        long[] a = FORMA_ATIVA.get(player.method_5667());
        if (a == null) return false;
        if (System.currentTimeMillis() > a[0]) {
            encerrarForma(player);
            return false;
        }
        return true;
    }

    public static int formaAtual(class_3222 player) {
        long[] a = FORMA_ATIVA.get(player.method_5667());
        // Reads the stored index without checking expiry, so it can still report a form whose time
        // has passed until formaAtiva runs.
        return a == null ? -1 : (int) a[1];
    }

    public static void assumirForma(class_3222 player, int rank) {
        // Uses the currently selected form. A new call overwrites any running entry without
        // calling encerrarForma, so the new timer replaces the old one.
        int idx = forma(player);
        // 8 seconds plus 1 second per forma_longa rank; for example, rank 2 gives 10000 ms.
        long dur = 8000L + 1000L
            * TalentEffectsHelper.getAnyClassRank(player, "forma_longa");
        FORMA_ATIVA.put(player.method_5667(), new long[]{System.currentTimeMillis() + dur, idx});
        class_3218 level = player.method_51469();

        switch (idx) {
            case 0 -> { // Papagaio — voo liberado
                // The flags are only changed when both player checks are false; encerrarForma
                // reverts them under the same two checks.
                if (!player.method_7337() && !player.method_7325()) {
                    player.method_31549().field_7478 = true;
                    player.method_31549().field_7479 = true;
                    player.method_7355();
                }
            }
            case 1 -> { // Touro — investida: dash frente + empurrão/dano
                // Zeroes the vertical part of the look vector and normalizes it, so the dash and
                // the hit line stay horizontal.
                class_243 look = player.method_5720()
                    .method_18805(1.0, 0.0, 1.0).method_1029();
                player.method_18800(look.field_1352 * 2.0, 0.15, look.field_1350 * 2.0);
                player.field_6037 = true;
                class_243 base = player.method_19538();
                // Six boxes, 2.4 wide and 2.5 tall, are placed 1 to 6 blocks ahead of the starting
                // position. Neighbouring boxes overlap by 1.4 blocks, so the same mob can be found
                // at several steps. The field_6235 check decides whether a later step hits it
                // again.
                for (double s = 1.0; s <= 6.0; s += 1.0) {
                    class_243 p = base.method_1019(look.method_1021(s));
                    List<class_1308> mobs = level.method_8390(class_1308.class,
                        new class_238(p.method_1023(1.2, 1.0, 1.2), p.method_1031(1.2, 1.5, 1.2)),
                        class_1309::method_5805);
                    for (class_1308 mob : mobs) {
                        if (mob.field_6235 > 0) continue;
                        // Damage is 3 + rank, so rank 2 deals 5 before the mob is pushed along the
                        // dash direction.
                        mob.method_5643(level.method_48963().method_48802(player), 3f + rank);
                        mob.method_18800(look.field_1352 * 1.2, 0.6, look.field_1350 * 1.2);
                        mob.field_6037 = true;
                    }
                }
            }
            case 2 -> { // Sapo — salto físico enorme + imunidade pontual a queda
                class_243 look = player.method_5720();
                player.method_18800(look.field_1352 * 0.8, 1.4, look.field_1350 * 0.8);
                player.field_6037 = true;
                // The window lasts 3 seconds past the form's own duration; with the base 8000 ms
                // it ends 11 seconds after activation.
                SAPO_PULO.put(player.method_5667(), System.currentTimeMillis() + dur + 3000L);
            }
            default -> { // Urso — armadura + dano enquanto dura
                // The Urso modifiers stay until encerrarForma clears them: a flat 6.0 with
                // field_6328 and 0.30 with field_6331.
                applyModifier(player, class_5134.field_23724,
                    "druida_urso_arm", 6.0,
                    class_1322.class_1323.field_6328);
                applyModifier(player, class_5134.field_23721,
                    "druida_urso_dmg", 0.30,
                    class_1322.class_1323.field_6331);
            }
        }
        // This third modifier is added for every form, not only Urso, and it is cleared by the
        // same end routine.
        if (TalentEffectsHelper
                .getAnyClassRank(player, "alma_selvagem") > 0) {
            // alma selvagem: bônus de velocidade de movimento enquanto a forma dura
            applyModifier(player,
                class_5134.field_23719,
                "druida_selvagem", 0.20,
                class_1322.class_1323.field_6331);
        }
        Vfx.shell(level, player,
            class_2398.field_17741, 16);
        sync(player);
    }

    /**
     * Removing the entry first makes repeated calls no-ops, so tick can call this for non-druids
     * each second. It also stops sync's formaAtiva call from coming back here.
     */
    private static void encerrarForma(class_3222 player) {
        long[] a = FORMA_ATIVA.remove(player.method_5667());
        if (a == null) return;
        // Flight flags are only reverted for form 0, and they are kept when the builder_wings rank
        // is positive. The 100-tick effect below is applied in either case.
        if ((int) a[1] == 0 && !player.method_7337() && !player.method_7325()) {
            boolean asas = TalentEffectsHelper
                .getRank(player, "builder", "builder_wings") > 0;
            if (!asas) {
                player.method_31549().field_7478 = false;
                player.method_31549().field_7479 = false;
                player.method_7355();
            }
            player.method_6092(new class_1293(class_1294.field_5906, 100, 0, false, false));
        }
        // All three modifier ids are cleared whatever form was active; applyModifier with 0.0
        // removes only those that are present.
        applyModifier(player, class_5134.field_23724,
            "druida_urso_arm", 0.0, class_1322.class_1323.field_6328);
        applyModifier(player, class_5134.field_23721,
            "druida_urso_dmg", 0.0, class_1322.class_1323.field_6331);
        applyModifier(player, class_5134.field_23719,
            "druida_selvagem", 0.0, class_1322.class_1323.field_6331);
        Vfx.shell(player.method_51469(), player,
            class_2398.field_17741, 8);
        sync(player);
    }

    /** Imunidade pontual a queda (Sapo) e amortecimento Alma Selvagem em qualquer forma ativa. */
    public static float onFall(class_3222 player, float amount) {
        // Non-druids get the amount back unchanged.
        if (!isDruida(player)) return amount;
        Long expira = SAPO_PULO.get(player.method_5667());
        // The Sapo window absorbs a single fall and is then removed. An expired entry is left in
        // the map and ignored.
        if (expira != null && System.currentTimeMillis() <= expira) {
            SAPO_PULO.remove(player.method_5667());
            return 0f;
        }
        // formaAtiva may end an expired form here; with alma_selvagem, any active form cancels all
        // fall damage.
        if (formaAtiva(player)
                && TalentEffectsHelper
                    .getAnyClassRank(player, "alma_selvagem") > 0) {
            return 0f;
        }
        return amount;
    }

    // ---------------- Ultimates ----------------

    public static void plantarBroto(class_3222 player, int rank) {
        // The Object[] holds boxed Long, Integer, Double, Double, Double, Integer and Float
        // values; tick unboxes them with matching casts, so the types and order must stay in step.
        // A new sprout replaces the previous one, and gastarSeiva fixes its multiplier at planting
        // time.
        long dur = duracaoMult(player, 6000L);
        BROTO.put(player.method_5667(), new Object[]{
            System.currentTimeMillis() + dur, estacao(player),
            player.method_23317(), player.method_23318(), player.method_23321(), rank, gastarSeiva(player)});
    }

    public static int chamar(class_3222 player, int rank) {
        // Any previous pack is removed first, so each druid has at most one tracked pack.
        dispensarLobos(player);
        class_3218 level = player.method_51469();
        // Integer division: matilha rank 5 gives 2 + 1 = 3 wolves.
        int n = 2 + TalentEffectsHelper
            .getAnyClassRank(player, "matilha") / 3;
        List<UUID> ids = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            class_1493 lobo = class_1299.field_6055.method_5883(level);
            // A failed creation is skipped, so the returned count can be lower than n.
            if (lobo == null) continue;
            // Wolves are evenly spaced on a circle of radius 1.5; with n = 3 they sit at 0, 120
            // and 240 degrees.
            double ang = (2 * Math.PI * i) / n;
            lobo.method_5808(player.method_23317() + Math.cos(ang) * 1.5, player.method_23318(),
                player.method_23321() + Math.sin(ang) * 1.5, player.method_36454(), 0f);
            lobo.method_6170(player);
            lobo.method_6173(true, true);
            lobo.method_5665(class_2561.method_43470("§2Lobo da Mata"));
            // onLoboHit looks for this tag to recognize the pack's wolves.
            lobo.method_5780("mmon_lobo_druida");
            lobo.method_6033(lobo.method_6063());
            // Lasts 1200 ticks (60 s) at amplifier rank / 2, so rank 3 gives 1.
            lobo.method_6092(new class_1293(class_1294.field_5910, 1200, rank / 2, false, false));
            // The season is checked once at summon; later season changes do not add or remove this
            // effect.
            if (estacao(player) == 1) { // lobos do Verão trazem resistência ao fogo
                lobo.method_6092(new class_1293(class_1294.field_5918, 1200, 0, false, false));
            }
            level.method_8649(lobo);
            ids.add(lobo.method_5667());
        }
        LOBOS.put(player.method_5667(), ids);
        // 15 seconds plus 2 per matilha rank, so rank 5 lasts 25 seconds; tick dismisses the pack
        // after this time.
        LOBOS_EXPIRA.put(player.method_5667(),
            System.currentTimeMillis() + 15000L
                + 2000L * TalentEffectsHelper
                    .getAnyClassRank(player, "matilha"));
        return ids.size();
    }

    private static void dispensarLobos(class_3222 player) {
        // Both maps are cleared before the lookup, so a wolf that is not found in any level is
        // simply forgotten.
        List<UUID> ids = LOBOS.remove(player.method_5667());
        LOBOS_EXPIRA.remove(player.method_5667());
        if (ids == null) return;
        MinecraftServer server = player.method_5682();
        for (UUID id : ids) {
            // The lookup searches every level of the server, so wolves left behind in another
            // dimension are removed too.
            class_1297 e = null;
            for (class_3218 sl : server.method_3738()) {
                e = sl.method_14190(id);
                if (e != null) break;
            }
            if (e != null) {
                // The particles use the level the wolf was found in, which may differ from the
                // druid's.
                Vfx.burst((class_3218) e.method_37908(), e.method_23317(),
                    e.method_23318() + 0.5, e.method_23321(), class_2398.field_17741, 8, 0.3);
                e.method_31472();
            }
        }
    }

    /** Mordida do lobo dispara o efeito da estação sobre o alvo. */
    public static void onLoboHit(class_1308 lobo, class_1309 alvo) {
        // Only tagged wolves with a druid owner count. The owner's current season is used, not the
        // season at summon time.
        if (!lobo.method_5752().contains("mmon_lobo_druida")
                || !(lobo instanceof class_1493 wolf)) return;
        if (!(wolf.method_35057() instanceof class_3222 dono) || !isDruida(dono)) return;
        int est = estacao(dono);
        // Summer sets fire for 2.0 and Winter adds a 40-tick effect at amplifier 1; Spring and
        // Autumn bites add nothing.
        if (est == 1) alvo.method_5639(2.0f);
        else if (est == 3) alvo.method_6092(new class_1293(class_1294.field_5909, 40, 1));
    }

    public static void virada(class_3222 player) {
        int antiga = estacao(player);
        // Wraps from 3 back to 0.
        int nova = (antiga + 1) % ESTACOES.length;
        setEstacao(player, nova);
        burst(player, nova);
        if (TalentEffectsHelper
                .getAnyClassRank(player, "quatro_estacoes") > 0) {
            // Each burst calls gastarSeiva, so the second is weaker. From 100 Seiva the new season
            // fires at 1.5 and the old one at 1.375, leaving 56.25 Seiva.
            burst(player, antiga);
        }
    }

    private static void burst(class_3222 player, int est) {
        class_3218 level = player.method_51469();
        float mult = gastarSeiva(player);
        switch (est) {
            case 0 -> { // Primavera — cura aliados próximos
                // The filter does not exclude the caster, who is at distance 0, so the druid is
                // healed too while the method_5805 check passes.
                for (class_3222 p : level.method_18766(
                        pl -> pl.method_5805() && pl.method_5858(player) <= 64.0)) {
                    // Heals 30% of each player's method_6063 value times mult; 20 × 0.3 × 1.5 = 9.
                    p.method_6025(p.method_6063() * 0.3f * mult);
                    Vfx.shell(level, p,
                        class_2398.field_11211, 10);
                }
                Vfx.ring(level, player.method_23317(), player.method_23318() + 0.2,
                    player.method_23321(), 8.0, class_2398.field_43379, 30);
            }
            case 1 -> { // Verão — onda de fogo
                for (class_1308 mob : level.method_8390(class_1308.class,
                        player.method_5829().method_1014(8.0), class_1309::method_5805)) {
                    // 4 × mult damage to every matching mob in the player's box grown by 8; mult
                    // 1.5 gives 6.
                    mob.method_5643(level.method_48963().method_48831(), 4f * mult);
                    mob.method_5639(4.0f);
                }
                Vfx.ring(level, player.method_23317(), player.method_23318() + 0.2,
                    player.method_23321(), 8.0, class_2398.field_11240, 30);
            }
            case 2 -> { // Outono — veneno em área
                for (class_1308 mob : level.method_8390(class_1308.class,
                        player.method_5829().method_1014(8.0), class_1309::method_5805)) {
                    // Stronger than the single-target Autumn hit: 1.5 × mult instead of 0.8 ×
                    // mult, with a fixed 120 instead of the folhagem-scaled duration.
                    DotManager.apply(mob, player, 1.5f * mult, 120, 20, "poison");
                }
                Vfx.ring(level, player.method_23317(), player.method_23318() + 0.2,
                    player.method_23321(), 8.0, class_2398.field_11249, 30);
            }
            default -> { // Inverno — congelamento em área + lentidão
                for (class_1308 mob : level.method_8390(class_1308.class,
                        player.method_5829().method_1014(8.0), class_1309::method_5805)) {
                    // Adds 140 × mult to each mob's current value, plus a fixed 80-tick effect at
                    // amplifier 3.
                    mob.method_32317(mob.method_32312() + (int) (140f * mult));
                    mob.method_6092(new class_1293(class_1294.field_5909, 80, 3));
                }
                Vfx.ring(level, player.method_23317(), player.method_23318() + 0.2,
                    player.method_23321(), 8.0, class_2398.field_28013, 30);
            }
        }
    }

    // ---------------- Tick 1s ----------------

    private static int tickCounter;

    public static void tick(MinecraftServer server) {
        // The counter is never reset; the body runs on calls 20, 40 and so on.
        if (++tickCounter % 20 != 0) return;
        long now = System.currentTimeMillis();
        for (class_3222 player : server.method_3760().method_14571()) {
            if (!isDruida(player)) {
                // Seiva is cleared; an active form ends and the pack is dismissed. The other maps
                // keep their entries.
                SEIVA.remove(player.method_5667());
                encerrarForma(player);
                dispensarLobos(player);
                continue;
            }
            class_3218 level = player.method_51469();
            // Seiva passiva (dobra perto de natureza; raizes_fundas soma 0.5/rank)
            float passiva = 2f + 0.5f
                * TalentEffectsHelper
                    .getAnyClassRank(player, "raizes_fundas");
            if (pertoDaNatureza(player)) passiva *= 2.0f;
            // The min clamp stops Seiva at CAP: 98 plus 6 gives 100.
            if (seiva(player) < CAP) {
                SEIVA.put(player.method_5667(), Math.min(CAP, seiva(player) + passiva));
            }
            // fotossíntese: de dia sob o céu regenera mana; à noite, leve cura
            if (TalentEffectsHelper
                    .getAnyClassRank(player, "fotossintese") > 0) {
                // Mana is restored only when both level checks pass; the else branch heals
                // whenever method_8530 is false, whatever the second check returns.
                if (level.method_8530() && level.method_8311(player.method_24515())) {
                    ManaManager.restore(player, 1.0f);
                } else if (!level.method_8530()) {
                    player.method_6025(0.5f);
                }
            }
            // encerra a forma se o tempo acabou
            formaAtiva(player);
            // broto natureza
            Object[] b = BROTO.get(player.method_5667());
            if (b != null) {
                // An expired sprout is dropped without a final pulse.
                if (now > (long) b[0]) {
                    BROTO.remove(player.method_5667());
                } else {
                    int est = (int) b[1];
                    double bx = (double) b[2], by = (double) b[3], bz = (double) b[4];
                    // Example: rank 2, broto_farto 1 and a stored multiplier of 1.4 give (1 + 1 +
                    // 0.3) × 1.4 = 3.22 per pulse.
                    float mult = (1.0f + 0.5f * (int) b[5]
                        + 0.3f * TalentEffectsHelper
                            .getAnyClassRank(player, "broto_farto")) * (float) b[6];
                    // An 8 by 5 by 8 box around the planting point; it stays there even if the
                    // druid moves away.
                    class_238 area = new class_238(
                        bx - 4, by - 2, bz - 4, bx + 4, by + 3, bz + 4);
                    // Only Autumn damages mobs; Spring, Summer and Winter heal players inside the
                    // box, and only the particles differ between them.
                    if (est == 2) { // outono: dano em área
                        for (class_1308 mob : level.method_8390(class_1308.class, area, class_1309::method_5805)) {
                            mob.method_5643(level.method_48963().method_48831(), 1.0f * mult);
                        }
                        Vfx.ring(level, bx, by + 0.2, bz, 4.0,
                            class_2398.field_11249, 8);
                    } else { // demais estações: cura aliados na área
                        for (class_3222 p : level.method_18766(
                                pl -> pl.method_5805() && area.method_1006(pl.method_19538()))) {
                            p.method_6025(mult);
                        }
                        Vfx.ring(level, bx, by + 0.2, bz, 4.0,
                            est == 0 ? class_2398.field_43379
                                : class_2398.field_11211, 8);
                    }
                }
            }
            // matilha expirando
            Long le = LOBOS_EXPIRA.get(player.method_5667());
            // A pack past its expiry is dismissed here, one check per second.
            if (le != null && now > le) dispensarLobos(player);
            // Every druid is synced each run, so the client bar follows the passive Seiva gain.
            sync(player);
        }
    }

    /**
     * Keeps the modifier id "mmon:key" at the wanted value. A nonzero value adds it or replaces it
     * when the stored amount differs, an equal amount does nothing, and 0.0 removes it if present.
     * A missing attribute instance skips everything.
     */
    private static void applyModifier(class_3222 player,
                                      class_6880<class_1320> attr,
                                      String key, double valor,
                                      class_1322.class_1323 op) {
        class_1324 inst = player.method_5996(attr);
        if (inst == null) return;
        class_2960 id = class_2960.method_60655("mmon", key);
        class_1322 atual = inst.method_6199(id);
        if (valor != 0.0) {
            if (atual == null || atual.comp_2449() != valor) {
                if (atual != null) inst.method_6200(id);
                inst.method_26835(new class_1322(
                    id, valor, op));
            }
        } else if (atual != null) {
            inst.method_6200(id);
        }
    }

    public static void sync(class_3222 player) {
        if (!isDruida(player)) return;
        // Builds the status line from the season and form names and adds the active-form marker;
        // the formaAtiva call can end an expired form as a side effect.
        String nota = ESTACOES[estacao(player)] + " \u00A77\u00B7 " + FORMAS[forma(player)]
            + (formaAtiva(player) ? " \u00A7a(EM FORMA)" : "");
        // Sends the current Seiva, CAP as an int, and the season index along with the status line.
        MmonPayloads.sendClassResource(player, "seiva", seiva(player), (int) CAP, estacao(player), nota, 0);
    }
}
