/*
 * Shows a centered 300x260 leaderboard panel that steps through the cycle challenges plus each
 * lifetime-stat group, and draws whatever LeaderboardClientState currently holds. pedir marks the
 * shared state as loading and sends the selected group id to the server. applySync later replaces
 * the state and clears that flag, so render shows a loading text until data arrives. Clicks on the
 * header arrows change grupo, reset scrollOffset and request again. Wheel and drag input move
 * scrollOffset within the amount by which the 38-pixel cards overflow the viewport, and render
 * uses that same pitch for the cards and the scrollbar.
 */
package com.milavo.compat.leaderboard.client;

import com.milavo.compat.leaderboard.LifetimeStats;
import com.milavo.compat.networking.MmonPayloads;
import com.milavo.compat.tutorial.client.TutorialPings;
import com.milavo.compat.wallet.client.PhoneBackButton;

import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

/**
 * Tela do Leaderboard.
 */
public class LeaderboardScreen extends class_437 {
    /**
     * left(), top() and the viewport bounds in render, the drag handler and the wheel handler all
     * derive from these sizes. Changing them means checking the hardcoded offsets in those methods
     * too.
     */
    private static final int SCREEN_WIDTH  = 300;
    private static final int SCREEN_HEIGHT = 260;
    /**
     * Number of pixels the card list is shifted upward. The wheel and drag handlers keep it in [0,
     * contentH - viewH], and it is reset to 0 whenever the group changes.
     */
    private int scrollOffset = 0;

    /**
     * {@code [0]="challenges"} (ciclo), depois os grupos de {@link
     * LifetimeStats#GROUPS} em ordem.
     */
    private static final String[] GROUP_IDS;
    private static final String[] GROUP_LABELS;
    static {
        List<LifetimeStats.Group> g = LifetimeStats.GROUPS;
        // Both arrays get one slot more than the groups, so index 0 can hold the cycle challenges.
        // The two arrays share indices; with three groups, indices 1 to 3 mirror GROUPS 0 to 2.
        GROUP_IDS = new String[g.size() + 1];
        GROUP_LABELS = new String[g.size() + 1];
        GROUP_IDS[0] = "challenges";
        GROUP_LABELS[0] = "🏆 Geral (ciclo)";
        for (int i = 0; i < g.size(); i++) {
            GROUP_IDS[i + 1] = g.get(i).id();
            GROUP_LABELS[i + 1] = g.get(i).label();
        }
    }

    /**
     * Index into GROUP_IDS and GROUP_LABELS. Only 0, the cycle challenges, shows the reset
     * countdown and the gem table.
     */
    private int grupo = 0;
    private void pedir() {
        // The flag is set before sending so render shows the loading text instead of the previous
        // group's cards until applySync clears it.
        LeaderboardClientState.setLoading(true);
        class_2540 buf = PacketByteBufs.create();
        // Only the group id string is written, so the response alone decides which descriptions
        // and rankings come back.
        buf.method_10814(GROUP_IDS[grupo]);
        ClientPlayNetworking.send(new MmonPayloads.RequestLeaderboard(MmonPayloads.toBytes(buf)));
    }

    public LeaderboardScreen() {
        super(class_2561.method_43470("Leaderboard"));
        TutorialPings.send("social");
    }

    @Override
    protected void method_25426() {
        // Requests the currently selected group each time this override runs.
        pedir();
    }

    /**
     * Integer division centers the panel. For example, a 301-pixel-wide window gives left() = 0.
     */
    private int left() { return (this.field_22789 - SCREEN_WIDTH) / 2; }
    private int top() { return (this.field_22790 - SCREEN_HEIGHT) / 2; }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        ctx.method_25294(0, 0, this.field_22789, this.field_22790, 0x88000000);
        int left = left();
        int top = top();
        int right = left + SCREEN_WIDTH;
        int bottom = top + SCREEN_HEIGHT;

        ctx.method_25294(left, top, right, bottom, 0xEE1A1A2E);
        ctx.method_49601(left, top, SCREEN_WIDTH, SCREEN_HEIGHT, 0xFF3A3A5C);

        String title = "§d§lDESAFIOS COMPETITIVOS";
        int titleWidth = this.field_22793.method_1727(title);
        ctx.method_51433(this.field_22793, title, left + (SCREEN_WIDTH - titleWidth) / 2, top + 5, 0xFFFFFFFF, true);

        long timeMs = LeaderboardClientState.getTimeRemainingMs();
        String timeText = grupo == 0
                ? "§e" + GROUP_LABELS[0] + " §7· reseta em §e" + formatTime(timeMs)
                : "§e" + GROUP_LABELS[grupo] + " §7· desde sempre";
        int timeWidth = this.field_22793.method_1727(timeText);
        ctx.method_51433(this.field_22793, timeText, left + (SCREEN_WIDTH - timeWidth) / 2, top + 17, 0xFFFFFFFF, false);

        // Navegação entre grupos (‹ / ›) no cabeçalho.
        boolean hl = mouseX >= left + 8 && mouseX < left + 24 && mouseY >= top + 14 && mouseY < top + 26;
        boolean hr = mouseX >= left + SCREEN_WIDTH - 24 && mouseX < left + SCREEN_WIDTH - 8
                && mouseY >= top + 14 && mouseY < top + 26;
        ctx.method_51433(this.field_22793, "\u2039", left + 12, top + 17, hl ? 0xFFFFFFFF : 0xFF9A9AC8, true);
        ctx.method_51433(this.field_22793, "\u203a", left + SCREEN_WIDTH - 17, top + 17, hr ? 0xFFFFFFFF : 0xFF9A9AC8, true);

        ctx.method_25294(left + 6, top + 28, right - 6, top + 29, 0xFF3A3A5C);

        // Returning early also skips the cards, the scrollbar and the back button drawn at the
        // end.
        if (LeaderboardClientState.isLoading()) {
            String loading = "Carregando...";
            int lw = this.field_22793.method_1727(loading);
            ctx.method_51433(this.field_22793, loading, left + (SCREEN_WIDTH - lw) / 2, top + 80, 0xFF888888, false);
            return;
        }

        List<LeaderboardClientState.ChallengeData> challenges = LeaderboardClientState.getChallenges();
        if (challenges.isEmpty()) {
            String empty = grupo == 0 ? "Nenhum desafio ativo." : "Sem registros ainda.";
            int ew = this.field_22793.method_1727(empty);
            ctx.method_51433(this.field_22793, empty, left + (SCREEN_WIDTH - ew) / 2, top + 80, 0xFF666666, false);
            return;
        }

        // Instrução
        String gemInfo = grupo == 0
                ? "§8Gemas: 1o=8 | 2o=6 | 3o=4 | 4o-5o=2 | 6o-10o=1"
                : "§8‹ › trocam o grupo · recordes de toda a vida do server";
        int giw = this.field_22793.method_1727(gemInfo);
        ctx.method_51433(this.field_22793, gemInfo, left + (SCREEN_WIDTH - giw) / 2, top + SCREEN_HEIGHT - 12, 0xFF888888, false);

        // Cards start at top+32 and step by 38 pixels, so card i sits at top + 32 + 38*i -
        // scrollOffset. With scrollOffset 0, the third card (i=2) is at top+108.
        int y = top + 32;
        int cardHeight = 36;
        int cardPadding = 2;
        int viewportTop = top + 30;
        int viewportBottom = top + SCREEN_HEIGHT - 16;

        // Drawing is bounded to the viewport from here until the call after the loop. This hides
        // the parts of cards scrolled above top+30 or below top+244.
        ctx.method_44379(left + 4, viewportTop, right - 4, viewportBottom);

        for (int i = 0; i < challenges.size(); i++) {
            LeaderboardClientState.ChallengeData challenge = challenges.get(i);
            int cardY = y + i * (cardHeight + cardPadding) - scrollOffset;

            int bg = 0xFF22223A;
            ctx.method_25294(left + 6, cardY, right - 6, cardY + cardHeight, bg);
            ctx.method_49601(left + 6, cardY, SCREEN_WIDTH - 12, cardHeight, 0xFF3A3A5C);

            String numText = "§6#" + (i + 1);
            ctx.method_51433(this.field_22793, numText, left + 10, cardY + 3, 0xFFFFD700, true);

            ctx.method_51433(this.field_22793, challenge.description(), left + 28, cardY + 3, 0xFFFFFFFF, false);

            String myProg = "§aVoce: " + challenge.myProgress();
            ctx.method_51433(this.field_22793, myProg, left + 10, cardY + 15, 0xFF88CC88, false);

            List<LeaderboardClientState.RankEntry> topPlayers = challenge.topPlayers();
            int rx = left + 100;
            for (int rank = 0; rank < topPlayers.size() && rank < 3; rank++) {
                LeaderboardClientState.RankEntry entry = topPlayers.get(rank);
                int rankColor = switch (rank) {
                    case 0 -> 0xFFFFD700;
                    case 1 -> 0xFFC0C0C0;
                    case 2 -> 0xFFCD7F32;
                    default -> 0xFFAAAAAA;
                };
                String rankText = (rank + 1) + "o " + entry.playerName() + " (" + entry.count() + ")";
                ctx.method_51433(this.field_22793, rankText, rx, cardY + 15 + rank * 9, rankColor, false);
            }

            // Ranks four and five go in a second column at left+210. Entries past the fifth are
            // not drawn.
            if (topPlayers.size() > 3) {
                int rx2 = left + SCREEN_WIDTH - 90;
                for (int rank = 3; rank < topPlayers.size() && rank < 5; rank++) {
                    LeaderboardClientState.RankEntry entry = topPlayers.get(rank);
                    String rankText = (rank + 1) + "o " + entry.playerName() + " (" + entry.count() + ")";
                    ctx.method_51433(this.field_22793, rankText, rx2, cardY + 15 + (rank - 3) * 9, 0xFFAAAAAA, false);
                }
            }
        }

        ctx.method_44380();

        // Barra de rolagem (quando os cards não cabem na área visível)
        int viewH = viewportBottom - viewportTop;
        // The scrollbar appears only when the cards overflow the viewport. With 10 cards, contentH
        // is 380 against a viewH of 214, and thumbH is max(12, 45796/380) = 120.
        int contentH = challenges.size() * (cardHeight + cardPadding);
        if (contentH > viewH) {
            int trackX = right - 5;
            ctx.method_25294(trackX, viewportTop, trackX + 3, viewportTop + viewH, 0xFF2A2A44);
            int thumbH = Math.max(12, viewH * viewH / contentH);
            int maxScroll = contentH - viewH;
            // Thumb travel is proportional to the offset. With 10 cards, thumbY moves from top+30
            // at offset 0 to top+124 at offset 166, so the thumb's bottom then meets the viewport
            // bottom.
            int thumbY = viewportTop + (int) ((viewH - thumbH) * (scrollOffset / (double) maxScroll));
            ctx.method_25294(trackX, thumbY, trackX + 3, thumbY + thumbH, 0xFF8A8AC8);
        }
        PhoneBackButton.render(ctx, this.field_22793, mouseX, mouseY);
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double dx, double dy) {
        if (button == 0) {
            // Recomputes the same 214-pixel viewport height that render uses.
            int viewH = (top() + SCREEN_HEIGHT - 16) - (top() + 30);
            int contentH = LeaderboardClientState.getChallenges().size() * (36 + 2);
            if (contentH > viewH) {
                // Arrastar na barra move proporcionalmente; no conteúdo, segue o mouse.
                boolean naBarra = mouseX >= left() + SCREEN_WIDTH - 10;
                // On the bar, the factor scales mouse movement to the content height. For 10 cards
                // it is 380/214 ≈ 1.78, so a 10-pixel drag moves about 17 pixels. On the content,
                // the factor -1 makes the list follow the cursor.
                double fator = naBarra ? contentH / (double) viewH : -1.0;
                // Clamping here keeps the offset inside the range that render's thumb formula
                // expects.
                scrollOffset = (int) Math.max(0, Math.min(contentH - viewH, scrollOffset + dy * fator));
                return true;
            }
        }
        return super.method_25403(mouseX, mouseY, button, dx, dy);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // A positive verticalAmount lowers the offset, moving the list toward its first card.
        scrollOffset -= (int)(verticalAmount * 12);
        scrollOffset = Math.max(0, scrollOffset);
        // Wheel scrolling moves 12 px per step. It is clamped to [0, n*38 - 214], where 214 =
        // SCREEN_HEIGHT - 46. Example: 10 cards give a maximum of 166.
        int maxScroll = Math.max(0, LeaderboardClientState.getChallenges().size() * (36 + 2) - (SCREEN_HEIGHT - 46));
        scrollOffset = Math.min(scrollOffset, maxScroll);
        return true;
    }

    @Override
    public boolean method_25421() { return false; }

    private String formatTime(long ms) {
        // Zero or negative time shows the closing text instead of a countdown.
        if (ms <= 0) return "Encerrando...";
        long totalSeconds = ms / 1000;
        // Example: 90061000 ms gives 90061 s, which is 1 day, 1 hour and 1 minute, so the result
        // is "1d 1h 1m". Anything under one minute gives "0m".
        long days = totalSeconds / 86400;
        long hours = (totalSeconds % 86400) / 3600;
        long minutes = (totalSeconds % 3600) / 60;

        if (days > 0) return days + "d " + hours + "h " + minutes + "m";
        if (hours > 0) return hours + "h " + minutes + "m";
        return minutes + "m";
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // The back button gets the click first, so a click it consumes never reaches the arrows.
        if (PhoneBackButton.click(mouseX, mouseY)) return true;
        int left = left();
        int top = top();
        if (mouseY >= top + 14 && mouseY < top + 26) {
            if (mouseX >= left + 8 && mouseX < left + 24) {
                // Adding the length before the modulo wraps left from 0 to the last group instead
                // of going negative.
                grupo = (grupo - 1 + GROUP_IDS.length) % GROUP_IDS.length;
                // The offset resets so the new, possibly shorter list starts at its first card.
                scrollOffset = 0;
                pedir();
                return true;
            }
            if (mouseX >= left + SCREEN_WIDTH - 24 && mouseX < left + SCREEN_WIDTH - 8) {
                grupo = (grupo + 1) % GROUP_IDS.length;
                scrollOffset = 0;
                pedir();
                return true;
            }
        }
        return super.method_25402(mouseX, mouseY, button);
    }
}
