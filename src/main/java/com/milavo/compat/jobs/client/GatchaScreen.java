/*
 * Plays a slot-machine reveal for prizes that have already been granted, with one reel per prize.
 * A tick counter drives everything: reels cycle through a pool of items and lock left to right on
 * a fixed schedule. Each lock plays a ding with rising pitch, and the last lock adds a fanfare.
 * Once every reel has stopped, the footer shows the summed cash, doubled on jackpot, and a click
 * closes the screen. Closing before then posts the same summary to chat.
 */
package com.milavo.compat.jobs.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.class_1109;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_437;
import net.minecraft.class_7923;

/**
 * Cápsula de tesouro — um rolo por prêmio, que TRAVAM UM DE CADA VEZ (esquerda
 * → direita), sincronizados com um ding. Cada rolo para na recompensa correspondente
 * (item + raridade). Depois que todos pararam, um clique fecha.
 * Só animação: os prêmios já estão no inventário.
 */
public class GatchaScreen extends class_437 {
    /**
     * raridade is matched against LENDARIO, EPICO and RARO, and any other value is drawn as
     * common. itemId is resolved through itemOf, and cash is summed for the footer.
     */
    public record SlotPrize(String raridade, String itemId, int count, int cash) {}

    private final int tier;
    private final List<SlotPrize> prizes;
    private final boolean jackpot;
    /**
     * Items that resolve from the prizes come first, followed by nine fixed items, so the pool
     * always has at least those nine entries.
     */
    private final List<class_1792> reelPool = new ArrayList<>();
    private final Random rng = new Random();

    private int ticks = 0;
    private static final int SLOT = 36;
    private static final int GAP = 10;

    public GatchaScreen(int tier, List<SlotPrize> prizes, boolean jackpot) {
        super(class_2561.method_30163("Gatcha"));
        this.tier = tier;
        this.prizes = prizes;
        this.jackpot = jackpot;
        for (SlotPrize p : prizes) {
            class_1792 it = itemOf(p.itemId());
            if (it != null) reelPool.add(it);
        }
        // alimenta o giro rápido até os itens reais aparecerem
        for (class_1792 it : new class_1792[]{class_1802.field_8687, class_1802.field_8477,
                class_1802.field_8695, class_1802.field_8620, class_1802.field_8606,
                class_1802.field_8276, class_1802.field_8054, class_1802.field_27063,
                class_1802.field_8073}) {
            reelPool.add(it);
        }
    }

    /**
     * A null or empty id yields null. A lookup that returns field_8162 is also treated as no item,
     * which the reel later shows as a question mark.
     */
    private static class_1792 itemOf(String id) {
        if (id == null || id.isEmpty()) return null;
        class_1792 it = class_7923.field_41178.method_10223(class_2960.method_60654(id));
        return it == class_1802.field_8162 ? null : it;
    }

    /**
     * Reel 0 locks at tick 30, reel 1 at tick 48 and reel 2 at tick 66.
     */
    private int stopTick(int slot) { return 30 + slot * 18; } // travam um por vez (~0.9s)
    /**
     * Only the last reel's stop tick is checked, because the stop ticks rise with the slot index.
     * With no prizes, this compares against stopTick(-1), which is 12.
     */
    private boolean allStopped() { return ticks >= stopTick(prizes.size() - 1); }

    @Override
    public void method_25393() {                          // 20 TPS
        ticks++;
        for (int i = 0; i < prizes.size(); i++) {
            // The exact equality fires each sound on one tick only. The pitch goes 1.0, 1.15, 1.3
            // across the reels.
            if (ticks == stopTick(i)) {                          // ding conforme cada rolo trava (pitch sobe)
                float pitch = 1.0f + i * 0.15f;
                class_310.method_1551().method_1483().method_4873(class_1109.method_4758(class_3417.field_14622.comp_349(), pitch));
                if (i == prizes.size() - 1) {            // fanfarra final (lendário ou padrão)
                    // A single legendary prize anywhere switches the final sound to field_15195.
                    boolean lend = prizes.stream().anyMatch(p -> "LENDARIO".equals(p.raridade()));
                    class_310.method_1551().method_1483().method_4873(
                            class_1109.method_4758(lend ? class_3417.field_15195 : class_3417.field_14709, 1.0f));
                }
            }
        }
    }

    private static int rarColor(String r) {
        return switch (r) {
            case "LENDARIO" -> 0xFFFFAA00;
            case "EPICO" -> 0xFFAA44DD;
            case "RARO" -> 0xFF4488FF;
            default -> 0xFF999999;
        };
    }

    private static String rarLabel(String r) {
        return switch (r) {
            case "LENDARIO" -> "§6§lLENDÁRIO";
            case "EPICO" -> "§5ÉPICO";
            case "RARO" -> "§9Raro";
            default -> "§7Comum";
        };
    }

    @Override
    public void method_25420(class_332 ctx, int mouseX, int mouseY, float delta) {
        ctx.method_25294(0, 0, this.field_22789, this.field_22790, 0x99000000);
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        super.method_25394(ctx, mouseX, mouseY, delta);
        int n = prizes.size();
        int totalW = n * SLOT + (n - 1) * GAP;
        // Three prizes need 3*36+2*10+32=160 px, which is raised to the 190 minimum, while five
        // prizes need 252.
        int panelW = Math.max(totalW + 32, 190);   // largura mínima do painel
        int panelH = 118;
        int left = (this.field_22789 - panelW) / 2;
        int top = (this.field_22790 - panelH) / 2;

        ctx.method_25294(left, top, left + panelW, top + panelH, 0xEE1A1A2E);
        ctx.method_49601(left, top, panelW, panelH, 0xFF6A5ACD);
        String title = "🎰 Cápsula de Tesouro T" + tier;
        ctx.method_51433(this.field_22793, title, left + (panelW - this.field_22793.method_1727(title)) / 2, top + 7, 0xFFFFD700, true);

        int sx = left + (panelW - totalW) / 2;
        int sy = top + 24;
        for (int i = 0; i < n; i++) {
            int x = sx + i * (SLOT + GAP);
            boolean stopped = ticks >= stopTick(i);
            SlotPrize p = prizes.get(i);

            // moldura do rolo (borda na cor da raridade quando parado)
            ctx.method_25294(x, sy, x + SLOT, sy + SLOT, 0xFF0E0E1A);
            ctx.method_49601(x, sy, SLOT, SLOT, stopped ? rarColor(p.raridade()) : 0xFF3A3A5C);

            class_1792 shown;
            if (stopped) shown = itemOf(p.itemId());
            else {                                            // embaralha enquanto gira
                // The index advances every two ticks, and the i*3 offset makes neighbouring reels
                // show different items at the same moment. For example, at tick 10 reel 1 shows
                // entry (5+3) modulo the pool size.
                int idx = (ticks / 2 + i * 3) % Math.max(1, reelPool.size());
                shown = reelPool.isEmpty() ? class_1802.field_8106 : reelPool.get(idx);
            }
            if (shown != null) {
                // The 10 px inset on a 36 px slot leaves 16 px for the item, centring it.
                ctx.method_51427(new class_1799(shown), x + 10, sy + 10);
                if (stopped && p.count() > 1) {
                    String c = "x" + p.count();
                    ctx.method_51433(this.field_22793, c, x + SLOT - this.field_22793.method_1727(c) - 2, sy + SLOT - 10, 0xFFFFFFFF, true);
                }
            } else if (stopped) {
                String q = "?";
                ctx.method_51433(this.field_22793, q, x + (SLOT - this.field_22793.method_1727(q)) / 2, sy + SLOT / 2 - 4, 0xFF666666, true);
            }

            if (stopped) {                                    // raridade + cash logo abaixo do rolo
                String lbl = rarLabel(p.raridade());
                int lw = this.field_22793.method_1727(lbl);
                ctx.method_51433(this.field_22793, lbl, x + (SLOT - lw) / 2, sy + SLOT + 4, 0xFFFFFFFF, true);
                if (p.cash() > 0) {
                    String cash = "§e+" + p.cash();
                    int cw = this.field_22793.method_1727(cash);
                    ctx.method_51433(this.field_22793, cash, x + (SLOT - cw) / 2, sy + SLOT + 14, 0xFFFFFFFF, false);
                }
            }
        }

        // rodapé: cash somado (dobrado no jackpot) e aviso de clique pra fechar
        if (allStopped()) {
            // For example, cash of 10, 0 and 5 sums to 15, and a jackpot shows 30.
            int totalCash = prizes.stream().mapToInt(SlotPrize::cash).sum();
            if (jackpot) totalCash *= 2;
            String foot = "§7Tudo no inventário!" + (totalCash > 0 ? " §e+" + totalCash + " Cash" : "") + " §8(clique pra fechar)";
            ctx.method_51433(this.field_22793, foot, left + (panelW - this.field_22793.method_1727(foot)) / 2, top + panelH - 14, 0xFFFFFFFF, false);
            if (jackpot) {
                String jp = "§6§l✦ JACKPOT — TUDO EM DOBRO! ✦";
                ctx.method_51433(this.field_22793, jp, left + (panelW - this.field_22793.method_1727(jp)) / 2, top + panelH - 26, 0xFFFFD700, true);
            }
        }
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // A click before every reel has stopped goes to the default handling, so the reveal cannot
        // be skipped by clicking.
        if (allStopped()) { method_25419(); return true; }   // mostrou tudo → fecha
        return super.method_25402(mouseX, mouseY, button);   // senão gira (não fecha)
    }

    @Override
    public void method_25419() {
        // Fechado antes dos rolos pararem: avisa no chat o que foi pro inventário.
        if (!allStopped() && this.field_22787 != null && this.field_22787.field_1724 != null) {
            StringBuilder sb = new StringBuilder("§6🎰 Cápsula T" + tier + ":§r ");
            int cash = 0;
            for (SlotPrize p : prizes) {
                cash += p.cash();
                class_1792 it = itemOf(p.itemId());
                // Prizes whose item does not resolve are left out of the list, but their cash was
                // already added above.
                if (it != null) {
                    sb.append(new class_1799(it).method_7964().getString());
                    if (p.count() > 1) sb.append(" x").append(p.count());
                    sb.append("§7, §r");
                }
            }
            if (jackpot) cash *= 2;
            sb.append("§e+").append(cash).append(" Cash");
            if (jackpot) sb.append(" §6§l(JACKPOT ×2!)");
            sb.append(" §7— tudo já está no inventário");
            this.field_22787.field_1724.method_7353(class_2561.method_43470(sb.toString()), false);
        }
        super.method_25419();
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
