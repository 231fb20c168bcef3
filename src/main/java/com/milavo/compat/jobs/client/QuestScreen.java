/*
 * Draws a centred 320 by 210 quest panel: a scrollable list of active job ids on the left, and on
 * the right either the running quest's progress, timer and rewards or the quest tiers that can be
 * started for the selected job. All data is read from the static JobsClientState and
 * QuestClientState on every frame. The screen itself keeps only the selected job id and the list
 * scroll offset. Mouse clicks recompute the same coordinates that rendering uses to hit-test rows
 * and buttons, then select a job locally or send AcceptQuest, CompleteQuest or AbandonQuest
 * payloads, so drawing and click geometry must change together.
 */
package com.milavo.compat.jobs.client;

import com.milavo.compat.jobs.QuestData;
import com.milavo.compat.networking.MmonPayloads;
import com.milavo.compat.wallet.client.PhoneBackButton;

import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

/**
 * Tela de quests.
 * Lado esquerdo: Lista de jobs ativos + quest ativa.
 * Lado direito: Selecao de tier OU progresso da quest ativa.
 */
public class QuestScreen extends class_437 {

    /**
     * Layout constants shared by rendering, click hit-testing and scrolling. The tier-button y
     * offset in the click handler is hardcoded rather than derived from these, so it does not
     * follow changes to them.
     */
    private static final int SCREEN_WIDTH = 320;
    private static final int SCREEN_HEIGHT = 210;
    private static final int LIST_WIDTH = 100;
    private static final int JOB_ITEM_HEIGHT = 20;

    /**
     * Job whose tiers the right panel offers; null until one is chosen. It only matters while no
     * quest is active, because an active quest always takes over the right panel.
     */
    private String selectedJobId = null;
    /**
     * Index into the active job list of the first visible row; the scroll handler keeps it between
     * 0 and maxScroll.
     */
    private int listScroll = 0;

    public QuestScreen() {
        super(class_2561.method_30163("Quests"));
    }

    @Override
    protected void method_25426() {
        // Selection priority: an active quest always pins the selection to its job. Otherwise an
        // earlier selection is kept, and only a null one falls back to the first active job. With
        // no jobs and no quest the selection stays null and the right panel shows the "Select a
        // job" hint.
        List<String> activeJobs = JobsClientState.getActiveJobs();
        if (QuestClientState.hasActiveQuest()) {
            selectedJobId = QuestClientState.getJobId();
        } else if (!activeJobs.isEmpty() && selectedJobId == null) {
            selectedJobId = activeJobs.get(0);
        }
    }

    /**
     * Centres the panel: for a field_22789 of 480, left is (480-320)/2 = 80. These are recomputed
     * on every call, so rendering and clicks follow any change in those fields.
     */
    private int left() { return (this.field_22789 - SCREEN_WIDTH) / 2; }
    private int top() { return (this.field_22790 - SCREEN_HEIGHT) / 2; }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        // Overlay escuro
        ctx.method_25294(0, 0, field_22789, field_22790, 0x88000000);

        int left = left();
        int top = top();

        // Tela central — fundo e borda
        ctx.method_25294(left, top, left + SCREEN_WIDTH, top + SCREEN_HEIGHT, 0xEE1A1A2E);
        ctx.method_49601(left, top, SCREEN_WIDTH, SCREEN_HEIGHT, 0xFF3A3A5C);

        // Lado esquerdo: lista de jobs
        renderJobList(ctx, left, top, mouseX, mouseY);

        // Divisor central
        int sepX = left + LIST_WIDTH;
        // One-pixel divider at x = left + 100. The right panel starts just past it, which leaves
        // it 320-100-1 = 219 pixels wide.
        ctx.method_25294(sepX, top + 1, sepX + 1, top + SCREEN_HEIGHT - 1, 0xFF3A3A5C);

        // Lado direito: conteudo
        int rightLeft = sepX + 1;
        int rightWidth = SCREEN_WIDTH - LIST_WIDTH - 1;

        // The active quest view outranks tier selection, so a selected job is ignored on the right
        // while a quest runs.
        if (QuestClientState.hasActiveQuest()) {
            renderActiveQuestPanel(ctx, rightLeft, top, rightWidth, mouseX, mouseY);
        } else if (selectedJobId != null) {
            renderTierSelectionPanel(ctx, rightLeft, top, rightWidth, mouseX, mouseY);
        } else {
            // top + 105 is half of SCREEN_HEIGHT, which places the hint at the vertical middle;
            // the x offset centres it by its measured width.
            int cy = top + 105;
            String text = "Select a job";
            int tw = field_22793.method_1727(text);
            ctx.method_51433(field_22793, text, rightLeft + (rightWidth - tw) / 2, cy, 0xFF666666, false);
        }

        // Toast de resultado
        if (QuestClientState.hasResultToShow()) {
            renderResultToast(ctx, left, top);
        }

        // The back button is drawn last so it sits above everything, and the click handler tests
        // it first to match.
        PhoneBackButton.render(ctx, this.field_22793, mouseX, mouseY);
    }

    /**
     * Draws the header, then either a placeholder or the optional active quest row followed by the
     * visible slice of job rows starting at listScroll.
     */
    private void renderJobList(class_332 ctx, int left, int top, int mouseX, int mouseY) {
        ctx.method_51433(this.field_22793, "Quests", left + 6, top + 4, 0xFFFFFFFF, true);
        ctx.method_25294(left + 4, top + 14, left + LIST_WIDTH - 4, top + 15, 0xFF3A3A5C);

        List<String> activeJobs = JobsClientState.getActiveJobs();

        // With no active jobs the list shows a placeholder and returns early, which skips even the
        // active quest row.
        if (activeJobs.isEmpty()) {
            ctx.method_51433(this.field_22793, "No active", left + 8, top + 22, 0xFF666666, false);
            ctx.method_51433(this.field_22793, "jobs!", left + 8, top + 34, 0xFF666666, false);
            return;
        }

        // Quest ativa (item especial no topo)
        if (QuestClientState.hasActiveQuest()) {
            // The active quest row covers top+18 to top+38, the same band the click handler tests.
            // A rule is drawn below it, and the job list then starts at top+42.
            int aqY = top + 18;
            String tierLabel = capitalize(QuestClientState.getTier());
            int tierColor = getTierColor(QuestClientState.getTier());
            QuestClientState.getJobId().equals(selectedJobId);

            ctx.method_25294(left + 2, aqY, left + LIST_WIDTH - 2, aqY + JOB_ITEM_HEIGHT, 0x30FFFFFF);
            ctx.method_25294(left + 2, aqY, left + 4, aqY + JOB_ITEM_HEIGHT, tierColor);

            String questLabel = tierLabel + " Quest";
            ctx.method_51433(this.field_22793, questLabel, left + 8, aqY + 2, tierColor, true);

            String jobName = getJobName(QuestClientState.getJobId());
            ctx.method_51433(this.field_22793, jobName, left + 8, aqY + 11, 0xFFAAAAAA, false);
            ctx.method_25294(left + 4, aqY + JOB_ITEM_HEIGHT + 1, left + LIST_WIDTH - 4, aqY + JOB_ITEM_HEIGHT + 2, 0xFF3A3A5C);
        }

        // maxVisible counts the whole rows that fit above a 4-pixel bottom margin: (210-18-4)/20 =
        // 9 rows without a quest and (210-42-4)/20 = 8 with one. The click and scroll handlers
        // repeat this formula.
        int listTop = QuestClientState.hasActiveQuest() ? top + 42 : top + 18;
        int maxVisible = (SCREEN_HEIGHT - (listTop - top) - 4) / JOB_ITEM_HEIGHT;

        for (int i = 0; i < maxVisible && (listScroll + i) < activeJobs.size(); i++) {
            String jobId = activeJobs.get(listScroll + i);
            JobsClientState.JobClientDef jDef = getJobDef(jobId);
            // An id with no matching definition leaves its slot blank, but the index still
            // advances, so the positions match the click handler.
            if (jDef == null) continue;

            int y = listTop + i * JOB_ITEM_HEIGHT;
            // The selection highlight is suppressed while a quest is active, because the right
            // panel then ignores the selection.
            boolean selected = jobId.equals(selectedJobId) && !QuestClientState.hasActiveQuest();
            boolean hovered = mouseX >= left && mouseX < left + LIST_WIDTH &&
                              mouseY >= y && mouseY < y + JOB_ITEM_HEIGHT;
            boolean isQuestJob = QuestClientState.hasActiveQuest() && jobId.equals(QuestClientState.getJobId());

            if (selected) {
                ctx.method_25294(left + 2, y, left + LIST_WIDTH - 2, y + JOB_ITEM_HEIGHT - 1, 0x60FFFFFF);
            } else if (hovered) {
                ctx.method_25294(left + 2, y, left + LIST_WIDTH - 2, y + JOB_ITEM_HEIGHT - 1, 0x30FFFFFF);
            }

            // The job holding the active quest gets its dot in the tier colour instead of its own
            // job colour.
            int dotColor = isQuestJob ? getTierColor(QuestClientState.getTier()) : jDef.getColorInt();
            ctx.method_25294(left + 4, y + 6, left + 7, y + 9, dotColor);

            JobsClientState.JobClientProgress prog = JobsClientState.getProgress(jobId);
            int nameColor = selected ? 0xFFFFFFFF : (isQuestJob ? 0xFFAAAAAA : 0xFFCCCCCC);
            ctx.method_51433(this.field_22793, jDef.displayName, left + 10, y + 2, nameColor, false);
            String lvl = "Lv." + prog.level;
            int lvlW = field_22793.method_1727(lvl);
            ctx.method_51433(this.field_22793, lvl, left + LIST_WIDTH - lvlW - 6, y + 2, 0xFF88CC88, false);

            int barL = left + 10;
            int barR = left + LIST_WIDTH - 6;
            int barW = barR - barL;
            ctx.method_25294(barL, y + 13, barR, y + 16, 0xFF2A2A3E);
            // Checking xpRequired avoids a division by zero, and the fill is capped at barW so
            // surplus XP cannot overrun the bar. barW is 100-6-10 = 84, so 30 of 120 XP fills 21
            // pixels.
            if (prog.xpRequired > 0) {
                int fillW = Math.min((int)((float) prog.xp / prog.xpRequired * barW), barW);
                ctx.method_25294(barL, y + 13, barL + fillW, y + 16, jDef.getColorInt());
            }
        }
    }

    /**
     * Here left and width describe the right panel, not the whole screen, so centerX is left +
     * 109. The button positions below are derived from it.
     */
    private void renderActiveQuestPanel(class_332 ctx, int left, int top, int width, int mouseX, int mouseY) {
        int centerX = left + width / 2;
        int y = top + 6;

        String tierLabel = capitalize(QuestClientState.getTier());
        String jobName = getJobName(QuestClientState.getJobId());
        int jobColor = getJobColor(QuestClientState.getJobId());
        int tierColor = getTierColor(QuestClientState.getTier());

        String title = tierLabel + " " + jobName + " Quest";
        int titleW = field_22793.method_1727(title);
        ctx.method_51433(this.field_22793, title, centerX - titleW / 2, y, jobColor, true);
        y += 12;

        ctx.method_25294(left + 8, y, left + width - 8, y + 1, tierColor);
        y += 8;

        // Descricao
        ctx.method_51433(this.field_22793, "Objective:", left + 8, y, 0xFFCCCCCC, true);
        y += 12;
        String desc = QuestClientState.getLocalizedDescription();
        ctx.method_51433(this.field_22793, desc, left + 12, y, 0xFFFFFFFF, false);
        y += 16;

        // Barra de progresso
        int current = QuestClientState.getDisplayProgress();
        // done uses >=, so progress beyond the requirement still counts as finished; it also
        // decides how the Complete button is styled.
        int required = QuestClientState.getRequiredAmount();
        boolean done = current >= required;
        int barL = left + 12;
        int barR = left + width - 12;
        int barW = barR - barL;

        ctx.method_25294(barL, y, barR, y + 14, 0xFF2A2A3E);
        ctx.method_49601(barL, y, barW, 14, 0xFF4A4A6C);
        // pct is clamped to 1 and falls to 0 when required is not positive, which avoids dividing
        // by zero. The fill spans barW-2 inside the border: with barW 195, 5 of 20 fills
        // (int)(0.25*193) = 48 pixels.
        float pct = required > 0 ? Math.min(1.0f, (float) current / required) : 0;
        int fillW = (int)(pct * (barW - 2));
        int barColor = done ? 0xFF44CC44 : tierColor;
        ctx.method_25294(barL + 1, y + 1, barL + 1 + fillW, y + 13, barColor);

        // The raw counts are shown even past the requirement, for example 25 / 20.
        String progText = current + " / " + required;
        int ptW = field_22793.method_1727(progText);
        ctx.method_51433(this.field_22793, progText, centerX - ptW / 2, y + 3, 0xFFFFFFFF, true);
        y += 22;

        // Timer
        boolean expired = QuestClientState.isExpired();
        // Below 300000 ms (five minutes) the timer turns orange. Expired overrides that with red
        // and replaces the countdown text.
        boolean urgent = QuestClientState.getTimeRemainingMillis() < 300000;
        String timeLabel = expired ? "EXPIRED!" : "Time: " + QuestClientState.getFormattedTimeRemaining();
        int timeColor = expired ? 0xFFFF4444 : (urgent ? 0xFFFFAA44 : 0xFFAAAAAA);
        ctx.method_51433(this.field_22793, timeLabel, left + 12, y, timeColor, false);
        y += 16;

        // Recompensas
        ctx.method_25294(left + 6, y, left + width - 6, y + 1, 0xFF3A3A5C);
        y += 6;
        ctx.method_51433(this.field_22793, "Rewards:", left + 8, y, 0xFFFFD700, true);
        y += 14;

        // Reward amounts come from the tier enum, looked up by the quest's tier id. An
        // unrecognised id yields null and the reward lines are skipped, and gems appear only when
        // positive.
        QuestData.QuestTier tier = QuestData.QuestTier.fromId(QuestClientState.getTier());
        if (tier != null) {
            ctx.method_51433(this.field_22793, "  " + tier.rewardCash + " Cash", left + 12, y, 0xFF44CC44, false);
            y += 11;
            ctx.method_51433(this.field_22793, "  " + tier.rewardJobXp + " " + jobName + " XP", left + 12, y, 0xFF88CC88, false);
            y += 11;
            if (tier.rewardGems > 0) {
                ctx.method_51433(this.field_22793, "  " + tier.rewardGems + " Gems", left + 12, y, 0xFFCC66FF, false);
                y += 11;
            }
        }

        // Botoes na parte inferior
        int btnW = 80;
        // The click handler repeats this geometry exactly: two 80-pixel buttons with a 12-pixel
        // gap, centred on centerX at top+182. Complete spans centerX-86 to centerX-6, and Abandon
        // spans centerX+6 to centerX+86.
        int btnH = 18;
        int btnSpacing = 12;
        int btnY = top + SCREEN_HEIGHT - 28;

        // Botao Completar
        int compX = centerX - btnW - btnSpacing / 2;
        // Complete is styled as active only when progress is done and time has not expired. The
        // click handler re-checks the same two conditions before sending anything.
        boolean canComplete = done && !expired;
        boolean compHover = mouseX >= compX && mouseX < compX + btnW && mouseY >= btnY && mouseY < btnY + btnH;

        if (canComplete) {
            int bg = compHover ? 0xFF3A8A3A : 0xFF2A6A2A;
            ctx.method_25294(compX, btnY, compX + btnW, btnY + btnH, bg);
            ctx.method_49601(compX, btnY, btnW, btnH, 0xFF4ACA4A);
            String t = "Complete";
            int tw = field_22793.method_1727(t);
            ctx.method_51433(this.field_22793, t, compX + (btnW - tw) / 2, btnY + 5, 0xFFAAFFAA, true);
        } else {
            ctx.method_25294(compX, btnY, compX + btnW, btnY + btnH, 0xFF2A2A2A);
            ctx.method_49601(compX, btnY, btnW, btnH, 0xFF444444);
            String t = "Complete";
            int tw = field_22793.method_1727(t);
            ctx.method_51433(this.field_22793, t, compX + (btnW - tw) / 2, btnY + 5, 0xFF666666, false);
        }

        // Botao Abandonar
        int abX = centerX + btnSpacing / 2;
        // Abandon has no disabled state and is always drawn as clickable.
        boolean abHover = mouseX >= abX && mouseX < abX + btnW && mouseY >= btnY && mouseY < btnY + btnH;
        int abBg = abHover ? 0xFF8A3A3A : 0xFF6A2A2A;
        ctx.method_25294(abX, btnY, abX + btnW, btnY + btnH, abBg);
        ctx.method_49601(abX, btnY, btnW, btnH, 0xFFCC4444);
        String abT = "Abandon";
        int abTw = field_22793.method_1727(abT);
        ctx.method_51433(this.field_22793, abT, abX + (btnW - abTw) / 2, btnY + 5, 0xFFFFAAAA, true);
    }

    private void renderTierSelectionPanel(class_332 ctx, int left, int top, int width, int mouseX, int mouseY) {
        JobsClientState.JobClientDef jDef = getJobDef(selectedJobId);
        // A selected id without a definition draws nothing on the right, and the click handler
        // likewise ignores tier clicks for it.
        if (jDef == null) return;

        int centerX = left + width / 2;
        int y = top + 6;

        String title = jDef.displayName + " Quests";
        int titleW = field_22793.method_1727(title);
        ctx.method_51433(this.field_22793, title, centerX - titleW / 2, y, jDef.getColorInt(), true);
        y += 12;

        JobsClientState.JobClientProgress prog = JobsClientState.getProgress(selectedJobId);
        String lvlText = "Level " + prog.level;
        int lvlW = field_22793.method_1727(lvlText);
        ctx.method_51433(this.field_22793, lvlText, centerX - lvlW / 2, y, 0xFF88CC88, false);
        y += 14;

        ctx.method_25294(left + 6, y, left + width - 6, y + 1, 0xFF3A3A5C);
        y += 6;

        ctx.method_51433(this.field_22793, "Choose Difficulty:", left + 8, y, 0xFFCCCCCC, true);
        y += 14;

        // Tiers are listed in enum declaration order. The click handler walks the same order, so
        // each slot maps back to the same tier.
        QuestData.QuestTier[] tiers = QuestData.QuestTier.values();
        int tierBtnH = 30;
        int tierBtnMargin = 3;

        for (int i = 0; i < tiers.length; i++) {
            QuestData.QuestTier tier = tiers[i];
            int tY = y + i * (tierBtnH + tierBtnMargin);

            // Tiers whose button would cross the 4-pixel bottom margin are dropped. The list
            // starts at top+52 and each slot takes 33 pixels, so slots 0 to 3 fit (slot 3 ends at
            // top+181) and slot 4 would end at top+214.
            if (tY + tierBtnH > top + SCREEN_HEIGHT - 4) break;

            // A tier is locked when the job level is below its requiredJobLevel. Locked tiers get
            // no hover, no accent strip and no click.
            boolean locked = prog.level < tier.requiredJobLevel;
            boolean hovered = !locked && mouseX >= left + 8 && mouseX < left + width - 8
                              && mouseY >= tY && mouseY < tY + tierBtnH;

            int tierColor = getTierColor(tier.id);

            if (locked) {
                ctx.method_25294(left + 8, tY, left + width - 8, tY + tierBtnH, 0xFF1E1E28);
                ctx.method_49601(left + 8, tY, width - 16, tierBtnH, 0xFF333333);
            } else {
                // An unlocked button is filled with the tier colour scaled to 40%, and that fill
                // is brightened by 30% on hover.
                int bg = hovered ? brighten(darken(tierColor, 0.4f), 0.3f) : darken(tierColor, 0.4f);
                ctx.method_25294(left + 8, tY, left + width - 8, tY + tierBtnH, bg);
                ctx.method_49601(left + 8, tY, width - 16, tierBtnH, tierColor);
            }

            if (!locked) {
                ctx.method_25294(left + 8, tY, left + 11, tY + tierBtnH, tierColor);
            }

            String tierName = capitalize(tier.id);
            int nameColor = locked ? 0xFF555555 : 0xFFFFFFFF;
            ctx.method_51433(this.field_22793, tierName, left + 16, tY + 3, nameColor, !locked);

            // formatTimerShort truncates to whole minutes or hours, so a 90-minute limit shows as
            // 1h.
            String timerText = formatTimerShort(tier.timeLimitMillis);
            int timerW = field_22793.method_1727(timerText);
            ctx.method_51433(this.field_22793, timerText, left + width - timerW - 14, tY + 3,
                         locked ? 0xFF444444 : 0xFF888888, false);

            if (locked) {
                String reqText = "Requires Lv." + tier.requiredJobLevel;
                ctx.method_51433(this.field_22793, reqText, left + 16, tY + 14, 0xFF553333, false);
            } else {
                String rwdText = tier.rewardCash + " Cash  |  " + tier.rewardJobXp + " XP";
                if (tier.rewardGems > 0) rwdText += "  |  " + tier.rewardGems + " Gemas";
                ctx.method_51433(this.field_22793, rwdText, left + 16, tY + 14, 0xFF999977, false);

                String reqMet = "Lv." + tier.requiredJobLevel + "+";
                int reqW = field_22793.method_1727(reqMet);
                ctx.method_51433(this.field_22793, reqMet, left + width - reqW - 14, tY + 14, 0xFF556655, false);
            }
        }
    }

    private void renderResultToast(class_332 ctx, int left, int top) {
        int centerX = left + SCREEN_WIDTH / 2;
        String msg = QuestClientState.getResultMessage();
        boolean success = QuestClientState.isResultSuccess();
        float alpha = QuestClientState.getResultAlpha();
        // Alpha is scaled to 0-255, and below 10 the toast is skipped entirely. The alpha byte is
        // shifted into the top of both colours, so an alpha of 0.5 gives (127 << 24) | 0x2A5A2A.
        int a = (int)(alpha * 255);
        if (a < 10) return;

        int bgColor = success ? (a << 24) | 0x2A5A2A : (a << 24) | 0x6A2A2A;
        int textColor = success ? (a << 24) | 0x88FF88 : (a << 24) | 0xFF8888;

        int msgW = field_22793.method_1727(msg);
        // The toast box is padded 8 pixels on each side of the text and spans top+192 to top+208,
        // centred on the whole panel.
        int ty = top + SCREEN_HEIGHT - 14;
        ctx.method_25294(centerX - msgW / 2 - 8, ty - 4, centerX + msgW / 2 + 8, ty + 12, bgColor);
        ctx.method_51433(this.field_22793, msg, centerX - msgW / 2, ty, textColor, true);
    }

    // === Interacao ===

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Order matters: the back button wins over everything, and only button 0 is hit-tested
        // against the panel. Any other button goes straight to the superclass.
        if (PhoneBackButton.click(mouseX, mouseY)) return true;
        if (button != 0) return super.method_25402(mouseX, mouseY, button);

        int left = left();
        int top = top();

        // Clique na quest ativa
        if (QuestClientState.hasActiveQuest()) {
            // This is the same band as the active quest row in renderJobList; clicking it
            // re-selects the quest's job.
            int aqY = top + 18;
            if (mouseX >= left && mouseX < left + LIST_WIDTH && mouseY >= aqY && mouseY < aqY + JOB_ITEM_HEIGHT) {
                selectedJobId = QuestClientState.getJobId();
                return true;
            }
        }

        // Cliques na lista de jobs
        List<String> activeJobs = JobsClientState.getActiveJobs();
        // Mirrors renderJobList's row layout, so a click selects the id drawn at that position,
        // including blank rows that have no definition.
        int listTop = QuestClientState.hasActiveQuest() ? top + 42 : top + 18;
        int maxVisible = (SCREEN_HEIGHT - (listTop - top) - 4) / JOB_ITEM_HEIGHT;

        for (int i = 0; i < maxVisible && (listScroll + i) < activeJobs.size(); i++) {
            int y = listTop + i * JOB_ITEM_HEIGHT;
            if (mouseX >= left && mouseX < left + LIST_WIDTH && mouseY >= y && mouseY < y + JOB_ITEM_HEIGHT) {
                selectedJobId = activeJobs.get(listScroll + i);
                return true;
            }
        }

        // Painel da direita
        int rightLeft = left + LIST_WIDTH + 1;
        // The right panel origin is recomputed exactly as in rendering: left+101, with a width of
        // 219.
        int rightWidth = SCREEN_WIDTH - LIST_WIDTH - 1;

        if (QuestClientState.hasActiveQuest()) {
            // Botoes de acao
            int centerX = rightLeft + rightWidth / 2;
            int btnW = 80;
            int btnH = 18;
            int btnSpacing = 12;
            int btnY = top + SCREEN_HEIGHT - 28;

            // Botao Completar
            int compX = centerX - btnW - btnSpacing / 2;
            if (mouseX >= compX && mouseX < compX + btnW && mouseY >= btnY && mouseY < btnY + btnH) {
                // Progress and expiry are re-read here rather than taken from the drawn state. A
                // click on a disabled Complete button falls through to the Abandon test and then
                // to the superclass.
                int current = QuestClientState.getDisplayProgress();
                int required = QuestClientState.getRequiredAmount();
                if (current >= required && !QuestClientState.isExpired()) {
                    // CompleteQuest, like AbandonQuest below, is sent with an empty buffer, so no
                    // quest or job id is written by the client.
                    class_2540 buf = PacketByteBufs.create();
                    ClientPlayNetworking.send(new MmonPayloads.CompleteQuest(MmonPayloads.toBytes(buf)));
                    return true;
                }
            }

            // Botao Abandonar
            int abX = centerX + btnSpacing / 2;
            if (mouseX >= abX && mouseX < abX + btnW && mouseY >= btnY && mouseY < btnY + btnH) {
                // Abandon is sent on any hit, with no confirmation and regardless of progress or
                // expiry.
                class_2540 buf = PacketByteBufs.create();
                ClientPlayNetworking.send(new MmonPayloads.AbandonQuest(MmonPayloads.toBytes(buf)));
                return true;
            }
        }
        else if (selectedJobId != null && getJobDef(selectedJobId) != null) {
            JobsClientState.JobClientProgress prog = JobsClientState.getProgress(selectedJobId);
            // Hardcoded sum of the y increments in renderTierSelectionPanel (6+12+14+6+14 = 52).
            // Any change to that panel's spacing must be copied here, or clicks will land on the
            // wrong tier.
            int tierY = top + 6 + 12 + 14 + 6 + 14; // Mesmo calculo do render
            int tierBtnH = 30;
            int tierBtnMargin = 3;
            QuestData.QuestTier[] tiers = QuestData.QuestTier.values();

            for (int i = 0; i < tiers.length; i++) {
                QuestData.QuestTier tier = tiers[i];
                int tY = tierY + i * (tierBtnH + tierBtnMargin);
                if (tY + tierBtnH > top + SCREEN_HEIGHT - 4) break;

                // Locked tiers are skipped, so a click on one falls through to the superclass.
                boolean locked = prog.level < tier.requiredJobLevel;
                if (!locked && mouseX >= rightLeft + 8 && mouseX < rightLeft + rightWidth - 8
                    && mouseY >= tY && mouseY < tY + tierBtnH) {
                    class_2540 buf = PacketByteBufs.create();
                    // The payload holds two strings in order: the selected job id first, then the
                    // tier id.
                    buf.method_10814(selectedJobId);
                    buf.method_10814(tier.id);
                    ClientPlayNetworking.send(new MmonPayloads.AcceptQuest(MmonPayloads.toBytes(buf)));
                    return true;
                }
            }
        }

        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        int left = left();

        // Scrolling applies only while the pointer is within the list column's x range; the
        // vertical position is not checked.
        if (mouseX >= left && mouseX < left + LIST_WIDTH) {
            List<String> activeJobs = JobsClientState.getActiveJobs();
            // listTop is relative to top here, which gives the same 9 or 8 visible rows as
            // rendering. With 12 jobs and 9 visible rows, maxScroll is 3; with fewer jobs than
            // rows it is 0.
            int listTop = QuestClientState.hasActiveQuest() ? 42 : 18;
            int maxVisible = (SCREEN_HEIGHT - listTop - 4) / JOB_ITEM_HEIGHT;
            int maxScroll = Math.max(0, activeJobs.size() - maxVisible);

            // A positive amount scrolls up. Negative scrolls down, clamped to maxScroll.
            if (verticalAmount > 0) {
                // Each wheel event moves exactly one row, whatever its magnitude.
                listScroll = Math.max(0, listScroll - 1);
            } else if (verticalAmount < 0) {
                listScroll = Math.min(maxScroll, listScroll + 1);
            }
            // The event is consumed whenever the pointer is in the list column, even when the
            // offset did not change.
            return true;
        }

        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    @Override
    public boolean method_25421() { return false; }

    // === Helpers ===

    private String getJobName(String jobId) {
        // Falls back to the raw id when no definition matches, so titles still render.
        JobsClientState.JobClientDef def = getJobDef(jobId);
        return def != null ? def.displayName : jobId;
    }

    private int getJobColor(String jobId) {
        JobsClientState.JobClientDef def = getJobDef(jobId);
        // Falls back to opaque white when the job is unknown.
        return def != null ? def.getColorInt() : 0xFFFFFFFF;
    }

    /**
     * Linear search over every definition, called for each row on every frame. It returns the
     * first definition with an equal id, or null when none matches.
     */
    private JobsClientState.JobClientDef getJobDef(String jobId) {
        return JobsClientState.getJobDefs().stream()
            .filter(d -> d.id.equals(jobId))
            .findFirst()
            .orElse(null);
    }

    private int getTierColor(String tier) {
        // Unknown tier ids fall back to opaque white. A null id would throw NullPointerException,
        // as any switch on a String does.
        return switch (tier) {
            case "flash"  -> 0xFF44CC44;
            case "easy"   -> 0xFFCCCC44;
            case "medium" -> 0xFFCC8833;
            case "hard"   -> 0xFFCC4444;
            case "insane" -> 0xFFAA22AA;
            default        -> 0xFFFFFFFF;
        };
    }

    private String capitalize(String s) {
        // Returns null or empty input unchanged; otherwise only the first character is
        // upper-cased, so "medium" becomes "Medium".
        if (s == null || s.isEmpty()) return s;
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    private String formatTimerShort(long millis) {
        // Integer division truncates: 45 minutes gives "45min", 90 minutes gives "1h", and
        // anything under a minute gives "0min".
        long minutes = millis / 60000;
        if (minutes >= 60) {
            long hours = minutes / 60;
            return hours + "h";
        }
        return minutes + "min";
    }

    private int darken(int color, float factor) {
        // Alpha is kept, and each RGB channel is scaled and truncated. With factor 0.4, 0xFFCC4444
        // gives red 204*0.4 = 81 and green and blue 68*0.4 = 27.
        int a = (color >> 24) & 0xFF;
        int r = (int)(((color >> 16) & 0xFF) * factor);
        int g = (int)(((color >> 8) & 0xFF) * factor);
        int b = (int)((color & 0xFF) * factor);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    private int brighten(int color, float factor) {
        int a = (color >> 24) & 0xFF;
        // Each channel is multiplied by 1+factor and clamped to 255, with alpha unchanged. The
        // darkened red of 81 becomes (int)(81*1.3) = 105 on hover.
        int r = Math.min(255, (int)(((color >> 16) & 0xFF) * (1.0f + factor)));
        int g = Math.min(255, (int)(((color >> 8) & 0xFF) * (1.0f + factor)));
        int b = Math.min(255, (int)((color & 0xFF) * (1.0f + factor)));
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
