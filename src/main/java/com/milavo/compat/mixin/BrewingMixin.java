package com.milavo.compat.mixin;

import com.milavo.compat.jobs.JobXpHandler;
import com.milavo.compat.jobs.TalentEffectsHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.StreamSupport;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1844;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2371;
import net.minecraft.class_2589;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_9334;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Alquimista: dá XP pelo ingrediente e aplica os talentos ao completar o brew.
 *
 * Mexemos em dois momentos da fabricação (craft é static):
 *
 *   HEAD → interceptar o ingrediente antes do consumo
 *   (usado pra dar XP e pelo Ingredient Saver do alchemist)
 *
 *   TAIL → pós-processar as poções finalizadas (usa slots.get(0..2))
 *   (usado para Alchemy Mastery, Potion Duration, Double Brew e Rare Effect).
 */
@Mixin(class_2589.class)
public abstract class BrewingMixin {

    /**
     * craft is static, so the player is found by position. The nearest class_3222 within 8 blocks
     * gets XP and talents, whoever loaded the stand.
     */
    @Inject(method = "craft", at = @At("HEAD"))
    private static void mmoncompat$onBrewPre(class_1937 world, class_2338 pos, class_2371<class_1799> slots,
                                             CallbackInfo ci) {
        if (!(world instanceof class_3218 serverWorld)) return;
        class_3222 nearest = serverWorld.method_18459(pos.method_10263(), pos.method_10264(),
                pos.method_10260(), 8.0, false) instanceof class_3222 sp ? sp : null;
        // With nobody in range, this brew gives no XP and no talent effects.
        if (nearest == null) return;

        // Slot 3 é o ingrediente
        class_1799 ingredient = slots.get(3);
        JobXpHandler.handleBrew(nearest, ingredient);

        // alchemist: devolve uma unidade do ingrediente ao jogador
        if (TalentEffectsHelper.rollChance(nearest, "alchemist", "ingredient_saver")) {
            class_1799 saved = ingredient.method_7972();
            // Count is set to 1 now, so the refund is exactly one unit however the ingredient
            // stack changes afterwards.
            saved.method_7939(1);
            // Agendamos para devolver o ingrediente após o brew consumir: usa server task
            world.method_8503().execute(() -> nearest.method_31548().method_7394(saved));
        }
    }

    // Cria um novo PotionContentsComponent com a lista de efeitos ajustada (substitui o antigo).
    private static class_1844 rebuildContents(class_1844 original, List<class_1293> newEffects) {
        // Copia os demais campos do original; só a lista de efeitos muda.
        return new class_1844(
                original.comp_2378(),
                original.comp_2379(),
                newEffects);
    }

    /**
     * At TAIL, slots 0–2 hold the finished potions. The nearest-player lookup repeats the same
     * 8-block rule.
     */
    @Inject(method = "craft", at = @At("TAIL"))
    private static void mmoncompat$onBrewPost(class_1937 world, class_2338 pos, class_2371<class_1799> slots,
                                              CallbackInfo ci) {
        if (!(world instanceof class_3218 serverWorld)) return;
        class_3222 nearest = serverWorld.method_18459(pos.method_10263(), pos.method_10264(),
                pos.method_10260(), 8.0, false) instanceof class_3222 sp ? sp : null;
        if (nearest == null) return;

        // Varre os 3 slots de saída e pós-processa poções finalizadas
        for (int i = 0; i < 3; i++) {
            class_1799 potion = slots.get(i);
            if (potion.method_7960()) continue;
            // Só age em poções (dificilmente um item diferente aparece aqui, mas por segurança)
            if (!potion.method_31574(class_1802.field_8574)
                    && !potion.method_31574(class_1802.field_8436)
                    && !potion.method_31574(class_1802.field_8150)) continue;

            // Reading with a default gives default contents, not null, for a potion without this
            // component.
            class_1844 contents = potion.method_57825(class_9334.field_49651, class_1844.field_49274);

            // — Alchemy Mastery (alchemist): amplificador extra, até +2
            double alchemyMastery = TalentEffectsHelper.getValue(nearest, "alchemist", "alchemy_mastery");
            if (alchemyMastery > 0) {
                List<class_1293> effects = StreamSupport.stream(contents.method_57397().spliterator(), false).toList();
                if (!effects.isEmpty()) {
                    // 0.1 amplifier per point, truncated and capped at 2: 15 gives +1, 25 or more
                    // gives +2, and under 10 changes nothing.
                    int extraAmp = java.lang.Math.min((int)(alchemyMastery * 0.1), 2);
                    if (extraAmp > 0) {
                        List<class_1293> boosted = new ArrayList<>();
                        for (class_1293 e : effects) {
                            boosted.add(new class_1293(e.method_5579(), e.method_5584(),
                                    e.method_5578() + extraAmp, e.method_5591(), e.method_5581(), e.method_5592()));
                        }
                        contents = rebuildContents(contents, boosted);
                        potion.method_57379(class_9334.field_49651, contents);
                    }
                }
            }

            // — Potion Duration (alchemist): +X ticks nos efeitos (não amplificador)
            double durationBonus = TalentEffectsHelper.getValue(nearest, "alchemist", "potion_duration");
            if (durationBonus > 0) {
                // Re-read from the stack so the duration bonus builds on the Mastery-boosted
                // effects just written.
                contents = potion.method_57825(class_9334.field_49651, class_1844.field_49274);
                List<class_1293> existingEffects = StreamSupport.stream(contents.method_57397().spliterator(), false).toList();
                if (!existingEffects.isEmpty()) {
                    List<class_1293> extended = new ArrayList<>();
                    for (class_1293 e : existingEffects) {
                        // Added to every effect: a value of 5 adds 100 ticks to each.
                        int extraTicks = (int)(durationBonus * 20); // cada ponto = +20 ticks (1 segundo)
                        extended.add(new class_1293(e.method_5579(), e.method_5584() + extraTicks,
                                e.method_5578(), e.method_5591(), e.method_5581(), e.method_5592()));
                    }
                    contents = rebuildContents(contents, extended);
                    potion.method_57379(class_9334.field_49651, contents);
                }
            }

            // — Double Brew (alchemist): chance de receber uma cópia da poção no inventário
            if (TalentEffectsHelper.rollChance(nearest, "alchemist", "double_brew")) {
                // Taken after Mastery and Duration, so the extra potion carries both boosts. It
                // goes to the nearest player's inventory.
                nearest.method_31548().method_7394(potion.method_7972());
            }
        }

        // — Rare Effect (alchemist): chance de adicionar um efeito bônus extra aleatório.
        if (TalentEffectsHelper.rollChance(nearest, "alchemist", "rare_effect")) {
            for (int i = 0; i < 3; i++) {
                class_1799 potion = slots.get(i);
                if (potion.method_7960()) continue;
                if (!potion.method_31574(class_1802.field_8574)
                        && !potion.method_31574(class_1802.field_8436)
                        && !potion.method_31574(class_1802.field_8150)) continue;

                // Escolhe um efeito aleatório: 30% speed I, 20% regen I, 20% strength I,
                // 15% resistance I, 15% luck I
                class_1293 bonus;
                double roll = java.lang.Math.random();
                if (roll < 0.3)      bonus = new class_1293(class_1294.field_5904, 600, 0); // speed I, 30s
                else if (roll < 0.5) bonus = new class_1293(class_1294.field_5924, 200, 0); // regen I, 10s
                else if (roll < 0.7) bonus = new class_1293(class_1294.field_5910, 400, 0); // strength I, 20s
                else if (roll < 0.85) bonus = new class_1293(class_1294.field_5907, 400, 0); // resistance I, 20s
                else                  bonus = new class_1293(class_1294.field_5926, 600, 0); // luck I, 30s

                class_1844 contents = potion.method_57825(class_9334.field_49651, class_1844.field_49274);
                // Wrapped in an ArrayList because Stream.toList() is unmodifiable, so add would
                // throw.
                List<class_1293> all = new ArrayList<>(StreamSupport.stream(contents.method_57397().spliterator(), false).toList());
                // Added after Mastery and Duration, so the bonus effect gets neither boost.
                all.add(bonus);
                potion.method_57379(class_9334.field_49651, rebuildContents(contents, all));
            }
        }
    }
}
