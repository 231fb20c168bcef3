package com.milavo.compat.jobs.client;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_7923;

/**
 * Client-side mirror of the active quest state.
 * Updated from network packets.
 */
public class QuestClientState {

    // Active quest snapshot
    private static boolean hasActiveQuest = false;
    private static String jobId = "";
    private static String tier = "";
    private static String objectiveType = "";
    private static String target = "";
    private static String description = "";
    private static int requiredAmount = 0;
    private static int currentProgress = 0;
    private static long startTimeMillis = 0;
    private static long timeLimitMillis = 0;

    // Notification state
    private static String lastResultMessage = null;
    private static boolean lastResultSuccess = false;
    private static long resultTimestamp = 0;
    private static final long RESULT_DISPLAY_DURATION = 4000; // 4 seconds

    // --- Setters called by network receivers ---

    public static void applySync(boolean hasQuest, String job, String t, String objType,
                                  String tgt, String desc, int amount, int progress,
                                  long start, long limit) {
        // o overlay reaparece quando o progresso mudou, a descrição mudou
        // ou a missão acabou de chegar
        if (hasQuest && (!hasActiveQuest || progress != currentProgress || !desc.equals(description))) {
            // The overlay timer restarts when a quest arrives or when its progress or description
            // changes. desc must not be null while hasQuest is true.
            lastProgressAt = System.currentTimeMillis();
        }
        hasActiveQuest = hasQuest;
        jobId = job;
        tier = t;
        objectiveType = objType;
        target = tgt;
        description = desc;
        requiredAmount = amount;
        currentProgress = progress;
        startTimeMillis = start;
        timeLimitMillis = limit;
    }

    public static void clearQuest() {
        // Only the flag is cleared. The other fields keep the last quest's values, and their
        // getters still return them.
        hasActiveQuest = false;
    }

    private static long lastProgressAt = 0;   // último momento em que o progresso MUDOU
    /**
     * -1 means never checked, so the first check only records the value and does not restart the
     * timer.
     */
    private static int lastShownProgress = -1; // progresso na última checagem
    /** Quanto tempo o overlay fica na tela depois de aparecer/atualizar (ms). */
    private static final long SHOW_MS = 8000;

    /**
     * O overlay fica visível enquanto o progresso está mudando. Quando o progresso
     * congela por SHOW_MS, some. Voltou a progredir? Reabre com o número novo.
     *
     * A própria função detecta mudança de progresso e reinicia o timer, além do
     * aviso vindo do servidor.
     */
    public static boolean shouldShowOverlay() {
        if (!hasActiveQuest || isExpired()) return false;
        int prog = getDisplayProgress();
        if (prog != lastShownProgress) {
            // For COLLECT and GATHER this value is the inventory count, so picking up or dropping
            // the item also reopens the overlay.
            if (lastShownProgress >= 0) lastProgressAt = System.currentTimeMillis();
            lastShownProgress = prog;
        }
        // The overlay stays visible for 8000 ms after the last change. With a change at time t, it
        // hides from t + 8000.
        return System.currentTimeMillis() - lastProgressAt < SHOW_MS;
    }

    public static void applyResult(boolean success, String message) {
        lastResultMessage = message;
        lastResultSuccess = success;
        resultTimestamp = System.currentTimeMillis();
    }

    // --- Getters ---

    public static boolean hasActiveQuest() { return hasActiveQuest; }
    public static String getJobId() { return jobId; }
    public static String getTier() { return tier; }
    public static String getObjectiveType() { return objectiveType; }
    public static String getTarget() { return target; }
    public static String getDescription() { return description; }

    /**
     * Descrição localizada, montada a partir dos dados estruturados (verbo +
     * nome real do item/bloco/mob + quantidade), sem derivar nada do texto que o
     * servidor gera. Se não souber montar um texto num desses casos, cai no texto
     * cru do servidor.
     */
    public static String getLocalizedDescription() {
        // A null target is treated as empty, so the startsWith calls below cannot fail.
        String t = target == null ? "" : target;
        int n = requiredAmount;
        switch (objectiveType) {
            // Tier targets are "_t" plus a suffix, so "_t3" becomes "T3". A break leaves this
            // switch, and since these types have no verb below they end with the raw description.
            case "KILL_TIER":  if (t.startsWith("_t")) return "Mate " + n + " mobs T" + t.substring(2); break;
            case "HUNT_TIER":  if (t.startsWith("_t")) return "Cace " + n + " animais T" + t.substring(2); break;
            case "FORGE":      if (t.startsWith("_t")) return "Forje " + n + " equip(s) T" + t.substring(2); break;
            case "AFFIX":      if (t.startsWith("_t")) return "Encante " + n + " item(ns) T" + t.substring(2); break;
            // "_level_" is 7 characters long, so "_level_30" gives "nível 30+".
            case "ENCHANT":    if (t.startsWith("_level_")) return "Encante " + n + "× (nível " + t.substring(7) + "+)"; break;
            case "TRADE": {
                String grau = switch (t) {
                    case "_novice" -> " com aldeões Novatos";
                    case "_apprentice" -> " com aldeões Aprendizes";
                    case "_journeyman" -> " com aldeões Experientes";
                    case "_expert" -> " com aldeões Peritos";
                    case "_master" -> " com aldeões Mestres";
                    // Both "any" and an empty target mean any villager. Other grades fall back to
                    // the server text.
                    case "any", "" -> " com qualquer aldeão";
                    default -> null;
                };
                if (grau != null) return "Negocie " + n + "×" + grau;
                break;
            }
            // COOK and ALCHEMY return a text even without a tier suffix.
            case "COOK":   return "Cozinhe " + n + " prato(s)" + (t.startsWith("_t") ? " T" + t.substring(2) : "");
            case "ALCHEMY":return "Prepare " + n + " bebida(s)" + (t.startsWith("_t") ? " T" + t.substring(2) : "");
            case "LOOT":   return "Saqueie " + n + " baús de estrutura";
            case "BIOME":  return "Visite " + n + (n == 1 ? " bioma novo" : " biomas novos");
        }
        String verbo = switch (objectiveType) {
            case "KILL" -> "Mate";
            case "MINE" -> "Minere";
            case "HARVEST" -> "Colha";
            case "GATHER" -> "Junte";
            case "COLLECT" -> "Colete";
            case "CRAFT" -> "Crafte";
            case "SMELT" -> "Funda";
            case "BREW" -> "Prepare";
            case "FISH" -> "Pesque";
            case "CHOP" -> "Corte";
            case "BREED" -> "Reproduza";
            default -> null;
        };
        if (verbo == null) return description; // objetivo personalizado (cru do servidor)
        String alvo = nomeDoAlvo(t);
        if (alvo == null) return description; // id desconhecido no registro → mantém o cru
        return verbo + " " + n + "× " + alvo;
    }

    /**
     * Traduz o ID cru do servidor no nome localizado do item/bloco/mob,
     * conferindo direto no registro do próprio Minecraft.
     */
    private static String nomeDoAlvo(String t) {
        // Ids without a ":" separator are not looked up, and the raw description is kept.
        if (!t.contains(":")) return null;
        class_2960 id = class_2960.method_12829(t);
        // A malformed id yields null, which also keeps the raw description.
        if (id == null) return null;
        switch (objectiveType) {
            // Arrow cases do not fall through. When the type-specific lookup misses, the general
            // lookups below still run.
            case "KILL", "BREED" -> {
                var e = class_7923.field_41177.method_17966(id);
                if (e.isPresent()) return e.get().method_5897().getString();
            }
            case "MINE", "HARVEST", "CHOP" -> {
                var b = class_7923.field_41175.method_17966(id);
                if (b.isPresent()) return b.get().method_9518().getString();
            }
        }
        // For every type, the item lookup comes before the block fallback.
        var i = class_7923.field_41178.method_17966(id);
        if (i.isPresent()) return i.get().method_7848().getString();
        var b = class_7923.field_41175.method_17966(id); // catch-all
        return b.map(bl -> bl.method_9518().getString()).orElse(null);
    }
    public static int getRequiredAmount() { return requiredAmount; }

    public static long getTimeRemainingMillis() {
        if (!hasActiveQuest) return 0;
        // A limit of 0 makes the quest expired at once, because the remaining time is never
        // positive.
        long remaining = (startTimeMillis + timeLimitMillis) - System.currentTimeMillis();
        return Math.max(0, remaining);
    }

    public static boolean isExpired() {
        // Without an active quest this is always false, even though the remaining time is then 0.
        return hasActiveQuest && getTimeRemainingMillis() <= 0;
    }

    /**
     * Returns the actual count of the target item in the player's inventory.
     * Only meaningful for COLLECT/GATHER quests. Checks client-side inventory.
     */
    public static int getCurrentItemCount() {
        if (!hasActiveQuest || target.isEmpty()) return 0;
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null) return 0;

        class_2960 targetId = class_2960.method_12829(target);
        if (targetId == null) return 0;
        class_1792 targetItem = class_7923.field_41178
                .method_10223(targetId);
        int count = 0;
        for (int i = 0; i < client.field_1724.method_31548().method_5439(); i++) {
            class_1799 stack = client.field_1724.method_31548().method_5438(i);
            if (stack.method_7909() == targetItem) {
                count += stack.method_7947();
            }
        }
        return count;
    }

    /**
     * Returns the correct progress to display:
     * - For COLLECT/GATHER: real inventory count
     * - For KILL/MINE/etc: server-tracked progress
     */
    public static int getDisplayProgress() {
        if (!hasActiveQuest) return 0;
        if ("COLLECT".equals(objectiveType) || "GATHER".equals(objectiveType)) {
            return getCurrentItemCount();
        }
        return currentProgress;
    }

    public static String getFormattedTimeRemaining() {
        long millis = getTimeRemainingMillis();
        // For example, 3 725 000 ms is 3725 s, shown as "1:02:05". 65 000 ms is shown as "1:05".
        long totalSeconds = millis / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;

        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format("%d:%02d", minutes, seconds);
        }
    }

    public static String getTargetItemName() {
        if (target.isEmpty()) return "";
        class_2960 id = class_2960.method_12829(target);
        if (id == null) return target;
        class_1792 item = class_7923.field_41178
                .method_10223(id);
        return item.method_7848().getString();
    }

    /**
     * Whether there is a recent quest result (complete/fail) to display.
     */
    public static boolean hasResultToShow() {
        // The message is null until the first result. After that it stays set, and only the 4000
        // ms window hides it.
        return lastResultMessage != null
                && (System.currentTimeMillis() - resultTimestamp) < RESULT_DISPLAY_DURATION;
    }

    public static String getResultMessage() { return lastResultMessage; }
    public static boolean isResultSuccess() { return lastResultSuccess; }

    /**
     * Alpha for fade-out effect (1.0 = fully visible, 0.0 = invisible)
     */
    public static float getResultAlpha() {
        long elapsed = System.currentTimeMillis() - resultTimestamp;
        // Fade out in the last 500ms
        if (elapsed > RESULT_DISPLAY_DURATION - 500) {
            return 1.0f - (elapsed - (RESULT_DISPLAY_DURATION - 500)) / 500.0f;
        }
        return 1.0f;
    }
}
