package com.milavo.compat.qol.client;

import com.milavo.compat.networking.MmonPayloads;
import com.milavo.compat.qol.InvQolHandler;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_476;
import net.minecraft.class_490;
import net.minecraft.class_495;
import net.minecraft.class_7919;

/** Botões de QoL (ordenar / transferir / lixo) nas telas de inventário e de caixas. Botões 16x16 em coluna vertical
 * à esquerda do painel da GUI, com tooltip. Cada botão manda ao servidor o byte da sua ação. */
public final class InvQolButtons {
    private InvQolButtons() {}

    /** Especificação de botão: rótulo, dica e ação (byte do payload). */
    private record Spec(String rotulo, String dica, byte acao) {}

    private static Spec botao(String rotulo, String dica, byte acao) {
        return new Spec(rotulo, dica, acao);
    }

    /** Empilha uma coluna vertical de botões a partir do topo do painel, à esquerda dele. */
    private static void addColumn(class_437 screen, int topo, Spec... specs) {
        // 88 is taken as half the panel width, and the extra 20 leaves room for the 16-px button
        // plus a 4-px gap. For example, a width of 480 gives 240 - 88 - 20 = 132.
        int x = screen.field_22789 / 2 - 88 - 20;
            // The column is clamped to y ≥ 4, so a panel taller than the screen never pushes the
            // buttons above the top edge.
            int y = Math.max(4, topo + 4);
            for (Spec s : specs) {
                Screens.getButtons(screen).add(new QolButton(x, y, s));
                // The 18-px step is the 16-px button height plus a 2-px gap between buttons.
                y += 18;
            }
    }

    public static void init() {
        ScreenEvents.AFTER_INIT.register((client, screen, w, h) -> {
            // The action byte is all the server receives, so each label and tooltip must stay
            // paired with the byte the server handles for that action.
            if (screen instanceof class_490) {
                // Inventário: ordenar, itens parecidos→baús próximos, lixo.
                addColumn(screen, (screen.field_22790 - 166) / 2,
                        botao("⇅", "Ordenar inventário", InvQolHandler.SORT_INV),
                        botao("⇨", "Enviar itens parecidos pros baús próximos", InvQolHandler.STACK_NEARBY),
                        botao("✖", "LIXO: clique segurando um item pra descartar", InvQolHandler.TRASH_CURSOR));
            } else if (screen instanceof class_476 container) {
                // Baús/container: ordenar baú, guardar itens parecidos, ordenar inventário, lixo.
                int rows = container.method_17577().method_17388(); // linhas da caixa
                // Panel height is 114 plus 18 per container row: 3 rows give 168 and 6 rows give
                // 222.
                addColumn(screen, (screen.field_22790 - (114 + rows * 18)) / 2,
                        botao("⇅", "Ordenar baú", InvQolHandler.SORT_CONTAINER),
                        botao("⇩", "Guardar itens parecidos neste baú", InvQolHandler.STACK_OPEN),
                        botao("⇵", "Ordenar inventário", InvQolHandler.SORT_INV),
                        botao("✖", "LIXO: clique segurando um item pra descartar", InvQolHandler.TRASH_CURSOR));
            } else if (screen instanceof class_495) {
                // Caixa shulker: ordenar, guardar itens parecidos, ordenar inventário, lixo.
                addColumn(screen, (screen.field_22790 - 166) / 2,
                        botao("⇅", "Ordenar caixa", InvQolHandler.SORT_CONTAINER),
                        botao("⇩", "Guardar itens parecidos nesta caixa", InvQolHandler.STACK_OPEN),
                        botao("⇵", "Ordenar inventário", InvQolHandler.SORT_INV),
                        botao("✖", "LIXO: clique segurando um item pra descartar", InvQolHandler.TRASH_CURSOR));
            }
        });
    }

    /** Botão 16x16 com rótulo curto e tooltip ao passar o mouse. */
    private static class QolButton extends class_4185 {
        QolButton(int x, int y, Spec spec) {
            // The click sends a one-byte payload holding only the action. No client-side check is
            // made before sending.
            super(x, y, 16, 16, class_2561.method_43470(spec.rotulo()),
                    b -> ClientPlayNetworking.send(new MmonPayloads.InvQol(new byte[]{spec.acao()})),
                    field_40754);
            method_47400(class_7919.method_47407(class_2561.method_43470(spec.dica())));
        }

        @Override
        protected void method_48579(class_332 ctx, int mouseX, int mouseY, float delta) {
            // Fill and border colours switch while hovered. The label is centred assuming an 8-px
            // font height: (16 - 8) / 2 = 4.
            ctx.method_25294(method_46426(), method_46427(),
                    method_46426() + field_22758, method_46427() + field_22759,
                    method_49606() ? 0xEE34345E : 0xDD2A2A3E);
            ctx.method_49601(method_46426(), method_46427(), field_22758, field_22759,
                    method_49606() ? 0xFFD9A03F : 0xFF3A3A5C);
            ctx.method_27534(class_310.method_1551().field_1772, method_25369(),
                    method_46426() + field_22758 / 2, method_46427() + (field_22759 - 8) / 2, 0xFFE9E9EE);
        }
    }
}
