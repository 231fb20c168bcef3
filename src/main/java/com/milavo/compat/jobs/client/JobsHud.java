package com.milavo.compat.jobs.client;

import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

public class JobsHud {

    public static void render(class_332 ctx, float tickDelta) {
        var client = class_310.method_1551();
        // Nothing is drawn without a player, and the second check on the client also suppresses
        // the whole HUD, quest box included.
        if (client.field_1724 == null || client.method_53526().method_53536()) return;

        // -- Overlay de quest ativa (canto esquerdo), só sem tela aberta --
        if (client.field_1755 == null && QuestClientState.hasActiveQuest() && QuestClientState.shouldShowOverlay()) {
            renderQuestOverlay(ctx, client);
        }

        // Pruning runs before the lists are read, so the sizes used for stacking reflect the
        // pruned lists.
        JobsClientState.cleanExpiredNotifications();
        ClassClientState.cleanExpiredNotifications();
        var notifications = JobsClientState.getNotifications();
        var classNotifs = ClassClientState.getNotifications();

        if (notifications.isEmpty() && classNotifs.isEmpty()) return;

        class_327 renderer = client.field_1772;
        int screenWidth = client.method_22683().method_4486();
        int screenHeight = client.method_22683().method_4502();

        // Linha base das notificações de XP (jobs + classe).
        int baseY = screenHeight - 58;

        // Renderizar de baixo pra cima, mais recente embaixo
        for (int i = notifications.size() - 1; i >= 0; i--) {
            // The loop walks from last to first, so the last list entry lands on baseY and earlier
            // entries climb: with 3 entries, index 0 gets y = baseY - 26.
            var notif = notifications.get(i);
            long age = System.currentTimeMillis() - notif.timestamp;
            if (age > 3000) continue;

            // Fade: visível total até 2500ms, depois fade-out até 3000ms
            float alpha = age > 2500 ? 1.0f - (age - 2500) / 500.0f : 1.0f;

            // Slide-up desativado (fator 0)
            float slideUp = Math.min(age / 200.0f, 1.0f) * 0.0f;

            // Unknown job ids fall back to opaque white from getJobColor.
            int jobColor = getJobColor(notif.jobId);

            // Nome de exibição do job, se definido
            String jobName = getJobDisplayName(notif.jobId);
            String text = "+" + notif.amount + " XP " + jobName;

            int textWidth = renderer.method_1727(text);
            // Each line is centered horizontally by its own pixel width.
            int x = (screenWidth - textWidth) / 2;

            // Posição Y: empilha pra cima conforme mais notificações
            int y = baseY - (notifications.size() - 1 - i) * 13;

            // Example: age 2750 ms gives alpha 0.5, alphaInt 127 and a background alpha of 64;
            // near 3000 ms alphaInt drops below 10 and the line is skipped instead of drawn almost
            // invisible.
            int alphaInt = (int)(alpha * 255);
            if (alphaInt < 10) continue;

            int bgAlpha = (int)(alpha * 128) << 24;
            // Only the RGB of the job color is kept; the fade alpha replaces its alpha byte.
            int textColor = (alphaInt << 24) | (jobColor & 0x00FFFFFF);

            // The background box pads 4 px left and right and runs from 2 px above to 10 px below
            // the text top, at half the text opacity.
            ctx.method_25294(x - 4, y - 2, x + textWidth + 4, y + 10, bgAlpha);
            ctx.method_51433(renderer, text, x, y, textColor, true);
        }

        // XP de classe: linha dourada (empilha acima das de job).
        String className = ClassClientState.getClassId();
        // Capitalizes the first letter of the class id, e.g. "mage" becomes "Mage"; a null or
        // empty id shows "Classe".
        className = (className == null || className.isEmpty()) ? "Classe"
                : Character.toUpperCase(className.charAt(0)) + className.substring(1);
        for (int i = classNotifs.size() - 1; i >= 0; i--) {
            var notif = classNotifs.get(i);
            long age = System.currentTimeMillis() - notif.timestamp;
            if (age > 3000) continue;
            float alpha = age > 2500 ? 1.0f - (age - 2500) / 500.0f : 1.0f;
            String text = "+" + notif.amount + " XP " + className;
            int textWidth = renderer.method_1727(text);
            int x = (screenWidth - textWidth) / 2;
            // Class lines are offset by the full job list size, so with 2 job entries the last
            // class entry sits at baseY - 26.
            int y = baseY - (notifications.size() + (classNotifs.size() - 1 - i)) * 13;
            int alphaInt = (int)(alpha * 255);
            if (alphaInt < 10) continue;
            int bgAlpha = (int)(alpha * 128) << 24;
            // Class lines ignore job colors and always use a fixed gold RGB under the fade alpha.
            int textColor = (alphaInt << 24) | 0x00FFD24D;
            ctx.method_25294(x - 4, y - 2, x + textWidth + 4, y + 10, bgAlpha);
            ctx.method_51433(renderer, text, x, y, textColor, true);
        }
    }

    /** Overlay compacto de quest no canto esquerdo */
    private static void renderQuestOverlay(class_332 ctx, class_310 client) {
        class_327 renderer = client.field_1772;
        int x = HudStack.X;

        // Construir texto
        String tierLabel = QuestClientState.getTier().substring(0, 1).toUpperCase()
            + QuestClientState.getTier().substring(1);
        // The header uses the job display name, falling back to the raw job id.
        String jobName = getJobDisplayName(QuestClientState.getJobId());
        String header = "[" + tierLabel + "] " + jobName;
        int current = QuestClientState.getDisplayProgress();
        int required = QuestClientState.getRequiredAmount();
        String progress = current + "/" + required + " " + QuestClientState.getLocalizedDescription();
        String time = QuestClientState.getFormattedTimeRemaining();
        boolean expired = QuestClientState.isExpired();
        // done turns the progress line green once the displayed progress reaches or passes the
        // required amount.
        boolean done = current >= required;

        // Calcular largura máxima
        int maxW = Math.max(renderer.method_1727(header), Math.max(renderer.method_1727(progress), renderer.method_1727(time)));
        // Box width is the widest of the three text lines plus 12 px of padding.
        int boxW = maxW + 12;
        // 36 px holds the three text rows drawn at offsets 3, 14 and 25.
        int boxH = 36;

        // The vertical position comes from HudStack, which is given the box height.
        int y = HudStack.take(boxH);

        // Fundo semi-transparente
        ctx.method_25294(x, y, x + boxW, y + boxH, 0xAA1A1A2E);
        ctx.method_49601(x, y, boxW, boxH, 0xFF3A3A5C);

        // Header: [FACIL] Tarefas Básicas
        int headerColor = getJobColor(QuestClientState.getJobId());
        ctx.method_51433(renderer, header, x + 4, y + 3, headerColor, true);

        // Progresso: 2/5 Mobs mortos
        int progColor = done ? 0xFF88FF88 : 0xFFCCCCCC;
        ctx.method_51433(renderer, progress, x + 4, y + 14, progColor, false);

        // Tempo restante
        long remaining = QuestClientState.getTimeRemainingMillis();
        int timeColor;
        // Expired wins over the remaining time; otherwise under 300000 ms (5 minutes) is orange,
        // so 120000 ms remaining shows orange and 600000 ms shows gray.
        if (expired) timeColor = 0xFFFF4444;
        else if (remaining < 300000) timeColor = 0xFFFFAA44; // < 5 min = laranja
        else timeColor = 0xFF888888;
        ctx.method_51433(renderer, time, x + 4, y + 25, timeColor, false);
    }

    /**
     * Linear search over the job definitions: the first def whose id equals jobId gives its color,
     * else opaque white. A null jobId just matches nothing.
     */
    private static int getJobColor(String jobId) {
        var defs = JobsClientState.getJobDefs();
        for (var def : defs) {
            if (def.id.equals(jobId)) {
                return def.getColorInt();
            }
        }
        return 0xFFFFFFFF;
    }

    /** Mapeia jobId para displayName via JobsClientState.getJobDefs() */
    private static String getJobDisplayName(String jobId) {
        // Same search as getJobColor, returning the display name, or jobId itself when no def
        // matches.
        var defs = JobsClientState.getJobDefs();
        for (var def : defs) {
            if (def.id.equals(jobId)) {
                return def.displayName;
            }
        }
        return jobId;
    }
}
