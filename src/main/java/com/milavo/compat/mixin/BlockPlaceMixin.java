package com.milavo.compat.mixin;

import com.milavo.compat.jobs.JobXpHandler;
import com.milavo.compat.jobs.PlacedBlockTracker;
import com.milavo.compat.jobs.ReplantXp;
import com.milavo.compat.jobs.TalentEffectsHelper;

import net.minecraft.class_1269;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1747;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_2248;
import net.minecraft.class_2261;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Construtor: registrar posição para dar XP apenas de blocos colocados por jogador (anti-exploit).
 */
@Mixin(class_1747.class)
public abstract class BlockPlaceMixin {

    @Inject(method = "place(Lnet/minecraft/item/ItemPlacementContext;)Lnet/minecraft/util/ActionResult;", at = @At("RETURN"))
    private void mmoncompat$onBlockPlace(class_1750 context, CallbackInfoReturnable<?> cir) {
        if (context.method_8045().method_8608()) return;
        // Only class_3222 placers continue; any other placer gets no XP, refund or effect.
        if (!(context.method_8036() instanceof class_3222 player)) return;
        // Roda no retorno da colocação, apenas quando o resultado do CallbackInfoReturnable foi aceito.
        if (!(cir.getReturnValue() instanceof class_1269 result) || !result.method_23665()) return;

        class_2248 placed = context.method_8045().method_8320(context.method_8037()).method_26204();
        String placedId = class_7923.field_41175.method_10221(placed).toString();

        // Registra o plantio para o XP de replantio.
        ReplantXp.onPlaced(player, context.method_8045(), context.method_8037(), placed);

        // Plantas dão XP direto; os demais blocos passam pelo rastreador de blocos colocados.
        if (placed instanceof class_2261) {
            JobXpHandler.handleBlockPlace(player, placedId);
        } else {
            // Non-plant blocks reward only when the tracker accepts this position and raw id.
            // Plants skip this anti-exploit gate.
            int rawId = class_7923.field_41175.method_10206(placed);
            if (PlacedBlockTracker.recordPlaceAndShouldReward(context.method_8045(), context.method_8037(), rawId)) {
                JobXpHandler.handleBlockPlace(player, placedId);
            }
        }

        // === ÁRVORE ENCANTADA (builder: scaffold_master) ===
        // Com o talento, ganha Pressa por alguns segundos ao colocar blocos
        int scaffoldRank = TalentEffectsHelper.getRank(player, "builder", "scaffold_master");
        if (scaffoldRank > 0) {
            // 60 ticks (3 s). The amplifier is rank/3 capped at 2: ranks 1–2 give 0 (level I),
            // ranks 3–5 give 1, and rank 6 and up give 2.
            player.method_6092(new class_1293(class_1294.field_5917, 60, Math.min(scaffoldRank / 3, 2), true, false, true));
        }

        // === ÁRVORE ENCANTADA (builder: material_saver) ===
        // material_saver: chance de não consumir o material colocado
        int saverRank = TalentEffectsHelper.getRank(player, "builder", "material_saver");
        if (saverRank > 0) {
            // 3% por rank de chance de não consumir
            double saveChance = saverRank * 3.0;
            double roll = java.lang.Math.random() * 100.0;
            if (roll < saveChance) {
                // Devolve o bloco ao inventário
                class_1747 blockItem = (class_1747) (Object) this;
                // Refunds a new one-item stack of this item. It does not copy the placed stack.
                player.method_31548().method_7394(new class_1799(blockItem, 1));
            } else if (roll < saveChance + saveChance / 3) {
                // Consome dobrado: remove mais um item do mesmo tipo
                class_1747 blockItem = (class_1747) (Object) this;
                // Takes one from the first matching non-empty slot in index order. If no slot
                // matches, nothing extra is removed.
                for (int i = 0; i < player.method_31548().method_5439(); i++) {
                    class_1799 slot = player.method_31548().method_5438(i);
                    if (slot.method_7909() == blockItem && slot.method_7947() > 0) {
                        slot.method_7934(1);
                        break;
                    }
                }
            }
        }

        // === ÁRVORE ENCANTADA (builder: builder_wand) ===
        // Builder Wand: chance de não consumir + Pressa ao construir com varinha
        int wandRank = TalentEffectsHelper.getRank(player, "builder", "builder_wand");
        if (wandRank > 0) {
            // Verifica se o jogador está segurando uma varinha (wand) em alguma das mãos
            String mainItem = class_7923.field_41178.method_10221(player.method_6047().method_7909()).toString();
            String offItem = class_7923.field_41178.method_10221(player.method_6079().method_7909()).toString();
            // Any item whose id contains "wand" counts, in either hand.
            boolean holdingWand = mainItem.contains("wand") || offItem.contains("wand");
            if (holdingWand) {
                // Chance extra de não consumir: 5% por rank
                if (java.lang.Math.random() * 100.0 < wandRank * 5) {
                    class_1747 blockItem = (class_1747) (Object) this;
                    player.method_31548().method_7394(new class_1799(blockItem, 1));
                }
                // Pressa maior ao construir com varinha
                player.method_6092(new class_1293(class_1294.field_5917, 100, java.lang.Math.min(wandRank / 2, 3), true, false, true));
            }
        }

        // === ÁRVORE ENCANTADA (engineer: redstone_saver) ===
        class_2248 placedBlock = context.method_8045().method_8320(context.method_8037()).method_26204();
        // Substring match on the block id, so any id containing one of these words counts,
        // including ids from other namespaces.
        String blockId = class_7923.field_41175.method_10221(placedBlock).toString();
        boolean isRedstone = blockId.contains("redstone") || blockId.contains("repeater") || blockId.contains("comparator") ||
                blockId.contains("piston") || blockId.contains("observer") || blockId.contains("dispenser") ||
                blockId.contains("dropper") || blockId.contains("hopper") || blockId.contains("lever") ||
                blockId.contains("tripwire");

        if (isRedstone) {
            if (TalentEffectsHelper.rollChance(player, "engineer", "redstone_saver")) {
                // Não consome o item: devolve ao inventário
                class_1747 blockItem = (class_1747) (Object) this;
                player.method_31548().method_7394(new class_1799(blockItem, 1));
                player.method_7353(class_2561.method_43470("§e✦ Redstone Saver! Componente preservado!"), true);
            }
        }
    }
}
