/*
 * Draws a client-side jobs screen on a fixed 320×200 canvas centred in the window. The left column
 * lists the jobs from JobsClientState in sorted order, and the right side shows one of four tabs
 * for the selected job. Each frame re-reads JobsClientState and RewardsClientState, so the screen
 * itself keeps only the selection, the current tab and one scroll offset per list. The click and
 * wheel handlers rebuild the same coordinates, row heights and sort order as the drawing code, so
 * a hit lands on what was drawn; layout changes must be made in both places. Clicking Activate or
 * a talent "+" sends a SetActiveJob or AllocateTalent payload instead of changing any state here.
 */
package com.milavo.compat.jobs.client;

import com.milavo.compat.jobs.TalentPoints;
import com.milavo.compat.networking.MmonPayloads;
import com.milavo.compat.rewards.RewardEntry;
import com.milavo.compat.rewards.client.RewardsClientState;
import com.milavo.compat.wallet.client.PhoneBackButton;
import com.milavo.compat.weapons.RandomGear;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_124;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_5348;

/**
 * Jobs GUI.
 *
 * Layout: 2-panel design
 * - Left: Job list (select current job)
 * - Right: Content area (Level / Activities / Talents / Rewards tabs)
 *
 * Canvas: 320 × 200
 * Left panel: 90px wide
 * Right panel: 229px wide (content with tabs)
 */
public class JobsScreen extends class_437 {

    /**
     * Canvas size. left() and top() centre it, and every draw offset and hit-test offset below is
     * measured from that corner.
     */
    private static final int SCREEN_WIDTH = 320;
    private static final int SCREEN_HEIGHT = 200;

    /**
     * The right panel gets the remaining 229 px (320 - 90 - 1 for the separator). Split four ways,
     * that gives 57 px tabs, with 1 px left over at the right edge.
     */
    private static final int JOB_LIST_WIDTH = 90;
    private static final int TAB_HEIGHT = 20;
    /**
     * Ten 18 px job rows start 18 px below the canvas top, so the list ends at 198, inside the 200
     * px canvas.
     */
    private static final int JOB_ITEM_HEIGHT = 18;

    /**
     * Declaration order matters: renderTabs pairs Tab.values() with its label array by index, and
     * the click handler maps each 57 px tab slot to the same index.
     */
    private enum Tab { LEVEL, ACTIVITIES, TALENTS, REWARDS }

    /**
     * Id of the job whose details are shown. It is null until the init override finds at least one
     * job definition, and every tab draws nothing while it stays null.
     */
    private String selectedJob = null;
    private Tab currentTab = Tab.LEVEL;
    /**
     * Each scroll field is the index of the first visible row of its list. The wheel handler
     * clamps it, and selecting a job resets the three content offsets to 0.
     */
    private int jobListScroll = 0;
    private int rewardScroll = 0;
    private int activityScroll = 0;

    public JobsScreen() {
        super(class_2561.method_30163("Jobs"));
    }

    /**
     * Selects the first job definition only when nothing is selected yet, so running this again
     * keeps the user's current choice. With no definitions the selection stays null.
     */
    @Override
    protected void method_25426() {
        // Select first job by default
        List<JobsClientState.JobClientDef> defs = JobsClientState.getJobDefs();
        if (!defs.isEmpty() && selectedJob == null) {
            selectedJob = defs.get(0).id;
        }
    }

    /**
     * Integer division centres the canvas: an 854 px wide window gives (854 - 320) / 2 = 267. A
     * window narrower than 320 gives a negative value, and the canvas then runs past the left
     * edge.
     */
    private int left() { return (field_22789 - SCREEN_WIDTH) / 2; }
    private int top() { return (field_22790 - SCREEN_HEIGHT) / 2; }

    /**
     * Draws one frame in this order: overlay, canvas fill and border, job list, separator, tabs,
     * then the current tab's body. The back button comes last so it sits above everything else.
     */
    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        // Dark overlay
        ctx.method_25294(0, 0, field_22789, field_22790, 0x88000000);

        int left = left();
        int top = top();

        // Main background: subtle dark fill so items behind don't peek through
        ctx.method_25294(left, top, left + SCREEN_WIDTH, top + SCREEN_HEIGHT,
                0xEE1A1A2E);

        ctx.method_49601(left, top, SCREEN_WIDTH, SCREEN_HEIGHT, 0xFF3A3A5C);

        // Left panel: job list
        renderJobList(ctx, left, top, mouseX, mouseY);

        // Vertical separator
        int sepX = left + JOB_LIST_WIDTH;
        ctx.method_25294(sepX, top + 1, sepX + 1, top + SCREEN_HEIGHT - 1,
                0xFF3A3A5C);

        // Right panel: content with tabs
        int rightLeft = left + JOB_LIST_WIDTH + 1;
        int rightWidth = SCREEN_WIDTH - JOB_LIST_WIDTH - 1;

        renderTabs(ctx, rightLeft, top, rightWidth, mouseX, mouseY);

        int contentTop = top + TAB_HEIGHT + 2;
        // Content starts 2 px under the tab strip and is 200 - 20 - 4 = 176 px tall. The wheel and
        // click handlers recompute this same 176, so a change here must be copied there.
        int contentHeight = SCREEN_HEIGHT - TAB_HEIGHT - 4;

        switch (currentTab) {
            case LEVEL -> renderLevelTab(ctx, rightLeft, contentTop, rightWidth, contentHeight, mouseX, mouseY);
            case ACTIVITIES -> renderActivitiesTab(ctx, rightLeft, contentTop, rightWidth, contentHeight, mouseX, mouseY);
            case TALENTS -> renderTalentsTab(ctx, rightLeft, contentTop, rightWidth, contentHeight, mouseX, mouseY);
            case REWARDS -> renderRewardsTab(ctx, rightLeft, contentTop, rightWidth, contentHeight, mouseX, mouseY);
        }

        // `‹ Back` hotspot
        PhoneBackButton.render(ctx, field_22793, mouseX, mouseY);
    }

    /** Sort jobs: active first, then highest level, then alphabetical. */
    private List<JobsClientState.JobClientDef> getSortedJobs() {
        // Sorts a copy, so the list JobsClientState returned is never reordered. Example: active
        // Lv.3 "Miner", inactive Lv.10 "Farmer" and active Lv.3 "Builder" sort as Builder, Miner,
        // Farmer. Rendering, clicking and scrolling each call this and rely on getting the same
        // order for the same state.
        List<JobsClientState.JobClientDef> defs = new ArrayList<>(JobsClientState.getJobDefs());
        defs.sort((a, b) -> {
            boolean activeA = JobsClientState.isJobActive(a.id);
            boolean activeB = JobsClientState.isJobActive(b.id);
            if (activeA != activeB) return activeA ? -1 : 1; // active first
            int lvlA = JobsClientState.getProgress(a.id).level;
            int lvlB = JobsClientState.getProgress(b.id).level;
            if (lvlB != lvlA) return Integer.compare(lvlB, lvlA); // highest level first
            return a.displayName.compareTo(b.displayName); // alphabetical fallback
        });
        return defs;
    }

    private void renderJobList(class_332 ctx, int left, int top, int mouseX, int mouseY) {
        ctx.method_51433(field_22793, "Jobs", left + 6, top + 4, 0xFFFFFFFF, true);
        // Thin accent underline under title
        ctx.method_25294(left + 4, top + 14, left + JOB_LIST_WIDTH - 4, top + 15, 0xFF3A3A5C);

        // Draws up to ten rows starting at jobListScroll, and stops early when the sorted list
        // runs out.
        List<JobsClientState.JobClientDef> defs = getSortedJobs();
        int listTop = top + 18;
        int maxVisible = 10;

        for (int i = 0; i < maxVisible && (jobListScroll + i) < defs.size(); i++) {
            JobsClientState.JobClientDef def = defs.get(jobListScroll + i);
            int y = listTop + i * JOB_ITEM_HEIGHT;
            boolean selected = def.id.equals(selectedJob);
            // The hover rectangle covers the full 90 px column and one row height. It is the same
            // rectangle the click handler tests.
            boolean hovered = mouseX >= left && mouseX < left + JOB_LIST_WIDTH
                    && mouseY >= y && mouseY < y + JOB_ITEM_HEIGHT;
            boolean active = JobsClientState.isJobActive(def.id);

            // Selection / hover highlight
            if (selected) {
                ctx.method_25294(left + 2, y, left + JOB_LIST_WIDTH - 2,
                        y + JOB_ITEM_HEIGHT - 1, 0x60FFFFFF);
            } else if (hovered) {
                ctx.method_25294(left + 2, y, left + JOB_LIST_WIDTH - 2,
                        y + JOB_ITEM_HEIGHT - 1, 0x30FFFFFF);
            }

            // Status indicator (colored dot): green=active, gray=inactive
            int dotColor = active ? 0xFF44CC44 : 0xFF555555;
            int dotX = left + 4;
            int dotY = y + 5;
            ctx.method_25294(dotX, dotY, dotX + 3, dotY + 3, dotColor);

            JobsClientState.JobClientProgress progress = JobsClientState.getProgress(def.id);

            // Name
            int nameColor = active
                ? (selected ? 0xFFFFFFFF : 0xFFCCCCCC)
                : (selected ? 0xFFAAAAAA : 0xFF777777);
            // The name starts at x + 10, just right of the 3 px status dot at x + 4. It is not
            // trimmed, so long names can run under the level text.
            ctx.method_51433(field_22793, def.displayName, left + 10, y + 2, nameColor, false);

            // Level
            String lvl = "Lv." + progress.level;
            // The level label is right-aligned by measuring its width and placing it 6 px from the
            // column's right edge.
            int lvlWidth = field_22793.method_1727(lvl);
            int lvlColor = active ? 0xFF88CC88 : 0xFF556655;
            ctx.method_51433(field_22793, lvl, left + JOB_LIST_WIDTH - lvlWidth - 6, y + 2, lvlColor, false);

            // XP mini-bar at bottom
            int barLeft = left + 10;
            int barRight = left + JOB_LIST_WIDTH - 6;
            int barY = y + JOB_ITEM_HEIGHT - 6;
            // Worked example: barWidth = 84 - 10 = 74. With xp 30 of 120 the fill is (int)(0.25 *
            // 74) = 18 px. Math.min keeps the fill inside the bar if xp exceeds xpRequired, and a
            // zero xpRequired skips the fill, avoiding a division by zero.
            int barWidth = barRight - barLeft;

            ctx.method_25294(barLeft, barY, barRight, barY + 3, 0xFF2A2A3E);
            if (progress.xpRequired > 0) {
                int fillWidth = Math.min((int) ((float) progress.xp / progress.xpRequired * barWidth), barWidth);
                int barColor = active ? def.getColorInt() : 0xFF555555;
                ctx.method_25294(barLeft, barY, barLeft + fillWidth, barY + 3, barColor);
            }
        }
    }

    private void renderTabs(class_332 ctx, int left, int top, int width, int mouseX, int mouseY) {
        // Labels are matched to tabs by position, so this array must follow the Tab enum order.
        // 229 / 4 gives each tab 57 px.
        String[] tabNames = {"Level", "Activities", "Talents", "Rewards"};
        Tab[] tabs = Tab.values();
        int tabWidth = width / tabs.length;

        for (int i = 0; i < tabs.length; i++) {
            int x = left + i * tabWidth;
            boolean active = currentTab == tabs[i];
            boolean hovered = mouseX >= x && mouseX < x + tabWidth
                    && mouseY >= top && mouseY < top + TAB_HEIGHT;

            int bg = active ? 0xFF2A2A4E : (hovered ? 0xFF252540 : 0xFF1E1E32);
            ctx.method_25294(x, top, x + tabWidth, top + TAB_HEIGHT, bg);

            // Active tab: colored underline
            if (active) {
                // The active tab's 2 px underline takes the selected job's colour, which falls
                // back to white when no definition matches.
                ctx.method_25294(x, top + TAB_HEIGHT - 2, x + tabWidth,
                        top + TAB_HEIGHT, getSelectedJobColor());
            }

            int textColor = active ? 0xFFFFFFFF : 0xFF888888;
            int tw = field_22793.method_1727(tabNames[i]);
            // Each label is centred in its tab by offsetting half the unused width, (57 -
            // textWidth) / 2.
            ctx.method_51433(field_22793, tabNames[i], x + (tabWidth - tw) / 2, top + 6, textColor, false);
        }
    }

    private void renderLevelTab(class_332 ctx, int left, int top, int width, int height, int mouseX, int mouseY) {
        // Progress is fetched before the definition check. If the selected id no longer matches
        // any definition, the tab stays blank.
        if (selectedJob == null) return;
        JobsClientState.JobClientDef def = getSelectedDef();
        JobsClientState.JobClientProgress progress = JobsClientState.getProgress(selectedJob);
        if (def == null) return;

        int centerX = left + width / 2;

        // Slot counter: right-aligned in the header.
        int activeCount = JobsClientState.getActiveJobCount();
        // The counter is drawn right-aligned in the header and switches to a second colour once
        // activeCount reaches maxSlots.
        int maxSlots = JobsClientState.getMaxSlots();
        String slotText = "Active Jobs: " + activeCount + "/" + maxSlots;
        int slotTextWidth = field_22793.method_1727(slotText);
        int slotColor = activeCount < maxSlots ? 0xFF88CC88 : 0xFFCCCC88;
        ctx.method_51433(field_22793, slotText, left + width - slotTextWidth - 6, top + 2, slotColor, false);

        // Job name (colored)
        String title = def.displayName;
        int titleWidth = field_22793.method_1727(title);
        ctx.method_51433(field_22793, title, centerX - titleWidth / 2, top + 8, def.getColorInt(), true);

        // Description
        String desc = def.description;
        // A description wider than the panel minus 16 px (213 px at width 229) is cut to its first
        // 40 characters plus "..." and then recentred. The cut counts characters, not pixels.
        if (field_22793.method_1727(desc) > width - 16) {
            desc = desc.substring(0, Math.min(desc.length(), 40)) + "...";
        }
        int descWidth = field_22793.method_1727(desc);
        ctx.method_51433(field_22793, desc, centerX - descWidth / 2, top + 22, 0xFF888888, false);

        // Activate button
        boolean isActive = JobsClientState.isJobActive(selectedJob);
        boolean hasFreeSlot = JobsClientState.hasFreeSlot();
        // The button's geometry (80×16, centred, at content top + 36) is repeated in the click
        // handler; change both together.
        int btnW = 80;
        int btnH = 16;
        int btnX = centerX - btnW / 2;
        int btnY = top + 36;
        boolean btnHovered = mouseX >= btnX && mouseX < btnX + btnW
                && mouseY >= btnY && mouseY < btnY + btnH;

        // Set only when the next-slot hint is drawn under the button. It moves the level block
        // down 12 px so the hint and the level text don't overlap.
        boolean mostrouUnlock = false;
        // There are three button states: already active, free slot (hover-aware, the only state
        // whose click sends a packet) and no slot. The click handler re-checks the same two
        // conditions.
        if (isActive) {
            ctx.method_25294(btnX, btnY, btnX + btnW, btnY + btnH, 0xFF1A3A1A);
            ctx.method_49601(btnX, btnY, btnW, btnH, 0xFF2A6A2A);
            String btnText = "\u2714 Active";
            int tw = field_22793.method_1727(btnText);
            ctx.method_51433(field_22793, btnText, btnX + (btnW - tw) / 2, btnY + 3, 0xFF66CC66, false);
        } else if (hasFreeSlot) {
            int btnBg = btnHovered ? 0xFF3A7A3A : 0xFF2A5A2A;
            ctx.method_25294(btnX, btnY, btnX + btnW, btnY + btnH, btnBg);
            ctx.method_49601(btnX, btnY, btnW, btnH, 0xFF4ACA4A);
            String btnText = "Activate";
            int tw = field_22793.method_1727(btnText);
            ctx.method_51433(field_22793, btnText, btnX + (btnW - tw) / 2, btnY + 3, 0xFFAAFFAA, true);
        } else {
            // No free slot: muted button + info about next unlock level
            ctx.method_25294(btnX, btnY, btnX + btnW, btnY + btnH, 0xFF2A2A2A);
            ctx.method_49601(btnX, btnY, btnW, btnH, 0xFF444444);
            String btnText = "No Slots";
            int tw = field_22793.method_1727(btnText);
            ctx.method_51433(field_22793, btnText, btnX + (btnW - tw) / 2, btnY + 3, 0xFF666666, false);

            int nextSlotLvl = JobsClientState.getNextSlotLevel();
            // The unlock hint is drawn only when getNextSlotLevel returns a positive level;
            // otherwise the muted button stands alone.
            if (nextSlotLvl > 0) {
                String unlockText = "Next slot at Player Lv." + nextSlotLvl;
                int uw = field_22793.method_1727(unlockText);
                ctx.method_51433(field_22793, unlockText, centerX - uw / 2, btnY + btnH + 2, 0xFF666644, false);
                mostrouUnlock = true;
            }
        }

        // Level display (big)
        int levelY = top + 54 + (mostrouUnlock ? 12 : 0);
        String levelText = "Level " + progress.level;
        int levelWidth = field_22793.method_1727(levelText);
        ctx.method_51433(field_22793, levelText, centerX - levelWidth / 2, levelY, 0xFFFFFFFF, true);

        // Show inactive warning
        if (!isActive) {
            String warnText = "(Inactive - no XP gain)";
            int ww = field_22793.method_1727(warnText);
            ctx.method_51433(field_22793, warnText, centerX - ww / 2, levelY + 12, 0xFFCC6644, false);
        }

        // XP Bar
        if (progress.level >= JobsClientState.getMaxLevel()) {
            String maxText = "MAX LEVEL";
            int maxWidth = field_22793.method_1727(maxText);
            ctx.method_51433(field_22793, maxText, centerX - maxWidth / 2, levelY + 16, 0xFFFFD700, true);
        } else {
            int barWidth = width - 40;
            int barLeft = left + 20;
            // The bar starts 16 px below the level line for an active job and 26 px below for an
            // inactive one, which keeps it clear of the warning drawn at levelY + 12.
            int barTop = levelY + (isActive ? 16 : 26);
            int barHeight = 12;

            // Bar background
            ctx.method_25294(barLeft, barTop, barLeft + barWidth, barTop + barHeight, 0xFF2A2A3E);
            ctx.method_49601(barLeft, barTop, barWidth, barHeight, 0xFF4A4A6C);

            // Fill (dimmed when inactive)
            float pct = progress.xpRequired > 0 ? (float) progress.xp / progress.xpRequired : 0;
            int fillWidth = (int) (pct * (barWidth - 2));
            int barColor = isActive ? def.getColorInt() : 0xFF555555;
            ctx.method_25294(barLeft + 1, barTop + 1, barLeft + 1 + fillWidth, barTop + barHeight - 1, barColor);

            // XP text
            String xpText = progress.xp + " / " + progress.xpRequired + " XP";
            int xpTextWidth = field_22793.method_1727(xpText);
            ctx.method_51433(field_22793, xpText, centerX - xpTextWidth / 2, barTop + 2, 0xFFFFFFFF, true);

            // Percentage text
            String pctText = String.format("%.1f%%", pct * 100);
            int pctWidth = field_22793.method_1727(pctText);
            ctx.method_51433(field_22793, pctText, centerX - pctWidth / 2, barTop + barHeight + 4, 0xFFAAAAAA, false);
        }

        // Stats section
        int statsTop = top + 105;
        ctx.method_25294(left + 10, statsTop, left + width - 10, statsTop + 1, 0xFF3A3A5C);
        ctx.method_51433(field_22793, "Stats", left + 14, statsTop + 5, 0xFFCCCCCC, true);

        ctx.method_51433(field_22793, "Current XP: " + progress.xp, left + 14, statsTop + 20, 0xFFAAAAAA, false);
        if (progress.level < JobsClientState.getMaxLevel()) {
            ctx.method_51433(field_22793, "To next level: " + progress.xpRequired + " XP", left + 14, statsTop + 32, 0xFFAAAAAA, false);
        }
        // Show player level for reference
        String plLvlText = "Player Level: " + JobsClientState.getPlayerLevel();
        ctx.method_51433(field_22793, plLvlText, left + 14, statsTop + 46, 0xFF8888AA, false);
    }

    private void renderActivitiesTab(class_332 ctx, int left, int top, int width, int height, int mouseX, int mouseY) {
        if (selectedJob == null) return;
        JobsClientState.JobClientDef def = getSelectedDef();
        if (def == null) return;

        // Maps each event type to a map from source id to base XP. A null or empty result shows a
        // placeholder and draws no rows.
        Map<String, Map<String, Integer>> xpSources = JobsClientState.getXpSources(selectedJob);
        if (xpSources == null || xpSources.isEmpty()) {
            // No activity data
            int centerX = left + width / 2;
            String text = "No activities configured";
            int tw = field_22793.method_1727(text);
            ctx.method_51433(field_22793, text, centerX - tw / 2, top + 20, 0xFF666666, false);
            return;
        }

        // Legenda: "base x multiplicador do teste", e a regra de grupo.
        double mult = JobsClientState.getJobXpMultiplier();
        // The legend and row strings carry §-prefixed formatting codes, which change colour
        // partway through the text on top of the base colour passed to the draw call.
        String cab = "§7Por ação: §fbase"
                + (mult != 1.0 ? " §7× §e" + fmtMult(mult) + " §7(multiplicador do teste)" : "")
                + " §7· grupo/guilda a 80 blocos recebe a mesma quantia";
        ctx.method_51433(field_22793, cab, left + 6, top + 4, 0xFFAAAAAA, false);

        // Activity list
        int y = top + 16;
        int rowHeight = 12;
        // With content height 176 this fits (176 - 20) / 12 = 13 rows. The wheel handler uses the
        // same 13 to clamp activityScroll.
        int maxVisible = (height - 20) / rowHeight;

        // Flatten structure for rendering (category header + entries)
        int totalEntries = activityRows(xpSources);

        // Show scroll indicator if needed
        if (totalEntries > maxVisible) {
            String scrollText = "Scroll for more...";
            int sw = field_22793.method_1727(scrollText);
            ctx.method_51433(field_22793, scrollText, left + width - sw - 8, top + height - 10, 0xFF555555, false);
        }

        // currentIndex counts every flattened row, including skipped ones, while rendered counts
        // drawn rows and sets their y. Example: with scroll 2 and categories of 3 and 2 sources,
        // the first header and first entry are skipped and drawing starts at the second entry.
        int currentIndex = 0;
        int rendered = 0;

        for (Map.Entry<String, Map<String, Integer>> sourceEntry : xpSources.entrySet()) {
            String eventType = sourceEntry.getKey();

            // Render category header
            if (currentIndex >= activityScroll && rendered < maxVisible) {
                String header = formatEventType(eventType);
                ctx.method_51433(field_22793, header, left + 6, y + rendered * rowHeight, def.getColorInt(), true);
                rendered++;
            }
            currentIndex++;

            // Render entries under this category
            for (Map.Entry<String, Integer> entry : sourceEntry.getValue().entrySet()) {
                if (currentIndex >= activityScroll && rendered < maxVisible) {
                    String name = formatSourceName(entry.getKey());
                    int base = entry.getValue();
                    // The effective XP is rounded from base × multiplier: base 5 with multiplier
                    // 1.5 gives Math.round(7.5) = 8, shown as "5 → +8 XP".
                    int efetivo = (int) Math.round(base * mult);
                    String xpText = mult != 1.0
                            ? "§8" + base + " §7→ §a+" + efetivo + " XP"
                            : "+" + base + " XP";

                    ctx.method_51433(field_22793, "  " + name, left + 10, y + rendered * rowHeight, 0xFFCCCCCC, false);
                    int xpWidth = field_22793.method_1727(xpText);
                    ctx.method_51433(field_22793, xpText, left + width - xpWidth - 8, y + rendered * rowHeight, 0xFF88CC88, false);
                    rendered++;
                }
                currentIndex++;
            }
        }
    }

    /** Formata o multiplicador: inteiro sem casas (2), senao uma casa (1.5). */
    private static String fmtMult(double m) {
        return m == Math.rint(m) ? String.valueOf((int) m) : String.format("%.1f", m);
    }

    /**
     * Index of the first visible talent row. It is reset to 0 when another job is selected.
     */
    private int talentScroll = 0;

    private void renderTalentsTab(class_332 ctx, int left, int top, int width, int height, int mouseX, int mouseY) {
        if (selectedJob == null) return;

        List<JobsClientState.TalentClientDef> talents = JobsClientState.getTalentDefs(selectedJob);
        JobsClientState.TalentProgress tp = JobsClientState.getTalentProgress(selectedJob);
        JobsClientState.JobClientProgress progress = JobsClientState.getProgress(selectedJob);

        // Points info bar
        int available = tp.getAvailablePoints();
        String ptsText = "Pontos: " + available + "/" + tp.totalPoints;
        ctx.method_51433(field_22793, ptsText, left + 6, top + 4,
                available > 0 ? 0xFF88FF88 : 0xFFAAAAAA, true);

        // Next point info
        int nextPtLevel = TalentPoints.jobNextPointLevel(progress.level);
        if (progress.level < JobsClientState.getMaxLevel()) {
            String nextText = "Next point at Lv." + nextPtLevel;
            int nw = field_22793.method_1727(nextText);
            ctx.method_51433(field_22793, nextText, left + width - nw - 6, top + 4, 0xFF888888, false);
        }

        ctx.method_25294(left + 4, top + 15, left + width - 4, top + 16, 0xFF3A3A5C);

        if (talents.isEmpty()) {
            ctx.method_51433(field_22793, "No talents configured", left + 6, top + 30, 0xFF666666, false);
            return;
        }

        // Talent list
        int rowHeight = 22;
        int listTop = top + 18;
        // (176 - 20) / 22 = 7 talent rows of 22 px fit, starting at top + 18. The click and wheel
        // handlers recompute the same 7.
        int maxVisible = (height - 20) / rowHeight;

        for (int i = 0; i < maxVisible && (talentScroll + i) < talents.size(); i++) {
            JobsClientState.TalentClientDef talent = talents.get(talentScroll + i);
            int y = listTop + i * rowHeight;

            int currentRank = tp.getRank(talent.id);
            // A talent is maxed once its rank reaches maxRanks and locked while the job level is
            // below requiredLevel. A "+" needs neither, plus a free point; the click handler
            // repeats these three tests.
            boolean maxed = currentRank >= talent.maxRanks;
            boolean locked = progress.level < talent.requiredLevel;
            boolean canAllocate = !locked && !maxed && available > 0;

            // Hover
            boolean hovered = mouseX >= left + 4 && mouseX < left + width - 4
                    && mouseY >= y && mouseY < y + rowHeight - 1;
            int bg = hovered ? 0x25FFFFFF : 0x10FFFFFF;
            // A locked row's faint background overrides the hover shade, so locked rows don't
            // react to the mouse.
            if (locked) bg = 0x08FFFFFF;
            ctx.method_25294(left + 4, y, left + width - 4, y + rowHeight - 1, bg);

            // Botão "+" e a coluna de ranks ocupam o lado direito; nome e
            // descrição são cortados (com "…") no espaço que sobra.
            int btnX = left + width - 20;
            int rankX = left + width - 88;
            int textMax = rankX - 10 - (left + 8);

            // Talent name
            int nameColor = locked ? 0xFF555555 : maxed ? 0xFF88CC88 : 0xFFFFFFFF;
            // If the width-trimmed name differs from the full name, it was shortened: an ellipsis
            // is appended and the flag enables the full-text tooltip.
            String nome = field_22793.method_27523(talent.name, textMax);
            boolean cortouNome = !nome.equals(talent.name);
            ctx.method_51433(field_22793, cortouNome ? nome + "\u2026" : nome,
                    left + 8, y + 2, nameColor, false);

            // Rank dots
            for (int r = 0; r < talent.maxRanks && r < 10; r++) {
                int rx = rankX + r * 6;
                int color = r < currentRank ? 0xFF44CC44 : 0xFF333333;
                ctx.method_25294(rx, y + 3, rx + 4, y + 9, color);
            }

            // Description / Locked info
            String desc = talent.description;
            // A locked talent shows its level requirement in place of the description. The tooltip
            // below reuses desc, so it shows the requirement too.
            if (locked) desc = "Requires Lv." + talent.requiredLevel;
            String descTrim = field_22793.method_27523(desc, textMax);
            boolean cortouDesc = !descTrim.equals(desc);
            ctx.method_51433(field_22793, cortouDesc ? descTrim + "\u2026" : descTrim,
                    left + 8, y + 12, locked ? 0xFF444444 : 0xFF777777, false);

            // "+" button
            if (canAllocate) {
                int btnY2 = y + 3;
                boolean btnHover = mouseX >= btnX && mouseX < btnX + 16
                        && mouseY >= btnY2 && mouseY < btnY2 + 16;
                int btnBg = btnHover ? 0xFF3A7A3A : 0xFF2A5A2A;
                ctx.method_25294(btnX, btnY2, btnX + 16, btnY2 + 16, btnBg);
                ctx.method_49601(btnX, btnY2, 16, 16, 0xFF4ACA4A);
                ctx.method_51433(field_22793, "+", btnX + 5, btnY2 + 5, 0xFFFFFFFF, true);
            }

            // Tooltip nativo com o texto COMPLETO (quebra automatica das
            // descricoes longas).
            if (hovered && (cortouNome || cortouDesc)) {
                java.util.List<class_2561> tip = new java.util.ArrayList<>();
                tip.add(class_2561.method_43470(talent.name));
                for (class_5348 linha : field_22793.method_27527()
                        .method_27498(desc, 220, class_2583.field_24360)) {
                    tip.add(class_2561.method_43470(linha.getString())
                            .method_27692(class_124.field_1080));
                }
                tip.add(class_2561.method_43470("Rank " + currentRank + "/" + talent.maxRanks)
                        .method_27692(class_124.field_1063));
                ctx.method_51434(field_22793, tip, mouseX, mouseY);
            }
        }
    }

    private void renderRewardsTab(class_332 ctx, int left, int top, int width, int height, int mouseX, int mouseY) {
        if (selectedJob == null) return;
        List<RewardEntry> rewards = RewardsClientState.getRewards(selectedJob);

        if (rewards.isEmpty()) {
            int centerX = left + width / 2;
            String text = "No rewards configured";
            int tw = field_22793.method_1727(text);
            ctx.method_51433(field_22793, text, centerX - tw / 2, top + 20, 0xFF666666, false);
            return;
        }

        JobsClientState.JobClientProgress progress = JobsClientState.getProgress(selectedJob);
        // This is the selected job's level, so reward unlocks compare against job level rather
        // than the player level shown on the Level tab.
        int jobLevel = progress.level;

        // (176 - 10) / 28 = 5 rows fit, each 26 px tall with a 2 px gap. The wheel handler uses
        // the same 5 for its clamp.
        int maxVisible = (height - 10) / 28;
        if (rewards.size() > maxVisible) {
            // The counter shows a 1-based range: scroll 3 with 12 rewards reads "4-8 / 12".
            String scrollText = (rewardScroll + 1) + "-" + Math.min(rewardScroll + maxVisible, rewards.size()) + " / " + rewards.size();
            int sw = field_22793.method_1727(scrollText);
            ctx.method_51433(field_22793, scrollText, left + width - sw - 8, top + 2, 0xFF888888, false);
        }

        for (int i = 0; i < maxVisible && (rewardScroll + i) < rewards.size(); i++) {
            RewardEntry entry = rewards.get(rewardScroll + i);
            int rowY = top + 4 + i * 28;
            renderRewardRow(ctx, entry, left + 4, rowY, width - 8, jobLevel, mouseX, mouseY);
        }
    }

    private void renderRewardRow(class_332 ctx, RewardEntry entry, int left, int y, int width,
                                  int jobLevel, int mouseX, int mouseY) {
        // Claim state is looked up by reward id, and unlocking compares the job level with the
        // required level. Claimed takes precedence in every colour choice below.
        boolean claimed = RewardsClientState.isClaimed(entry.getId());
        boolean unlocked = jobLevel >= entry.getRequiredLevel();
        boolean hovered = mouseX >= left && mouseX < left + width && mouseY >= y && mouseY < y + 26;

        // Row background
        int bg = claimed ? 0x20228B22 : (unlocked ? (hovered ? 0x30404070 : 0x20303050) : 0x15FFFFFF);
        ctx.method_25294(left, y, left + width, y + 26, bg);

        // Level badge
        String lvlText = "Lv." + entry.getRequiredLevel();
        int lvlColor = claimed ? 0xFF66CC66 : (unlocked ? 0xFFCCCC33 : 0xFF666666);
        ctx.method_51433(field_22793, lvlText, left + 4, y + 4, lvlColor, true);

        // Name
        int nameColor = claimed ? 0xFF88CC88 : (unlocked ? 0xFFFFFFFF : 0xFF777777);
        ctx.method_51433(field_22793, entry.getName(), left + 34, y + 4, nameColor, false);

        // Description
        int descColor = claimed ? 0xFF668866 : (unlocked ? 0xFF888888 : 0xFF555555);
        ctx.method_51433(field_22793, entry.getDescription(), left + 34, y + 15, descColor, false);

        // Status indicator
        int btnX = left + width - 44;
        // Claimed rows get a check mark and locked rows another glyph. Unlocked but unclaimed rows
        // show no status glyph.
        if (claimed) {
            ctx.method_51433(field_22793, "\u2713", left + width - 14, y + 9, 0xFF66CC66, false);
        } else if (!unlocked) {
            ctx.method_51433(field_22793, "\u0010", left + width - 14, y + 9, 0xFF666666, false);
        }

        // Tooltip
        if (hovered && mouseX < btnX) {
            List<class_2561> tooltipLines = new ArrayList<>();
            tooltipLines.add(class_2561.method_43470(entry.getName()).method_27692(class_124.field_1065));
            tooltipLines.add(class_2561.method_43470(entry.getDescription()).method_27692(class_124.field_1080));
            // This entry is built without text and separates the header lines from the rest of the
            // tooltip.
            tooltipLines.add(class_2561.method_43473());
            if (!unlocked && !claimed) {
                tooltipLines.add(class_2561.method_43470("Requires Level " + entry.getRequiredLevel()).method_27692(class_124.field_1061));
                tooltipLines.add(class_2561.method_43473());
            }
            tooltipLines.add(class_2561.method_43470("Rewards:").method_27692(class_124.field_1054));

            for (RewardEntry.RewardGrant grant : entry.getGrants()) {
                // This switch expression has no default branch, so every grant type needs a case
                // here; adding a type to the enum stops this from compiling until one is added.
                String line = switch (grant.getType()) {
                    case ITEM -> {
                        // Readable gear name if known, otherwise the raw id
                        // without its namespace.
                        String pretty = RandomGear.prettyGearId(grant.getItem());
                        String itemName = pretty != null ? pretty
                                : (grant.getItem() != null
                                        ? grant.getItem().replace("minecraft:", "").replace("mmon-compat:", "")
                                        : "unknown");
                        itemName = itemName.replace('_', ' ');
                        itemName = Character.toUpperCase(itemName.charAt(0)) + itemName.substring(1);
                        yield "  " + grant.getCount() + "x " + itemName;
                    }
                    case CURRENCY -> "  " + grant.getCurrencyAmount() + " Cash";
                    case COMMAND -> "  Special Reward";
                    case JOB_XP_ALL -> "  " + grant.getCurrencyAmount() + " XP (all active jobs)";
                    case TREE_POINTS -> "  +" + grant.getCurrencyAmount() + " pontos de árvore";
                    case EXTRA_CHUNKS -> "  +" + grant.getCurrencyAmount() + " chunks de claim";
                    case EXTRA_HOME -> "  +" + grant.getCurrencyAmount() + " home";
                    case EXTRA_JOB -> "  +" + grant.getCurrencyAmount() + " slot de profissão";
                    case FLAG -> {
                        // A FLAG grant takes its key from getCommand. Two known keys get fixed
                        // labels, any other key is shown raw, and a null key leaves only the
                        // marker.
                        String label = grant.getCommand() == null ? "" : switch (grant.getCommand()) {
                            case "party_xp" -> "+5% XP por membro da party";
                            case "stat_mastery" -> "Maestria de Status (+5 no cap de 1 stat)";
                            default -> grant.getCommand();
                        };
                        yield "  ✦ " + label;
                    }
                    case FLOATING_POINT -> "  ✦ +" + grant.getCurrencyAmount() + " ponto flutuante da árvore";
                    case EXTRA_SHOP -> "  ⚑ +" + grant.getCurrencyAmount() + " loja (letreiro)";
                };
                tooltipLines.add(class_2561.method_43470(line).method_27692(class_124.field_1068));
            }

            ctx.method_51434(field_22793, tooltipLines, mouseX, mouseY);
        }
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Back button
        if (PhoneBackButton.click(mouseX, mouseY)) return true;
        if (button != 0) return super.method_25402(mouseX, mouseY, button);

        int left = left();
        int top = top();

        // Click on job list
        List<JobsClientState.JobClientDef> defs = getSortedJobs();
        int listTop = top + 18;
        int maxVisible = 10;

        for (int i = 0; i < maxVisible && (jobListScroll + i) < defs.size(); i++) {
            int y = listTop + i * JOB_ITEM_HEIGHT;
            if (mouseX >= left && mouseX < left + JOB_LIST_WIDTH && mouseY >= y && mouseY < y + JOB_ITEM_HEIGHT) {
                // Content offsets are reset so the new job's lists start at the top. currentTab is
                // kept as it was.
                selectedJob = defs.get(jobListScroll + i).id;
                rewardScroll = 0;
                activityScroll = 0;
                talentScroll = 0;
                return true;
            }
        }

        // Click on tabs
        int rightLeft = left + JOB_LIST_WIDTH + 1;
        int rightWidth = SCREEN_WIDTH - JOB_LIST_WIDTH - 1;
        Tab[] tabs = Tab.values();
        int tabWidth = rightWidth / tabs.length;

        // Tab hits count only inside the 20 px strip. Slots are 57 px wide from the right panel's
        // left edge, as drawn.
        if (mouseY >= top && mouseY < top + TAB_HEIGHT) {
            for (int i = 0; i < tabs.length; i++) {
                int x = rightLeft + i * tabWidth;
                if (mouseX >= x && mouseX < x + tabWidth) {
                    currentTab = tabs[i];
                    return true;
                }
            }
        }

        // Click on Activate button in Level tab
        if (currentTab == Tab.LEVEL && selectedJob != null) {
            int centerX = rightLeft + rightWidth / 2;
            int contentTop = top + TAB_HEIGHT + 2;
            int btnW = 80;
            int btnH = 16;
            int btnX = centerX - btnW / 2;
            int btnY = contentTop + 36;

            if (mouseX >= btnX && mouseX < btnX + btnW && mouseY >= btnY && mouseY < btnY + btnH) {
                boolean isActive = JobsClientState.isJobActive(selectedJob);
                boolean hasFreeSlot = JobsClientState.hasFreeSlot();

                if (!isActive && hasFreeSlot) {
                    // Send activate action
                    class_2540 buf = PacketByteBufs.create();
                    buf.method_10814(selectedJob);
                    buf.method_10814("activate");
                    ClientPlayNetworking.send(new MmonPayloads.SetActiveJob(MmonPayloads.toBytes(buf)));
                    return true;
                }
            }
        }

        // Click on talents "+" buttons
        if (currentTab == Tab.TALENTS && selectedJob != null) {
            List<JobsClientState.TalentClientDef> talents = JobsClientState.getTalentDefs(selectedJob);
            JobsClientState.TalentProgress tp = JobsClientState.getTalentProgress(selectedJob);
            JobsClientState.JobClientProgress jobProgress = JobsClientState.getProgress(selectedJob);
            int available = tp.getAvailablePoints();
            int contentTop2 = top + TAB_HEIGHT + 2;
            int rowHeight = 22;
            int listTop2 = contentTop2 + 18;
            int contentHeight2 = SCREEN_HEIGHT - TAB_HEIGHT - 4;
            int maxVisible2 = (contentHeight2 - 20) / rowHeight;

            for (int i = 0; i < maxVisible2 && (talentScroll + i) < talents.size(); i++) {
                JobsClientState.TalentClientDef talent = talents.get(talentScroll + i);
                int y2 = listTop2 + i * rowHeight;
                int currentRank = tp.getRank(talent.id);
                boolean maxed = currentRank >= talent.maxRanks;
                boolean locked = jobProgress.level < talent.requiredLevel;
                boolean canAllocate = !locked && !maxed && available > 0;

                if (canAllocate) {
                    int btnX2 = rightLeft + rightWidth - 20;
                    int btnY2 = y2 + 3;
                    if (mouseX >= btnX2 && mouseX < btnX2 + 16 && mouseY >= btnY2 && mouseY < btnY2 + 16) {
                        // Send allocate talent packet
                        class_2540 buf = PacketByteBufs.create();
                        buf.method_10814(selectedJob);
                        buf.method_10814(talent.id);
                        ClientPlayNetworking.send(new MmonPayloads.AllocateTalent(MmonPayloads.toBytes(buf)));
                        return true;
                    }
                }
            }
        }

        // Clicks that hit none of the areas above go to the parent handler.
        return super.method_25402(mouseX, mouseY, button);
    }

    /** Rows of the activities list: a header per category plus its entries. */
    private static int activityRows(Map<String, Map<String, Integer>> xpSources) {
        int rows = 0;
        for (Map<String, Integer> entries : xpSources.values()) rows += 1 + entries.size();
        return rows;
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // A wheel event with no vertical movement is passed straight to super.
        if (verticalAmount == 0) return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
        int left = left();
        top();

        // Job list scroll
        if (mouseX >= left && mouseX < left + JOB_LIST_WIDTH) {
            List<JobsClientState.JobClientDef> defs = getSortedJobs();
            int maxVisible = 10;
            int maxScroll = Math.max(0, defs.size() - maxVisible);
            // A positive amount scrolls up one row. A negative one moves down one row, limited
            // so the last page stays full.
            jobListScroll = verticalAmount > 0
                    ? Math.max(0, jobListScroll - 1)
                    : Math.min(maxScroll, jobListScroll + 1);
            return true;
        }

        // Reward scroll
        if (currentTab == Tab.REWARDS && selectedJob != null) {
            List<RewardEntry> rewards = RewardsClientState.getRewards(selectedJob);
            int contentHeight = SCREEN_HEIGHT - TAB_HEIGHT - 4;
            int maxVisible = (contentHeight - 10) / 28;
            int maxScroll = Math.max(0, rewards.size() - maxVisible);
            rewardScroll = verticalAmount > 0 ? Math.max(0, rewardScroll - 1) : Math.min(maxScroll, rewardScroll + 1);
            return true;
        }

        // Activity scroll
        if (currentTab == Tab.ACTIVITIES) {
            // The activities list moves two rows per notch and is clamped to its last page.
            int maxScroll = 0;
            if (selectedJob != null) {
                Map<String, Map<String, Integer>> xpSources = JobsClientState.getXpSources(selectedJob);
                if (xpSources != null) {
                    int contentHeight = SCREEN_HEIGHT - TAB_HEIGHT - 4;
                    // Example: 20 rows with 13 visible give a maximum of 7, so stepping by 2 from
                    // 6 stops at min(7, 8) = 7. A missing source map leaves the maximum at 0.
                    maxScroll = Math.max(0, activityRows(xpSources) - (contentHeight - 20) / 12);
                }
            }
            activityScroll = verticalAmount > 0 ? Math.max(0, activityScroll - 2) : Math.min(maxScroll, activityScroll + 2);
            return true;
        }

        // Talent scroll
        if (currentTab == Tab.TALENTS && selectedJob != null) {
            // Example: 10 talents with 7 visible allow a maximum scroll of 3. On the Level tab the
            // wheel falls through to super.
            List<JobsClientState.TalentClientDef> talents =
                    JobsClientState.getTalentDefs(selectedJob);
            int contentHeight = SCREEN_HEIGHT - TAB_HEIGHT - 4;
            int maxVisible = (contentHeight - 20) / 22;
            int maxScroll = Math.max(0, talents.size() - maxVisible);
            talentScroll = verticalAmount > 0
                    ? Math.max(0, talentScroll - 1)
                    : Math.min(maxScroll, talentScroll + 1);
            return true;
        }

        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    @Override
    public boolean method_25421() { return false; }

    /**
     * Returns white when nothing is selected or the selected id matches no definition.
     */
    private int getSelectedJobColor() {
        JobsClientState.JobClientDef def = getSelectedDef();
        return def != null ? def.getColorInt() : 0xFFFFFFFF;
    }

    /**
     * Scans the current definitions on each call and returns null when the selected id is no
     * longer present; callers treat that as "draw nothing".
     */
    private JobsClientState.JobClientDef getSelectedDef() {
        if (selectedJob == null) return null;
        return JobsClientState.getJobDefs().stream()
                .filter(d -> d.id.equals(selectedJob))
                .findFirst()
                .orElse(null);
    }

    /**
     * Maps known event keys to display headers. Any unlisted key is shown as its raw string.
     */
    private String formatEventType(String eventType) {
        return switch (eventType) {
            case "BLOCK_BREAK" -> "Mining / Breaking";
            case "ENTITY_KILL" -> "Killing";
            case "ENTITY_KILL_MELEE" -> "Melee Kills";
            case "ENTITY_KILL_RANGED" -> "Ranged Kills";
            case "ENTITY_KILL_CRITICAL" -> "Critical Kills";
            case "ENTITY_KILL_MAGIC" -> "Magic Kills";
            case "CRAFT" -> "Crafting";
            case "SMELT" -> "Smelting";
            case "HARVEST" -> "Harvesting";
            case "BREW" -> "Brewing";
            case "FISH_CATCH" -> "Fishing";
            case "BREED" -> "Breeding";
            case "ENCHANT" -> "Enchanting";
            case "PLACE_BLOCK" -> "Building";
            case "LOOT_CHEST" -> "Looting Chests";
            case "VILLAGER_TRADE" -> "Trading";
            case "RARE_DROP" -> "Rare Finds";
            default -> eventType;
        };
    }

    /**
     * Example: "minecraft:oak_log" becomes "Oak log" and "_iron_ore" becomes "Iron ore". Only the
     * part before the first ':' is removed, so "a:b:c" keeps "b:c". An empty result is returned
     * unchanged.
     */
    private String formatSourceName(String key) {
        // Remove namespace prefix
        String name = key;
        if (name.contains(":")) {
            name = name.substring(name.indexOf(':') + 1);
        }
        // Remove leading underscore
        if (name.startsWith("_")) {
            name = name.substring(1);
        }
        // Replace underscores with spaces and capitalize
        name = name.replace('_', ' ');
        if (!name.isEmpty()) {
            name = Character.toUpperCase(name.charAt(0)) + name.substring(1);
        }
        return name;
    }
}
