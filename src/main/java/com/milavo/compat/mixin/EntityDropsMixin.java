package com.milavo.compat.mixin;

import com.milavo.compat.boss.BossEssence;
import com.milavo.compat.foods.MobReagentDrops;
import com.milavo.compat.foods.MobScalingHandler;
import com.milavo.compat.jobs.ContributionTracker;
import com.milavo.compat.jobs.JokerMinions;
import com.milavo.compat.jobs.MonkChakras;
import com.milavo.compat.jobs.TalentEffectsHelper;
import com.milavo.compat.trinkets.TrinketDrops;
import com.milavo.compat.weapons.MaterialTier;
import com.milavo.compat.weapons.ModComponents;

import java.util.UUID;

import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1303;
import net.minecraft.class_1309;
import net.minecraft.class_1429;
import net.minecraft.class_1588;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1928;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Intercepts entity drops to apply:
 * - Scaled mobs (tier >= 1): vanilla loot table is skipped
 * - Lapis reagent on the weapon: extra XP scaled by weapon tier
 * - Slayer tree: trophy_collector (extra drops on hostile kills), overkill (duplicate loot)
 * - Reagent, trinket, chakra and boss essence rolls
 * - Hunter tree: animal_loot, alpha_hunter, trophy_hunter, hunt_xp, silent_step
 * - Animal Affinity (Farmer tree): lowers the breeding age of nearby animals of the same type
 */
@Mixin(class_1309.class)
public abstract class EntityDropsMixin {

    @Inject(method = "dropLoot", at = @At("HEAD"), cancellable = true)
    private void mmoncompat$soNossosDrops(class_1282 source, boolean causedByPlayer, CallbackInfo ci) {
        class_1309 self = (class_1309) (Object) this;
        // Drops are decided only on the server; the client copy returns without changes.
        if (self.method_37908().method_8608()) return;
        // Bosses mantem a propria tabela de loot.
        if (self.method_5752().contains("mmon_boss")) return;
        // So nossos mobs escalados (tier >= 1) perdem a tabela de loot vanilla.
        // Mobs nao tocados seguem normais.
        if (MobScalingHandler.tierFromTags(self) >= 1) {
            // Cancelling here drops only the loot table. The bonus rolls in the drop hook below
            // still run.
            ci.cancel();
        }
    }

    /**
     * Runs at TAIL, after vanilla drops, so everything here is added on top of them.
     */
    @Inject(method = "drop", at = @At("TAIL"))
    private void mmoncompat$bonusEntityDrops(class_3218 world, class_1282 source, CallbackInfo ci) {
        class_1309 self = (class_1309) (Object) this;
        if (self.method_37908().method_8608()) return;
        // the killer, or the owner of the joker minion that made the kill
        class_3222 player = source.method_5529() instanceof class_3222 pl ? pl : null;
        // A kill by a Joker minion is credited to its owner, looked up among online players. An
        // owner who is not found leaves this null for the next fallback.
        if (player == null && source.method_5529() != null && self.method_5682() != null) {
            UUID owner = JokerMinions.ownerOf(source.method_5529().method_5667());
            if (owner != null) player = self.method_5682().method_3760().method_14602(owner);
        }
        // fallback: quem contribuiu recentemente para a morte
        if (player == null) player = ContributionTracker.peekContributor(self, world);
        // With no player credited (direct killer, minion owner or recent contributor), no bonus of
        // any kind drops.
        if (player == null) return;
        // Gate global pela game rule de loot de mobs.
        if (!world.method_8450().method_8355(class_1928.field_19391)) return;

        // Reagente de lapis na arma: orbe de XP extra escalado pelo tier da arma.
        {
            class_1799 lapisWeapon = player.method_6047();
            if ("lapis_lazuli".equals(lapisWeapon.method_57824(ModComponents.REAGENT))) {
                int t = Math.max(0, MaterialTier.tierOf(lapisWeapon));
                // The orb is worth 2 + 2 × tier, with tier floored at 0 but not capped: tier 3
                // gives 8 XP.
                world.method_8649(new class_1303(world, self.method_23317(), self.method_23318(), self.method_23321(), 2 + t * 2));
            }
        }

        // The Slayer talents roll only for hostile kills. The reagent, trinket, chakra and essence
        // rolls further down run for every mob.
        if (self instanceof class_1588) {
            // --- Slayer: trophy_collector ---
            if (TalentEffectsHelper.rollChance(player, "slayer", "trophy_collector")) {
                String entityId = class_7923.field_41177.method_10221(self.method_5864()).toString();
                double roll = Math.random();
                // IDs are matched by substring, so "wither_skeleton" and other variants already
                // take this branch through "skeleton". Branch order decides which branch a name
                // matching several words takes.
                if (entityId.contains("skeleton") || entityId.contains("wither_skeleton")) {
                    if (roll < 0.5) self.method_5706(class_1802.field_8242);
                    else self.method_5870(class_1802.field_8107, 4);
                } else if (entityId.contains("zombie") || entityId.contains("drowned")) {
                    // The roll is split 30% / 30% / 40% across the three outcomes.
                    if (roll < 0.3) self.method_5706(class_1802.field_8620);
                    else if (roll < 0.6) self.method_5706(class_1802.field_8463);
                    else self.method_5870(class_1802.field_8511, 3);
                } else if (entityId.contains("creeper")) {
                    if (roll < 0.5) self.method_5870(class_1802.field_8054, 3);
                    else self.method_5706(class_1802.field_8626);
                } else if (entityId.contains("spider")) {
                    if (roll < 0.5) self.method_5870(class_1802.field_8276, 3);
                    else self.method_5870(class_1802.field_8680, 2);
                } else if (entityId.contains("enderman")) {
                    if (roll < 0.5) self.method_5870(class_1802.field_8634, 2);
                    else self.method_5706(class_1802.field_8449);
                } else if (entityId.contains("blaze")) {
                    self.method_5870(class_1802.field_8894, 2);
                } else if (entityId.contains("phantom")) {
                    self.method_5870(class_1802.field_8614, 2);
                } else {
                    // Any other hostile takes this three-way fallback; unlike Overkill,
                    // trophy_collector always drops something.
                    if (roll < 0.3) self.method_5706(class_1802.field_8687);
                    else if (roll < 0.6) self.method_5706(class_1802.field_8620);
                    else self.method_5706(class_1802.field_8695);
                }
            }

            // --- Slayer: Overkill — duplicates vanilla-specific loot ---
            if (TalentEffectsHelper.rollChance(player, "slayer", "overkill")) {
                String entityId = class_7923.field_41177.method_10221(self.method_5864()).toString();
                if (entityId.contains("skeleton")) {
                    self.method_5706(class_1802.field_8606);
                    self.method_5870(class_1802.field_8107, 2);
                } else if (entityId.contains("zombie") || entityId.contains("drowned")) {
                    self.method_5870(class_1802.field_8511, 2);
                } else if (entityId.contains("creeper")) {
                    self.method_5870(class_1802.field_8054, 2);
                } else if (entityId.contains("spider")) {
                    self.method_5870(class_1802.field_8276, 2);
                } else if (entityId.contains("enderman")) {
                    self.method_5706(class_1802.field_8634);
                } else if (entityId.contains("blaze")) {
                    self.method_5706(class_1802.field_8894);
                } else if (entityId.contains("witch")) {
                    self.method_5870(class_1802.field_8601, 2);
                    self.method_5870(class_1802.field_8725, 2);
                } else if (entityId.contains("phantom")) {
                    self.method_5706(class_1802.field_8614);
                } else if (entityId.contains("guardian")) {
                    self.method_5870(class_1802.field_8662, 2);
                }
                // The message is sent whenever the roll succeeds, even for a mob with no matching
                // branch and so no extra item.
                player.method_7353(class_2561.method_43470("§c✦ Overkill! Loot duplo!"), true);
            }
        }

        // --- reagentes ---
        MobReagentDrops.roll(self, player, world.method_8409());
        // --- reliquias (trinkets) ---
        TrinketDrops.roll(self, player, world.method_8409());
        // --- cristais de chakra ---
        MonkChakras.rollDrops(self, player, world.method_8409());
        // --- essencia do chefe ---
        BossEssence.roll(self, player);

        // --- Animal-specific skill drops ---
        if (!(self instanceof class_1429)) return;
        // The ID is computed again because the hostile block's copy is scoped there. Only animals
        // reach this point.
        String entityId = class_7923.field_41177.method_10221(self.method_5864()).toString();

        // Hunter: animal_loot — +chance of extra meat on farm animals
        if (TalentEffectsHelper.rollChance(player, "hunter", "animal_loot")) {
            // Cow is tested first, and at most one meat item drops. The extra drop below is
            // checked separately and can add a second item.
            if (entityId.contains("cow"))      self.method_5706(class_1802.field_8046);
            else if (entityId.contains("pig")) self.method_5706(class_1802.field_8389);
            else if (entityId.contains("chicken")) self.method_5706(class_1802.field_8726);
            else if (entityId.contains("sheep")) self.method_5706(class_1802.field_8748);
            else if (entityId.contains("rabbit")) self.method_5706(class_1802.field_8504);
            // Extra drop for cows/horses/llamas/rabbits
            if (entityId.contains("cow") || entityId.contains("horse") || entityId.contains("llama") || entityId.contains("rabbit"))
                self.method_5706(class_1802.field_8745);
        }

        // Hunter: alpha_hunter — extra drop for kills of rare animals
        if (isRareAnimal(entityId) && TalentEffectsHelper.rollChance(player, "hunter", "alpha_hunter")) {
            // isRareAnimal is checked before the talent roll, so the roll is made only for rare
            // animals. Rabbit, axolotl, goat and camel take the final else.
            if (entityId.contains("panda")) self.method_5706(class_1802.field_8648);
            else if (entityId.contains("fox")) self.method_5706(class_1802.field_16998);
            else if (entityId.contains("turtle")) self.method_5706(class_1802.field_8161);
            else if (entityId.contains("horse") || entityId.contains("llama"))
                self.method_5706(class_1802.field_8175);
            else self.method_5706(class_1802.field_8073);
            player.method_7353(class_2561.method_43470("§6✦ Presa alfa!"), true);
        }

        // Hunter: trophy_hunter — bonus drops on cow/sheep/pig, rabbit and chicken kills
        if (TalentEffectsHelper.rollChance(player, "hunter", "trophy_hunter")) {
            double roll = Math.random();
            if (entityId.contains("cow") || entityId.contains("sheep") || entityId.contains("pig")) {
                // The two outcomes are a 50/50 split.
                if (roll < 0.5) self.method_5706(class_1802.field_8448);
                else self.method_5706(class_1802.field_8175);
            } else if (entityId.contains("rabbit")) {
                self.method_5706(class_1802.field_8073);
            } else if (entityId.contains("chicken")) {
                self.method_5706(class_1802.field_8153);
                // Chickens drop the item twice.
                self.method_5706(class_1802.field_8153);
            }
        }

        // Hunter: hunt_xp — kills yield bonus XP
        double huntXp = TalentEffectsHelper.getValue(player, "hunter", "hunt_xp");
        if (huntXp > 0 && self.method_37908() instanceof class_3218 serverWorld) {
            // The talent value is truncated: 2.9 gives 2 XP, and anything below 1 gives 0.
            int bonusXp = (int) huntXp;
            class_1303.method_31493(serverWorld, self.method_19538(), bonusXp);
        }

        // Hunter: silent_step — apply Slowness briefly to animals near the killed one
        double silentStep = TalentEffectsHelper.getValue(player, "hunter", "silent_step");
        if (silentStep > 0) {
            var nearbyAnimals = self.method_37908().method_8390(class_1429.class,
                self.method_5829().method_1014(8), e -> e.method_5805());
            for (class_1429 animal : nearbyAnimals) {
                animal.method_6092(new class_1293(
                    class_1294.field_5909,
                    (int)(silentStep * 20), 0, true, false, false));
            }
        }

        // Farmer: animal_affinity — lowers the breeding age of nearby animals of the same type
        double animalAffinity = TalentEffectsHelper.getValue(player, "farmer", "animal_affinity");
        if (animalAffinity > 0 && self instanceof class_1429 deadAnimal) {
            var nearby = self.method_37908().method_8390(class_1429.class,
                self.method_5829().method_1014(16), e -> e.method_5805() && e.method_5864() == self.method_5864());
            for (class_1429 animal : nearby) {
                int reduction = (int)(animalAffinity * 200);
                // Only a positive age (breeding cooldown) drops, by 200 ticks per unit of the value
                // (0.5 gives 100), and it is never set below 0.
                if (animal.method_5618() > 0)
                    animal.method_5614(Math.max(animal.method_5618() - reduction, 0));
            }
        }
    }

    @Unique
    private static boolean isRareAnimal(String entityId) {
        // Substring matching, so any ID containing one of these words counts, variants included.
        return entityId.contains("panda") || entityId.contains("fox") || entityId.contains("turtle")
            || entityId.contains("horse") || entityId.contains("llama")
            || entityId.contains("rabbit") || entityId.contains("axolotl")
            || entityId.contains("goat") || entityId.contains("camel");
    }
}
