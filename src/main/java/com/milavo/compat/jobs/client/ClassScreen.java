/*
 * Draws and drives the class screen inside a fixed 320×230 panel centred in the window. Each frame
 * it picks one of four states. An open confirmation dialog (confirmClassId set) comes first. Then
 * the first-class picker shows while ClassClientState reports no class, the second-class picker
 * shows while secondClassSelectionMode is set, and otherwise the class view shows with its Level,
 * Rewards and Activities sub-tabs. The click and wheel handlers rebuild the same rectangles and
 * filtered lists the render methods use, so any layout change must be made in both places. Scroll
 * offsets are loosely stepped by input and clamped on the next render. A class choice is sent to
 * the server as a ChooseClass or ChooseSecondClass payload only after the dialog is confirmed.
 */
package com.milavo.compat.jobs.client;

import com.milavo.compat.jobs.TalentPoints;
import com.milavo.compat.networking.MmonPayloads;
import com.milavo.compat.rewards.RewardEntry;
import com.milavo.compat.rewards.client.RewardsClientState;
import com.milavo.compat.wallet.client.PhoneBackButton;
import com.milavo.compat.weapons.RandomGear;
import com.milavo.compat.weapons.WeaponActives;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_124;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

/**
 * Extends the game's base screen type. Every coordinate below is an offset from left() and top(),
 * so moving or resizing the panel only needs SCREEN_WIDTH and SCREEN_HEIGHT to change.
 */
public class ClassScreen extends class_437 {

    /**
     * The panel size is centred by left() and top(). The selection layout also derives from it:
     * the list panel runs from top+35 to top+224 and the right panel is 190 px wide.
     */
    private static final int SCREEN_WIDTH = 320;
    private static final int SCREEN_HEIGHT = 230;

    /** Altura de cada linha na lista de classes. Encolhe se a paleta nao couber toda. */
    private static final int ROW_HEIGHT = 18;
    /**
     * Index of the first class shown in the left list. Render, click and wheel all share it, so a
     * click on visible slot v maps to classes.get(classListScroll + v).
     */
    private int classListScroll = 0;

    /** Ordem fixa dos tipos de arma. */
    private static final String[] WEAPON_ORDER = {
            "sword", "katana", "spear", "axe", "cleaver", "scythe",
            "dagger", "hammer", "mace", "shield", "gloves", "quarterstaff",
            "bow", "crossbow", "wand", "staff",
            "book", "medalion", "symbol", "drum", "lyre", "horn"
    };

    /** Altura da linha de rodape do painel de lista ("▲▼ 1-N/M"). */
    private static final int CLASS_LIST_FOOTER = 11;

    /**
     * Calcula a altura real da linha da lista de classes: encolhe abaixo do
     * {@link #ROW_HEIGHT} (minimo 14) para caber mais classes no painel.
     */
    private static int classRowHeight(int panelTop, int panelBottom, int total) {
        // Splits the space left after a 2 px inset at each end evenly among all classes, then
        // keeps the result between 14 and 18. The selection panel runs from top+35 to top+224, so
        // disponivel is 185. Eight classes give 23, capped to 18. Twelve give 15. Fifteen give 12,
        // which is raised to 14 and then no longer fits, so scrolling starts. Math.max(1, total)
        // avoids division by zero for an empty list.
        int disponivel = (panelBottom - 2) - (panelTop + 2);
        return Math.max(14, Math.min(ROW_HEIGHT, disponivel / Math.max(1, total)));
    }

    /**
     * Quantas classes cabem visivelmente. Se nao couberem todas, a ultima linha
     * e ocupada pela barra de rolagem (CLASS_LIST_FOOTER).
     */
    private static int classListVisible(int panelTop, int panelBottom, int rowH, int total) {
        // When every row fits, the whole list shows and no footer is drawn. Otherwise
        // CLASS_LIST_FOOTER pixels are taken from the height first. For 15 classes at 14 px, 185 /
        // 14 = 13 is less than 15, so (185 - 11) / 14 = 12 rows show. The outer Math.max keeps at
        // least one row even on a tiny panel.
        int disponivel = (panelBottom - 2) - (panelTop + 2);
        int cabem = Math.max(1, disponivel / rowH);
        if (cabem >= total) return total;
        return Math.max(1, (disponivel - CLASS_LIST_FOOTER) / rowH);
    }

    // Largura da paleta esquerda (lista de classes).
    private static final int LEFT_PANEL_WIDTH = 110;

    // Class selection screen state
    private String selectedPreviewClass = null;
    /**
     * First visible line of the talent preview in the right panel of the picker. It resets to 0
     * when another class is clicked or the second-class picker opens. The wheel may push it past
     * the end, and the next render clamps it.
     */
    private int previewTalentScroll = 0;
    private int talentScroll = 0;
    private static final int TALENT_ROW_HEIGHT = 22;
    /**
     * When non-null, the confirmation dialog is open for this class id. It then takes over
     * rendering and clicks, and it disables wheel scrolling. It is cleared on confirm, on cancel,
     * on a click outside the dialog, and when the id no longer has a ClassDef.
     */
    private String confirmClassId = null;
    /**
     * Chosen when the dialog opens. It decides the dialog texts and whether confirming sends
     * ChooseSecondClass or ChooseClass.
     */
    private boolean confirmIsSecondClass = false;

    // Class view state — talentos divididos em passivas e ativas
    private java.util.List<ClassClientState.ClassTalentDef> passiveTalents = new java.util.ArrayList<>();
    private java.util.List<ClassClientState.ClassTalentDef> activeTalents = new java.util.ArrayList<>();

    // Dual-class state
    private boolean viewingSecondary = false;
    /**
     * Set by the unlock button on the Level tab. It is honoured only once a class exists, because
     * method_25394 checks hasClass first. The back button clears it, and confirming a second class
     * clears it too.
     */
    private boolean secondClassSelectionMode = false;

    /**
     * The constant order sets the left-to-right order of the sub-tab bar, and renderSubTabBar
     * pairs each constant with labels[i] by index. A new constant therefore needs a matching label
     * and a branch in each switch.
     */
    private enum SubTab { LEVEL, REWARDS, ACTIVITIES }
    /**
     * Changing the sub-tab, or the primary/secondary tab, resets every scroll offset so a new list
     * never opens partway down.
     */
    private SubTab currentSubTab = SubTab.LEVEL;

    // Aba Rewards: lista de recompensas por classe
    private int rewardScroll = 0;
    /**
     * Row pitch of the rewards list. renderRewardRow draws each row 2 px shorter so a gap shows
     * between rows.
     */
    private static final int REWARD_ROW_HEIGHT = 28;
    /**
     * Five rows of 28 px fill 140 px below listTop (contentTop + 16), which fits inside the 195 px
     * content area with room left for the scroll text.
     */
    private static final int MAX_REWARD_VISIBLE = 5;

    // Aba ACTIVITIES: lista de fontes de XP por atividade
    private int activityScroll = 0;

    /**
     * The class bar and the sub-tab bar stack at the top of the class view. With the 1 px divider,
     * content starts at top + 35 and is 230 - 18 - 16 - 1 = 195 px tall. The click handler uses
     * the same sums.
     */
    private static final int CLASS_BAR_HEIGHT = 18;
    private static final int SUB_TAB_BAR_HEIGHT = 16;

    /**
     * The title passed to the base screen is only the screen's name. Every visible heading is
     * drawn by the render methods.
     */
    public ClassScreen() {
        super(class_2561.method_30163("Class"));
    }

    /**
     * Centres the panel horizontally; integer division drops an odd pixel. In an 854 px wide
     * window, left is (854 - 320) / 2 = 267.
     */
    private int left() {
        return (field_22789 - SCREEN_WIDTH) / 2;
    }

    private int top() {
        return (field_22790 - SCREEN_HEIGHT) / 2;
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        // Dims the whole window with translucent black before anything else is drawn, so the panel
        // stands out over the world.
        ctx.method_25294(0, 0, field_22789, field_22790, 0x88000000);

        // Confirmation dialog overlay
        if (confirmClassId != null) {
            // The dialog draws the screen beneath it itself. Returning here means the phone back
            // button is not drawn over the dialog.
            renderConfirmDialog(ctx, mouseX, mouseY);
            return;
        }

        // The order matters: with no class, the first-class picker shows even if
        // secondClassSelectionMode happens to be set.
        if (!ClassClientState.hasClass()) {
            renderClassSelection(ctx, mouseX, mouseY);
        } else if (secondClassSelectionMode) {
            renderSecondClassSelection(ctx, mouseX, mouseY);
        } else {
            renderClassView(ctx, mouseX, mouseY);
        }

        // Drawn last so it sits above every state's panel.
        PhoneBackButton.render(ctx, field_22793, mouseX, mouseY);
    }

    // ========================================================================
    // CLASS SELECTION (Two-panel: left list + right info)
    // ========================================================================

    private void renderClassSelection(class_332 ctx, int mouseX, int mouseY) {
        renderClassSelectionInternal(ctx, mouseX, mouseY, false);
    }

    private void renderSecondClassSelection(class_332 ctx, int mouseX, int mouseY) {
        renderClassSelectionInternal(ctx, mouseX, mouseY, true);
    }

    /**
     * isSecondClass changes the texts, adds a back button and removes the current class from the
     * list. The panel rectangles and the choose button must stay identical to those in
     * handleSelectionClick and method_25401, which recompute them independently.
     */
    private void renderClassSelectionInternal(class_332 ctx, int mouseX, int mouseY, boolean isSecondClass) {
        int left = left();
        int top = top();

        ctx.method_25294(left, top, left + SCREEN_WIDTH, top + SCREEN_HEIGHT, 0xEE1A1A2E);
        ctx.method_49601(left, top, SCREEN_WIDTH, SCREEN_HEIGHT, 0xFF3A3A5C);

        String title = isSecondClass ? "ESCOLHER 2ª CLASSE" : "ESCOLHA SUA CLASSE";
        int titleWidth = field_22793.method_1727(title);
        int centerX = left + SCREEN_WIDTH / 2;
        ctx.method_51433(field_22793, title, centerX - titleWidth / 2, top + 8, 0xFFFFD700, true);

        String subtitle = isSecondClass ? "Escolha com cuidado!" : "Só muda com o Pergaminho de Reescolha";
        int subWidth = field_22793.method_1727(subtitle);
        ctx.method_51433(field_22793, subtitle, centerX - subWidth / 2, top + 20, 0xFFFF6666, false);

        // Botão Voltar para seleção de 2ª classe
        if (isSecondClass) {
            String backText = "◀ Voltar";
            int backWidth = field_22793.method_1727(backText);
            boolean backHover = mouseX >= left + 6 && mouseX < left + 6 + backWidth + 4
                    && mouseY >= top + 6 && mouseY < top + 18;
            ctx.method_51433(field_22793, backText, left + 8, top + 8, backHover ? 0xFFFFFFFF : 0xFF888888, backHover);
        }

        // Separator
        ctx.method_25294(left + 4, top + 32, left + SCREEN_WIDTH - 4, top + 33, 0xFF3A3A5C);

        // Filtrar classes: se seleção de 2ª classe, excluir a 1ª classe
        List<ClassClientState.ClassDef> allClasses = ClassClientState.getClassDefs();
        final List<ClassClientState.ClassDef> classes;
        // For the second class, the primary class is filtered out by id so it cannot be picked
        // twice. handleSelectionClick builds the same filtered list, so row indexes match between
        // drawing and clicking.
        if (isSecondClass) {
            classes = new ArrayList<>();
            String currentClassId = ClassClientState.getClassId();
            for (ClassClientState.ClassDef def : allClasses) {
                if (!def.id.equals(currentClassId)) {
                    classes.add(def);
                }
            }
        } else {
            classes = allClasses;
        }

        // With no classes to show, neither panel nor the choose button is drawn.
        // handleSelectionClick returns false in the same case, so clicks fall through.
        if (classes.isEmpty()) {
            String noClasses = "Nenhuma classe disponível";
            int tw = field_22793.method_1727(noClasses);
            ctx.method_51433(field_22793, noClasses, centerX - tw / 2, top + 60, 0xFF666666, false);
            return;
        }

        // Ensure a class is selected
        if (selectedPreviewClass == null) {
            // Preselects the first class so the right panel always has something to show on first
            // open.
            selectedPreviewClass = classes.get(0).id;
        }
        // Catches a selection that is no longer in the filtered list, such as the primary class
        // left selected when the second-class picker opens, or a class dropped from the
        // definitions. It falls back to the first entry.
        boolean selectedValid = false;
        for (ClassClientState.ClassDef def : classes) {
            if (def.id.equals(selectedPreviewClass)) { selectedValid = true; break; }
        }
        if (!selectedValid) {
            selectedPreviewClass = classes.get(0).id;
        }

        // The panels start 3 px below the separator at top+32 and stop 6 px above the bottom edge,
        // giving the 189 px height used in the row-height sums.
        int panelTop = top + 35;
        int panelBottom = top + SCREEN_HEIGHT - 6;

        // ===== LEFT PANEL: Class list =====
        int leftPanelLeft = left + 6;
        int leftPanelWidth = LEFT_PANEL_WIDTH;

        ctx.method_25294(leftPanelLeft, panelTop, leftPanelLeft + leftPanelWidth, panelBottom, 0xFF161628);
        ctx.method_49601(leftPanelLeft, panelTop, leftPanelWidth, panelBottom - panelTop, 0xFF2A2A4C);

        // Row height and visible count come from the filtered size, so the list shrinks to fit
        // more classes before it needs scrolling.
        int rowH = classRowHeight(panelTop, panelBottom, classes.size());
        int maxVisibleClasses = classListVisible(panelTop, panelBottom, rowH, classes.size());
        // This clamp bounds the wheel, which only steps classListScroll by one. With 15 classes
        // and 12 visible, the offset is held between 0 and 3.
        int maxClassScroll = Math.max(0, classes.size() - maxVisibleClasses);
        if (classListScroll > maxClassScroll) classListScroll = maxClassScroll;
        if (classListScroll < 0) classListScroll = 0;

        // v is the on-screen slot and i is the list index. The stripe colour uses i, so stripes
        // stay attached to their classes while scrolling.
        for (int v = 0; v < maxVisibleClasses && (classListScroll + v) < classes.size(); v++) {
            int i = classListScroll + v;
            ClassClientState.ClassDef def = classes.get(i);
            int rowY = panelTop + 2 + v * rowH;
            boolean isSelected = def.id.equals(selectedPreviewClass);
            boolean hovered = mouseX >= leftPanelLeft && mouseX < leftPanelLeft + leftPanelWidth
                    && mouseY >= rowY && mouseY < rowY + rowH;

            int bg;
            // The selected colour beats hover, and hover beats the alternating stripe.
            if (isSelected) bg = 0xFF2A2A50;
            else if (hovered) bg = 0xFF222240;
            else bg = (i % 2 == 0) ? 0xFF1A1A30 : 0xFF1C1C34;  // stripe pattern
            ctx.method_25294(leftPanelLeft + 1, rowY, leftPanelLeft + leftPanelWidth - 1, rowY + rowH, bg);

            // Color bar on left with the class color
            ctx.method_25294(leftPanelLeft + 1, rowY, leftPanelLeft + 4, rowY + rowH, def.getColorInt());

            String prefix = isSelected ? "▸ " : "  ";
            int nameColor = isSelected ? def.getColorInt() : (hovered ? 0xFFFFD700 : 0xFFCCCCCC);
            // (rowH - 8) / 2 centres 8 px text vertically. An 18 px row puts the text 5 px below
            // the row top. Only the selected name gets a shadow.
            ctx.method_51433(field_22793, prefix + def.displayName, leftPanelLeft + 7, rowY + (rowH - 8)/2, nameColor, isSelected);

            if (isSelected) {
                ctx.method_49601(leftPanelLeft + 1, rowY, leftPanelWidth - 2, rowH, def.getColorInt());
            }
        }

        // Rodape: indicador de rolagem (so quando ha scroll)
        if (maxVisibleClasses < classes.size()) {
            // Shows a 1-based range. Offset 3 with 12 visible of 15 reads "▲▼ 4-15/15". Math.min
            // stops the end number from exceeding the total.
            String info = "▲▼ " + (classListScroll + 1) + "-"
                    + Math.min(classListScroll + maxVisibleClasses, classes.size()) + "/" + classes.size();
            int iw = field_22793.method_1727(info);
            ctx.method_51433(field_22793, info,
                    leftPanelLeft + (leftPanelWidth - iw) / 2, panelBottom - CLASS_LIST_FOOTER + 1, 0xFF777799, false);
        }

        // ===== RIGHT PANEL: Class details =====
        int rightPanelLeft = leftPanelLeft + leftPanelWidth + 4;
        // 320 - 110 - 16 - 4 = 190 px wide. The panel spans left+120 to left+310, with a 4 px gap
        // after the list, which spans left+6 to left+116.
        int rightPanelWidth = SCREEN_WIDTH - LEFT_PANEL_WIDTH - 16 - 4;
        int rightPanelTop = panelTop;
        int rightPanelBottom = panelBottom;

        ctx.method_25294(rightPanelLeft, rightPanelTop, rightPanelLeft + rightPanelWidth, rightPanelBottom, 0xFF161628);
        ctx.method_49601(rightPanelLeft, rightPanelTop, rightPanelWidth, rightPanelBottom - rightPanelTop, 0xFF2A2A4C);

        ClassClientState.ClassDef previewDef = ClassClientState.getClassDef(selectedPreviewClass);
        // Without a definition for the selected id, the right panel stays an empty frame: no text,
        // radar, talents or button.
        if (previewDef == null) return;

        int rpCenterX = rightPanelLeft + rightPanelWidth / 2;
        int contentLeft = rightPanelLeft + 8;
        int contentMaxWidth = rightPanelWidth - 16;
        // The rest of the panel flows downward from cursorY. The height left for the talent list
        // therefore depends on how many description lines were drawn and whether the weapons line
        // exists.
        int cursorY = rightPanelTop + 6;

        // Class name (centered, large) + linha de acento abaixo dele
        int classNameWidth = field_22793.method_1727(previewDef.displayName);
        ctx.method_51433(field_22793, previewDef.displayName, rpCenterX - classNameWidth/2, cursorY, previewDef.getColorInt(), true);
        cursorY += 12;

        // Linha de acento sob o titulo (usa a cor da classe)
        int accentLineW = Math.min(classNameWidth + 20, contentMaxWidth);
        ctx.method_25294(rpCenterX - accentLineW/2, cursorY, rpCenterX + accentLineW/2, cursorY + 1, previewDef.getColorInt());
        cursorY += 5;

        // Description (word-wrapped, cinza) com reticencas se ultrapassar as linhas
        String desc = previewDef.description;
        java.util.List<String> descLines = wrapText(desc, contentMaxWidth);
        final int MAX_DESC_LINES = 3;
        // At most three description lines are drawn. descCortada records that text was cut, which
        // also enables the full-text tooltip.
        boolean descCortada = descLines.size() > MAX_DESC_LINES;
        int descTop = cursorY;
        for (int li = 0; li < Math.min(MAX_DESC_LINES, descLines.size()); li++) {
            String line = descLines.get(li);
            // Only the last allowed line is shortened. Characters are removed from its end until
            // the line plus "…" fits 174 px, keeping at least one character, and then the ellipsis
            // is added.
            if (descCortada && li == MAX_DESC_LINES - 1) {
                while (field_22793.method_1727(line + "…") > contentMaxWidth && line.length() > 1)
                    line = line.substring(0, line.length() - 1);
                line = line + "…";
            }
            ctx.method_51433(field_22793, line, contentLeft, cursorY, 0xFF999999, false);
            cursorY += 10;
        }
        // Hover is tested now, while the text's vertical extent is known, but the tooltip is drawn
        // only after the talent list so it lies on top of it.
        boolean descHover = descCortada
                && mouseX >= contentLeft && mouseX < contentLeft + contentMaxWidth
                && mouseY >= descTop && mouseY < cursorY;
        cursorY += 4;

        // Separador
        ctx.method_25294(rightPanelLeft + 6, cursorY, rightPanelLeft + rightPanelWidth - 6, cursorY + 1, 0xFF2A2A4C);
        cursorY += 5;

        // ===== Radar de atributos (TOPO) + barra de dificuldade ao lado =====
        int radarR = 22;
        // The radar's radius is 22 and its block height comes from ClassRadarRenderer. The centre
        // sits at rightPanelLeft + 44, halfway down the block. The difficulty bars start 48 px to
        // the right of that centre and 11 px above it.
        int radarBlockH = ClassRadarRenderer.blockHeight(radarR);
        int radarCx = rightPanelLeft + 8 + radarR + 14; // um pouco a direita do contentLeft
        int radarCy = cursorY + radarBlockH / 2;
        ClassRadarRenderer.drawRadar(ctx, field_22793, radarCx, radarCy, radarR,
                previewDef.radar, previewDef.getColorInt(), previewDef.radarAdaptativo);

        int diffX = radarCx + radarR + 26;
        int diffY = radarCy - 11;
        ClassRadarRenderer.drawDifficulty(ctx, field_22793, diffX, diffY,
                previewDef.difficultyPlay, previewDef.difficultyMaster);

        cursorY += radarBlockH + 2;

        // Separador antes do bloco de conteudo rolavel (talentos)
        ctx.method_25294(rightPanelLeft + 6, cursorY, rightPanelLeft + rightPanelWidth - 6, cursorY + 1, 0xFF2A2A4C);
        cursorY += 5;

        // ===== Armas que a classe usa (bonus de classe nas armas) =====
        Map<String, String> bonus = WeaponActives.CLASS_BONUS.get(selectedPreviewClass);
        // CLASS_BONUS maps a class id to weapon type and bonus text. A class with no entry, or an
        // empty one, skips the whole weapons line and its separator.
        if (bonus != null && !bonus.isEmpty()) {
            List<String> tipos = new ArrayList<>();
            // Types in WEAPON_ORDER come first in that fixed order. Any other keys follow in the
            // map's own iteration order, and the contains check stops them being listed twice.
            for (String t : WEAPON_ORDER) if (bonus.containsKey(t)) tipos.add(t);
            for (String t : bonus.keySet()) if (!tipos.contains(t)) tipos.add(t);
            StringBuilder sb = new StringBuilder("\u2694 ");
            for (int i = 0; i < tipos.size(); i++) {
                if (i > 0) sb.append(" \u00b7 ");
                sb.append(RandomGear.categoriaNome(tipos.get(i)));
            }
            String armas = sb.toString();
            // The line is cut one character at a time to the content width with no ellipsis. It
            // never goes below 4 characters, so the leading "⚔ " survives.
            while (field_22793.method_1727(armas) > contentMaxWidth && armas.length() > 4)
                armas = armas.substring(0, armas.length() - 1);
            ctx.method_51433(field_22793, armas, contentLeft, cursorY, previewDef.getColorInt(), false);
            // The hover band runs 1 px above the text to 10 px below it. The tooltip lists each
            // type's display name with its bonus text wrapped at 200 px.
            boolean armasHover = mouseX >= contentLeft && mouseX < contentLeft + contentMaxWidth
                    && mouseY >= cursorY - 1 && mouseY < cursorY + 10;
            if (armasHover) {
                List<class_2561> tip = new ArrayList<>();
                tip.add(class_2561.method_43470("B\u00f4nus de classe nas armas").method_27692(class_124.field_1065));
                for (String t : tipos) {
                    tip.add(class_2561.method_43470(RandomGear.categoriaNome(t)).method_27692(class_124.field_1054));
                    for (String l : wrapText(bonus.get(t), 200))
                        tip.add(class_2561.method_43470("  " + l).method_27692(class_124.field_1080));
                }
                ctx.method_51434(field_22793, tip, mouseX, mouseY);
            }
            cursorY += 11;
            ctx.method_25294(rightPanelLeft + 6, cursorY, rightPanelLeft + rightPanelWidth - 6, cursorY + 1, 0xFF2A2A4C);
            cursorY += 5;
        }

        // ===== Talent list (PREVIEW) — passivos e ativos =====
        java.util.List<ClassClientState.ClassTalentDef> allTalents = ClassClientState.getTalentDefs(selectedPreviewClass);
        java.util.List<ClassClientState.ClassTalentDef> previewPassives = new java.util.ArrayList<>();
        java.util.List<ClassClientState.ClassTalentDef> previewActives = new java.util.ArrayList<>();
        for (ClassClientState.ClassTalentDef talent : allTalents) {
            if (AbilityHotbar.isActiveTalent(talent.id))
                previewActives.add(talent);
            else
                previewPassives.add(talent);
        }

        // Each row is {kind, text, colour}, where the colour is six hex digits without alpha. A
        // group's header appears only when that group has talents.
        java.util.List<String[]> talentRows = new java.util.ArrayList<>();
        if (!previewPassives.isEmpty()) {
            talentRows.add(new String[]{"header", "⬥ Passivas", "8899CC"});
            for (ClassClientState.ClassTalentDef t : previewPassives)
                talentRows.add(new String[]{"talent", "  • " + t.name, "CCCCCC"});
        }
        if (!previewActives.isEmpty()) {
            talentRows.add(new String[]{"header", "⚡ Ativas", "FFB347"});
            for (ClassClientState.ClassTalentDef t : previewActives) {
                // The "(Ultimate)" tag is added when the name contains "ultimate" in any case, or
                // the id contains it in lowercase.
                String suffix = (t.name.toLowerCase().contains("ultimate") || t.id.contains("ultimate")) ? " (Ultimate)" : "";
                talentRows.add(new String[]{"talent", "  • " + t.name + suffix, "FFDD88"});
            }
        }

        // Area da lista de talentos: do cursorY atual ate logo acima do botao
        int talentAreaTop = cursorY;
        int btnHeight = 18;
        int btnMargin = 6;
        int talentAreaBottom = rightPanelBottom - btnHeight - btnMargin * 2 - 2;
        int talentAreaHeight = talentAreaBottom - talentAreaTop;
        int talentLineHeight = 11;
        int maxVisibleTalentRows = talentAreaHeight / talentLineHeight;

        // Bounds the wheel-driven offset. Twelve rows with 10 visible allow offsets 0 to 2.
        int maxTalentScroll = Math.max(0, talentRows.size() - maxVisibleTalentRows);
        if (previewTalentScroll > maxTalentScroll) previewTalentScroll = maxTalentScroll;
        if (previewTalentScroll < 0) previewTalentScroll = 0;

        if (talentRows.isEmpty()) {
            ctx.method_51433(field_22793, "No talents configured", contentLeft, cursorY, 0xFF555555, false);
        } else {
            for (int i = 0; i < maxVisibleTalentRows && (previewTalentScroll + i) < talentRows.size(); i++) {
                String[] row = talentRows.get(previewTalentScroll + i);
                int rowY = talentAreaTop + i * talentLineHeight;
                boolean isHeader = "header".equals(row[0]);
                // The hex string is parsed in base 16 and OR-ed with full alpha: "8899CC" becomes
                // 0xFF8899CC. Headers are the only rows drawn with a shadow.
                int color = 0xFF000000 | Integer.parseInt(row[2], 16);
                ctx.method_51433(field_22793, row[1], contentLeft, rowY, color, isHeader);
            }

            // Scroll info
            if (talentRows.size() > maxVisibleTalentRows) {
                String scrollInfo = "▲▼ " + (previewTalentScroll + 1) + "-" + Math.min(previewTalentScroll + maxVisibleTalentRows, talentRows.size()) + "/" + talentRows.size();
                int siw = field_22793.method_1727(scrollInfo);
                ctx.method_51433(field_22793, scrollInfo, rightPanelLeft + rightPanelWidth - siw - 8, talentAreaBottom + 1, 0xFF555555, false);
            }
        }

        // Tooltip da descricao completa (quando ela nao coube nas linhas)
        if (descHover) {
            java.util.List<class_2561> tip = new java.util.ArrayList<>();
            for (String l : wrapText(desc, 200)) tip.add(class_2561.method_43470(l));
            ctx.method_51434(field_22793, tip, mouseX, mouseY);
        }

        // ===== "Choose class" button (at bottom of right panel) =====
        int btnW = rightPanelWidth - 16;
        int btnH = btnHeight;
        int btnX = rightPanelLeft + 8;
        int btnY = rightPanelBottom - btnH - btnMargin;
        boolean btnHover = mouseX >= btnX && mouseX < btnX + btnW && mouseY >= btnY && mouseY < btnY + btnH;

        int btnBg = btnHover ? 0xFF3A6A3A : 0xFF2A4A2A;
        ctx.method_25294(btnX, btnY, btnX + btnW, btnY + btnH, btnBg);
        ctx.method_49601(btnX, btnY, btnW, btnH, btnHover ? 0xFF5ADA5A : 0xFF3A8A3A);
        String btnText = "ESCOLHER ESTA CLASSE";
        int btw = field_22793.method_1727(btnText);
        int btnTextX = btnX + (btnW - btw) / 2;
        ctx.method_51433(field_22793, btnText, btnTextX, btnY + 5, btnHover ? 0xFFFFFFFF : 0xFFCCDDCC, true);
    }

    /** Word-wrap texto em linhas com largura máxima. */
    private java.util.List<String> wrapText(String text, int maxWidth) {
        // Greedy word wrap that splits only on single spaces. A word wider than maxWidth is not
        // broken and gets a line of its own. Null or empty text gives an empty list, so callers
        // draw nothing. For example, "Fast blade" at a width too narrow for both words yields
        // ["Fast", "blade"].
        java.util.List<String> lines = new java.util.ArrayList<>();
        if (text == null || text.isEmpty()) return lines;
        String[] words = text.split(" ");
        StringBuilder current = new StringBuilder();
        for (String word : words) {
            if (current.length() == 0) {
                current.append(word);
            } else {
                // The candidate line with the next word is measured. If it overflows, the current
                // line is flushed and the word starts a new one.
                String test = current + " " + word;
                if (field_22793.method_1727(test) > maxWidth) {
                    lines.add(current.toString());
                    current = new StringBuilder(word);
                } else {
                    current.append(" ").append(word);
                }
            }
        }
        // Flushes the last partial line, which the loop never adds.
        if (current.length() > 0) lines.add(current.toString());
        return lines;
    }

    // ========================================================================
    // CONFIRMATION DIALOG
    // ========================================================================

    private void renderConfirmDialog(class_332 ctx, int mouseX, int mouseY) {
        // Render the underlying screen without hover effects
        if (secondClassSelectionMode) {
            renderSecondClassSelection(ctx, -1, -1);
        } else if (!ClassClientState.hasClass()) {
            renderClassSelection(ctx, -1, -1);
        } else {
            renderClassView(ctx, -1, -1);
        }

        // Darken screen and float above tooltip/overlay layers
        ctx.method_51448().method_22903();
        ctx.method_51448().method_46416(0.0F, 0.0F, 400.0F);
        ctx.method_25294(0, 0, field_22789, field_22790, 0x88000000);

        ClassClientState.ClassDef def = ClassClientState.getClassDef(confirmClassId);
        // A stale id closes the dialog. The pose is restored before returning so the save and
        // restore stay balanced.
        if (def == null) { confirmClassId = null; ctx.method_51448().method_22909(); return; }

        // The dialog is 220×90 and centred. handleConfirmClick repeats these numbers and the
        // button offsets to hit-test them.
        int dialogW = 220;
        int dialogH = 90;
        int dx = (field_22789 - dialogW) / 2;
        int dy = (field_22790 - dialogH) / 2;

        ctx.method_25294(dx, dy, dx + dialogW, dy + dialogH, 0xFF1A1A2E);
        ctx.method_49601(dx, dy, dialogW, dialogH, def.getColorInt());

        String title = confirmIsSecondClass ? "Confirmar 2ª Classe" : "Confirm Class Choice";
        int titleW = field_22793.method_1727(title);
        ctx.method_51433(field_22793, title, dx + (dialogW - titleW) / 2, dy + 8, 0xFFFFD700, true);

        String classText = confirmIsSecondClass
                ? "Escolher " + def.displayName + " como 2ª classe?"
                : "Become a " + def.displayName + "?";
        // The question wraps to 204 px with 11 px per line, and the warning follows whatever
        // height that takes.
        java.util.List<String> classLines = wrapText(classText, dialogW - 16);
        int lineY = dy + 24;
        for (String line : classLines) {
            int lineW = field_22793.method_1727(line);
            ctx.method_51433(field_22793, line, dx + (dialogW - lineW) / 2, lineY, def.getColorInt(), true);
            lineY += 11;
        }

        String warning = confirmIsSecondClass ? "Esta escolha e permanente!" : "This cannot be undone!";
        int warningW = field_22793.method_1727(warning);
        ctx.method_51433(field_22793, warning, dx + (dialogW - warningW) / 2, lineY + 2, 0xFFFF6666, false);

        // Buttons
        int btnW = 70;
        int btnH = 18;
        // The confirm button ends 8 px left of the dialog's centre and cancel starts 8 px right of
        // it, both 10 px above the bottom. With dx = 0, confirm spans 32 to 102 and cancel spans
        // 118 to 188, on rows 62 to 80.
        int confirmX = dx + dialogW / 2 - btnW - 8;
        int confirmY = dy + dialogH - btnH - 10;
        boolean confirmHover = mouseX >= confirmX && mouseX < confirmX + btnW
                && mouseY >= confirmY && mouseY < confirmY + btnH;
        ctx.method_25294(confirmX, confirmY, confirmX + btnW, confirmY + btnH, confirmHover ? 0xFF3A7A3A : 0xFF2A5A2A);
        ctx.method_49601(confirmX, confirmY, btnW, btnH, 0xFF4ACA4A);
        String confirmText = "CONFIRM";
        int ctw = field_22793.method_1727(confirmText);
        ctx.method_51433(field_22793, confirmText, confirmX + (btnW - ctw) / 2, confirmY + 5, 0xFFFFFFFF, true);

        int cancelX = dx + dialogW / 2 + 8;
        int cancelY = confirmY;
        boolean cancelHover = mouseX >= cancelX && mouseX < cancelX + btnW
                && mouseY >= cancelY && mouseY < cancelY + btnH;
        ctx.method_25294(cancelX, cancelY, cancelX + btnW, cancelY + btnH, cancelHover ? 0xFF6A3A3A : 0xFF4A2A2A);
        ctx.method_49601(cancelX, cancelY, btnW, btnH, 0xFFCA4A4A);
        String cancelText = "CANCEL";
        int catw = field_22793.method_1727(cancelText);
        ctx.method_51433(field_22793, cancelText, cancelX + (btnW - catw) / 2, cancelY + 5, 0xFFFFFFFF, true);
        ctx.method_51448().method_22909();
    }

    // ========================================================================
    // CLASS VIEW (with dual-class bar support)
    // ========================================================================

    private void renderClassView(class_332 ctx, int mouseX, int mouseY) {
        // Stacks the class bar, the sub-tab bar and the content of the selected sub-tab. The
        // content area is 195 px tall, starting at top + 35.
        int left = left();
        int top = top();

        ctx.method_25294(left, top, left + SCREEN_WIDTH, top + SCREEN_HEIGHT, 0xDD1A1A2E);
        ctx.method_49601(left, top, SCREEN_WIDTH, SCREEN_HEIGHT, 0xFF3A3A5C);

        // Read once per frame and passed down, so the bar and the Level tab agree on whether the
        // secondary tab exists.
        boolean hasDualClass = ClassClientState.hasSecondClass();

        // Renderizar barra de classe(s)
        renderClassBar(ctx, left, top, mouseX, mouseY, hasDualClass);

        int subTabBarY = top + CLASS_BAR_HEIGHT;

        // Sub-tabs (3 abas)
        renderSubTabBar(ctx, left, subTabBarY, mouseX, mouseY);

        int contentTop = subTabBarY + SUB_TAB_BAR_HEIGHT + 1;
        int contentHeight = SCREEN_HEIGHT - CLASS_BAR_HEIGHT - SUB_TAB_BAR_HEIGHT - 1;

        switch (currentSubTab) {
            case LEVEL -> renderLevelTab(ctx, left, contentTop, contentHeight, mouseX, mouseY, hasDualClass);
            case REWARDS -> renderRewardsTab(ctx, left, contentTop, contentHeight, mouseX, mouseY);
            case ACTIVITIES -> renderActivitiesTab(ctx, left, contentTop, contentHeight, mouseX, mouseY);
        }
    }

    private void renderClassBar(class_332 ctx, int left, int top, int mouseX, int mouseY, boolean hasDualClass) {
        int barY = top + 1;
        int barH = CLASS_BAR_HEIGHT - 1;

        ctx.method_25294(left + 1, barY, left + SCREEN_WIDTH - 1, barY + barH, 0xFF121224);

        ClassClientState.ClassDef primaryDef = ClassClientState.getClassDef(ClassClientState.getClassId());
        // If the class id has no definition, only the bar background is drawn. The same applies to
        // the secondary tab.
        if (primaryDef == null) return;

        if (hasDualClass) {
            ClassClientState.ClassDef secondaryDef = ClassClientState.getClassDef(ClassClientState.getSecondClassId());
            if (secondaryDef == null) return;

            // Aba 1: Primária
            int tabWidth = 158;
            int tab1X = left + 2;
            boolean tab1Hover = mouseX >= tab1X && mouseX < tab1X + tabWidth && mouseY >= barY && mouseY < barY + barH;
            boolean tab1Selected = !viewingSecondary;
            int tab1Bg = tab1Selected ? 0xFF1A1A2E : (tab1Hover ? 0xFF1E1E38 : 0xFF141428);
            ctx.method_25294(tab1X, barY, tab1X + tabWidth, barY + barH, tab1Bg);
            String tab1Text = primaryDef.displayName;
            int tab1TextW = field_22793.method_1727(tab1Text);
            ctx.method_51433(field_22793, tab1Text, tab1X + (tabWidth - tab1TextW) / 2, barY + 5,
                    tab1Selected ? primaryDef.getColorInt() : 0xFF888888, tab1Selected);
            if (tab1Selected) {
                ctx.method_25294(tab1X + 2, barY + barH - 2, tab1X + tabWidth - 2, barY + barH, primaryDef.getColorInt());
            }

            // Aba 2: Secundária
            int tab2X = left + 160;
            boolean tab2Hover = mouseX >= tab2X && mouseX < tab2X + tabWidth && mouseY >= barY && mouseY < barY + barH;
            boolean tab2Selected = viewingSecondary;
            int tab2Bg = tab2Selected ? 0xFF1A1A2E : (tab2Hover ? 0xFF1E1E38 : 0xFF141428);
            ctx.method_25294(tab2X, barY, tab2X + tabWidth, barY + barH, tab2Bg);
            String tab2Text = secondaryDef.displayName;
            int tab2TextW = field_22793.method_1727(tab2Text);
            ctx.method_51433(field_22793, tab2Text, tab2X + (tabWidth - tab2TextW) / 2, barY + 5,
                    tab2Selected ? secondaryDef.getColorInt() : 0xFF888888, tab2Selected);
            if (tab2Selected) {
                ctx.method_25294(tab2X + 2, barY + barH - 2, tab2X + tabWidth - 2, barY + barH, secondaryDef.getColorInt());
            }

            // Divisor entre abas
            ctx.method_25294(left + 160 - 1, barY + 2, left + 160, barY + barH - 2, 0xFF3A3A5C);
        } else {
            // Single class: mostrar centralizado
            String tab1Text = primaryDef.displayName;
            int tab1TextW = field_22793.method_1727(tab1Text);
            // With one class, its name is centred and underlined 4 px wider than the text on each
            // side.
            int centerX = left + SCREEN_WIDTH / 2;
            ctx.method_51433(field_22793, tab1Text, centerX - tab1TextW / 2, barY + 5, primaryDef.getColorInt(), true);
            ctx.method_25294(centerX - tab1TextW / 2 - 4, barY + barH - 2, centerX + tab1TextW / 2 + 4, barY + barH, primaryDef.getColorInt());
        }
    }

    private void renderSubTabBar(class_332 ctx, int left, int barY, int mouseX, int mouseY) {
        ctx.method_25294(left + 1, barY, left + SCREEN_WIDTH - 1, barY + SUB_TAB_BAR_HEIGHT, 0xFF161630);
        ctx.method_25294(left + 1, barY + SUB_TAB_BAR_HEIGHT, left + SCREEN_WIDTH - 1, barY + SUB_TAB_BAR_HEIGHT + 1, 0xFF3A3A5C);

        SubTab[] tabs = SubTab.values();
        String[] labels = {"Level", "Rewards", "Activities"};
        // (320 - 2) / 3 = 106 px per tab. The last tab takes whatever integer division left over,
        // so the three tabs always cover the full 318 px. The click handler uses the same formula.
        int tabWidth = (SCREEN_WIDTH - 2) / tabs.length;

        for (int i = 0; i < tabs.length; i++) {
            int tabX = left + 1 + i * tabWidth;
            int tabW = (i == tabs.length - 1) ? (SCREEN_WIDTH - 2 - i * tabWidth) : tabWidth;

            boolean selected = currentSubTab == tabs[i];
            boolean hovered = mouseX >= tabX && mouseX < tabX + tabW
                    && mouseY >= barY && mouseY < barY + SUB_TAB_BAR_HEIGHT;

            int textColor;
            if (selected) textColor = 0xFFFFD700;
            else if (hovered) textColor = 0xFFDDDDDD;
            else textColor = 0xFF888888;

            int labelW = field_22793.method_1727(labels[i]);
            int labelX = tabX + (tabW - labelW) / 2;
            ctx.method_51433(field_22793, labels[i], labelX, barY + 4, textColor, selected);

            if (selected) {
                ctx.method_25294(tabX + 4, barY + SUB_TAB_BAR_HEIGHT - 2, tabX + tabW - 4, barY + SUB_TAB_BAR_HEIGHT, 0xFFFFD700);
            }

            // Separadores verticais entre abas
            if (i > 0) {
                // A thin divider marks the left edge of every tab after the first.
                ctx.method_25294(tabX, barY + 3, tabX + 1, barY + SUB_TAB_BAR_HEIGHT - 3, 0xFF2A2A4C);
            }
        }
    }

    // ========================================================================
    // ABA LEVEL (class name + XP bar + talent points + desbloqueio 2ª classe)
    // ========================================================================

    private void renderLevelTab(class_332 ctx, int left, int contentTop, int contentHeight, int mouseX, int mouseY, boolean hasDualClass) {
        // Selecionar classe/nivel/XP baseado no lado ativo
        String viewClassId;
        int viewLevel, viewXp, viewXpRequired;

        // Secondary values are used only when a second class really exists, so a leftover
        // viewingSecondary flag falls back to the primary class.
        if (viewingSecondary && hasDualClass) {
            viewClassId = ClassClientState.getSecondClassId();
            viewLevel = ClassClientState.getSecondLevel();
            viewXp = ClassClientState.getSecondXp();
            viewXpRequired = ClassClientState.getSecondXpRequired();
        } else {
            viewClassId = ClassClientState.getClassId();
            viewLevel = ClassClientState.getLevel();
            viewXp = ClassClientState.getXp();
            viewXpRequired = ClassClientState.getXpRequired();
        }

        ClassClientState.ClassDef def = ClassClientState.getClassDef(viewClassId);
        if (def == null) return;

        int centerX = left + SCREEN_WIDTH / 2;
        int cursorY = contentTop + 10;

        // Classe name (grande, colorido)
        String className = def.displayName;
        int nameWidth = field_22793.method_1727(className);
        ctx.method_51433(field_22793, className, centerX - nameWidth / 2, cursorY, def.getColorInt(), true);
        cursorY += 14;

        // Level
        String levelText = "Level " + viewLevel;
        int levelWidth = field_22793.method_1727(levelText);
        ctx.method_51433(field_22793, levelText, centerX - levelWidth / 2, cursorY, 0xFFFFFFFF, true);
        cursorY += 14;

        // Descrição pequena
        String desc = def.description;
        // All description lines are drawn here, wrapped to 280 px, with no line cap as in the
        // picker.
        java.util.List<String> descLines = wrapText(desc, SCREEN_WIDTH - 40);
        for (String line : descLines) {
            int lw = field_22793.method_1727(line);
            ctx.method_51433(field_22793, line, centerX - lw / 2, cursorY, 0xFF999999, false);
            cursorY += 10;
        }
        cursorY += 8;

        // XP bar
        if (viewLevel >= ClassClientState.getMaxLevel()) {
            String maxText = "MAX LEVEL";
            int maxWidth = field_22793.method_1727(maxText);
            ctx.method_51433(field_22793, maxText, centerX - maxWidth / 2, cursorY, 0xFFFFD700, true);
            cursorY += 16;
        } else {
            int barWidth = SCREEN_WIDTH - 60;
            int barLeft = left + 30;
            int barHeight = 14;

            ctx.method_25294(barLeft, cursorY, barLeft + barWidth, cursorY + barHeight, 0xFF2A2A3E);
            ctx.method_49601(barLeft, cursorY, barWidth, barHeight, 0xFF4A4A6C);

            // A zero requirement gives 0 % rather than dividing by zero. For 250 of 1000 XP, pct
            // is 0.25 and the fill is (int)(0.25 × 258) = 64 px inside the 1 px border.
            float pct = viewXpRequired > 0 ? (float) viewXp / viewXpRequired : 0;
            int fillWidth = (int) (pct * (barWidth - 2));
            ctx.method_25294(barLeft + 1, cursorY + 1, barLeft + 1 + fillWidth, cursorY + barHeight - 1, def.getColorInt());

            String xpText = viewXp + " / " + viewXpRequired + " XP";
            int xpTextWidth = field_22793.method_1727(xpText);
            ctx.method_51433(field_22793, xpText, centerX - xpTextWidth / 2, cursorY + 3, 0xFFFFFFFF, true);
            cursorY += barHeight + 2;

            // Percentual
            String pctText = String.format("%.1f%%", pct * 100);
            int pctWidth = field_22793.method_1727(pctText);
            ctx.method_51433(field_22793, pctText, centerX - pctWidth / 2, cursorY + 1, 0xFFAAAAAA, false);
            cursorY += 14;
        }

        // Talent points (informativo)
        int available, spent, total;
        // Available points turn the line green. The text shows available, then spent over total.
        if (viewingSecondary && hasDualClass) {
            available = ClassClientState.getSecondAvailablePoints();
            spent = ClassClientState.getSecondSpentPoints();
            total = ClassClientState.getSecondTotalPoints();
        } else {
            available = ClassClientState.getAvailablePoints();
            spent = ClassClientState.getSpentPoints();
            total = ClassClientState.getTotalPoints();
        }
        String ptsText = "Talent Points: " + available + " available (" + spent + "/" + total + " used)";
        int ptsWidth = field_22793.method_1727(ptsText);
        ctx.method_51433(field_22793, ptsText, centerX - ptsWidth / 2, cursorY,
                available > 0 ? 0xFF88FF88 : 0xFFAAAAAA, true);
        cursorY += 12;

        // Próximo ponto
        int nextPtLevel = TalentPoints.nextPointLevel(viewLevel);
        if (nextPtLevel > 0 && viewLevel < ClassClientState.getMaxLevel()) {
            String nextText = "Next talent point at Lv." + nextPtLevel;
            int nw = field_22793.method_1727(nextText);
            ctx.method_51433(field_22793, nextText, centerX - nw / 2, cursorY, 0xFF888888, false);
        }
        cursorY += 16;

        // Botão de desbloqueio de 2ª classe (apenas aba primária, nível de jogador 90+, sem 2ª classe)
        boolean showUnlockButton = !hasDualClass && !viewingSecondary && JobsClientState.getPlayerLevel() >= 90;
        if (showUnlockButton) {
            int btnW = SCREEN_WIDTH - 60;
            int btnH = 18;
            int btnX = left + 30;
            int btnY = contentTop + contentHeight - btnH - 8;
            boolean btnHover = mouseX >= btnX && mouseX < btnX + btnW && mouseY >= btnY && mouseY < btnY + btnH;

            int btnBg = btnHover ? 0xFF5A4A1A : 0xFF3A3210;
            ctx.method_25294(btnX, btnY, btnX + btnW, btnY + btnH, btnBg);
            ctx.method_49601(btnX, btnY, btnW, btnH, btnHover ? 0xFFFFD700 : 0xFFBB9933);
            String btnTextStr = "⭐ Escolher 2ª Classe (Nivel 50+)";
            int btw = field_22793.method_1727(btnTextStr);
            ctx.method_51433(field_22793, btnTextStr, btnX + (btnW - btw) / 2, btnY + 5,
                    btnHover ? 0xFFFFD700 : 0xFFDDBB55, true);
        }
    }

    // ========================================================================
    // ABA ABILITIES (Talents — passivos e ativos em listas separadas)
    // ========================================================================

    private void renderAbilitiesTab(class_332 ctx, int left, int contentTop, int contentHeight, int mouseX, int mouseY) {
        boolean isSecondary = viewingSecondary && ClassClientState.hasSecondClass();
        String classId = isSecondary ? ClassClientState.getSecondClassId() : ClassClientState.getClassId();
        if (classId == null) return;

        rebuildTalentLists(classId);

        int available, spent, total, viewLevel;
        if (isSecondary) {
            available = ClassClientState.getSecondAvailablePoints();
            spent = ClassClientState.getSecondSpentPoints();
            total = ClassClientState.getSecondTotalPoints();
            viewLevel = ClassClientState.getSecondLevel();
        } else {
            available = ClassClientState.getAvailablePoints();
            spent = ClassClientState.getSpentPoints();
            total = ClassClientState.getTotalPoints();
            viewLevel = ClassClientState.getLevel();
        }

        String ptsText = "Talents: " + available + " available (" + spent + "/" + total + " spent)";
        ctx.method_51433(field_22793, ptsText, left + 6, contentTop + 4,
                available > 0 ? 0xFF88FF88 : 0xFFAAAAAA, true);

        int nextPtLevel = TalentPoints.nextPointLevel(viewLevel);
        if (nextPtLevel > 0 && viewLevel < ClassClientState.getMaxLevel()) {
            String nextText = "Next point at Lv." + nextPtLevel;
            int nw = field_22793.method_1727(nextText);
            ctx.method_51433(field_22793, nextText, left + SCREEN_WIDTH - nw - 6, contentTop + 4, 0xFF888888, false);
        }

        ctx.method_25294(left + 4, contentTop + 15, left + SCREEN_WIDTH - 4, contentTop + 16, 0xFF3A3A5C);

        // Montar flat list: header · passivos · header · ativos
        java.util.List<TalentRow> rows = new java.util.ArrayList<>();
        if (!passiveTalents.isEmpty()) {
            rows.add(TalentRow.header("⬥ PASSIVAS", false));
            for (ClassClientState.ClassTalentDef t : passiveTalents)
                rows.add(TalentRow.talent(t, false));
        }
        if (!activeTalents.isEmpty()) {
            rows.add(TalentRow.header("⚡ HABILIDADES ATIVAS", true));
            for (ClassClientState.ClassTalentDef t : activeTalents)
                rows.add(TalentRow.talent(t, true));
        }

        if (rows.isEmpty()) {
            ctx.method_51433(field_22793, "No talents configured", left + 6, contentTop + 30, 0xFF666666, false);
            return;
        }

        int listTop = contentTop + 18;
        int maxVisible = (contentHeight - 20) / TALENT_ROW_HEIGHT;

        int maxScroll = Math.max(0, rows.size() - maxVisible);
        if (talentScroll > maxScroll) talentScroll = maxScroll;

        for (int i = 0; i < maxVisible && (talentScroll + i) < rows.size(); i++) {
            TalentRow row = rows.get(talentScroll + i);
            int y = listTop + i * TALENT_ROW_HEIGHT;

            if (row.isHeader) {
                renderSectionHeader(ctx, left, y, SCREEN_WIDTH, row.headerText, row.isActive);
            } else {
                renderTalentRow(ctx, left, y, SCREEN_WIDTH, row.talent, row.isActive,
                        mouseX, mouseY, available, isSecondary);
            }
        }

        if (rows.size() > maxVisible) {
            String scrollText = (talentScroll + 1) + "-" + Math.min(talentScroll + maxVisible, rows.size()) + " / " + rows.size();
            int sw = field_22793.method_1727(scrollText);
            ctx.method_51433(field_22793, scrollText, left + SCREEN_WIDTH - sw - 8,
                    contentTop + contentHeight - 12, 0xFF555555, false);
        }
    }

    private void renderSectionHeader(class_332 ctx, int left, int y, int panelWidth, String text, boolean isActive) {
        int bg = isActive ? 0xFF2A2520 : 0xFF1E2030;
        ctx.method_25294(left + 4, y, left + panelWidth - 4, y + TALENT_ROW_HEIGHT - 1, bg);
        int accentColor = isActive ? 0xFFFFB347 : 0xFF6688CC;
        ctx.method_25294(left + 4, y, left + 7, y + TALENT_ROW_HEIGHT - 1, accentColor);
        int textColor = isActive ? 0xFFFFB347 : 0xFF8899CC;
        ctx.method_51433(field_22793, text, left + 12, y + 7, textColor, true);
        ctx.method_25294(left + 4, y + TALENT_ROW_HEIGHT - 1, left + panelWidth - 4, y + TALENT_ROW_HEIGHT,
                isActive ? 0xFF3A3020 : 0xFF2A2A5C);
    }

    private void renderTalentRow(class_332 ctx, int left, int y, int panelWidth,
            ClassClientState.ClassTalentDef talent, boolean isActive,
            int mouseX, int mouseY, int available, boolean isSecondary) {

        int currentRank = isSecondary
                ? ClassClientState.getSecondTalentRank(talent.id)
                : ClassClientState.getTalentRank(talent.id);
        int viewLevel = isSecondary ? ClassClientState.getSecondLevel() : ClassClientState.getLevel();

        boolean maxed = currentRank >= talent.maxRanks;
        boolean locked = viewLevel < talent.requiredLevel;
        boolean canAllocate = !locked && !maxed && available > 0;
        boolean hovered = mouseX >= left + 4 && mouseX < left + panelWidth - 4
                && mouseY >= y && mouseY < y + TALENT_ROW_HEIGHT - 1;

        // Row background
        int bg;
        if (hovered) {
            bg = isActive ? 0x30FFB347 : 0x25FFFFFF;
        } else {
            bg = isActive ? 0x15FFB347 : 0x10FFFFFF;
        }
        if (locked) bg = 0x08FFFFFF;
        ctx.method_25294(left + 4, y, left + panelWidth - 4, y + TALENT_ROW_HEIGHT - 1, bg);

        // Borda esquerda especial para talentos ativos
        if (isActive) {
            ctx.method_25294(left + 4, y, left + 6, y + TALENT_ROW_HEIGHT - 1, 0xFFFFB347);
        }

        // Nome do talento
        int nameColor = locked ? 0xFF555555 : (maxed ? 0xFF88CC88 : (isActive ? 0xFFFFD700 : 0xFFFFFFFF));
        ctx.method_51433(field_22793, talent.name, left + 8, y + 2, nameColor, false);

        // Rank
        if (!locked) {
            String rankStr = currentRank + "/" + talent.maxRanks;
            int rnw = field_22793.method_1727(talent.name);
            ctx.method_51433(field_22793, rankStr, left + 10 + rnw, y + 2, 0xFF777777, false);
        }

        // Barra de ranks (pips)
        int rankX = left + panelWidth - 100;
        for (int r = 0; r < talent.maxRanks && r < 10; r++) {
            int rx = rankX + r * 6;
            int color = r < currentRank ? (isActive ? 0xFFFFB347 : 0xFF44CC44) : 0xFF333333;
            ctx.method_25294(rx, y + 3, rx + 4, y + 9, color);
        }

        // Descrição (segunda linha)
        String desc = talent.description;
        if (locked) desc = "Requires Lv." + talent.requiredLevel;
        ctx.method_51433(field_22793, desc, left + 8, y + 12, locked ? 0xFF444444 : 0xFF777777, false);

        // Botão "+" para talentos alocáveis
        int btnAreaStart = left + panelWidth - 20;

        if (isActive) {
            // Para ativas: deixa espaço à direita para o botão Bind
            btnAreaStart = left + panelWidth - 50;
        }

        if (canAllocate) {
            int btnX = btnAreaStart;
            int btnY = y + 2;
            boolean btnHover = mouseX >= btnX && mouseX < btnX + 16
                    && mouseY >= btnY && mouseY < btnY + 16;
            int btnBg = btnHover ? 0xFF3A7A3A : 0xFF2A5A2A;
            ctx.method_25294(btnX, btnY, btnX + 16, btnY + 16, btnBg);
            ctx.method_49601(btnX, btnY, 16, 16, 0xFF4ACA4A);
            ctx.method_51433(field_22793, "+", btnX + 5, btnY + 4, 0xFFFFFFFF, true);
        }

        // Botão Bind (para talentos ativos já comprados)
        if (isActive && currentRank > 0 && !locked) {
            int bindBtnX = left + panelWidth - 30;
            int bindBtnY = y + 2;
            int bindBtnW = 26;
            int bindBtnH = 16;

            int assignedSlot = AbilityHotbar.getSlotForTalent(talent.id);
            boolean bindHover = mouseX >= bindBtnX && mouseX < bindBtnX + bindBtnW
                    && mouseY >= bindBtnY && mouseY < bindBtnY + bindBtnH;

            String bindText;
            int bindBg, bindBorder, bindTextColor;
            if (assignedSlot >= 0) {
                bindText = "[" + (assignedSlot + 1) + "]";
                bindBg = bindHover ? 0xFF4A3A2A : 0xFF3A2A1A;
                bindBorder = 0xFFFFB347;
                bindTextColor = 0xFFFFD700;
            } else {
                bindText = "Bind";
                bindBg = bindHover ? 0xFF3A3A4A : 0xFF2A2A3A;
                bindBorder = 0xFF6666AA;
                bindTextColor = 0xFFAAAACC;
            }

            ctx.method_25294(bindBtnX, bindBtnY, bindBtnX + bindBtnW, bindBtnY + bindBtnH, bindBg);
            ctx.method_49601(bindBtnX, bindBtnY, bindBtnW, bindBtnH, bindBorder);
            int btw = field_22793.method_1727(bindText);
            ctx.method_51433(field_22793, bindText, bindBtnX + (bindBtnW - btw) / 2,
                    bindBtnY + 4, bindTextColor, true);
        }
    }

    // ========================================================================
    // ABA REWARDS (recompensas por classe com status claimed)
    // ========================================================================

    private void renderRewardsTab(class_332 ctx, int left, int contentTop, int contentHeight,
            int mouseX, int mouseY) {
        // Follows the same primary/secondary choice as the Level tab and draws nothing without a
        // class id or definition.
        boolean isSecondary = viewingSecondary && ClassClientState.hasSecondClass();
        String classId = isSecondary ? ClassClientState.getSecondClassId() : ClassClientState.getClassId();
        if (classId == null) return;

        ClassClientState.ClassDef def = ClassClientState.getClassDef(classId);
        if (def == null) return;

        // Cabeçalho
        String title = def.displayName + " Rewards";
        ctx.method_51433(field_22793, title, left + 8, contentTop + 4, 0xFFFFFFFF, true);

        // Buscar recompensas da classe
        List<RewardEntry> rewards = RewardsClientState.getRewards(classId);

        if (rewards.isEmpty()) {
            ctx.method_51433(field_22793, "No rewards available for this class", left + 8, contentTop + 24, 0xFF888888, false);
            return;
        }

        // Contador de recebidas / total
        long claimed = rewards.stream().filter(r -> RewardsClientState.isClaimed(r.getId())).count();
        String countText = claimed + "/" + rewards.size() + " recebidas";
        int cw = field_22793.method_1727(countText);
        ctx.method_51433(field_22793, countText, left + SCREEN_WIDTH - cw - 8, contentTop + 4, 0xFF888888, false);

        // Indicador de scroll
        if (rewards.size() > MAX_REWARD_VISIBLE) {
            String scrollText = (rewardScroll + 1) + "-" + Math.min(rewardScroll + MAX_REWARD_VISIBLE, rewards.size()) + " / " + rewards.size();
            int sw = field_22793.method_1727(scrollText);
            ctx.method_51433(field_22793, scrollText, left + SCREEN_WIDTH - sw - 8, contentTop + contentHeight - 12, 0xFF555555, false);
        }

        int listTop = contentTop + 16;
        ctx.method_25294(left + 4, listTop - 1, left + SCREEN_WIDTH - 4, listTop, 0xFF3A3A5C);

        // Scroll
        int maxScroll = Math.max(0, rewards.size() - MAX_REWARD_VISIBLE);
        if (rewardScroll > maxScroll) rewardScroll = maxScroll;
        if (rewardScroll < 0) rewardScroll = 0;

        for (int i = 0; i < MAX_REWARD_VISIBLE && (rewardScroll + i) < rewards.size(); i++) {
            RewardEntry entry = rewards.get(rewardScroll + i);
            // Rows start 2 px below the divider line and step by 28 px.
            int rowY = listTop + 2 + i * REWARD_ROW_HEIGHT;
            renderRewardRow(ctx, entry, left + 4, rowY, left + SCREEN_WIDTH - 4, mouseX, mouseY);
        }
    }

    private void renderRewardRow(class_332 ctx, RewardEntry entry, int left, int y, int right,
            int mouseX, int mouseY) {
        boolean isClaimed = RewardsClientState.isClaimed(entry.getId());
        // Each row is drawn 26 px tall and hover is tested on that height, so the 2 px gap between
        // rows never counts as hovering either row.
        int rowH = REWARD_ROW_HEIGHT - 2;
        boolean hovered = mouseX >= left && mouseX < right && mouseY >= y && mouseY < y + rowH;

        // Background da row
        int bg = isClaimed ? 0x40228B22 : (hovered ? 0x40404070 : 0x30303050);
        ctx.method_25294(left, y, right, y + rowH, bg);

        // Level badge
        String lvlText = "Lv." + entry.getRequiredLevel();
        ctx.method_51433(field_22793, lvlText, left + 4, y + 4, isClaimed ? 0xFF66CC66 : 0xFFCCCC33, true);

        // Nome da recompensa
        ctx.method_51433(field_22793, entry.getName(), left + 32, y + 4,
                isClaimed ? 0xFF88CC88 : 0xFFFFFFFF, false);

        // Descrição e status
        String desc = entry.getDescription();
        // A description wider than the row minus 80 px (232 px on the full panel) is cut to its
        // first 25 characters plus "...". The cut does not re-measure, so the shortened text may
        // still be wider than that.
        if (field_22793.method_1727(desc) > right - left - 80) {
            desc = desc.substring(0, Math.min(desc.length(), 25)) + "...";
        }
        ctx.method_51433(field_22793, desc, left + 32, y + 15, 0xFF888888, false);

        // Badge de status claimed
        if (isClaimed) {
            String doneText = "✓";
            ctx.method_51433(field_22793, doneText, right - 12, y + 8, 0xFF66CC66, false);
        }

        // Hover: tooltip com detalhes dos grants
        if (hovered) {
            ArrayList<class_2561> tooltipLines = new ArrayList<>();
            tooltipLines.add(class_2561.method_43470(entry.getName()).method_27692(class_124.field_1065));
            tooltipLines.add(class_2561.method_43473());
            tooltipLines.add(class_2561.method_43470("Rewards:").method_27692(class_124.field_1054));
            for (RewardEntry.RewardGrant grant : entry.getGrants()) {
                // A switch expression over the grant type must cover every enum constant to
                // compile, so a new grant type needs a line here.
                String line = switch (grant.getType()) {
                    // A gear id with a pretty name uses it. Otherwise the two namespaces are
                    // stripped and underscores become spaces, so 3 of "minecraft:iron_ingot" reads
                    // "  3x iron ingot".
                    case ITEM -> "  " + grant.getCount() + "x " + (RandomGear.prettyGearId(grant.getItem()) != null ? RandomGear.prettyGearId(grant.getItem()) : grant.getItem().replace("minecraft:", "").replace("mmon-compat:", "").replace("_", " "));
                    case CURRENCY -> "  " + grant.getCurrencyAmount() + " Cash";
                    case COMMAND -> "  Special reward";
                    case JOB_XP_ALL -> "  " + grant.getCurrencyAmount() + " XP (all active jobs)";
                    case TREE_POINTS -> "  +" + grant.getCurrencyAmount() + " pontos de árvore";
                    case EXTRA_CHUNKS -> "  +" + grant.getCurrencyAmount() + " chunks de claim";
                    case EXTRA_HOME -> "  +" + grant.getCurrencyAmount() + " home";
                    case EXTRA_JOB -> "  +" + grant.getCurrencyAmount() + " slot de profissão";
                    // Two flag commands have fixed texts, others show the command string as is,
                    // and a null command leaves only the "✦ " mark.
                    case FLAG -> "  ✦ " + (grant.getCommand() == null ? "" : switch (grant.getCommand()) {
                        case "party_xp" -> "+5% XP por membro da party";
                        case "stat_mastery" -> "Maestria de Status (+5 no cap de 1 stat)";
                        default -> grant.getCommand();
                    });
                    case FLOATING_POINT -> "  ✦ +" + grant.getCurrencyAmount() + " ponto flutuante da árvore";
                    case EXTRA_SHOP -> "  ⚑ +" + grant.getCurrencyAmount() + " loja (letreiro)";
                };
                tooltipLines.add(class_2561.method_43470(line).method_27692(class_124.field_1068));
            }
            ctx.method_51434(field_22793, tooltipLines, mouseX, mouseY);
        }
    }

    // ========================================================================
    // ABA ACTIVITIES (fontes de XP por atividade na classe)
    // ========================================================================

    private void renderActivitiesTab(class_332 ctx, int left, int contentTop, int contentHeight,
            int mouseX, int mouseY) {
        // Uses the same primary/secondary choice as the other tabs. The list comes from
        // getActivitiesForClass and is rebuilt every frame.
        boolean isSecondary = viewingSecondary && ClassClientState.hasSecondClass();
        String classId = isSecondary ? ClassClientState.getSecondClassId() : ClassClientState.getClassId();
        if (classId == null) return;

        ClassClientState.ClassDef def = ClassClientState.getClassDef(classId);
        if (def == null) return;

        // Cabeçalho
        String title = def.displayName + " - XP Sources";
        ctx.method_51433(field_22793, title, left + 8, contentTop + 4, 0xFFFFFFFF, true);

        ctx.method_25294(left + 4, contentTop + 16, left + SCREEN_WIDTH - 4, contentTop + 17, 0xFF3A3A5C);

        List<String[]> activities = getActivitiesForClass(classId);

        if (activities.isEmpty()) {
            ctx.method_51433(field_22793, "No activity info available", left + 8, contentTop + 24, 0xFF888888, false);
            return;
        }

        int lineHeight = 14;
        int listTop = contentTop + 20;
        // (195 - 30) / 14 = 11 visible lines. The wheel handler repeats this sum to find its upper
        // bound.
        int maxVisible = (contentHeight - 30) / lineHeight;

        int maxScroll = Math.max(0, activities.size() - maxVisible);
        if (activityScroll > maxScroll) activityScroll = maxScroll;
        if (activityScroll < 0) activityScroll = 0;

        for (int i = 0; i < maxVisible && (activityScroll + i) < activities.size(); i++) {
            String[] activity = activities.get(activityScroll + i);
            int y = listTop + i * lineHeight;

            if ("header".equals(activity[0])) {
                ctx.method_51433(field_22793, activity[1], left + 8, y, 0xFFFFD700, true);
            } else {
                ctx.method_51433(field_22793, "• " + activity[1], left + 14, y, 0xFFCCCCCC, false);
                // The optional third field is drawn in grey after the item text plus two spaces,
                // measured so it lines up right after that text.
                if (activity.length > 2 && activity[2] != null) {
                    int descW = field_22793.method_1727("• " + activity[1] + "  ");
                    ctx.method_51433(field_22793, activity[2], left + 14 + descW, y, 0xFF888888, false);
                }
            }
        }

        if (activities.size() > maxVisible) {
            String scrollText = (activityScroll + 1) + "-" + Math.min(activityScroll + maxVisible, activities.size()) + " / " + activities.size();
            int sw = field_22793.method_1727(scrollText);
            ctx.method_51433(field_22793, scrollText, left + SCREEN_WIDTH - sw - 8, contentTop + contentHeight - 12, 0xFF555555, false);
        }
    }

    /**
     * Returns a fresh list of fixed texts for the class id, matched in lowercase, with some ids
     * sharing a table. Any unknown id gets the "General" table. Rows are {"header", text} or
     * {"item", text, suffix}, the layout renderActivitiesTab reads.
     */
    private List<String[]> getActivitiesForClass(String classId) {
        List<String[]> list = new ArrayList<>();
        if (classId == null) return list;

        switch (classId.toLowerCase()) {
            case "warrior" -> {
                list.add(new String[]{"header", "Melee Combat"});
                list.add(new String[]{"item", "Kill hostile mobs with melee weapons", "+XP"});
                list.add(new String[]{"item", "Kill players (PvP melee)", "+XP"});
                list.add(new String[]{"item", "Deal melee damage", "+XP"});
                list.add(new String[]{"header", "Defense"});
                list.add(new String[]{"item", "Block damage with shield", "+XP"});
                list.add(new String[]{"item", "Take damage and survive", "+XP"});
            }
            case "paladin" -> {
                list.add(new String[]{"header", "Holy Combat"});
                list.add(new String[]{"item", "Kill undead mobs", "+XP (bonus)"});
                list.add(new String[]{"item", "Kill hostile mobs with melee", "+XP"});
                list.add(new String[]{"header", "Support"});
                list.add(new String[]{"item", "Heal other players", "+XP"});
                list.add(new String[]{"item", "Use healing abilities", "+XP"});
            }
            case "mage" -> {
                list.add(new String[]{"header", "Arcane Arts"});
                list.add(new String[]{"item", "Kill mobs with abilities", "+XP"});
                list.add(new String[]{"item", "Use active abilities", "+XP"});
                list.add(new String[]{"item", "Enchant items", "+XP"});
                list.add(new String[]{"item", "Brew potions", "+XP"});
            }
            case "ranger" -> {
                list.add(new String[]{"header", "Ranged Combat"});
                list.add(new String[]{"item", "Kill mobs with bow/crossbow", "+XP"});
                list.add(new String[]{"item", "Kill mobs with ranged abilities", "+XP"});
                list.add(new String[]{"item", "Land ranged hits", "+XP"});
            }
            case "rogue" -> {
                list.add(new String[]{"header", "Stealth & Agility"});
                list.add(new String[]{"item", "Kill mobs with melee weapons", "+XP"});
                list.add(new String[]{"item", "Sneak attack (hit from behind)", "+XP (bonus)"});
                list.add(new String[]{"item", "Use stealth abilities", "+XP"});
            }
            case "monk" -> {
                list.add(new String[]{"header", "Martial Arts"});
                list.add(new String[]{"item", "Kill mobs unarmed/fist weapons", "+XP"});
                list.add(new String[]{"item", "Use martial abilities", "+XP"});
                list.add(new String[]{"item", "Meditate (use meditation)", "+XP"});
            }
            case "priest", "cleric" -> {
                list.add(new String[]{"header", "Divine Magic"});
                list.add(new String[]{"item", "Heal other players", "+XP"});
                list.add(new String[]{"item", "Use healing abilities", "+XP"});
                list.add(new String[]{"item", "Kill undead mobs", "+XP (bonus)"});
            }
            case "warlock", "necromancer" -> {
                list.add(new String[]{"header", "Dark Arts"});
                list.add(new String[]{"item", "Kill mobs with dark abilities", "+XP"});
                list.add(new String[]{"item", "Use curse/drain abilities", "+XP"});
                list.add(new String[]{"item", "Kill mobs in the Nether", "+XP (bonus)"});
            }
            case "bard", "bardo" -> {
                list.add(new String[]{"header", "Performance"});
                list.add(new String[]{"item", "Play music near allies", "+XP"});
                list.add(new String[]{"item", "Use buff abilities", "+XP"});
                list.add(new String[]{"item", "Kill mobs while buffing", "+XP"});
            }
            case "beastmaster" -> {
                list.add(new String[]{"header", "Beast Mastery"});
                list.add(new String[]{"item", "Kill mobs with pets/summons", "+XP"});
                list.add(new String[]{"item", "Use beast abilities", "+XP"});
                list.add(new String[]{"item", "Tame animals", "+XP"});
            }
            default -> {
                list.add(new String[]{"header", "General"});
                list.add(new String[]{"item", "Kill hostile mobs", "+XP"});
                list.add(new String[]{"item", "Use class abilities", "+XP"});
                list.add(new String[]{"item", "Complete quests", "+XP"});
            }
        }

        return list;
    }

    // ========================================================================
    // HELPERS
    // ========================================================================

    private void rebuildTalentLists(String classId) {
        java.util.List<ClassClientState.ClassTalentDef> allTalents = ClassClientState.getTalentDefs(classId);
        passiveTalents.clear();
        activeTalents.clear();
        for (ClassClientState.ClassTalentDef talent : allTalents) {
            if (AbilityHotbar.isActiveTalent(talent.id)) {
                activeTalents.add(talent);
            } else {
                passiveTalents.add(talent);
            }
        }
    }

    private static class TalentRow {
        final boolean isHeader;
        final String headerText;
        final ClassClientState.ClassTalentDef talent;
        final boolean isActive;

        private TalentRow(boolean isHeader, String headerText, ClassClientState.ClassTalentDef talent, boolean isActive) {
            this.isHeader = isHeader;
            this.headerText = headerText;
            this.talent = talent;
            this.isActive = isActive;
        }

        static TalentRow header(String text, boolean isActive) {
            return new TalentRow(true, text, null, isActive);
        }

        static TalentRow talent(ClassClientState.ClassTalentDef talent, boolean isActive) {
            return new TalentRow(false, null, talent, isActive);
        }
    }

    // ========================================================================
    // CLICK HANDLING
    // ========================================================================

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // The phone back button is tested before anything else and for any mouse button. Other
        // buttons then go to the base class, and only a left click reaches the screen's own logic.
        if (PhoneBackButton.click(mouseX, mouseY)) return true;
        if (button != 0) return super.method_25402(mouseX, mouseY, button);

        // Confirmation dialog
        if (confirmClassId != null) {
            // While the dialog is open it receives every left click, so nothing beneath it can
            // react.
            return handleConfirmClick(mouseX, mouseY);
        }

        if (!ClassClientState.hasClass()) {
            return handleSelectionClick(mouseX, mouseY, false);
        }

        if (secondClassSelectionMode) {
            return handleSecondClassSelectionClick(mouseX, mouseY);
        }

        return handleClassViewClick(mouseX, mouseY);
    }

    /**
     * Mirrors renderClassSelectionInternal: same filtered list, same row geometry and same button
     * rectangle. A layout change made in only one of them makes clicks land on the wrong class or
     * miss the button.
     */
    private boolean handleSelectionClick(double mouseX, double mouseY, boolean isSecondClass) {
        int left = left();
        int top = top();

        List<ClassClientState.ClassDef> allClasses = ClassClientState.getClassDefs();
        final List<ClassClientState.ClassDef> classes;
        if (isSecondClass) {
            classes = new ArrayList<>();
            String currentClassId = ClassClientState.getClassId();
            for (ClassClientState.ClassDef def : allClasses) {
                if (!def.id.equals(currentClassId)) {
                    classes.add(def);
                }
            }
        } else {
            classes = allClasses;
        }

        // With no classes, nothing is drawn, so the click is not consumed.
        if (classes.isEmpty()) return false;

        int panelTop = top + 35;
        int panelBottom = top + SCREEN_HEIGHT - 6;
        int leftPanelLeft = left + 6;
        int leftPanelWidth = LEFT_PANEL_WIDTH;

        // Lista esquerda: mesmo layout adaptivo (e rolavel) do render.
        int rowH = classRowHeight(panelTop, panelBottom, classes.size());
        int maxVisibleClasses = classListVisible(panelTop, panelBottom, rowH, classes.size());
        for (int v = 0; v < maxVisibleClasses && (classListScroll + v) < classes.size(); v++) {
            int i = classListScroll + v;
            int rowY = panelTop + 2 + v * rowH;
            if (mouseX >= leftPanelLeft && mouseX < leftPanelLeft + leftPanelWidth
                    && mouseY >= rowY && mouseY < rowY + rowH) {
                // Picking a row only changes the preview and restarts its talent list at the top.
                // Nothing is sent to the server.
                selectedPreviewClass = classes.get(i).id;
                previewTalentScroll = 0;
                return true;
            }
        }

        // Right panel: Choose button
        int rightPanelLeft = leftPanelLeft + leftPanelWidth + 4;
        int rightPanelWidth = SCREEN_WIDTH - LEFT_PANEL_WIDTH - 16 - 4;
        int btnHeight = 18;
        int btnMargin = 6;
        int btnW = rightPanelWidth - 16;
        int btnH = btnHeight;
        int btnX = rightPanelLeft + 8;
        int btnY = panelBottom - btnH - btnMargin;

        // The choose button only opens the confirmation dialog with the previewed id. The payload
        // is sent from handleConfirmClick.
        if (selectedPreviewClass != null) {
            if (mouseX >= btnX && mouseX < btnX + btnW
                    && mouseY >= btnY && mouseY < btnY + btnH) {
                confirmClassId = selectedPreviewClass;
                confirmIsSecondClass = isSecondClass;
                return true;
            }
        }

        return false;
    }

    /**
     * The back button is tested before the list so it wins in its corner. Its text width is
     * measured here again to match the drawn hit box.
     */
    private boolean handleSecondClassSelectionClick(double mouseX, double mouseY) {
        int left = left();
        int top = top();

        // Botão Voltar
        String backText = "◀ Voltar";
        int backWidth = field_22793.method_1727(backText);
        if (mouseX >= left + 6 && mouseX < left + 6 + backWidth + 4
                && mouseY >= top + 6 && mouseY < top + 18) {
            // Leaving the second-class picker clears the selection, so the next visit defaults to
            // the first allowed class.
            secondClassSelectionMode = false;
            selectedPreviewClass = null;
            return true;
        }

        return handleSelectionClick(mouseX, mouseY, true);
    }

    /**
     * The regions are tested in visual order: class tabs, then sub-tabs, then the current tab's
     * content.
     */
    private boolean handleClassViewClick(double mouseX, double mouseY) {
        int left = left();
        int top = top();
        boolean hasDualClass = ClassClientState.hasSecondClass();

        // Click em header tabs (barra de classe — dual-class)
        if (hasDualClass) {
            int barY = top + 1;
            int barH = CLASS_BAR_HEIGHT - 1;
            int tabWidth = 158;

            int tab1X = left + 2;
            if (mouseX >= tab1X && mouseX < tab1X + tabWidth && mouseY >= barY && mouseY < barY + barH) {
                // Clicking the tab already shown is consumed without resetting scroll. Switching
                // sides resets all three offsets.
                if (viewingSecondary) { viewingSecondary = false; talentScroll = 0; rewardScroll = 0; activityScroll = 0; }
                return true;
            }

            int tab2X = left + 160;
            if (mouseX >= tab2X && mouseX < tab2X + tabWidth && mouseY >= barY && mouseY < barY + barH) {
                if (!viewingSecondary) { viewingSecondary = true; talentScroll = 0; rewardScroll = 0; activityScroll = 0; }
                return true;
            }
        }

        // Click em sub-tabs
        int subTabBarY = top + CLASS_BAR_HEIGHT;
        SubTab[] tabs = SubTab.values();
        // Same 106 px split as renderSubTabBar, with the last tab taking the remainder.
        int tabWidth = (SCREEN_WIDTH - 2) / tabs.length;

        for (int i = 0; i < tabs.length; i++) {
            int tabX = left + 1 + i * tabWidth;
            int tabW = (i == tabs.length - 1) ? (SCREEN_WIDTH - 2 - i * tabWidth) : tabWidth;
            if (mouseX >= tabX && mouseX < tabX + tabW
                    && mouseY >= subTabBarY && mouseY < subTabBarY + SUB_TAB_BAR_HEIGHT) {
                // As with the class tabs, only a real change resets the scroll offsets.
                if (currentSubTab != tabs[i]) {
                    currentSubTab = tabs[i];
                    talentScroll = 0;
                    rewardScroll = 0;
                    activityScroll = 0;
                }
                return true;
            }
        }

        int contentTop = subTabBarY + SUB_TAB_BAR_HEIGHT + 1;
        int contentHeight = SCREEN_HEIGHT - CLASS_BAR_HEIGHT - SUB_TAB_BAR_HEIGHT - 1;

        // Click no content area
        switch (currentSubTab) {
            case LEVEL -> {
                return handleLevelTabClick(mouseX, mouseY, left, contentTop, contentHeight, hasDualClass);
            }
            case REWARDS -> {
                return handleRewardsTabClick(mouseX, mouseY, left, contentTop, contentHeight);
            }
            // The Activities tab has no clickable parts.
            case ACTIVITIES -> {
                return false;
            }
        }

        return false;
    }

    private boolean handleLevelTabClick(double mouseX, double mouseY, int left, int contentTop, int contentHeight, boolean hasDualClass) {
        // Botão de desbloqueio de 2ª classe
        boolean showUnlockButton = !hasDualClass && !viewingSecondary && JobsClientState.getPlayerLevel() >= 90;
        if (showUnlockButton) {
            int btnW = SCREEN_WIDTH - 60;
            int btnH = 18;
            int btnX = left + 30;
            int btnY = contentTop + contentHeight - btnH - 8;
            if (mouseX >= btnX && mouseX < btnX + btnW && mouseY >= btnY && mouseY < btnY + btnH) {
                // Opens the second-class picker with no preselection, so render picks the first
                // non-primary class.
                secondClassSelectionMode = true;
                selectedPreviewClass = null;
                previewTalentScroll = 0;
                return true;
            }
        }
        return false;
    }

    private boolean handleAbilitiesTabClick(double mouseX, double mouseY, int left, int contentTop, int contentHeight) {
        boolean isSecondary = viewingSecondary && ClassClientState.hasSecondClass();
        String classId = isSecondary ? ClassClientState.getSecondClassId() : ClassClientState.getClassId();
        if (classId == null) return false;

        rebuildTalentLists(classId);

        int available = isSecondary ? ClassClientState.getSecondAvailablePoints() : ClassClientState.getAvailablePoints();
        int viewLevel = isSecondary ? ClassClientState.getSecondLevel() : ClassClientState.getLevel();

        // Reconstruir flat list para mapear posições corretas
        java.util.List<TalentRow> rows = new java.util.ArrayList<>();
        if (!passiveTalents.isEmpty()) {
            rows.add(TalentRow.header("⬥ PASSIVAS", false));
            for (ClassClientState.ClassTalentDef t : passiveTalents) rows.add(TalentRow.talent(t, false));
        }
        if (!activeTalents.isEmpty()) {
            rows.add(TalentRow.header("⚡ HABILIDADES ATIVAS", true));
            for (ClassClientState.ClassTalentDef t : activeTalents) rows.add(TalentRow.talent(t, true));
        }

        int listTop = contentTop + 18;
        int maxVisible = (contentHeight - 20) / TALENT_ROW_HEIGHT;
        int panelWidth = SCREEN_WIDTH;

        for (int i = 0; i < maxVisible && (talentScroll + i) < rows.size(); i++) {
            TalentRow row = rows.get(talentScroll + i);
            if (row.isHeader) continue; // cabeçalhos não têm botões

            ClassClientState.ClassTalentDef talent = row.talent;
            int y = listTop + i * TALENT_ROW_HEIGHT;
            int currentRank = isSecondary
                    ? ClassClientState.getSecondTalentRank(talent.id)
                    : ClassClientState.getTalentRank(talent.id);
            boolean maxed = currentRank >= talent.maxRanks;
            boolean locked = viewLevel < talent.requiredLevel;
            boolean canAllocate = !locked && !maxed && available > 0;

            // Botão "+"
            int btnAreaStart = left + panelWidth - 20;
            if (row.isActive) {
                btnAreaStart = left + panelWidth - 50;
            }

            if (canAllocate) {
                int btnX = btnAreaStart;
                int btnY = y + 2;
                if (mouseX >= btnX && mouseX < btnX + 16 && mouseY >= btnY && mouseY < btnY + 16) {
                    class_2540 buf = PacketByteBufs.create();
                    buf.method_10814(talent.id);
                    if (isSecondary) {
                        ClientPlayNetworking.send(new MmonPayloads.AllocateSecondClassTalent(MmonPayloads.toBytes(buf)));
                    } else {
                        ClientPlayNetworking.send(new MmonPayloads.AllocateClassTalent(MmonPayloads.toBytes(buf)));
                    }
                    return true;
                }
            }

            // Botão "Bind" (só para ativas com rank >= 1 e não travadas)
            if (row.isActive && currentRank > 0 && !locked) {
                int bindBtnX = left + panelWidth - 30;
                int bindBtnY = y + 2;
                int bindBtnW = 26;
                int bindBtnH = 16;

                if (mouseX >= bindBtnX && mouseX < bindBtnX + bindBtnW
                        && mouseY >= bindBtnY && mouseY < bindBtnY + bindBtnH) {
                    AbilityHotbar.assignToNextEmpty(talent.id);
                    return true;
                }
            }
        }

        return false;
    }

    private boolean handleRewardsTabClick(double mouseX, double mouseY, int left, int contentTop, int contentHeight) {
        // Sem interação específica — tooltip no hover
        return false;
    }

    /**
     * Recomputes the dialog and button rectangles with the numbers renderConfirmDialog uses. It
     * always consumes the click, so the screen beneath cannot react while the dialog is open.
     */
    private boolean handleConfirmClick(double mouseX, double mouseY) {
        int dialogW = 220;
        int dialogH = 90;
        int dx = (field_22789 - dialogW) / 2;
        int dy = (field_22790 - dialogH) / 2;

        int btnW = 70;
        int btnH = 18;
        int confirmX = dx + dialogW / 2 - btnW - 8;
        int confirmY = dy + dialogH - btnH - 10;
        int cancelX = dx + dialogW / 2 + 8;
        int cancelY = confirmY;

        if (mouseX >= confirmX && mouseX < confirmX + btnW && mouseY >= confirmY && mouseY < confirmY + btnH) {
            // Confirmed
            class_2540 buf = PacketByteBufs.create();
            // The payload holds only the chosen class id, written as a string into a fresh buffer.
            buf.method_10814(confirmClassId);
            if (confirmIsSecondClass) {
                ClientPlayNetworking.send(new MmonPayloads.ChooseSecondClass(MmonPayloads.toBytes(buf)));
                // The picker closes at once, without waiting for the server. After a first-class
                // choice, the picker stays until ClassClientState.hasClass() turns true.
                secondClassSelectionMode = false;
            } else {
                ClientPlayNetworking.send(new MmonPayloads.ChooseClass(MmonPayloads.toBytes(buf)));
            }
            // Clearing the id closes the dialog on the next frame.
            confirmClassId = null;
            confirmIsSecondClass = false;
            return true;
        }

        if (mouseX >= cancelX && mouseX < cancelX + btnW && mouseY >= cancelY && mouseY < cancelY + btnH) {
            // Cancelled
            confirmClassId = null;
            confirmIsSecondClass = false;
            return true;
        }

        // Click outside dialog = cancel
        if (mouseX < dx || mouseX > dx + dialogW || mouseY < dy || mouseY > dy + dialogH) {
            confirmClassId = null;
            confirmIsSecondClass = false;
            return true;
        }

        return true; // consume clicks inside dialog
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // Horizontal-only scrolling goes straight to the base class.
        if (verticalAmount == 0) return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
        // Scroll da lista de classes
        if ((!ClassClientState.hasClass() || secondClassSelectionMode) && selectedPreviewClass != null && confirmClassId == null) {
            int left = left();
            int top = top();
            int leftPanelLeft = left + 6;
            int rightPanelLeft = leftPanelLeft + LEFT_PANEL_WIDTH + 4;
            int rightPanelWidth = SCREEN_WIDTH - LEFT_PANEL_WIDTH - 16 - 4;
            int panelTop = top + 35;
            int panelBottom = top + SCREEN_HEIGHT - 6;

            // Left panel scroll
            if (mouseX >= leftPanelLeft && mouseX < leftPanelLeft + LEFT_PANEL_WIDTH && mouseY >= panelTop && mouseY < panelBottom) {
                // The wheel only steps the offset by one and lets it run past the end. The next
                // selection render clamps classListScroll to classes.size() minus the visible
                // count. A positive verticalAmount scrolls up, and a negative amount scrolls
                // down.
                classListScroll = verticalAmount > 0 ? Math.max(0, classListScroll - 1) : classListScroll + 1;
                return true;
            }

            // Right panel talent scroll
            if (mouseX >= rightPanelLeft && mouseX < rightPanelLeft + rightPanelWidth) {
                if (mouseY >= panelTop && mouseY < panelBottom) {
                    // Same one-step rule as the list. An overshoot past the last talent row is
                    // clamped by the next render.
                    previewTalentScroll = verticalAmount > 0 ? Math.max(0, previewTalentScroll - 1) : previewTalentScroll + 1;
                    return true;
                }
            }
        }

        // The class view's lists scroll only outside the picker. A case that finds no class id
        // falls through to the base class.
        if (ClassClientState.hasClass() && !secondClassSelectionMode) {
            switch (currentSubTab) {
                case REWARDS -> {
                    boolean isSecondary = viewingSecondary && ClassClientState.hasSecondClass();
                    String classId = isSecondary ? ClassClientState.getSecondClassId() : ClassClientState.getClassId();
                    if (classId != null) {
                        List<RewardEntry> rewards = RewardsClientState.getRewards(classId);
                        int maxScroll = Math.max(0, rewards.size() - MAX_REWARD_VISIBLE);
                        // The rewards offset is clamped at both ends here, to 0 through size - 5,
                        // so it never overshoots.
                        rewardScroll = verticalAmount > 0 ? Math.max(0, rewardScroll - 1) : Math.min(maxScroll, rewardScroll + 1);
                        return true;
                    }
                }
                case ACTIVITIES -> {
                    boolean isSecondary = viewingSecondary && ClassClientState.hasSecondClass();
                    String classId = isSecondary ? ClassClientState.getSecondClassId() : ClassClientState.getClassId();
                    if (classId != null) {
                        List<String[]> activities = getActivitiesForClass(classId);
                        // Repeats renderActivitiesTab's sum, (195 - 30) / 14 = 11 visible lines,
                        // to find the largest offset.
                        int contentHeight = SCREEN_HEIGHT - CLASS_BAR_HEIGHT - SUB_TAB_BAR_HEIGHT - 1;
                        int lineHeight = 14;
                        int maxVisible = (contentHeight - 30) / lineHeight;
                        int maxScroll = Math.max(0, activities.size() - maxVisible);
                        activityScroll = verticalAmount > 0 ? Math.max(0, activityScroll - 1) : Math.min(maxScroll, activityScroll + 1);
                        return true;
                    }
                }
                default -> {}
            }
        }
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    /**
     * Returning false from the screen's pause check keeps the game running while this screen is
     * open.
     */
    @Override
    public boolean method_25421() { return false; }
}
