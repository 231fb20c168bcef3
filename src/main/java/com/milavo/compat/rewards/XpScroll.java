/*
 * Provides two scroll items, one for classes and one for jobs, that each grant exactly enough XP
 * to reach the next level of a target the player picks. Using a scroll in the air calls abrir,
 * which sends the player's candidates in an OpenXpScroll payload. The chosen id comes back as an
 * XpScrollApply payload, and the receiver queues aplicar on the server. aplicar checks again that
 * the matching scroll is held, grants the XP, and only then removes one scroll. naMao finds the
 * scrolls by the same ids that register uses.
 */
package com.milavo.compat.rewards;

import com.milavo.compat.MMONCompat;
import com.milavo.compat.jobs.ClassCommand;
import com.milavo.compat.jobs.ClassConfig;
import com.milavo.compat.jobs.ClassProgress;
import com.milavo.compat.jobs.JobConfig;
import com.milavo.compat.jobs.JobDefinition;
import com.milavo.compat.jobs.JobProgress;
import com.milavo.compat.jobs.JobProgressState;
import com.milavo.compat.jobs.JobXpHandler;
import com.milavo.compat.jobs.TalentEffects;
import com.milavo.compat.networking.MmonPayloads;

import java.util.List;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2378;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

/**
 * Pergaminho de XP. Sobe 1 nível na classe (1ª ou 2ª) ou na profissão ativa
 * que o jogador escolher, concedendo XP suficiente para o próximo nível.
 */
public final class XpScroll {

    private XpScroll() {}

    public static final String ID_CLASSE = "pergaminho_xp_classe";
    public static final String ID_JOB = "pergaminho_xp_job";

    /**
     * Both items share one settings setup and differ only in the classe flag. That flag later
     * decides which scroll naMao looks for and which list abrir builds.
     */
    public static void register() {
        class_2378.method_10230(class_7923.field_41178,
            class_2960.method_60655("mmon-compat", ID_CLASSE), new ScrollItem(new class_1792.class_1793().method_7889(16), true));
        class_2378.method_10230(class_7923.field_41178,
            class_2960.method_60655("mmon-compat", ID_JOB), new ScrollItem(new class_1792.class_1793().method_7889(16), false));
    }

    public static void registerReceivers() {
        ServerPlayNetworking.registerGlobalReceiver(
            MmonPayloads.XpScrollApply.ID,
            (pl, ctx) -> {
                // Reads the classe flag first and the id second, with method_10800 given 64. It
                // then runs aplicar through the server's execute rather than inside this callback.
                class_2540 b = pl.toBuf();
                boolean classe = b.readBoolean();
                String id = b.method_10800(64);
                ctx.server().execute(() -> aplicar(ctx.player(), classe, id));
            });
    }

    /**
     * Checks the method_6047 stack before the method_6079 stack and returns the live stack, so
     * aplicar can shrink it. If neither holds the scroll it returns class_1799.field_8037, which
     * aplicar detects with method_7960.
     */
    private static class_1799 naMao(class_3222 player, boolean classe) {
        class_1792 item = class_7923.field_41178.method_10223(class_2960.method_60655("mmon-compat", classe ? ID_CLASSE : ID_JOB));
        if (player.method_6047().method_31574(item)) return player.method_6047();
        if (player.method_6079().method_31574(item)) return player.method_6079();
        return class_1799.field_8037;
    }

    /**
     * The buffer holds the classe flag and a count, then for each candidate its id, a display
     * label and its current level. When the player has no class, or no active job, a message is
     * shown and nothing is sent.
     */
    public static void abrir(class_3222 p, boolean classe) {
        JobProgressState state = JobProgressState.get(p.method_5682());
        var buf = PacketByteBufs.create();
        buf.method_52964(classe);
        if (classe) {
            ClassProgress cp = state.getClassProgress(p);
            if (!cp.hasClass()) { p.method_7353(class_2561.method_43470("§7Você não tem classe."), true); return; }
            buf.method_10804(cp.hasSecondClass() ? 2 : 1);
            buf.method_10814(cp.getClassId());
            buf.method_10814(cp.getClassId().toUpperCase() + " (principal)");
            buf.method_10804(cp.getLevel());
            if (cp.hasSecondClass()) {
                buf.method_10814(cp.getSecondClassId());
                buf.method_10814(cp.getSecondClassId().toUpperCase() + " (2ª classe)");
                buf.method_10804(cp.getSecondLevel());
            }
        } else {
            JobProgress jp = state.getProgress(p);
            List<String> ativos = jp.getActiveJobs();
            if (ativos.isEmpty()) { p.method_7353(class_2561.method_43470("§7Você não tem profissão ativa."), true); return; }
            JobConfig cfg = MMONCompat.getJobConfig();
            buf.method_10804(ativos.size());
            for (String id : ativos) {
                JobDefinition def = cfg != null ? cfg.getJobs().get(id) : null;
                buf.method_10814(id);
                // The label falls back to the job id when no JobConfig is loaded, when the job has
                // no definition, or when its display name is null.
                buf.method_10814(def != null && def.getDisplayName() != null ? def.getDisplayName() : id);
                buf.method_10804(jp.getLevel(id));
            }
        }
        ServerPlayNetworking.send(p, new MmonPayloads.OpenXpScroll(MmonPayloads.toBytes(buf)));
    }

    public static void aplicar(class_3222 p, boolean classe, String id) {
        // The scroll is checked again because the choice arrives in a separate payload after
        // abrir, by which time the player may no longer hold it.
        class_1799 mao = naMao(p, classe);
        if (mao.method_7960()) { p.method_7353(class_2561.method_43470("§cSegure o pergaminho na mão."), true); return; }
        JobProgressState state = JobProgressState.get(p.method_5682());
        if (classe) {
            ClassProgress cp = state.getClassProgress(p);
            ClassConfig cc = MMONCompat.getClassConfig();
            // A missing ClassConfig ends the call with no message and without using the scroll.
            if (cc == null) return;
            if (id.equals(cp.getClassId())) {
                // XP needed is the next level's threshold minus current XP, at least 1. At level 4
                // with a level-5 threshold of 500 and 320 XP, falta is 180; at 520 XP it would be
                // 1.
                int falta = Math.max(1, cc.getXpForLevel(cp.getLevel() + 1) - cp.getXp());
                cp.addXp(falta, cc);
            } else if (cp.hasSecondClass() && id.equals(cp.getSecondClassId())) {
                int falta = Math.max(1, cc.getXpForLevel(cp.getSecondLevel() + 1) - cp.getSecondXp());
                cp.addSecondXp(falta, cc);
            } else {
                p.method_7353(class_2561.method_43470("§cClasse inválida."), true);
                return;
            }
            // These steps run only after the XP was added, so the saved state, client sync, talent
            // effects and auto-claimed rewards all see the new level.
            state.method_80();
            ClassCommand.syncClassToClient(p, cp, cc);
            TalentEffects.applyAll(p);
            RewardClaimHandler.autoClaimAll(p);
            p.method_7353(class_2561.method_43470("§a📜 Lição de Mestre: §f" + id + " §asubiu 1 nível!"), false);
        } else {
            JobProgress jp = state.getProgress(p);
            JobConfig jc = MMONCompat.getJobConfig();
            if (jc == null || !jp.isJobActive(id)) { p.method_7353(class_2561.method_43470("§cProfissão inválida."), true); return; }
            // The id must be one of the player's active jobs, and the XP goes through
            // JobXpHandler.grantXp.
            int falta = Math.max(1, jc.getXpForLevel(jp.getLevel(id) + 1) - jp.getOrCreate(id).xp);
            JobXpHandler.grantXp(p, id, falta, jc);
            p.method_7353(class_2561.method_43470("§a📜 Lição de Ofício: §f" + id + " §asubiu 1 nível!"), false);
        }
        // Reached only after a successful grant, so every earlier return leaves the scroll in
        // hand.
        if (!p.method_7337()) mao.method_7934(1);
    }

    public static class ScrollItem extends class_1792 {
        final boolean classe;
        public ScrollItem(class_1792.class_1793 s, boolean classe) { super(s); this.classe = classe; }
        @Override
        public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
            class_1799 stack = user.method_5998(hand);
            // No item is used here. Opening only sends the choice list, and aplicar removes the
            // scroll later.
            if (!world.method_8608() && user instanceof class_3222 p) {
                XpScroll.abrir(p, classe);
                return class_1271.method_29237(stack, false);
            }
            return class_1271.method_29237(stack, world.method_8608());
        }
        public void method_7851(class_1799 stack, class_1792.class_9635 ctx, List<class_2561> tooltip, class_1836 type) {
            tooltip.add(class_2561.method_43470(classe ? "§6Sobe 1 NÍVEL na classe que você escolher (1ª ou 2ª)."
                : "§6Sobe 1 NÍVEL na profissão ativa que você escolher."));
            tooltip.add(class_2561.method_43470("§8Botão direito no ar → escolhe → consome 1."));
        }
    }
}
