/*
 * Draws a nine-slot vertical ability bar in the bottom-right corner from the state held by
 * AbilityHotbar, fading it in while ability mode is on and out when it is off. render lays out the
 * bar once per call, then draws the background, border, bar label and each slot's icon, cooldown
 * overlay and key label. drawIconDecorations adds the invalid-weapon cross and the soul tier badge
 * over an icon. The shared displayAlpha carries the fade between calls, and applyAlpha scales
 * every color by it so the whole bar fades together.
 */
package com.milavo.compat.jobs.client;

import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4587;

/**
 * Renderiza o hotbar de habilidades como barra vertical no lado direito da
 * tela.
 * 9 slots empilhados verticalmente, mostrando ícones e cooldowns.
 * Fade in/out ao entrar/sair do modo passivo/ativo.
 */
public class AbilityHotbarHud {

    private static final int SLOT_SIZE = 18;
    private static final int SLOT_GAP = 1;
    private static final int BAR_PADDING = 3;
    private static final int BORDER_COLOR = 0xFFFFB347; // dourado
    private static final int BG_COLOR = 0xCC1A1A2E; // fundo escuro azulado
    private static final int COOLDOWN_COLOR = 0x80CC3333; // overlay vermelho
    private static final int COOLDOWN_TEXT_COLOR = 0xFFFF6666; // vermelho claro

    /**
     * Fade level kept between render calls. It moves 0.15 per call, so going from 0 to 1 takes
     * seven calls. It is not touched while render returns early, so the fade resumes where it
     * stopped.
     */
    private static float displayAlpha = 0f;

    public static void render(class_332 ctx, float tickDelta) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null || client.field_1755 != null)
            return;
        if (client.method_53526().method_53536())
            return;

        boolean active = AbilityHotbar.isAbilityMode();
        if (active) {
            displayAlpha = Math.min(1f, displayAlpha + 0.15f);
        } else {
            displayAlpha = Math.max(0f, displayAlpha - 0.15f);
        }
        if (displayAlpha <= 0.01f)
            return;

        int screenWidth = client.method_22683().method_4486();
        int screenHeight = client.method_22683().method_4502();
        class_327 textRenderer = client.field_1772;
        int alphaMul = (int) (displayAlpha * 255);

        String[] slots = AbilityHotbar.getSlots();

        // Dimensões da barra vertical em coordenadas scaled:
        int barHeight = SLOT_SIZE * 9 + BAR_PADDING * 2 + (SLOT_GAP * 8);
        int barWidth = SLOT_SIZE + BAR_PADDING * 2;
        // Nine 18-pixel slots, 3 pixels of padding at each end and eight 1-pixel gaps make the bar
        // 176 pixels tall and 24 wide. It sits 4 pixels from the right and bottom edges, so on a
        // 480-wide screen barX is 452.
        int barX = screenWidth - barWidth - 4;
        int barY = screenHeight - barHeight - 4;

        int bgColor = applyAlpha(BG_COLOR, alphaMul);
        ctx.method_25294(barX, barY, barX + barWidth, barY + barHeight, bgColor);

        int borderColor = applyAlpha(BORDER_COLOR, alphaMul);
        ctx.method_49601(barX, barY, barWidth, barHeight, borderColor);

        // Indicador de barra ativa
        String lbl = "▮" + (AbilityHotbar.currentBar() + 1) + "/3";
        // currentBar is zero-based, so bar 0 shows as "1/3". The label is centered over the bar
        // and drawn 10 pixels above it.
        ctx.method_25303(textRenderer, lbl,
                barX + (barWidth - textRenderer.method_1727(lbl)) / 2,
                barY - 10, applyAlpha(0xFFE8C34A, alphaMul));

        // Slot i starts at barY + 3 + 19i, so slot 8 ends at barY + 173, leaving the 3-pixel
        // bottom padding inside the bar. slots must hold at least nine entries, and a null entry
        // marks an empty slot.
        for (int i = 0; i < 9; i++) {
            int slotX = barX + BAR_PADDING;
            int slotY = barY + BAR_PADDING + i * (SLOT_SIZE + SLOT_GAP);
            String talentId = slots[i];
            boolean hasAbility = talentId != null;
            boolean onCooldown = hasAbility && AbilityHotbar.isOnCooldown(talentId);

            // Fundo do slot - mais claro quando tem habilidade
            int slotBg = hasAbility ? applyAlpha(0x40FFFFFF, alphaMul) : applyAlpha(0x20FFFFFF, alphaMul);
            if (onCooldown)
                slotBg = applyAlpha(0x30331111, alphaMul);
            ctx.method_25294(slotX, slotY, slotX + SLOT_SIZE, slotY + SLOT_SIZE, slotBg);

            if (hasAbility) {
                class_1799 iconStack = AbilityHotbar.iconStackFor(talentId);
                if (!iconStack.method_7960()) {
                    ctx.method_51427(iconStack, slotX + 1, slotY + 1);
                    drawIconDecorations(ctx, textRenderer, talentId, slotX + 1, slotY + 1, 16);
                }

                if (onCooldown) {
                    // Overlay de cooldown
                    float frac = AbilityHotbar.getCooldownFraction(talentId);
                    // The overlay is the cooldown fraction of the slot height, truncated, and
                    // grows up from the bottom edge. A fraction of 0.5 gives a 9-pixel band over
                    // the lower half.
                    int cdHeight = (int) (SLOT_SIZE * frac);
                    int cdColor = applyAlpha(COOLDOWN_COLOR, alphaMul);
                    ctx.method_25294(slotX, slotY + SLOT_SIZE - cdHeight,
                            slotX + SLOT_SIZE, slotY + SLOT_SIZE, cdColor);

                    // Tempo restante
                    long remainMs = AbilityHotbar.getCooldownRemaining(talentId);
                    String cdText;
                    // From one minute up the text shows whole minutes, so 125000 ms gives "2m".
                    // Below that it shows seconds with no decimals, so 4200 ms gives "4".
                    if (remainMs >= 60000) {
                        cdText = (remainMs / 60000) + "m";
                    } else {
                        cdText = String.format("%.0f", remainMs / 1000.0);
                    }
                    int cdTW = textRenderer.method_1727(cdText);
                    int cdTextColor = applyAlpha(COOLDOWN_TEXT_COLOR, alphaMul);
                    ctx.method_51433(textRenderer, cdText,
                            slotX + (SLOT_SIZE - cdTW) / 2,
                            slotY + (SLOT_SIZE - textRenderer.field_2000) / 2,
                            cdTextColor, true);
                }
            }

            // Número da tecla
            String num = KeyLayout.label(i);
            // The key label is drawn after the icon and overlay so it stays on top. It is white
            // for a filled slot and grey for an empty one.
            int numColor = hasAbility ? applyAlpha(0xFFFFFFFF, alphaMul) : applyAlpha(0xFF777777, alphaMul);
            ctx.method_51433(textRenderer, num, slotX + 1, slotY + 1, numColor, true);
        }
    }

    /**
     * Desenha decorações por cima do ícone: um X vermelho quando a arma do slot
     * é inválida e o badge de tier de alma no canto inferior direito.
     */
    public static void drawIconDecorations(class_332 ctx, class_327 tr, String talentId,
            int x, int y, int size) {

        // ━━━ Contorno VERMELHO quando a arma do slot está proibida ━━━
        if (AbilityHotbar.weaponSlotInvalid(talentId)) {
            int col = 0x99FF2222;
            class_4587 matrices = ctx.method_51448();
            // The push/pop pair limits the forward z shift to this block, so it neither adds to
            // the badge's own shift nor carries over to later drawing.
            matrices.method_22903();
            // Empurra os retângulos para frente do ícone.
            matrices.method_46416(0f, 0f, 200f);
            // Each pass draws a 2-by-1 rectangle on both diagonals, one row per pixel of size, so
            // a 16-pixel icon gets a 16-row cross.
            for (int i = 0; i < size; i++) {
                // diagonais (aparência de "X")
                ctx.method_25294(x + i, y + i, x + i + 2, y + i + 1, col);
                ctx.method_25294(x + size - 1 - i, y + i, x + size + 1 - i, y + i + 1, col);
            }
            matrices.method_22909();
        }

        // ━━━ Badge de TIER para encantamento de alma ━━━
        String badge = AbilityHotbar.soulTierBadge(talentId);
        if (badge != null) {
            class_4587 matrices = ctx.method_51448();
            matrices.method_22903();
            matrices.method_46416(0f, 0f, 200f);
            float sc = 0.5f;
            // The badge text is drawn at half scale, so the box is half the text size plus a
            // margin. A 10-pixel-wide label with field_2000 of 9 gives a 7-by-5 box anchored to
            // the icon's bottom-right corner.
            int bw = (int) (tr.method_1727(badge) * sc) + 2;
            int bh = (int) (tr.field_2000 * sc) + 1;
            int bx = x + size - bw;
            int by = y + size - bh;
            ctx.method_25294(bx, by, bx + bw, by + bh, 0xCC101020);
            // Translating to the box's inner corner before scaling makes text drawn at 0,0 land
            // one pixel inside the box, at half size.
            matrices.method_46416(bx + 1f, by + 1f, 0f);
            matrices.method_22905(sc, sc, 1f);
            ctx.method_51433(tr, badge, 0, 0, 0xFFFFD700, false);
            matrices.method_22909();
        }
    }

    /**
     * Scales the color's own alpha by alphaMul/255 and keeps its RGB, so translucent colors stay
     * proportionally translucent. For example, 0xCC (204) at alphaMul 127 becomes 101.
     */
    private static int applyAlpha(int color, int alphaMul) {
        int origAlpha = (color >> 24) & 0xFF;
        int newAlpha = (origAlpha * alphaMul) / 255;
        return (newAlpha << 24) | (color & 0x00FFFFFF);
    }
}
