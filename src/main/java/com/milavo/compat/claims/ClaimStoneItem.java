/*
 * Defines an item whose use handler runs only when world.method_8608() is false and the user is a
 * class_3222. In that case it calls ClaimService.pessoal, plays a sound, and advances the tutorial
 * step "i9_claim", reporting any failure to the log and to the player. Its tooltip adds four fixed
 * lines.
 */
package com.milavo.compat.claims;

import com.milavo.compat.MMONCompat;
import com.milavo.compat.tutorial.TutorialGraph;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Marco de Claim.
 * Clique direito clama o chunk onde o jogador pisa (claim pessoal).
 * Agachado libera o chunk.
 */
public class ClaimStoneItem extends class_1792 {

    public ClaimStoneItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        // In any other case nothing is claimed, and the result passes world.method_8608() through
        // as its second argument.
        if (!world.method_8608() && user instanceof class_3222 sp) {
            // Se algum passo jogar uma classe que nem carrega (NoClassDefFoundError),
            // o catch pega junto com as excecoes comuns.
            try {
                // The flag sp.method_5715() is passed here and read again for the pitch: true
                // gives 0.8f, false gives 1.4f.
                ClaimService.pessoal(sp, sp.method_5715());
                world.method_8396(null, sp.method_24515(), class_3417.field_14725.comp_349(),
                        class_3419.field_15248, 0.8f, sp.method_5715() ? 0.8f : 1.4f);
                // Tutorial: usou o marco -> proximo passo do grafo.
                TutorialGraph.passo(sp, "i9_claim");
            } catch (NoClassDefFoundError | Exception e) {
                // On failure the player's name and the exception go to the log, and only the
                // exception's simple class name is shown to the player.
                MMONCompat.LOGGER.warn("[MMON Claims] Marco de Claim falhou pra {}",
                        sp.method_7334().getName(), e);
                sp.method_7353(class_2561.method_43470("§cClaim falhou: " + e.getClass().getSimpleName()), true);
            }
            // This branch returns false as the second argument whether the claim succeeded or
            // failed.
            return class_1271.method_29237(user.method_5998(hand), false);
        }
        return class_1271.method_29237(user.method_5998(hand), world.method_8608());
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 type) {
        // The lines are fixed text; stack, context and type are not read.
        tooltip.add(class_2561.method_43470("§7Clique direito: clamar o chunk atual §f(pessoal)"));
        tooltip.add(class_2561.method_43470("§7Agachado: liberar o chunk"));
        tooltip.add(class_2561.method_43470("§3Claim pessoal continua seu mesmo dentro da guilda"));
        tooltip.add(class_2561.method_43470("§8Permissões: Phone → ⚑ Claims"));
    }
}
