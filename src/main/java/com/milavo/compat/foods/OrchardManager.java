package com.milavo.compat.foods;

import com.milavo.compat.jobs.FtbClaims;
import com.milavo.compat.jobs.TalentEffectsHelper;

import net.minecraft.class_1269;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * Gatilho do pomar controlado: quem pode plantar e onde.
 *
 * <ul>
 *   <li><b>Job</b>: só jogadores com o job {@code gatherer} (Coletor) ATIVO
 *       plantam árvores frutíferas.</li>
 *   <li><b>Fora da claim</b>: só se a região for de tier igual ou maior que o
 *       da árvore.</li>
 *   <li><b>Estufa</b> ({@code VIDRO_IGNEO} acima do ponto): exigida na claim
 *       para árvores de tier {@code >= TIER_ESTUFA} quando a região é de tier
 *       menor que o da árvore.</li>
 *   <li><b>Cap do pomar</b>: slots base por nível de Coletor + bônus de
 *       talento; soma dos pesos vs cap.</li>
 * </ul>
 */
public final class OrchardManager {

    /** Altura acima do ponto varrida atrás do Vidro Ígneo da estufa. */
    private static final int ALTURA_ESTUFA = 12;

    /** Tier a partir do qual a estufa passa a ser exigida em claim. */
    private static final int TIER_ESTUFA = 5;

    private OrchardManager() {}

    /**
     * Avalia o plantio da árvore T{@code tier}. Retorna:
     * <ul>
     *   <li>{@code null} → plantio liberado; a árvore já foi registrada no
     *       {@link OrchardState}.</li>
     *   <li>{@code FAIL} → bloqueado (jogador já avisado).</li>
     * </ul>
     */
    public static class_1269 tryPlant(class_3222 player, class_1937 world, class_2338 pos, int tier) {
        OrchardConfig cfg = OrchardConfig.get();
        // Before load() has run there is no config, and the tree is let through without being
        // registered or charged.
        if (cfg == null) return null;

        // 1) Job ativo.
        if (!TalentEffectsHelper.isJobActive(player, "gatherer")) {
            msg(player, "§cSó quem tem o job §eColetor§c ativo pode plantar árvores frutíferas.");
            return class_1269.field_5814;
        }

        // 2) Anti-fazenda — fora da claim só planta se a região for de tier
        //    igual ou maior que o da árvore; na claim, tier alto pede estufa.
        if (!FtbClaims.isMemberClaim(player, world, pos)) {
            int region = BiomeTiers.tierOf(world, pos);
            // Equal tiers pass, so outside a claim a T3 tree needs a region of T3 or higher.
            if (region < tier) {
                msg(player, "§cÁrvore §eT" + tier + "§c só pega fora de claim em regiões §eT" + tier
                        + "+§c (aqui: §7T" + region + "§c). Plante no seu território ou numa região mais perigosa.");
                return class_1269.field_5814;
            }
        } else if (tier >= TIER_ESTUFA && BiomeTiers.tierOf(world, pos) < tier && !temEstufa(world, pos)) {
            msg(player, "§cÁrvore §eT" + tier + "§c no claim precisa de uma §6estufa§c: cubra o ponto com "
                    + "§6Vidro Ígneo§c (até " + ALTURA_ESTUFA + " blocos acima).");
            return class_1269.field_5814;
        }

        // 3) Cap do pomar — só quando o plantio passou nas regras acima.
        int weight = cfg.weightForTier(tier);
        int cap = cfg.capFor(player);
        OrchardState state = OrchardState.get(player.method_5682());
        int used = state.usedWeightBy(player.method_5682(), player.method_5667());
        // Example: used 5, weight 2 and cap 6 gives 7 > 6, so planting is refused. A tree that
        // exactly fills the cap is allowed.
        if (used + weight > cap) {
            msg(player, "§cSeu pomar está cheio (§e" + used + "/" + cap + "§c slots, somando todos os seus terrenos). "
                    + "Esta árvore custa §e" + weight + "§c. Suba o nível de Coletor ou derrube uma árvore antiga.");
            return class_1269.field_5814;
        }

        // This is reached only after every check has passed. add itself never refuses on the cap.
        state.add(world, pos, tier, weight, player.method_5667());
        return null; // liberado
    }

    /** {@code true} se há {@link ModOrchard#VIDRO_IGNEO} acima do ponto (a estufa). */
    private static boolean temEstufa(class_1937 world, class_2338 pos) {
        // One VIDRO_IGNEO anywhere from 1 to 12 blocks above counts, whatever lies in between.
        // Glass placed higher than that is ignored.
        for (int dy = 1; dy <= ALTURA_ESTUFA; dy++) {
            if (world.method_8320(pos.method_10086(dy)).method_26204() == ModOrchard.VIDRO_IGNEO) return true;
        }
        return false;
    }

    /** Mensagem de aviso ao jogador (action bar). */
    private static void msg(class_3222 player, String text) {
        player.method_7353(class_2561.method_43470(text), true);
    }
}
