/*
 * Runs at the start of the crafting result slot's onCrafted, and only for a server player: it
 * awards job XP and a tutorial item event for the crafted item, then applies Smither and Musician
 * talents. The player and the input grid are read through CraftingResultSlotAccessor. The
 * non-empty grid stacks become the ingredient list. A weapon output may get a permanent damage
 * modifier, one stackable ingredient may be handed back, and a stackable output may earn one or
 * two extra copies. Each bonus is rolled on its own.
 */
package com.milavo.compat.mixin;

import com.milavo.compat.jobs.JobXpHandler;
import com.milavo.compat.jobs.MusicianHelper;
import com.milavo.compat.jobs.TalentEffectsHelper;
import com.milavo.compat.tutorial.TutorialGraph;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1322;
import net.minecraft.class_1657;
import net.minecraft.class_1734;
import net.minecraft.class_1743;
import net.minecraft.class_1799;
import net.minecraft.class_1829;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5134;
import net.minecraft.class_7923;
import net.minecraft.class_8566;
import net.minecraft.class_9274;
import net.minecraft.class_9285;
import net.minecraft.class_9334;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hook de xp profissional e talentos de craft no momento em que o resultado
 * é retirado do slot de craft.
 */
@Mixin(class_1734.class)
public abstract class CraftingMixin {

    @Inject(method = "onCrafted(Lnet/minecraft/item/ItemStack;)V", at = @At("HEAD"))
    private void mmoncompat$onCraft(class_1799 stack, CallbackInfo ci) {
        // The mixin class is not statically a class_1734, so the cast has to go through Object.
        class_1734 slot = (class_1734) (Object) this;
        // CraftingResultSlotAccessor is mixed into the same target class, so this cast succeeds at
        // runtime.
        CraftingResultSlotAccessor acc = (CraftingResultSlotAccessor) slot;
        class_1657 player = acc.mmoncompat$getPlayer();
        // Other player types get nothing, so no XP or bonus is ever granted from a non-server
        // player.
        if (player instanceof class_3222 serverPlayer) {
            JobXpHandler.handleCraft(serverPlayer, stack);
            // The tutorial graph identifies the crafted item by its registry id.
            TutorialGraph.obteveItem(serverPlayer,
                    class_7923.field_41178.method_10221(stack.method_7909()));

            // === SMITHER TALENTS ===
            class_8566 grid = acc.mmoncompat$getInput();
            // Empty slots are skipped, so the random pick for Convergence never lands on an empty
            // stack. If the grid is null, the list stays empty and Convergence is never rolled.
            List<class_1799> ingredients = new ArrayList<>();
            if (grid != null) {
                for (int i = 0; i < grid.method_5439(); i++) {
                    class_1799 ing = grid.method_5438(i);
                    if (!ing.method_7960()) ingredients.add(ing);
                }
            }

            // Sharp Edge (Smither MILESTONE): craft weapon → permanent +damage
            if (stack.method_7909() instanceof class_1829
                    || stack.method_7909() instanceof class_1743) {
                // The talent value is used directly as the modifier amount. A value of zero or
                // less means no modifier is added.
                double sharpEdge = TalentEffectsHelper.getValue(serverPlayer, "smither", "sharp_edge");
                if (sharpEdge > 0) {
                    class_2960 modId = class_2960.method_60655("mmon", "sharp_edge");
                    // If the stack has no attribute-modifier component, the default one is read
                    // instead. The new entry is then added on top of whatever modifiers the stack
                    // already has.
                    class_9285 existing = stack.method_57825(
                            class_9334.field_49636, class_9285.field_49326);
                    // The component's list is copied into a mutable ArrayList so one entry can be
                    // appended before the component is rebuilt.
                    ArrayList<class_9285.class_9287> entries =
                            new ArrayList<>(existing.comp_2393());
                    entries.add(new class_9285.class_9287(
                            class_5134.field_23721,
                            new class_1322(modId, sharpEdge,
                                    class_1322.class_1323.field_6328),
                            class_9274.field_49217
                    ));
                    // The rebuilt component keeps the existing component's second field and only
                    // extends its entry list.
                    stack.method_57379(class_9334.field_49636,
                            new class_9285(entries, existing.comp_2394()));
                }
            }

            // only stackable outputs can receive an extra copy
            boolean copiavel = stack.method_7914() > 1;

            // Convergence (Smither SOUL): chance to return 1 random ingredient
            if (!ingredients.isEmpty()
                    && TalentEffectsHelper.rollChance(serverPlayer, "smither", "convergence")) {
                // The index runs from 0 to size minus 1. With 3 ingredients, method_43048(3) picks
                // 0, 1 or 2, and the chosen stack is reduced to a single item.
                class_1799 devolvido = ingredients.get(
                                serverPlayer.method_59922().method_43048(ingredients.size()))
                        .method_46651(1);
                // only stackable ingredients are returned
                if (devolvido.method_7914() > 1) {
                    String nome = devolvido.method_7964().getString();
                    serverPlayer.method_31548().method_7394(devolvido);
                    serverPlayer.method_7353(class_2561.method_43470(
                            "§a✦ Convergência! Material poupado: "
                                    + nome), true);
                }
            }

            // Craft Mastery (Smither LEGENDARY): +1 extra crafted output
            if (copiavel && TalentEffectsHelper.rollChance(serverPlayer, "smither", "craft_speed")) {
                // Craft Mastery and Crafter's Beat are rolled separately. When both succeed, one
                // craft yields two extra outputs.
                serverPlayer.method_31548().method_7394(stack.method_46651(1));
                serverPlayer.method_7353(class_2561.method_43470("§a✦ Craft Mastery! +1 item extra!"), true);
            }

            // The Crafter's Beat (Musician): chance of +1 extra crafted output
            if (copiavel && MusicianHelper
                    .rollMusicianChance(serverPlayer, "crafters_beat")) {
                serverPlayer.method_31548().method_7394(stack.method_46651(1));
                serverPlayer.method_7353(class_2561.method_43470(
                        "§b♪ Crafter's Beat! +1 item extra!"), true);
            }
        }
    }
}
