/*
 * Turns a resource held against this block into job XP on the server. A hand interaction finds
 * which of the player's active jobs pays the most XP for the item across five event types. For
 * this mod's own items with no configured XP, it falls back to a suffix or reagent tier. It then
 * consumes one item (sneaking) or the whole stack and grants half the XP to the job system and the
 * tutorial donation counter, with particles, a sound and an action-bar message. An empty-hand
 * click only shows the usage hint.
 */
package com.milavo.compat.jobs;

import com.milavo.compat.MMONCompat;
import com.milavo.compat.foods.ModMobReagents;
import com.milavo.compat.tutorial.TutorialTracker;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_7923;
import net.minecraft.class_9062;

public class DonationTableBlock extends class_2248 {

    /**
     * Each job is checked under every event type, so an item counts under whichever event pays
     * best.
     */
    private static final String[] EVENTOS = {"BLOCK_BREAK", "HARVEST", "CRAFT", "SMELT", "FISH_CATCH"};
    /**
     * Share of the item's job XP that a donation is worth.
     */
    private static final double TAXA = 0.50;

    public DonationTableBlock(class_4970.class_2251 settings) { super(settings); }

    // Roteador: interage com item na mão
    @Override
    protected class_9062 method_55765(class_1799 stack, class_2680 state, class_1937 world,
            class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
        if (world.method_8608()) return class_9062.field_47728;
        if (!(player instanceof class_3222 sp) || stack.method_7960()) return class_9062.field_47731;
        if (!ClassUnlocksConfig.tableAllowed(sp, this)) return class_9062.field_47728;
        JobConfig cfg = MMONCompat.getJobConfig();
        JobProgress progress = JobProgressState.get(sp.method_5682()).getProgress(sp.method_5667());
        if (cfg == null) return class_9062.field_47728;
        // qual o job que mais valoriza esse recurso (maior XP entre os ativos)
        String itemId = class_7923.field_41178.method_10221(stack.method_7909()).toString();
        String melhorJob = null; int melhorXp = 0;
        for (String jobId : progress.getActiveJobs()) {
            JobDefinition job = cfg.getJob(jobId);
            if (job == null) continue;
            for (String ev : EVENTOS) {
                int xp = job.getXpFor(ev, itemId);
                // Strictly greater keeps the first job in active-job order on ties, and a job
                // paying 0 XP is never chosen.
                if (xp > melhorXp) { melhorXp = xp; melhorJob = jobId; }
            }
        }
        // FALLBACK: carnes/hides com sufixo _t{N} valem XP de Hunter pelo tier do sufixo;
        // reagentes de mob sem entrada no job config valem XP de Slayer pelo tier do reagente.
        if (melhorJob == null && itemId.startsWith("mmon-compat:")) {
            String path = itemId.substring("mmon-compat:".length());
            int tSuf = tierSufixo(path);
            // A suffixed meat or hide goes to hunter only when hunter is active; if that check
            // fails, the path is still tried as a mob reagent for slayer.
            if ((path.startsWith("carne_") || path.startsWith("hide_")) && tSuf > 0 && progress.getActiveJobs().contains("hunter")) {
                melhorJob = "hunter"; melhorXp = xpPorTier(tSuf);
            } else {
                int tReag = ModMobReagents.tierOfKey(path);
                if (tReag > 0 && progress.getActiveJobs().contains("slayer")) { melhorJob = "slayer"; melhorXp = xpPorTier(tReag); }
            }
        }
        if (melhorJob == null) {
            sp.method_7353(class_2561.method_43470("§7Esse recurso não vale XP pros seus jobs ativos."), true);
            return class_9062.field_47728;
        }
        // Sneaking donates a single item, otherwise the whole stack.
        int qtd = sp.method_5715() ? 1 : stack.method_7947();
        // Example: 3 items at 51 XP gives round(3 × 51 × 0.5) = round(76.5) = 77.
        int total = Math.max(1, (int) Math.round(melhorXp * qtd * TAXA));
        // nome lido antes de consumir, senão a pilha vazia vira "ar"
        String nome = stack.method_7909().method_7848().getString();
        stack.method_7934(qtd);
        JobXpHandler.grantXp(sp, melhorJob, total, cfg);
        TutorialTracker.addDonationXp(sp, total);
        if (world instanceof class_3218 sw) {
            Vfx.burst(sw, pos.method_10263() + 0.5, pos.method_10264() + 1.1, pos.method_10260() + 0.5, class_2398.field_11211, 10, 0.3);
            Vfx.som(sw, sp, class_3417.field_14627, 0.8f, 1.2f);
        }
        sp.method_7353(class_2561.method_43470("§a✦ Doado: §f" + qtd + "× " + nome
            + " §7→ §d+" + total + " XP §7(" + melhorJob + ")"), true);
        return class_9062.field_47728;
    }

    /**
     * Reads the number after the last "_t", so "carne_t3" gives 3. No suffix, a non-number, or a
     * value outside 0..10 gives 0, which the caller treats as untiered.
     */
    private static int tierSufixo(String path) {
        int i = path.lastIndexOf("_t");
        if (i < 0) return 0;
        try { int t = Integer.parseInt(path.substring(i + 2)); return t >= 0 && t <= 10 ? t : 0; }
        catch (NumberFormatException e) { return 0; }
    }

    /**
     * Grows 30 percent per tier from 30 at tier 1, so tier 3 gives round(30 × 1.69) = 51.
     */
    private static int xpPorTier(int tier) {
        return (int) Math.round(30 * Math.pow(1.3, tier - 1));
    }

    // Mão vazia: dica
    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player,
            class_3965 hit) {
        // Only the server sends the hint, but both sides return the same result.
        if (!world.method_8608() && player instanceof class_3222 sp)
            sp.method_7353(class_2561.method_43470("§7Mesa de Doações: clique com um RECURSO na mão pra doar (vale 50% do XP do job; shift = doar só 1)."), true);
        return class_1269.field_5812;
    }
}
