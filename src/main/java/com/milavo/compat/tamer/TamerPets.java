package com.milavo.compat.tamer;

import com.milavo.compat.MMONCompat;
import com.milavo.compat.foods.AnimalAttackGoal;
import com.milavo.compat.foods.MobAbilityManager;
import com.milavo.compat.foods.MobScalingConfig;
import com.milavo.compat.invoker.InvokerSummons;
import com.milavo.compat.jobs.JobProgressState;
import com.milavo.compat.jobs.JobXpHandler;
import com.milavo.compat.jobs.JokerMinions;
import com.milavo.compat.mixin.MobEntityAccessor;
import com.milavo.compat.rewards.PlayerFlagsState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1314;
import net.minecraft.class_1321;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1399;
import net.minecraft.class_1400;
import net.minecraft.class_1588;
import net.minecraft.class_1799;
import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5132;
import net.minecraft.class_5134;
import net.minecraft.class_5135;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

/**
 * Pets do Tamer via INVOKER (reuso do infra): um ovo domado invoca o pet
 * (mob vanilla com especie/tier gravados no ovo). O pet fica FORA enquanto o
 * ovo esta equipado e recolhe ao desequipar.
 *
 * <ul>
 *   <li>1 pet por jogador.</li>
 *   <li>Marcacao: tags {@code mmoni.<uuid>} (dono) + {@code mmona.0} ou
 *       {@code mmonv.<variante>} + {@code mmone.0} + {@code mmonpet}.</li>
 *   <li>Morreu: volta apos {@link #RESPAWN_MS} (5 min).</li>
 *   <li>Kills do pet dao XP de Tamer ({@link #onPetKill}).</li>
 * </ul>
 */
public final class TamerPets {

    private TamerPets() {}

    /**
     * Pet summons carry variant ids with this prefix. petAtivo uses it to tell the pet apart from
     * the owner's other summons.
     */
    public static final String PREFIX = "pet:";
    public static final String TAG_PET = "mmonpet";

    /**
     * 5 × 60,000 = 300,000 ms.
     */
    public static final long RESPAWN_MS = 5L * 60_000L;

    /**
     * Holds the absolute epoch ms at which the pet may return, stored as a string.
     */
    private static final String CHAVE_RESPAWN = "pet_respawn_ate";

    /** Limite de pets por jogador. */
    public static final int MAX_PETS = 1;

    // ===== Habilidades ======
    static final List<String> POOL = List.of(
        "arcane_bolt", "blink", "curse", "dash", "entangle", "fireball",
        "fire_resistance", "frenzy", "kick", "lifesteal", "mend", "multishot",
        "nova", "regeneration", "resistance", "speed", "strength", "warcry",
        "wither_aura"
    );

    private static final Map<String, String> NOMES = Map.ofEntries(
        Map.entry("arcane_bolt", "Raio Arcano"), Map.entry("blink", "Piscar"),
        Map.entry("curse", "Maldição"), Map.entry("dash", "Investida"),
        Map.entry("entangle", "Enraizar"), Map.entry("fireball", "Bola de Fogo"),
        Map.entry("fire_resistance", "Pele Ignífuga"), Map.entry("frenzy", "Frenesi"),
        Map.entry("kick", "Coice"), Map.entry("lifesteal", "Mordida Vampírica"),
        Map.entry("mend", "Remendar"), Map.entry("multishot", "Rajada"),
        Map.entry("nova", "Nova"), Map.entry("regeneration", "Regeneração"),
        Map.entry("resistance", "Couraça"), Map.entry("speed", "Ligeireza"),
        Map.entry("strength", "Força Bruta"), Map.entry("warcry", "Grito de Guerra"),
        Map.entry("wither_aura", "Aura Sombria"));

    /**
     * Unknown ids are shown as the raw id.
     */
    public static String nome(String ability) {
        return NOMES.getOrDefault(ability, ability);
    }

    /** 6 opcoes de habilidades (deterministicas pela especie). */
    public static List<String> opcoes(String species) {
        // The seed comes from the species hash, so a species always gets the same 6 of the 19 POOL
        // entries. POOL must keep at least 6 ids or subList throws. The result is copied so it is
        // not a view of the shuffled list.
        List<String> l = new ArrayList<>(POOL);
        Collections.shuffle(l, new Random(
                species.hashCode() * 31L + 7L));
        return new ArrayList<>(l.subList(0, 6));   // 6 opcoes da Creature Table
    }

    /** Slots de habilidade por tier: T1-4 = 1, T5+ = 2. */
    public static int slots(int tier) {
        // Tier 4 gives 1 slot, tier 5 gives 2.
        return tier >= 5 ? 2 : 1;
    }

    /** Nome legivel da especie (nome vanilla do EntityType). */
    public static String nomeEspecie(String species) {
        // Unknown ids are shown as the raw string.
        class_1299<?> t = class_7923.field_41177.method_17966(class_2960.method_60654(species)).orElse(null);
        return t == null ? species : t.method_5897().getString();
    }

    /** Pet ATIVO desse dono (summon viva no infra), ou null. */
    public static InvokerSummons.ActiveSummon petAtivo(UUID owner) {
        // Only the first matching summon is returned.
        for (InvokerSummons.ActiveSummon s : InvokerSummons.of(owner)) {
            if (s.variantId().startsWith(PREFIX)) return s;
        }
        return null;
    }

    /** Respawn restante em ms (0 = pronto). */
    public static long respawnRestante(class_3222 p) {
        // The stored value is wall-clock time, so the wait keeps running while the player is
        // offline and across restarts. A missing or unparseable value means ready, and past times
        // clamp to 0.
        if (p.method_5682() == null) return 0;
        String v = PlayerFlagsState.get(p.method_5682())
                .escolha(p.method_5667(), CHAVE_RESPAWN);
        if (v == null) return 0;
        try {
            return Math.max(0, Long.parseLong(v) - System.currentTimeMillis());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Invoca o pet a partir dos dados do ovo. Retorna null se OK, senao o motivo. */
    public static String invocar(class_3222 p, class_1799 ovo) {
        // Checks run in order: species, pet already out, respawn wait, known entity type, mob
        // type. Nothing is tracked until all of them pass.
        String species = ovo.method_57824(ModTamer.PET_SPECIES);
        if (species == null) return "Esse ovo não tem espécie (choque na Incubadeira).";
        int tier = ovo.method_57825(ModTamer.PET_TIER, 1);
        List<String> abilities = ovo.method_57825(ModTamer.PET_ABILITIES, List.of());
        if (petAtivo(p.method_5667()) != null) return "Seu pet já está fora (use de novo o ovo pra recolher).";
        long resta = respawnRestante(p);
        // Shown in whole seconds, truncated: 1999 ms shows "1s".
        if (resta > 0) return "Seu pet ainda se recupera: " + (resta / 1000) + "s.";

        class_1299<?> type = class_7923.field_41177.method_17966(class_2960.method_60654(species)).orElse(null);
        if (type == null) return "Espécie desconhecida: " + species;

        class_3218 world = p.method_51469();
        class_1297 created = type.method_5883(world);
        if (!(created instanceof class_1308 mob)) {
            return "Essa espécie não vira pet.";
        }

        // Nasce ao lado do dono (gira em volta ate acomodar)
        double ang0 = world.method_8409().method_43058() * Math.PI * 2;
        // Tries 8 angles 45° apart from a random start, first at 1.8 blocks and then at 1.0, and
        // stops at the first spot the world accepts. If none fits, the pet is placed on the owner.
        boolean posicionado = false;
        for (double dist : new double[]{1.8, 1.0}) {
            for (int i = 0; i < 8 && !posicionado; i++) {
                double ang = ang0 + i * (Math.PI / 4);
                mob.method_5808(p.method_23317() + Math.cos(ang) * dist, p.method_23318(),
                        p.method_23321() + Math.sin(ang) * dist, p.method_36454(), 0);
                posicionado = world.method_17892(mob);
            }
            if (posicionado) break;
        }
        if (!posicionado) {
            mob.method_5808(p.method_23317(), p.method_23318(), p.method_23321(), p.method_36454(), 0);
        }

        // Marcacao por tags: dono + animal ou variante + mmone.0 + pet
        mob.method_5780("mmoni." + p.method_5845());
        // An empty variant gets the plain animal tag.
        String variante = ovo.method_57825(ModTamer.PET_VARIANT, "");
        if (variante.isEmpty()) {
            mob.method_5780("mmona.0");
        } else {
            mob.method_5780("mmonv." + variante); // variante fixa (MobScalingConfig)
        }
        mob.method_5780("mmone.0");
        mob.method_5780(TAG_PET);
        // A custom egg name wins over the species name.
        String nomePet = ovo.method_57826(ModTamer.PET_NAME)
                ? ovo.method_57824(ModTamer.PET_NAME) : nomeEspecie(species);
        mob.method_5665(class_2561.method_43470("🐾 " + nomePet + " §7[T" + tier + "] §fde "
                + p.method_5477().getString()));
        mob.method_5880(true);
        mob.method_5971();                      // nao despawna
        if (mob instanceof class_1321 t) t.method_6170(p);    // domesticaveis ficam com o dono

        // Registered before spawning. If the world rejects the mob, both registrations are undone;
        // otherwise petAtivo would report a pet that never appeared and block later summons.
        String dim = world.method_27983().method_29177().toString();
        InvokerSummons.track(p.method_5667(), new InvokerSummons.ActiveSummon(
                mob.method_5667(), PREFIX + species, tier, dim));
        JokerMinions.setOwnerPersistent(mob.method_5667(), p.method_5667());

        if (!world.method_8649(mob)) {
            InvokerSummons.untrack(mob.method_5667());
            JokerMinions.removePersistent(mob.method_5667());
            return "Não deu pra invocar aqui.";
        }

        // Variante: nome da variante no nome do pet
        if (!variante.isEmpty()) {
            MobScalingConfig.Variant vd = MobScalingConfig.get() == null ? null
                    : MobScalingConfig.get().variant(variante);
            // Formatting codes (§ plus one character) are stripped from the variant name.
            String vn = vd == null ? variante : vd.name().replaceAll("§.", "");
            mob.method_5665(class_2561.method_43470("🐾 " + nomePet + " §7(" + vn + ") [T" + tier
                    + "] §fde " + p.method_5477().getString()));
        }
        // Vida: +50% por tier e +1% por nivel de Tamer, sobre a vida base da especie
        MobScalingConfig cfg = MobScalingConfig.get();
        int nivelTamer = JobProgressState.get(p.method_5682())
                .getProgress(p).getLevel("tamer");
        // e.g. tier 2 with Tamer level 30 gives 0.5·2 + 30·0.01 = 1.3.
        double hpMult = 0.5 * tier + nivelTamer * 0.01;
        class_1324 hp = mob.method_5996(class_5134.field_23716);
        if (hp != null && hpMult > 0) {
            // The base is reset to the species default first, so repeated summons don't build on a
            // changed base.
            class_5132 def = class_5135.method_26873(mob.method_5864());
            if (def.method_27310(class_5134.field_23716)) {
                hp.method_6192(def.method_26864(class_5134.field_23716));
            }
            hp.method_6203();
            class_2960 mid = class_2960.method_60655("mmon", "pet_tier_hp");
            hp.method_26837(new class_1322(
                    mid, hpMult, class_1322.class_1323.field_6330));
        }
        // Health is set to the new maximum so the pet spawns at full life.
        mob.method_6033(mob.method_6063());
        // Habilidades do ovo
        MobAbilityManager.put(mob.method_5667(), tier, new ArrayList<>(abilities), dim,
                List.of(), System.currentTimeMillis());
        // ===== IA de animal: revida, ataca hostis por perto e segue o dono =====
        float dano = (cfg != null ? cfg.animalAttackDamage(tier) : 2.0F + tier)
                * (1f + nivelTamer * 0.01F);
        // Without config, damage falls back to 2 + tier, then grows by 1% per Tamer level: tier 3
        // at level 20 gives 5 × 1.2 = 6.0.
        MobEntityAccessor acc = (MobEntityAccessor) mob;
        // Only entities of this type get retaliation. Every pet still targets hostiles.
        if (mob instanceof class_1314 paw) {
            acc.mmon$targetSelector().method_6277(1, new class_1399(paw));
        }
        // Alvos: hostis por perto
        acc.mmon$targetSelector().method_6277(2, new class_1400<>(mob, class_1588.class, true));
        // Follow at priority 1 ranks above attack at 2. PetFollowGoal itself yields while a live
        // target exists, so fighting is not cut short.
        acc.mmon$goalSelector().method_6277(1, new PetFollowGoal(mob, p.method_5667(), 1.15));
        acc.mmon$goalSelector().method_6277(2, new AnimalAttackGoal(mob, 1.25, dano));

        world.method_14199(class_2398.field_11201, mob.method_23317(), mob.method_23318() + 0.8, mob.method_23321(),
                8, 0.4, 0.5, 0.4, 0.03);
        world.method_8396(null, mob.method_24515(), class_3417.field_15219,
                class_3419.field_15248, 0.9f, 0.9f);
        return null;
    }

    /**
     * Returns false when no pet is out. alternar relies on this to summon instead.
     */
    public static boolean recolher(class_3222 p) {
        InvokerSummons.ActiveSummon s = petAtivo(p.method_5667());
        if (s == null) return false;
        // Tira as habilidades do pet antes de recolhe-lo
        MobAbilityManager.untrack(s.entityId());
        InvokerSummons.recall(p.method_5682(), s);
        return true;
    }

    /** Alterna: com pet fora, recolhe; sem, invoca a partir do ovo informado. */
    public static void alternar(class_3222 p, class_1799 ovo) {
        if (recolher(p)) {
            p.method_7353(class_2561.method_43470("§e🐾 Pet recolhido."), true);
        } else {
            String erro = invocar(p, ovo);
            if (erro != null) p.method_7353(class_2561.method_43470("§c🐾 " + erro), true);
            else p.method_7353(class_2561.method_43470(
                    "§a🐾 Pet invocado! §7Ele segue você, revida e ataca hostis por perto."), true);
        }
    }

    /** Qualquer Ovo Domado do inventario do jogador (mao primeiro). */
    public static class_1799 ovoNoInventario(class_3222 p) {
        // Returns the live stack itself, not a copy. The main hand is checked first, then
        // inventory slots in order.
        class_1799 mao = p.method_6047();
        if (mao.method_31574(ModTamer.OVO_DOMADO)) return mao;
        for (int i = 0; i < p.method_31548().method_5439(); i++) {
            class_1799 s = p.method_31548().method_5438(i);
            if (s.method_31574(ModTamer.OVO_DOMADO)) return s;
        }
        return class_1799.field_8037;
    }

    // ===== Hooks do infra ===================

    /** Pet morreu: tira as habilidades e marca o horario de respawn. */
    public static void onPetDeath(MinecraftServer server, UUID owner,
                                  InvokerSummons.ActiveSummon s) {
        // The respawn time is written as now + RESPAWN_MS. The sync lets an online owner see the
        // countdown.
        MobAbilityManager.untrack(s.entityId());
        PlayerFlagsState.get(server).escolher(owner, CHAVE_RESPAWN,
                String.valueOf(System.currentTimeMillis() + RESPAWN_MS));
        class_3222 p = server.method_3760().method_14602(owner);
        if (p != null) {
            p.method_7353(class_2561.method_43470(
                    "§c🐾 Seu pet caiu. §7Ele volta sozinho em 5 min."), true);
            PetSlotService.sync(p);
        }
    }

    /** Kill do pet: XP de Tamer proporcional ao tier da vitima. */
    public static void onPetKill(class_3222 owner, int tierVitima) {
        // XP = 8 + 4·tier, with negative tiers clamped to 0: tier 3 gives 20, tier -1 gives 8.
        JobXpHandler.grantXp(owner, "tamer",
                8 + 4 * Math.max(0, tierVitima), MMONCompat.getJobConfig());
    }
}
