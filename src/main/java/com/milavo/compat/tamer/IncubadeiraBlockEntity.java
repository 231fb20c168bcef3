/*
 * Holds an incubator's food count, seconds of progress, the species being hatched and the UUID of
 * the last player who fed it, and keeps all four in NBT. IncubadeiraBlock calls addComida on
 * feeding clicks and attaches tick, which runs once per second on the server. Each pass needs
 * stored food and a herd species from especieMajoritaria, and adds one second of progress. At
 * SEGUNDOS it spends one portion and drops an egg carrying the species, the biome tier and a
 * variant from varianteHerdada. The feeder, if online, then gets tamer job XP, a lifetime egg stat
 * and a chat message.
 */
package com.milavo.compat.tamer;

import com.milavo.compat.MMONCompat;
import com.milavo.compat.foods.BiomeTiers;
import com.milavo.compat.foods.MobScalingConfig;
import com.milavo.compat.jobs.JobXpHandler;
import com.milavo.compat.leaderboard.LifetimeStats;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1429;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_7225;
import net.minecraft.class_7923;

/**
 * BlockEntity da Incubadeira. Com comida e 4+ animais adultos iguais no raio, soma
 * 1 s de progresso por segundo; ao chegar em 120 s gasta 1 porção e solta um Ovo
 * Domado da espécie majoritária em cima do bloco.
 */
public class IncubadeiraBlockEntity extends class_2586 {
    /** Mínimo de adultos da mesma espécie no raio para chocar. */
    public static final int MIN_ANIMAIS = 4;
    /**
     * Horizontal search radius in blocks; both lookups fix the vertical reach at 3.
     */
    public static final int RAIO = 6;
    /** Segundos de progresso por ovo. */
    public static final int SEGUNDOS = 120;
    /** Cap do acumulador de comida. */
    public static final int MAX_COMIDA = 8;

    /**
     * Kept between 0 and MAX_COMIDA by addComida, and lowered by one for each hatch.
     */
    private int comida; // porções de comida acumuladas
    /**
     * Reset to 0 when food runs out or the majority species changes, and drained by 2 per second
     * while no herd is found.
     */
    private int progresso; // segundos chocando o ovo atual
    /**
     * Empty until the first tick with a herd; compared each second with the new majority species.
     */
    private String especie = ""; // resource id da espécie sendo chocada
    /**
     * Each feeding overwrites it, so the hatch reward goes to the latest feeder; it is null until
     * someone feeds the incubator.
     */
    private UUID tratador;

    public IncubadeiraBlockEntity(class_2338 pos, class_2680 state) {
        super(ModTamer.INCUBADEIRA_BE, pos, state);
    }

    public int comida() { return comida; }
    public int progresso() { return progresso; }
    public String especie() { return especie; }

    /** Recebe 1 porção de comida e guarda quem alimentou; false se já está cheia. */
    public boolean addComida(class_3222 p) {
        // At the cap the count stays as it is, and false lets the block tell the player it is
        // full.
        if (comida >= MAX_COMIDA) return false;
        comida++;
        tratador = p.method_5667();
        // Marks the entity dirty so the new count and feeder get saved.
        method_5431();
        return true;
    }

    /** Espécie majoritária na manada do raio (≥4 iguais), ou null. */
    public static String especieMajoritaria(class_1937 world, class_2338 pos) {
        // The block's box grown by RAIO horizontally and 3 vertically; around (0,64,0) it spans x
        // and z from -6 to 7 and y from 61 to 68.
        class_238 box = new class_238(pos).method_1009(RAIO, 3, RAIO);
        // Only living non-baby animals of this class count, and anything tagged mmonpet is
        // excluded, so players' pets never form a herd.
        var adultos = world.method_8390(class_1429.class, box,
            a -> a.method_5805() && !a.method_6109() && !a.method_5752().contains("mmonpet"));
        Map<String, Integer> cont = new HashMap<>();
        // Counts are grouped by entity type id, so each species in the box gets its own tally.
        for (class_1429 adulto : adultos)
            cont.merge(class_7923.field_41177.method_10221(adulto.method_5864()).toString(), 1, Integer::sum);
        String melhor = null;
        int n = 0;
        for (var e : cont.entrySet())
            if (e.getValue() > n) { n = e.getValue(); melhor = e.getKey(); }
        // Only the top count has to reach MIN_ANIMAIS. For example, 4 cows and 3 sheep give the
        // cow id, while 3 and 3 give null. On a tie the first entry in HashMap order wins, because
        // a later equal count does not replace it.
        return n >= MIN_ANIMAIS ? melhor : null;
    }

    /**
     * Herança de variante: a variante mais comum (tags {@code mmonv.*}) entre os adultos
     * da mesma espécie no raio; com 15% de chance sobe para a variante de menor tier acima.
     * "" = sem variante.
     */
    public static String varianteHerdada(class_1937 world, class_2338 pos, String species) {
        // Same box as in especieMajoritaria.
        var box = new class_238(pos).method_1009(RAIO, 3, RAIO);
        var cont = new HashMap<String, Integer>();
        // Only adults of the given species are read. Each mmonv. tag votes for the text after its
        // six-character prefix, so an animal with two such tags votes twice.
        for (var a : world.method_8390(class_1429.class, box,
            x -> x.method_5805() && !x.method_6109() && !x.method_5752().contains("mmonpet")
                && class_7923.field_41177.method_10221(x.method_5864()).toString().equals(species))) {
            for (var tag : a.method_5752())
                if (tag.startsWith("mmonv.")) cont.merge(tag.substring(6), 1, Integer::sum);
        }
        String melhor = null;
        int n = 0;
        for (var e : cont.entrySet()) if (e.getValue() > n) { n = e.getValue(); melhor = e.getKey(); }
        // When no adult carries a variant tag, the result is an empty string, which tick checks
        // with isEmpty.
        if (melhor == null) return "";
        var cfg = MobScalingConfig.get();
        // chance de mutação: 15% de subir para a variante de menor tier acima da herdada
        if (cfg == null || world.method_8409().method_43057() >= 0.15f) return melhor;
        var base = cfg.variant(melhor);
        // The pool is keyed by the lowercased species id; a variant unknown to the config, or a
        // species without a pool, keeps the inherited variant.
        List<MobScalingConfig.Variant> pool = cfg.animalVariantsByBase().get(species.toLowerCase(Locale.ROOT));
        if (base == null || pool == null) return melhor;
        MobScalingConfig.Variant up = null;
        // Picks the lowest tier strictly above the base. A base of tier 2 with pool tiers 1, 3 and
        // 5 gives the tier-3 variant, and a base already at the top tier stays.
        for (var v : pool)
            if (v.tier() > base.tier() && (up == null || v.tier() < up.tier())) up = v;
        return up != null ? up.id() : melhor;
    }

    public static void tick(class_1937 world, class_2338 pos, class_2680 state, IncubadeiraBlockEntity be) {
        // Runs only on the server, when game time is a multiple of 20, so every counter here is in
        // seconds.
        if (world.field_9236 || (world.method_8510() % 20) != 0) return; // 1x/s
        // After the client check the world is used as a server world for spawning particles.
        var sw = (class_3218) world;
        // Without food, progress is wiped, and a save is requested only if it actually changed.
        if (be.comida <= 0) { if (be.progresso != 0) { be.progresso = 0; be.method_5431(); } return; }
        String especie = especieMajoritaria(world, pos);
        if (especie == null) {
            // Losing the herd does not reset the hatch: progress drains by 2 per second down to 0,
            // so 100 s reaches 0 after 50 s without a herd.
            if (be.progresso > 0) { be.progresso = Math.max(0, be.progresso - 2); be.method_5431(); }
            return;
        }
        // A new majority species restarts progress, so an egg never mixes seconds from two herds;
        // the first herd also lands here because especie starts empty.
        if (!especie.equals(be.especie)) { be.especie = especie; be.progresso = 0; }
        // At one second per pass, an egg takes SEGUNDOS = 120 passes with a steady herd.
        be.progresso++;
        be.method_5431();
        // Every 60 ticks (3 s), three particles above the block show that hatching is active.
        if ((world.method_8510() % 60) == 0)
            sw.method_14199(class_2398.field_11211,
                pos.method_10263() + 0.5, pos.method_10264() + 1.1, pos.method_10260() + 0.5, 3, 0.3, 0.2, 0.3, 0.0);
        if (be.progresso < SEGUNDOS) return;
        // Eclosão: 1 comida + o ovo sai em cima do bloco.
        be.progresso = 0;
        // One portion per egg, so a full incubator of 8 covers eight hatches, which is 16 minutes
        // with a steady herd.
        be.comida--;
        be.method_5431();
        // Egg tier comes from the biome tier at the block, clamped to at least 1.
        int tier = Math.max(1, BiomeTiers.tierOf(world, pos));
        var ovo = new class_1799(ModTamer.OVO_DOMADO);
        ovo.method_57379(ModTamer.PET_SPECIES, especie);
        ovo.method_57379(ModTamer.PET_TIER, tier);
        // The variant is chosen at hatch time, from the adults present at that moment.
        String variante = varianteHerdada(world, pos, especie);
        if (!variante.isEmpty()) {
            ovo.method_57379(ModTamer.PET_VARIANT, variante);
            var cfgV = MobScalingConfig.get();
            var vd = cfgV != null ? cfgV.variant(variante) : null;
            // A variant's tier can only raise the egg's tier: biome tier 2 with a tier-4 variant
            // stores 4, and biome tier 3 with a tier-1 variant stays 3.
            if (vd != null) tier = Math.max(tier, vd.tier());
            // Written again because the tier may have risen above the value set earlier.
            ovo.method_57379(ModTamer.PET_TIER, tier);
        }
        // Drops the egg as an item entity centred above the block, with a small upward push.
        var ent = new class_1542(world,
            pos.method_10263() + 0.5, pos.method_10264() + 1.1, pos.method_10260() + 0.5, ovo);
        ent.method_18800(0, 0.15, 0);
        world.method_8649(ent);
        sw.method_14199(class_2398.field_11201,
            pos.method_10263() + 0.5, pos.method_10264() + 1.2, pos.method_10260() + 0.5, 10, 0.4, 0.3, 0.4, 0.02D);
        world.method_8396(null, pos, class_3417.field_14902, class_3419.field_15245, 1f, 1f);
        // Rewards go only to the stored feeder, and only while that player is online; the egg
        // drops either way.
        if (be.tratador != null && world.method_8503() != null) {
            class_3222 p = world.method_8503().method_3760().method_14602(be.tratador);
            if (p != null) {
                // Job XP grows with the final tier as 60 + 20 × tier, e.g. 120 at tier 3.
                JobXpHandler.grantXp(p, "tamer",
                    60 + 20 * tier, MMONCompat.getJobConfig());
                LifetimeStats.get(world.method_8503())
                    .add(p.method_5667(), "tamer.ovos", 1L);
                p.method_7353(class_2561.method_43470("§a🥚 A Incubadeira chocou um Ovo Domado de §f"
                    + TamerPets.nomeEspecie(especie) + " §7[T" + tier + "]§a!"), false);
            }
        }
    }

    /**
     * Saves all four fields; the feeder is left out when unknown.
     */
    @Override
    protected void method_11007(class_2487 nbt, class_7225.class_7874 lookup) {
        super.method_11007(nbt, lookup);
        nbt.method_10569("comida", comida);
        nbt.method_10569("progresso", progresso);
        nbt.method_10582("especie", especie);
        if (tratador != null) nbt.method_25927("tratador", tratador);
    }

    @Override
    protected void method_11014(class_2487 nbt, class_7225.class_7874 lookup) {
        super.method_11014(nbt, lookup);
        // Missing keys read back as 0 and an empty string, so an incubator saved before any
        // feeding loads empty.
        comida = nbt.method_10550("comida");
        progresso = nbt.method_10550("progresso");
        especie = nbt.method_10558("especie");
        // The feeder is restored only when a UUID is stored under that key; otherwise it stays
        // null.
        tratador = nbt.method_25928("tratador") ? nbt.method_25926("tratador") : null;
    }
}
