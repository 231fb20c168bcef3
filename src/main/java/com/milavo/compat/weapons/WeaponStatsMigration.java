package com.milavo.compat.weapons;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5134;
import net.minecraft.class_9285;
import net.minecraft.class_9288;
import net.minecraft.class_9334;

/**
 * Migração dos stats dos itens. Recalibra o dano base da arma (modifier
 * weapon_damage) pela razão entre o valor atual e o padrão do item: razão
 * abaixo de 0,7 sobe o dano, acima de 1,6 desce; os demais modifiers ficam
 * intactos. Itens empilháveis só perdem os componentes de stat/qualidade.
 */
public final class WeaponStatsMigration {
    /** Versão esperada. Itens com ver >= VERSAO não são recalibrados de novo. */
    public static final int VERSAO = 3;

    /**
     * Ratio bounds are exclusive: a ratio of exactly 0.70 or 1.6 leaves the damage unchanged.
     */
    private static final double RAZAO_VELHO = 0.70;
    private static final double RAZAO_DOBRADO = 1.6;

    private WeaponStatsMigration() {}

    /** Carimba o item com a versão corrente {@link #VERSAO}. Itens
     *  empilháveis são ignorados. */
    public static void carimbar(net.minecraft.class_1799 stack) {
        if (stack == null || stack.method_7960() || stack.method_7914() > 1) return;
        stack.method_57379(ModComponents.STAT_VER, VERSAO);
    }

    private static final class_2960 WEAPON_DAMAGE_ID =
            class_2960.method_60655("mmon", "weapon_damage");

    /** Recalibra o dano base do item para esta versão e carimba. Empilháveis só
     *  são limpos. Retorna verdadeiro se mexeu. */
    public static boolean migrar(class_1799 stack) {
        // Items whose method_7914() exceeds 1 only lose their stat/quality components. They are
        // never stamped, and their container contents are not touched.
        if (stack == null || stack.method_7960()) return false;
        if (stack.method_7914() > 1) return limparEmpilhavel(stack);
        // This runs before the version check, so container contents are cleaned even when the box
        // itself is already stamped.
        limparContainer(stack); // limpa e junta o conteúdo de containers
        Integer ver = stack.method_57824(ModComponents.STAT_VER);
        if (ver != null && ver >= VERSAO) return false;
        class_9285 atual = stack.method_57824(class_9334.field_49636);
        // With no attribute modifiers there is nothing to recalibrate, but the item is still
        // stamped so it is not checked again.
        if (atual == null || atual.comp_2393().isEmpty()) {
            stack.method_57379(ModComponents.STAT_VER, VERSAO);
            return false;
        }
        // Atributos iguais ao padrão do tipo: só carimba.
        class_9285 padrao = stack.method_7909().method_57347().method_57829(class_9334.field_49636);
        // If the item type has no default component, padrao is null and this is false.
        // valorDe(null) then gives 0 and the factor stays 1.
        if (atual.equals(padrao)) {
            stack.method_57379(ModComponents.STAT_VER, VERSAO);
            return false;
        }
        // Fator aplicado só ao weapon_damage, conforme a razão atual/padrão.
        double padraoDano = valorDe(padrao, WEAPON_DAMAGE_ID);
        double atualDano = valorDe(atual, WEAPON_DAMAGE_ID);
        double fator = 1.0;
        // A missing weapon_damage modifier on either side reads as 0 and keeps the factor at 1.
        // Example: current 3, default 5 gives ratio 0.6, so 3 × 2.2 = 6.6. Current 9, default 5
        // gives ratio 1.8, so 9 × 0.4545 ≈ 4.09.
        if (padraoDano > 0 && atualDano > 0) {
            double razao = atualDano / padraoDano;
            if (razao < RAZAO_VELHO) fator = 2.200000047683716;
            else if (razao > RAZAO_DOBRADO) fator = 0.4545454446934474;
            // senão: fator 1
        }
        boolean mexeu = false;
        if (fator != 1.0) {
            class_9285.class_9286 builder = class_9285.method_57480();
            // Rebuilds every entry in its original order. Only the attack_damage modifier with the
            // weapon_damage id is scaled.
            for (class_9285.class_9287 entry : atual.comp_2393()) {
                net.minecraft.class_1322 modifier = entry.comp_2396();
                boolean danoDaArma = entry.comp_2395().equals(class_5134.field_23721)
                        && WEAPON_DAMAGE_ID.equals(modifier.comp_2447());
                if (danoDaArma) {
                    // Keeps the id and operation and replaces only the amount.
                    modifier = new net.minecraft.class_1322(modifier.comp_2447(),
                            modifier.comp_2449() * fator, modifier.comp_2450());
                    mexeu = true;
                }
                builder.method_57487(entry.comp_2395(), modifier, entry.comp_2397());
            }
            if (mexeu) {
                stack.method_57379(class_9334.field_49636, builder.method_57486());
                com.milavo.compat.MMONCompat.LOGGER.info(
                        "[MMON Stats v{}] {} weapon_damage {} → {} (razão {})",
                        VERSAO,
                        net.minecraft.class_7923.field_41178.method_10221(stack.method_7909()),
                        String.format(java.util.Locale.ROOT, "%.2f", atualDano),
                        String.format(java.util.Locale.ROOT, "%.2f", atualDano * fator),
                        String.format(java.util.Locale.ROOT, "%.2f", atualDano / padraoDano));
            }
        }
        // Stamped even when nothing changed, so each item is recalibrated at most once per VERSAO.
        stack.method_57379(ModComponents.STAT_VER, VERSAO); // só depois do cálculo
        return mexeu;
    }

    /** Valor do modifier de attack_damage com o id dado, ou 0. */
    private static double valorDe(class_9285 component, class_2960 id) {
        if (component == null) return 0;
        // Returns the first matching entry. Later duplicates with the same id are ignored.
        for (var entry : component.comp_2393()) {
            if (entry.comp_2395().equals(class_5134.field_23721)
                    && id.equals(entry.comp_2396().comp_2447())) {
                return entry.comp_2396().comp_2449();
            }
        }
        return 0;
    }

    /** Remove STAT_VER e CROP_QUALITY de itens empilháveis. Retorna verdadeiro
     *  se mexeu. */
    private static boolean limparEmpilhavel(class_1799 stack) {
        boolean limpou = false;
        if (stack.method_57824(ModComponents.STAT_VER) != null) {
            stack.method_57381(ModComponents.STAT_VER);
            limpou = true;
        }
        if (stack.method_57824(ModComponents.CROP_QUALITY) != null) {
            stack.method_57381(ModComponents.CROP_QUALITY);
            limpou = true;
        }
        return limpou;
    }

    /** Limpa os empilháveis dentro do container e junta as pilhas iguais;
     *  regrava o conteúdo só se algo mudou. */
    private static void limparContainer(class_1799 box) {
        class_9288 container = box.method_57824(class_9334.field_49622);
        // The shared instance field_49334 is skipped, so it is never rewritten.
        if (container == null || container == class_9288.field_49334) return;
        List<class_1799> dentro = new ArrayList<>();
        container.method_59712().forEach(item -> dentro.add(item.method_7972()));
        boolean mexeu = false;
        // The list is changed in place. The box component is replaced only when cleaning or
        // merging changed something.
        for (class_1799 inner : dentro) if (limparEmpilhavel(inner)) mexeu = true;
        if (juntarIguais(dentro)) mexeu = true;
        if (mexeu) box.method_57379(class_9334.field_49622, class_9288.method_57493(dentro));
    }

    /** Funde pilhas iguais (mesmo item e componentes) nas posições anteriores
     *  até encherem. Retorna verdadeiro se mexeu. */
    private static boolean juntarIguais(List<class_1799> stacks) {
        boolean mexeu = false;
        for (int i = 0; i < stacks.size(); i++) {
            class_1799 alvo = stacks.get(i);
            // Empty or already full targets cannot receive more items.
            if (alvo.method_7960() || alvo.method_7947() >= alvo.method_7914()) continue;
            for (int j = i + 1; j < stacks.size(); j++) {
                class_1799 outro = stacks.get(j);
                if (outro.method_7960() || !class_1799.method_31577(alvo, outro)) continue;
                // Example: target 40 of 64 and the other stack holds 30. Then cabe = 24, the
                // target ends at 64 and the other keeps 6.
                int cabe = Math.min(alvo.method_7914() - alvo.method_7947(), outro.method_7947());
                if (cabe <= 0) continue;
                alvo.method_7933(cabe);
                outro.method_7934(cabe);
                // An emptied entry is replaced, not removed, so list size and indices stay aligned
                // with the source slots.
                if (outro.method_7960()) stacks.set(j, class_1799.field_8037);
                mexeu = true;
                if (alvo.method_7947() >= alvo.method_7914()) break;
            }
        }
        return mexeu;
    }

    /** Migra o inventário, o baú do ender e o container aberto do jogador. */
    public static void tickPlayer(class_3222 player) {
        class_1661 inv = player.method_31548();
        boolean limpouInv = false;
        for (int i = 0; i < inv.method_5439(); i++) {
            if (migrar(inv.method_5438(i))) limpouInv = true;
        }
        var ender = player.method_7274();
        // Results are ignored here. Ender chest changes trigger no merge and no method_7623 call.
        for (int i = 0; i < ender.method_5439(); i++) migrar(ender.method_5438(i));
        // Só com o inventário do próprio jogador aberto e o cursor vazio:
        // junta as pilhas iguais do inventário principal.
        if (limpouInv && player.field_7512 == player.field_7498
                && player.field_7512.method_34255().method_7960()) {
            List<class_1799> principais = new ArrayList<>();
            // The list holds the same stack objects as field_7547, so merges change the inventory
            // directly. The loop after the merge writes back the empty placeholders.
            for (int i = 0; i < inv.field_7547.size(); i++) principais.add(inv.field_7547.get(i));
            if (juntarIguais(principais)) {
                for (int i = 0; i < principais.size(); i++) inv.field_7547.set(i, principais.get(i));
                player.field_7512.method_7623();
            }
        }
        class_1703 aberto = player.field_7512;
        // With the player's own menu open, its slots were already handled above.
        if (aberto == null || aberto == player.field_7498) return;
        boolean limpouAberto = false;
        for (var slot : aberto.field_7761) {
            if (slot.field_7871 == inv) continue; // já coberto acima
            class_1799 stack = slot.method_7677();
            // migrar changes the stack in place. The slot is only flagged afterwards.
            if (stack.method_7960() || !migrar(stack)) continue;
            limpouAberto = true;
            slot.method_7668(); // marca o slot como alterado
        }
        if (limpouAberto) aberto.method_7623();
    }
}
