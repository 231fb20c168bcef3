package com.milavo.compat.mixin;

import com.milavo.compat.networking.MmonPayloads;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1657;
import net.minecraft.class_1703;
import net.minecraft.class_1714;
import net.minecraft.class_1731;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3489;
import net.minecraft.class_3955;
import net.minecraft.class_8566;
import net.minecraft.class_8786;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Equipamento NÃO se faz na mesa de trabalho. Quando a saída da mesa está
 * vazia e a grade forma um formato de FERRAMENTA/ARMADURA feito SÓ de
 * materiais de equipamento (e sticks), manda o jogador pro lugar certo via
 * chat + toast, com cooldown anti-spam por jogador.
 */
@Mixin(class_1714.class)
public abstract class EquipCraftHintMixin {

    /**
     * 20 s between hints for each player.
     */
    private static final long COOLDOWN_MS = 20_000;
    private static final Map<UUID, Long> ULTIMO_AVISO = new HashMap<>();

    /** Formatos de ferramentas e armaduras, em char-grid. X=equip, S=stick. */
    private static final String[][] FORMATOS = {
        {"XXX", " S ", " S "},  // picareta
        {"XX ", "XS ", " S "},  // machado
        {"XX ", " S ", " S "},  // enxada
        {"X", "S", "S"},        // pá
        {"X", "X", "S"},        // espada
        {"XXX", "X X"},         // capacete
        {"X X", "XXX", "XXX"},  // peitoral
        {"XXX", "X X", "X X"},  // perneiras
        {"X X", "X X"},         // botas
    };

    /**
     * Runs after vanilla has filled the output slot, so an empty slot means no recipe matched the
     * grid.
     */
    @Inject(method = "updateResult", at = @At("TAIL"))
    private static void mmoncompat$hintEquip(class_1703 handler, class_1937 world, class_1657 player,
            class_8566 input, class_1731 result, class_8786<class_3955> recipe, CallbackInfo ci) {
        // Hints go only to server-side players.
        if (world.method_8608() || !(player instanceof class_3222 sp)) return;
        if (!result.method_5438(0).method_7960() || !pareceEquip(input)) return;
        long agora = System.currentTimeMillis();
        Long ultimo = ULTIMO_AVISO.get(sp.method_5667());
        // A hint inside the cooldown window is silently dropped. The timestamp is stored before
        // sending, so a failed send still starts the cooldown.
        if (ultimo != null && agora - ultimo < COOLDOWN_MS) return;
        ULTIMO_AVISO.put(sp.method_5667(), agora);
        sp.method_7353(class_2561.method_43470(
            "\u00a76\u2692 Equipamentos n\u00e3o se fazem na mesa de trabalho.\u00a7r " +
            "Compre um \u00a7eT0 na Loja (tecla G)\u00a7r ou forje na \u00a7eBattle Table\u00a7r " +
            "\u2014 o Phone (\u00a7dESC\u00a7r) tem \u00a7d\ud83d\udcdc Receitas\u00a7r e, em \u00a7d\u2605 Pr\u00eamios (P)\u00a7r, " +
            "os jobs d\u00e3o as primeiras ferramentas de gra\u00e7a."), false);
        MmonPayloads.sendToast(sp, "\u2692 Sem receita na mesa", "Cheque o aviso no chat!",
            class_1802.field_8465);
    }

    /** True se a grade tem um formato de equipamento (com stick) feito só de materiais. */
    private static boolean pareceEquip(class_8566 input) {
        // Slots are read row-major: slot index = y * width + x.
        int w = input.method_17398();
        int h = input.method_17397();
        char[][] grid = new char[h][w];
        boolean vazio = true;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                class_1799 st = input.method_5438(y * w + x);
                char c;
                // vazio = '.', stick = 'S', material de equipamento = 'X'
                if (st.method_7960()) c = '.';
                else if (st.method_31574(class_1802.field_8600)) c = 'S';
                else if (st.method_31573(class_3489.field_15537)
                    || st.method_31573(class_3489.field_23802)) c = 'X';
                else if (st.method_31574(class_1802.field_8620) || st.method_31574(class_1802.field_8695)
                    || st.method_31574(class_1802.field_8477) || st.method_31574(class_1802.field_22020)
                    || st.method_31574(class_1802.field_8745)) c = 'X';
                else return false; // item qualquer → é receita normal
                if (c != '.') vazio = false;
                grid[y][x] = c;
            }
        }
        // An empty grid never triggers a hint.
        if (vazio) return false;
        for (String[] f : FORMATOS) {
            // Each shape is tried as drawn and mirrored left to right, so a mirrored axe or hoe
            // also matches.
            if (casa(grid, f, false) || casa(grid, f, true)) return true;
        }
        return false;
    }

    /** Compara a grade (padded com vazio) contra o formato, em todos os offsets, com mirror. */
    private static boolean casa(char[][] grid, String[] formato, boolean espelho) {
        int fh = formato.length;
        int fw = formato[0].length();
        int h = grid.length;
        int w = grid[0].length;
        // Every shape is 3 wide or 3 tall, so a grid smaller than 3 in both directions never
        // matches.
        if (fh > h || fw > w) return false;
        for (int oy = 0; oy + fh <= h; oy++) {
            for (int ox = 0; ox + fw <= w; ox++) {
                if (casaEm(grid, formato, espelho, ox, oy)) return true;
            }
        }
        return false;
    }

    /**
     * The whole grid must match, not just the shape area. Cells outside the shape must be empty,
     * and spaces inside the shape also mean empty. When mirrored, column fx reads fw-1-fx, so "XX
     * " is checked as " XX".
     */
    private static boolean casaEm(char[][] grid, String[] formato, boolean espelho, int ox, int oy) {
        int fh = formato.length;
        int fw = formato[0].length();
        for (int y = 0; y < grid.length; y++) {
            for (int x = 0; x < grid[0].length; x++) {
                int fy = y - oy;
                int fx = x - ox;
                char esperado = '.';
                if (fy >= 0 && fy < fh && fx >= 0 && fx < fw) {
                    char p = formato[fy].charAt(espelho ? (fw - 1 - fx) : fx);
                    esperado = (p == ' ') ? '.' : p;
                }
                if (grid[y][x] != esperado) return false;
            }
        }
        return true;
    }
}
