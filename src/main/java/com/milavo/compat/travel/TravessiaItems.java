package com.milavo.compat.travel;

import com.milavo.compat.MMONCompat;

import java.util.List;

import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_7706;
import net.minecraft.class_7923;

/**
 * Itens de travessia (aba Viagem do livro de receitas):
 * <ul>
 *   <li>{@code bastao_retorno} — Bastão do Retorno: volta ao spawn do mundo (overworld), de
 *       qualquer dimensão. Não gasta; recarga de 5 min.</li>
 *   <li>{@code talisma_superficie} — Talismã da Superfície: sobe direto pra superfície acima de
 *       você (cavernas, minas). Gasta 1; não funciona no Nether (teto de rocha).</li>
 * </ul>
 * Os dois carregam o destino antes do TP ({@link ChunkPreload}).
 */
public final class TravessiaItems {

    private TravessiaItems() {}

    /** Recarga do bastão: 6000 ticks = 5 min. */
    private static final int RECARGA_BASTAO = 6000;

    public static class_1792 BASTAO_RETORNO;
    public static class_1792 TALISMA_SUPERFICIE;

    public static void register() {
        BASTAO_RETORNO = class_2378.method_10230(class_7923.field_41178,
                class_2960.method_60655("mmon-compat", "bastao_retorno"),
                new BastaoRetorno(new class_1792.class_1793().method_7889(1)));
        TALISMA_SUPERFICIE = class_2378.method_10230(class_7923.field_41178,
                class_2960.method_60655("mmon-compat", "talisma_superficie"),
                new TalismaSuperficie(new class_1792.class_1793().method_7889(16)));
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40197).register(e -> {
            e.method_45421(BASTAO_RETORNO);
            e.method_45421(TALISMA_SUPERFICIE);
        });
        MMONCompat.LOGGER.info("[MMON Travel] Itens de travessia registrados (bastão do retorno, talismã da superfície)");
    }

    /** Bastão do Retorno: TP pro spawn do overworld. */
    public static class BastaoRetorno extends class_1792 {
        public BastaoRetorno(class_1792.class_1793 s) { super(s); }

        @Override
        public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
            class_1799 stack = user.method_5998(hand);
            if (world.method_8608() || !(user instanceof class_3222 sp)) return class_1271.method_29237(stack, world.method_8608());
            if (sp.method_7357().method_7904(this)) {
                sp.method_7353(class_2561.method_43470("§e🧭 Bastão recarregando."), true);
                return class_1271.method_29237(stack, false);
            }
            class_3218 overworld = sp.method_5682().method_30002();
            class_2338 spawn = overworld.method_43126();
            // A recarga começa no uso, então um segundo clique durante o carregamento não repete o TP.
            sp.method_7357().method_7906(this, RECARGA_BASTAO);
            ChunkPreload.then(sp, overworld, spawn.method_10263(), spawn.method_10260(), () -> {
                int y = overworld.method_8624(class_2902.class_2903.field_13197, spawn.method_10263(), spawn.method_10260());
                sp.method_14251(overworld, spawn.method_10263() + 0.5, y, spawn.method_10260() + 0.5,
                        sp.method_36454(), sp.method_36455());
                overworld.method_8396(null, sp.method_24515(), class_3417.field_14879, class_3419.field_15248, 1f, 1f);
                sp.method_7353(class_2561.method_43470("§e🧭 De volta ao spawn!"), true);
            });
            return class_1271.method_29237(stack, false);
        }

        @Override
        public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 type) {
            tooltip.add(class_2561.method_43470("§7Clique direito: volta ao spawn do mundo"));
            tooltip.add(class_2561.method_43470("§8Funciona de qualquer dimensão · recarga 5 min"));
        }
    }

    /** Talismã da Superfície: sobe até o topo da coluna onde o jogador está. */
    public static class TalismaSuperficie extends class_1792 {
        public TalismaSuperficie(class_1792.class_1793 s) { super(s); }

        @Override
        public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
            class_1799 stack = user.method_5998(hand);
            if (world.method_8608() || !(user instanceof class_3222 sp)) return class_1271.method_29237(stack, world.method_8608());
            class_3218 w = sp.method_51469();
            if (w.method_27983() == class_1937.field_25180) {
                sp.method_7353(class_2561.method_43470("§c✦ O teto do Nether não deixa o talismã funcionar."), true);
                return class_1271.method_29237(stack, false);
            }
            int x = sp.method_31477(), z = sp.method_31479();
            int topo = w.method_8624(class_2902.class_2903.field_13197, x, z);
            // Já está na superfície (ou acima dela): nada a fazer, o talismã não é gasto.
            if (sp.method_23318() >= topo - 1) {
                sp.method_7353(class_2561.method_43470("§7✦ Você já está na superfície."), true);
                return class_1271.method_29237(stack, false);
            }
            if (!sp.method_7337()) stack.method_7934(1);
            sp.method_14251(w, x + 0.5, topo, z + 0.5, sp.method_36454(), sp.method_36455());
            w.method_8396(null, sp.method_24515(), class_3417.field_14879, class_3419.field_15248, 1f, 1.3f);
            sp.method_7353(class_2561.method_43470("§b✦ Superfície!"), true);
            return class_1271.method_29237(stack, false);
        }

        @Override
        public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 type) {
            tooltip.add(class_2561.method_43470("§7Clique direito: sobe direto pra superfície"));
            tooltip.add(class_2561.method_43470("§8Gasta 1 · não funciona no Nether"));
        }
    }
}
