/*
 * Places orchard plant blocks from an item, with a server-side gate in front of the normal block
 * placement. On the server, the spot must be in the player's own claim or in a biome that offers
 * the block's mechanic, and it must then suit that mechanic. A refusal sends a hint and fails.
 * Canopy mudas swap a clicked leaf for the plant directly, while other mechanics fall through to
 * the inherited placement. Both successful paths grant gatherer XP of 3 + 2 × tier.
 */
package com.milavo.compat.foods.orchard;

import com.milavo.compat.MMONCompat;
import com.milavo.compat.foods.ModOrchard;
import com.milavo.compat.foods.OrchardManager;
import com.milavo.compat.jobs.FtbClaims;
import com.milavo.compat.jobs.JobConfig;
import com.milavo.compat.jobs.JobXpHandler;
import com.milavo.compat.woods.ModWoods;

import net.minecraft.class_1269;
import net.minecraft.class_1747;
import net.minecraft.class_1750;
import net.minecraft.class_1792;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3222;
import net.minecraft.class_3481;

/**
 * The item that plants an orchard block ("muda"). Planting is refused outside the biomes that
 * offer the fruit (unless inside the player's own claim) and where the block cannot stand;
 * a successful planting grants gatherer XP.
 */
public class MudaItem extends class_1747 {

    /**
     * Built once from the muda id and returned as the item's translation key in place of the
     * block's own.
     */
    private final String translationKey;

    public MudaItem(OrchardPlantBlock block, class_1792.class_1793 settings, String mudaId) {
        super(block, settings);
        // For a muda id m the key reads item.mmon-compat.m.
        this.translationKey = "item.mmon-compat." + mudaId;
    }

    @Override
    public String method_7876() {
        return translationKey;
    }

    @Override
    public class_1269 method_7712(class_1750 context) {
        // Server-side gate: biome/claim check first, then the planting surface.
        if (!context.method_8045().method_8608() && context.method_8036() instanceof class_3222 sp) {
            OrchardPlantBlock block = (OrchardPlantBlock) method_7711();

            // Outside the player's own claim, the biome must offer this mechanic's fruit.
            if (!FtbClaims.isMemberClaim(sp, context.method_8045(),
                        context.method_8037())
                    && !ModOrchard.biomeOffers(context.method_8045(), context.method_8037(), block.mech)) {
                // The true flag shows the hint in the action bar rather than in chat.
                sp.method_7353(class_2561.method_43470("§cEste bioma não sorteia frutas de §e"
                        + ModOrchard.mechLabel(block.mech) + "§c — procure outro bioma da "
                        + "faixa ou plante no seu território."), true);
                return class_1269.field_5814;
            }

            // Canopy mudas are planted by clicking a leaf, which the plant replaces.
            if ("copa".equals(block.mech)) {
                // Stepping from the placement spot back against the clicked face gives the block
                // that was actually clicked.
                class_2338 leaf = context.method_8037()
                        .method_10093(context.method_8038().method_10153());
                class_2680 ls =
                        context.method_8045().method_8320(leaf);
                boolean isLeaf = ls.method_26164(class_3481.field_15503)
                        || ModWoods.isLeaves(ls.method_26204());
                // An orchard block already there does not count as a leaf.
                if (isLeaf && !(ls.method_26204() instanceof OrchardPlantBlock)) {
                    // A fail from the orchard manager stops here, before the leaf is replaced or
                    // the item used.
                    if (OrchardManager.tryPlant(sp, context.method_8045(), leaf, block.tier)
                            == class_1269.field_5814) {
                        return class_1269.field_5814;
                    }
                    // Flag 3 updates neighbors and clients. This path returns without the
                    // inherited placement, so item use and XP are handled here.
                    context.method_8045().method_8652(leaf, block.method_9564(), 3);
                    // Creative players keep the item.
                    if (!sp.method_7337()) context.method_8041().method_7934(1);
                    JobConfig cfg = MMONCompat.getJobConfig();
                    if (cfg != null) JobXpHandler.grantXp(sp, "gatherer",
                            3 + block.tier * 2, cfg);
                    return class_1269.field_5812;
                }
            }

            // Trunk fruit need a FACING chosen during placement, so a null placement state means
            // no log. Other mechanics test their survival rule on the default state. A canopy muda
            // that clicked a non-leaf is judged here by its leaf-neighbor rule.
            boolean invalid = "tronco".equals(block.mech)
                    ? block.method_9605(context) == null
                    : !block.method_9564().method_26184(context.method_8045(), context.method_8037());
            if (invalid) {
                String hint = switch (block.mech) {
                    case "pendente" -> "pendura no TETO: coloque embaixo de tronco, folhas ou bloco sólido";
                    case "tronco" -> "gruda na LATERAL de um tronco de árvore";
                    case "arbusto" -> "planta no CHÃO (terra/grama)";
                    case "copa" -> "planta NA COPA: clique numa FOLHA da árvore (a muda toma o lugar dela)";
                    default -> "precisa de um lugar válido";
                };
                sp.method_7353(class_2561.method_43470("§eMuda de " + ModOrchard.mechLabel(block.mech)
                        + " §c" + hint + "."), true);
                return class_1269.field_5814;
            }
        }

        class_1269 r = super.method_7712(context);
        // Runs only when the inherited placement was accepted.
        if (r.method_23665() && !context.method_8045().method_8608()
                && context.method_8036() instanceof class_3222 sp) {
            OrchardPlantBlock block = (OrchardPlantBlock) method_7711();
            // Award gatherer XP for the successful planting.
            JobConfig cfg = MMONCompat.getJobConfig();
            if (cfg != null) {
                int xp = 3 + block.tier * 2;
                JobXpHandler.grantXp(sp, "gatherer", xp, cfg);
            }
        }
        return r;
    }
}
