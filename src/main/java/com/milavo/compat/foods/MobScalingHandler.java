/*
 * Scales hostile mobs and animals when they load on the server, using the biome tier, a variant
 * from the catalogue, an elite roll and the dimension. On first load the choice is drawn once and
 * written into the mob's tags, so later loads rebuild the same recipe from fromTag instead of
 * drawing again. The result is stored in MobAbilityManager, which later loads only touch, and
 * drives attribute modifiers, equipment, passives, name and extra AI goals. A damage listener
 * feeds thorns, kick/flee and zero-cooldown on-hit abilities from that table. A tick listener runs
 * the ability worker and evicts idle entries.
 */
package com.milavo.compat.foods;

import com.milavo.compat.invoker.InvokerSummons;
import com.milavo.compat.mixin.CreeperAccessor;
import com.milavo.compat.mixin.MobEntityAccessor;
import com.milavo.compat.weapons.ReflectGuard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.class_1269;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1314;
import net.minecraft.class_1320;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1399;
import net.minecraft.class_1422;
import net.minecraft.class_1429;
import net.minecraft.class_1480;
import net.minecraft.class_1547;
import net.minecraft.class_1548;
import net.minecraft.class_1569;
import net.minecraft.class_1621;
import net.minecraft.class_1632;
import net.minecraft.class_1634;
import net.minecraft.class_1642;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5134;
import net.minecraft.class_5419;
import net.minecraft.class_6880;
import net.minecraft.class_7923;

/**
 * Escala mobs hostis e animais pelo tier do bioma: variante sorteada uma vez e gravada
 * em tag, elite, atributos (HP/dano/armadura), armadura e arma por tier, passivas e
 * habilidades.
 */
public final class MobScalingHandler {
    private MobScalingHandler() {}

    /**
     * Modifier ids are fixed per purpose, so removing and re-adding by id replaces an earlier
     * value instead of stacking a second one on each load.
     */
    private static final class_2960 HP_ID = class_2960.method_60655("mmon", "mob_tier_hp");
    private static final class_2960 DMG_ID = class_2960.method_60655("mmon", "mob_tier_dmg");
    /// Tags: VARIANTE (id do catálogo) ou plain (tier numérico).
    private static final String TAG_VARIANT = "mmonv.";
    /**
     * Followed by the region tier as a decimal number, which fromTag and tierFromTags parse back.
     */
    private static final String TAG_PLAIN = "mmonp.";
    /// Mob nascido dentro de estrutura: a variante é sorteada de forma forçada.
    public static final String TAG_ESTRUTURA = "mmon_estrutura";
    /// Elite rolado UMA vez e congelado no tag (1 ou 0).
    private static final String TAG_ELITE = "mmone.1";
    /**
     * Exactly one of these two tags is written per mob, so the elite roll happens once even across
     * reloads.
     */
    private static final String TAG_NOT_ELITE = "mmone.0";
    /// Animal comum sem variante: sentinela pra não sortear de novo a cada carga.
    private static final String TAG_ANIMAL_PLAIN = "mmona.0";
    /// Elite: +HP e +dano (multiplicador).
    private static final class_2960 ELITE_HP_ID = class_2960.method_60655("mmon", "mob_elite_hp");
    /// Animais: multiplicador de HP extra (animalHpMult).
    private static final class_2960 ANIMAL_HP_ID = class_2960.method_60655("mmon", "mob_animal_hp");
    private static final class_2960 ELITE_DMG_ID = class_2960.method_60655("mmon", "mob_elite_dmg");
    private static final class_2960 ARMOR_ID = class_2960.method_60655("mmon", "mob_tier_armor");
    private static final class_2960 TOUGH_ID = class_2960.method_60655("mmon", "mob_tier_tough");
    private static final long SWEEP_IDLE_MS = 10 * 60 * 1000L;          // mob evaporado há 10min sem toque
    /**
     * Speed multiplier passed to AnimalAttackGoal for aggressive animal variants.
     */
    private static final double ANIMAL_CHASE_SPEED = 1.25;

    /// Mobs que já receberam goals extras — a IA se instala UMA vez.
    private static final Set<class_1308> GOALS_APLICADOS =
            Collections.newSetFromMap(new WeakHashMap<>());

    /// Slime menor que isso é filho de divisão.
    private static final int MAX_SLIME_SIZE = 4;
    /**
     * Counts server ticks and is reset to 0 at 6000, so it drives both the 10-tick worker and the
     * sweep.
     */
    private static int tickCounter = 0;

    public static void register() {
        // Every load runs this listener, including chunk reloads, so each step below must give the
        // same result when it runs again on the same mob.
        ServerEntityEvents.ENTITY_LOAD.register((entity, world) -> {
            MobScalingConfig cfg = MobScalingConfig.get();
            if (cfg == null || !cfg.enabled()) return;
            if (!(entity instanceof class_1308 mob)) return;
            boolean animal = entity instanceof class_1429 || entity instanceof class_1480
                    || entity instanceof class_1422;
            // Only mobs that are hostile, or one of the three animal kinds above, go on.
            if (!(entity instanceof class_1569) && !animal) return;
            // Boss and joker mobs are handled elsewhere and are never scaled here.
            if (mob.method_5752().contains("mmon_boss")) return;
            if (mob.method_5752().contains("mmon_joker")) return;
            // filhotes não escalam
            if (animal && entity instanceof class_1429 ae && ae.method_6109()) return;
            boolean minionInv = false;
            for (String t : mob.method_5752()) {
                if (t.startsWith("mmoni.")) { minionInv = true; break; }
            }
            // minion do Invoker que não está mais rastreado: descarta
            if (minionInv && !InvokerSummons.isTracked(mob.method_5667())) {
                mob.method_31472();
                return;
            }

            String baseId = class_7923.field_41177.method_10221(mob.method_5864()).toString();
            if (!cfg.shouldScale(baseId)) return;
            if (animal && mob.method_5752().contains(TAG_ANIMAL_PLAIN)) return;

            // Slime filha (split): não sorteia variante.
            boolean isSplit = mob instanceof class_1621 s && s.method_7152() < MAX_SLIME_SIZE;
            int region = BiomeTiers.tierOf(world, mob.method_24515());
            // Checked before the tag recipe is read, so a tagged mob in a region below minTier
            // also gets no scaling on this load; Invoker minions skip the check.
            if (region < cfg.minTier() && !minionInv) return;

            long now = System.currentTimeMillis();
            MobAbilityManager.MobInfo mi = MobAbilityManager.get(mob.method_5667());
            Resolved r;
            int effTier;
            List<String> passives;
            String name = null;
            // A known mob reuses its stored tier and passives, so the elite roll, extra abilities
            // and elite modifiers are skipped here.
            if (mi != null) {
                // Já registrado: só renova o toque.
                mi.lastTouch = now;
                effTier = mi.tier;
                passives = mi.passives;
            } else {
                r = fromTag(mob, cfg);
                if (r == null) {
                    // Nasceu agora: sorteia UMA vez e grava a receita no tag.
                    mob.method_5752().removeIf(t -> t.startsWith(TAG_VARIANT) || t.startsWith(TAG_PLAIN));
                    String biomeId = world.method_23753(mob.method_24515()).method_40230()
                            .map(k -> k.method_29177().toString()).orElse(null);
                    boolean estrutura = !animal && !isSplit
                            && world.method_27056().method_41413(mob.method_24515(), s -> true).method_16657();
                    if (estrutura) mob.method_5780(TAG_ESTRUTURA);
                    MobScalingConfig.Variant v = isSplit ? null
                            : estrutura ? cfg.selectVariantForced(baseId, region, world.method_8409(), biomeId)
                            : cfg.selectVariant(baseId, region, world.method_8409(), animal, biomeId);
                    if (v != null) {
                        r = new Resolved(v.tier(), v.abilities(), v.name());
                        mob.method_5780(TAG_VARIANT + v.id()); // receita FIXA: id da variante
                        equipClassWeapon(mob, v);
                    } else if (animal) {
                        // animal comum pega o sentinela uma vez e nunca mais rola
                        mob.method_5780(TAG_ANIMAL_PLAIN);
                        return; // sem elite, sem atributos — fica vanilla
                    } else {
                        // Hostile mob with no variant: it keeps the region tier, no abilities and
                        // no name.
                        r = new Resolved(region, List.of(), null);
                        mob.method_5780(TAG_PLAIN + region); // receita FIXA: tier da região
                    }
                }
                String dimId = world.method_27983().method_29177().toString();
                effTier = r.tier;
                name = r.name;
                List<String> kit = r.abilities;
                // Elite e dimensão ascendida somam habilidades extras da classe da variante.
                int extraSlots = 0;
                boolean elite = mob.method_5752().contains(TAG_ELITE);
                if (!elite && !mob.method_5752().contains(TAG_NOT_ELITE)) {
                    // A random double is compared with eliteChance; with eliteChance 0.1, about
                    // one roll in ten becomes elite.
                    elite = world.method_8409().method_43058() < cfg.eliteChance();
                    mob.method_5780(elite ? TAG_ELITE : TAG_NOT_ELITE); // sorteia UMA vez
                }
                if (elite) extraSlots++;
                // An ascended dimension raises the tier and adds one slot. An elite in an ascended
                // dimension therefore tries for two extra class abilities.
                if (cfg.isAscended(dimId)) { effTier += cfg.ascensionTierBonus(); extraSlots++; }
                if (extraSlots > 0) {
                    // Only variant mobs get extra abilities, because the classes come from the
                    // variant. Plain mobs keep their empty kit.
                    MobScalingConfig.Variant v = variantOf(mob, cfg);
                    if (v != null) {
                        kit = new ArrayList<>(kit); // copy: a config é compartilhada entre mobs
                        for (int i = 0; i < extraSlots; i++) {
                            String extra = cfg.classExtraFor(v.classes(), kit);
                            // A null from classExtraFor ends the loop early, so fewer extras than
                            // slots can be added.
                            if (extra == null) break;
                            kit.add(extra);
                        }
                    }
                }
                // Only named variants get the prefix. Plain mobs have a null name and no label.
                if (elite && name != null) name = cfg.elitePrefix() + name;
                passives = cfg.passivesFor(effTier);
                MobAbilityManager.put(mob.method_5667(), effTier, kit, dimId, passives, now);
                // --- Elite: +HP e +dano.
                if (elite) {
                    // The HP multiplier passes heal=true, so a fresh elite starts at its raised
                    // maximum HP.
                    applyMultiplier(mob, class_5134.field_23716, ELITE_HP_ID, cfg.eliteHpBonus(), true);
                    applyMultiplier(mob, class_5134.field_23721, ELITE_DMG_ID, cfg.eliteDmgBonus(), false);
                }
            }

            // --- HP pela curva; dano/armor/tough pelas rampas por tier.
            applyMultiplier(mob, class_5134.field_23716, HP_ID, cfg.hpCurveModifier(effTier), true);
            // animalHpMult is turned into a bonus: 1.5 gives 0.5, and 1.0 gives 0, which
            // applyMultiplier skips.
            if (animal) applyMultiplier(mob, class_5134.field_23716, ANIMAL_HP_ID, cfg.animalHpMult() - 1.0, true);
            // Damage bonus rises linearly: with effTier 3 and dmgPerTier 0.1 the multiplier amount
            // is 0.3.
            applyMultiplier(mob, class_5134.field_23721, DMG_ID, effTier * cfg.dmgPerTier(), false);
            applyFlat(mob, class_5134.field_23724, ARMOR_ID, effTier * cfg.armorPerTier());
            applyFlat(mob, class_5134.field_23725, TOUGH_ID, effTier * cfg.toughPerTier());
            // Creeper: raio de explosão pelo tier efetivo.
            if (mob instanceof class_1548 ce) {
                ((CreeperAccessor) ce).mmon$setExplosionRadius(cfg.creeperRadius(effTier));
            }

            MobAbilityExecutor.applyPassives(mob, passives);
            // Variant mobs get a full tier armour set. Plain mobs only have armour from outside
            // the mod replaced.
            equipTierArmor(mob, effTier, variantOf(mob, cfg) != null);
            // An effect with duration -1, amplifier 0, ambient, with particles and icon hidden,
            // applied again on each load.
            mob.method_6092(new class_1293(class_1294.field_5923, -1, 0, true, false, false));
            if (mob instanceof MmonTiered mt) {
                mt.mmon$setTier(effTier);
                MobScalingConfig.Variant tv = variantOf(mob, cfg);
                // An empty string marks a mob with no variant.
                mt.mmon$setVariant(tv != null ? tv.id() : "");
            }
            // The label is applied only when the mob has no custom name yet, so one from an
            // earlier load or another source is kept. With tierSuffix on, name and tier 5 give the
            // name followed by a gray [T5].
            if (cfg.nameTag() && name != null && mob.method_5797() == null) {
                String label = cfg.tierSuffix() ? name + " \u00a77[T" + effTier + "]" : name;
                mob.method_5665(class_2561.method_43470(label));
                mob.method_5880(false);
            }
            if (cfg.glow()) mob.method_5834(true);
            // Animal com variante agressiva: revida e ataca.
            if (animal) {
                MobScalingConfig.Variant v = variantOf(mob, cfg);
                // Set.add returns false when the mob is already present, so the goals are added at
                // most once per mob object. Weak keys let unloaded mobs drop out of the set.
                if (v != null && v.aggressive() && GOALS_APLICADOS.add(mob)) {
                    MobEntityAccessor acc = (MobEntityAccessor) mob;
                    acc.mmon$targetSelector().method_6277(1, new class_1399((class_1314) mob));
                    acc.mmon$goalSelector().method_6277(2,
                            new AnimalAttackGoal(mob, ANIMAL_CHASE_SPEED, cfg.animalAttackDamage(effTier)));
                }
            }
            // Hostil de tier alto (exceto esqueletos) ganha strafe em combate.
            if (!animal && effTier >= 4 && mob instanceof class_1314 paw
                    && !(mob instanceof class_1547) && GOALS_APLICADOS.add(mob)) {
                ((MobEntityAccessor) mob).mmon$goalSelector().method_6277(1, new CombatStrafeGoal(paw));
            }
        });

        ServerLivingEntityEvents.AFTER_DAMAGE.register((victim, source, baseDmg, dmgTaken, blocked) -> {
            // Blocked hits and zero damage trigger nothing below.
            if (blocked || dmgTaken <= 0f) return;
            MobScalingConfig cfg = MobScalingConfig.get();
            if (cfg == null || !cfg.enabled()) return;
            class_1937 victimWorld = victim.method_37908();
            if (!(victimWorld instanceof class_3218 sw)) return;

            // THORNS: reflete uma fração do dano recebido no atacante.
            if (victim instanceof class_1308 victimMob) {
                MobAbilityManager.MobInfo v = MobAbilityManager.get(victimMob.method_5667());
                // Damage flagged by ReflectGuard is not reflected again, and the attacker must be
                // a different living entity that is still alive.
                if (v != null && v.hasPassive("thorns") && !ReflectGuard.ehReflexo(source)) {
                    if (source.method_5529() instanceof class_1309 la && la != victimMob && la.method_5805()) {
                        // With dmgTaken 8 and thornsFrac 0.25, the attacker takes 2 back from a
                        // damage source built from the victim mob.
                        float reflect = dmgTaken * (float) cfg.thornsFrac();
                        if (reflect > 0f) la.method_5643(sw.method_48963().method_48818(victimMob), reflect);
                    }
                }
            }

            // kick/flee reagem ao dano recebido
            if (victim instanceof class_1308 vm) {
                MobAbilityManager.MobInfo vinfo = MobAbilityManager.get(vm.method_5667());
                if (vinfo != null) {
                    for (String ability : vinfo.abilities) {
                        if (!"kick".equals(ability) && !"flee".equals(ability)) continue;
                        class_1297 hurter = source.method_5529();
                        // Runs once per kick or flee entry in the victim's list. The hurter is
                        // passed as null when the damage has no living source entity.
                        MobAbilityExecutor.onHurt(vm, hurter instanceof class_1309 a ? a : null, vinfo,
                                ability, dmgTaken, sw);
                    }
                }
            }

            // The rest runs only when the attacker is a mob with a table entry.
            if (!(source.method_5529() instanceof class_1308 attacker)) return;
            MobAbilityManager.MobInfo info = MobAbilityManager.get(attacker.method_5667());
            if (info == null) return;
            for (String ability : info.abilities) {
                MobScalingConfig.AbilityParams p = cfg.ability(ability);
                // Abilities with a nonzero base cooldown, or missing from the config, are left to
                // the tick worker or other triggers.
                if (p == null || p.baseCooldown() != 0) continue; // só habilidades de acerto (sem cooldown)
                MobAbilityExecutor.onHit(victim, attacker, info, ability, dmgTaken, sw);
            }
        });

        // Name tag não renomeia mob de variante: o nome é da própria variante.
        UseEntityCallback.EVENT.register((player, world, hand, entity, hit) -> {
            // The client side always passes, and the check runs only on the server.
            if (world.method_8608()) return class_1269.field_5811;
            if (!(entity instanceof class_1308 mob)) return class_1269.field_5811;
            // Only the item the comment above names as a name tag is checked here; any other item
            // passes.
            if (!player.method_5998(hand).method_31574(class_1802.field_8448)) return class_1269.field_5811;
            MobScalingConfig cfg = MobScalingConfig.get();
            if (cfg != null && variantOf(mob, cfg) != null) {
                if (player instanceof class_3222 sp) {
                    sp.method_7353(class_2561.method_43470("§7O nome dessa variante é dela — a name tag não pega."), true);
                }
                // This result stops the name tag from being used on a variant mob, which keeps the
                // variant name.
                return class_1269.field_5814;
            }
            return class_1269.field_5811;
        });

        ServerTickEvents.END_SERVER_TICK.register(server -> {
            tickCounter++;

            // Worker de abilities (a cada 10t)
            if (tickCounter % 10 == 0) MobAbilityExecutor.tickAll(server);

            // Evicção: mob sem toque há muito sai da tabela.
            // A cada ~5min; grace 10min.
            if (tickCounter >= 6000) {
                // At 20 ticks per second, 6000 ticks is about five minutes. Tick 6000 is also a
                // multiple of 10, so the worker runs before the reset.
                tickCounter = 0;
                // Entries whose last touch is older than SWEEP_IDLE_MS are removed; a reload of
                // such a mob rebuilds the entry from its tags.
                MobAbilityManager.sweep(System.currentTimeMillis(), SWEEP_IDLE_MS);
            }

        });
    }

    /**
     * Recipe read from tags or freshly drawn: tier, abilities shared from the config, and the
     * variant name or null.
     */
    private record Resolved(int tier, List<String> abilities, String name) {}

    /// Tier gravado nas tags do mob (variante ou plain); 0 se não houver.
    public static int tierFromTags(class_1297 entity) {
        // Returns 0 when there is no config.
        MobScalingConfig cfg = MobScalingConfig.get();
        if (cfg == null) return 0;
        for (String tag : entity.method_5752()) {
            // The first tag that resolves wins. An unknown variant id or a non-numeric plain tag
            // is skipped and the loop goes on to later tags.
            if (tag.startsWith(TAG_VARIANT)) {
                MobScalingConfig.Variant v = cfg.variant(tag.substring(TAG_VARIANT.length()));
                if (v != null) return v.tier();
            } else if (tag.startsWith(TAG_PLAIN)) {
                try { return Integer.parseInt(tag.substring(TAG_PLAIN.length())); }
                catch (NumberFormatException ignore) {}
            }
        }
        return 0;
    }

    /// Tag presente = elite rolado.
    public static boolean isElite(class_1297 entity) {
        // Only the elite tag counts, so a mob that has never rolled is reported as not elite.
        return entity.method_5752().contains(TAG_ELITE);
    }

    /// Variante do mob marcada como agressiva.
    public static boolean isAggressiveAnimal(class_1297 entity) {
        MobScalingConfig cfg = MobScalingConfig.get();
        if (cfg == null) return false;
        for (String tag : entity.method_5752()) {
            if (tag.startsWith(TAG_VARIANT)) {
                MobScalingConfig.Variant v = cfg.variant(tag.substring(TAG_VARIANT.length()));
                // Stops at the first variant tag, even if its id is no longer in the catalogue,
                // and then returns false.
                return v != null && v.aggressive();
            }
        }
        return false;
    }

    /// Drops próprios da variante; null quando não há variante.
    public static List<String> variantDrops(class_1297 entity, MobScalingConfig cfg) {
        for (String tag : entity.method_5752()) {
            if (tag.startsWith(TAG_VARIANT)) {
                MobScalingConfig.Variant v = cfg.variant(tag.substring(TAG_VARIANT.length()));
                // Like isAggressiveAnimal, only the first variant tag is checked.
                return v != null ? v.drops() : null;
            }
        }
        return null;
    }

    /// Metal de armadura/arma por tier (0..10).
    private static final String[] TIER_METAL = {
        "wooden", "estanho", "cobalto", "aco_runico", "ouro_vivo", "electrum",
        "mitrilio", "adamantina", "sangue_de_tita", "umbrelio", "eternium"
    };
    /**
     * ARMOR_PIECES and ARMOR_SLOTS are read at the same index, so their order must match.
     */
    private static final String[] ARMOR_PIECES = {"helmet", "chestplate", "leggings", "boots"};
    private static final class_1304[] ARMOR_SLOTS = {
        class_1304.field_6169, class_1304.field_6174, class_1304.field_6172, class_1304.field_6166
    };

    /// Humanoides vestem a armadura do metal do tier: com fullSet troca todas as peças,
    /// senão só substitui armadura de fora do mod. Drop chance zerada.
    public static void equipTierArmor(class_1308 mob, int tier, boolean fullSet) {
        // Mobs not listed here keep whatever equipment they have.
        boolean humanoid = mob instanceof class_1642 || mob instanceof class_1547
                || mob instanceof class_5419 || mob instanceof class_1632;
        if (!humanoid) return;
        // Clamps the tier into TIER_METAL's range: tier 12 uses index 10 and tier -1 uses index 0.
        int t = Math.max(0, Math.min(10, tier));
        for (int i = 0; i < ARMOR_SLOTS.length; i++) {
            class_1799 atual = mob.method_6118(ARMOR_SLOTS[i]);
            // Counts as vanilla only when the slot is not empty and the item is outside the
            // mmon-compat namespace. Without fullSet, an empty slot therefore stays empty.
            boolean vanillaArmor = !atual.method_7960() && !class_7923.field_41178
                    .method_10221(atual.method_7909()).method_12836().equals("mmon-compat");
            if (!fullSet && !vanillaArmor) continue;
            Optional<class_1792> item = class_7923.field_41178
                    .method_17966(class_2960.method_60655("mmon-compat", TIER_METAL[t] + "_" + ARMOR_PIECES[i]));
            if (item.isEmpty()) continue;
            mob.method_5673(ARMOR_SLOTS[i], new class_1799(item.get()));
            mob.method_5946(ARMOR_SLOTS[i], 0f); // existência, não loot
        }
        // item de fora do mod na mão principal também não dropa
        class_1799 mao = mob.method_6118(class_1304.field_6173);
        // Only non-empty main-hand items outside the mod get a drop chance of 0. Mod weapons keep
        // the chance set by equipClassWeapon, which is also 0.
        if (!mao.method_7960() && !class_7923.field_41178.method_10221(mao.method_7909()).method_12836().equals("mmon-compat")) {
            mob.method_5946(class_1304.field_6173, 0f);
        }
    }

    /// Arma da classe principal da variante, no metal do tier, na mão principal.
    public static void equipClassWeapon(class_1308 mob, MobScalingConfig.Variant v) {
        // This list is the armour list plus one more mob type, so that type can get a weapon
        // without tier armour.
        boolean humanoid = mob instanceof class_1642 || mob instanceof class_1547
                || mob instanceof class_5419 || mob instanceof class_1632
                || mob instanceof class_1634;
        if (!humanoid || v.classes().isEmpty()) return;
        // Only the first class decides the weapon: classes tank then healer give mace, and at tier
        // 3 the item id becomes aco_runico_mace.
        String type = switch (v.classes().get(0)) {
            case "warrior" -> "sword";
            case "berserker" -> "axe";
            case "tank" -> "mace";
            case "assassin", "joker" -> "dagger";
            case "monk" -> "gloves";
            case "giant" -> "hammer";
            case "butcher" -> "cleaver";
            case "reaper" -> "scythe";
            case "keeper" -> "mace";
            case "marcher" -> "drum";
            case "ninja" -> "katana";
            case "pacifier" -> "medalion";
            case "druida" -> "staff";
            case "fairy" -> "bow";
            case "artificer" -> "gloves";
            case "commander" -> "mace";
            case "archer" -> "bow";
            case "mage" -> "staff";
            case "healer" -> "medalion";
            case "warlock" -> "book";
            case "bardo" -> "drum";
            default -> null; // classe sem arma
        };
        if (type == null) return;
        int t = Math.max(0, Math.min(10, v.tier()));
        Optional<class_1792> item = class_7923.field_41178
                .method_17966(class_2960.method_60655("mmon-compat", TIER_METAL[t] + "_" + type));
        if (item.isEmpty()) return;
        mob.method_5673(class_1304.field_6173, new class_1799(item.get()));
        // Drop chance 0, matching the tier armour.
        mob.method_5946(class_1304.field_6173, 0f);
    }

    /**
     * Unlike fromTag, an unknown id in the first variant tag returns null without looking at later
     * tags.
     */
    private static MobScalingConfig.Variant variantOf(class_1308 mob, MobScalingConfig cfg) {
        for (String tag : mob.method_5752()) {
            if (tag.startsWith(TAG_VARIANT)) return cfg.variant(tag.substring(TAG_VARIANT.length()));
        }
        return null;
    }

    /// Receita FIXA vinda do tag: variante do catálogo ou só o tier cru.
    private static Resolved fromTag(class_1308 mob, MobScalingConfig cfg) {
        for (String tag : mob.method_5752()) {
            if (tag.startsWith(TAG_VARIANT)) {
                MobScalingConfig.Variant v = cfg.variant(tag.substring(TAG_VARIANT.length()));
                if (v != null) return new Resolved(v.tier(), v.abilities(), v.name());
            } else if (tag.startsWith(TAG_PLAIN)) {
                try { return new Resolved(Integer.parseInt(tag.substring(TAG_PLAIN.length())), List.of(), null); }
                catch (NumberFormatException ignore) {}
            }
        }
        return null; // sem tag válida → sorteio
    }

    /**
     * Adds an addition-type modifier; zero or negative amounts leave the attribute as it is.
     */
    private static void applyFlat(class_1308 mob, class_6880<class_1320> attr, class_2960 id, double amount) {
        if (amount <= 0) return;
        class_1324 inst = mob.method_5996(attr);
        if (inst == null) return;
        // Removing by id first keeps a single modifier per id across reloads.
        inst.method_6200(id);
        inst.method_26837(new class_1322(id, amount, class_1322.class_1323.field_6328));
    }

    /// @param heal cura o mob até o HP máximo só na primeira aplicação do modificador
    private static void applyMultiplier(class_1308 mob, class_6880<class_1320> attr, class_2960 id,
                                        double amount, boolean heal) {
        // A zero amount returns at once, without removing an existing modifier of that id.
        if (amount == 0) return;
        class_1324 inst = mob.method_5996(attr);
        if (inst == null) return;
        // Checked before the removal below. Otherwise every reload would look like a first apply
        // and heal the mob to full.
        boolean firstApply = inst.method_6199(id) == null;
        inst.method_6200(id);
        inst.method_26837(new class_1322(id, amount, class_1322.class_1323.field_6330));
        // Healing to maximum HP happens once, when the modifier id first appears on the mob.
        if (heal && firstApply) mob.method_6033(mob.method_6063());
    }

}
