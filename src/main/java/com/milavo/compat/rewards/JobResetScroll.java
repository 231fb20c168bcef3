/*
 * Registers a scroll item that clears the talent ranks of one active job chosen by the player,
 * along with the server receiver that completes the choice. A right click on the server calls
 * abrir, which sends the client the player's active jobs. The client's pick comes back as a
 * JobTalentReset payload, and its job id is handed to resetar on the server. resetar checks the
 * scroll, the job and its spent points again, then clears the ranks, reapplies talent effects,
 * resyncs talent progress and consumes one scroll.
 */
package com.milavo.compat.rewards;

import com.milavo.compat.MMONCompat;
import com.milavo.compat.jobs.JobConfig;
import com.milavo.compat.jobs.JobDefinition;
import com.milavo.compat.jobs.JobProgress;
import com.milavo.compat.jobs.JobProgressState;
import com.milavo.compat.jobs.JobsNetworking;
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
 * Pergaminho de Reset de Profissão: botão direito → GUI pra escolher UMA
 * profissão ativa → reseta os TALENTOS dela (devolve pontos) e consome o
 * pergaminho. Nível/XP permanecem.
 */
public final class JobResetScroll {
	/**
	 * The item's path under the "mmon-compat" namespace; register, segurando and resetar all build
	 * the same identifier from it, so the registry lookup only finds the item if they agree.
	 */
	public static final String ID = "pergaminho_reset_job";

	private JobResetScroll() {
	}

	public static void register() {
		// Stacks to 16; each successful reset removes just one from the stack.
		class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("mmon-compat", ID),
				new ScrollItem(new class_1792.class_1793().method_7889(16)));
	}

	public static void registerReceivers() {
		ServerPlayNetworking.registerGlobalReceiver(MmonPayloads.JobTalentReset.ID, (payload, context) -> {
			// The job id is read with a 64-character cap, so a longer id from the client is not
			// accepted as is.
			String jobId = payload.toBuf().method_10800(64);
			// The reset is queued with server.execute rather than run in the handler itself.
			context.server().execute(() -> resetar(context.player(), jobId));
		});
	}

	/**
	 * Checks both hands, because the scroll is only consumed if it is still held when the GUI
	 * choice arrives.
	 */
	private static boolean segurando(class_3222 p) {
		class_1792 item = class_7923.field_41178.method_10223(class_2960.method_60655("mmon-compat", ID));
		return p.method_6047().method_31574(item) || p.method_6079().method_31574(item);
	}

	/** Botão direito no ar (com o pergaminho na mão) → GUI de escolha. */
	public static void abrir(class_3222 p) {
		JobProgressState state = JobProgressState.get(p.method_5682());
		JobProgress progress = state.getProgress(p);
		List<String> ativos = progress.getActiveJobs();
		// With no active jobs nothing is sent, so no GUI opens.
		if (ativos.isEmpty()) {
			p.method_7353(class_2561.method_43470("§7Você não tem profissão ativa."), true);
			return;
		}
		// Packet layout: the job count, then for each job its id, display name, spent points and
		// level; the client must read the fields in this order.
		class_2540 buf = PacketByteBufs.create();
		buf.method_10804(ativos.size());
		JobConfig cfg = MMONCompat.getJobConfig();
		for (String id : ativos) {
			JobDefinition def = cfg != null ? cfg.getJobs().get(id) : null;
			buf.method_10814(id);
			// Falls back to the raw id when there is no config, no definition or no display name.
			buf.method_10814(def != null && def.getDisplayName() != null ? def.getDisplayName() : id);
			buf.method_10804(progress.getSpentPoints(id));
			buf.method_10804(progress.getLevel(id));
		}
		ServerPlayNetworking.send(p, new MmonPayloads.OpenJobReset(MmonPayloads.toBytes(buf)));
	}

	/** O player escolheu "resetar X" na GUI → reseta só aquela profissão. */
	public static void resetar(class_3222 p, String jobId) {
		// Checked again here because the player may have put the scroll away between opening the
		// GUI and choosing.
		if (!segurando(p)) {
			p.method_7353(class_2561.method_43470("§cSegure o Pergaminho de Reset de Profissão na mão."), true);
			return;
		}
		JobProgressState state = JobProgressState.get(p.method_5682());
		JobProgress progress = state.getProgress(p);
		if (!progress.isJobActive(jobId)) {
			p.method_7353(class_2561.method_43470("§cEssa profissão não está ativa."), true);
			return;
		}
		int gastos = progress.getSpentPoints(jobId);
		// With zero spent points the call returns before consuming anything, so the scroll is
		// kept.
		if (gastos <= 0) {
			p.method_7353(class_2561.method_43470("§7Essa profissão não tem talento alocado — pergaminho guardado."), true);
			return;
		}
		// The spent count was captured above, before the ranks are cleared, so the final message
		// reports the refunded amount.
		progress.getOrCreate(jobId).talentRanks.clear();
		// Marks the job state as changed so the cleared ranks are saved.
		state.method_80();
		// Removing and then reapplying all talent effects drops the effects of the cleared ranks
		// while keeping those of other jobs.
		TalentEffects.removeAll(p);
		TalentEffects.applyAll(p);
		class_2540 buf = PacketByteBufs.create();
		JobsNetworking.writeTalentsProgress(buf, progress, MMONCompat.getJobConfig(),
				MMONCompat.getTalentConfig());
		ServerPlayNetworking.send(p, new MmonPayloads.SyncTalentsProgress(MmonPayloads.toBytes(buf)));

		class_1792 item = class_7923.field_41178.method_10223(class_2960.method_60655("mmon-compat", ID));
		// Prefers the main hand; segurando already passed, so if the main hand lacks the scroll
		// the off hand has it. With scrolls in both hands, the main-hand stack loses one.
		class_1799 mao = p.method_6047().method_31574(item) ? p.method_6047() : p.method_6079();
		// In creative mode the scroll is not consumed.
		if (!p.method_7337()) {
			mao.method_7934(1);
		}
		p.method_7353(class_2561.method_43470("§a📜 Talentos de §f" + jobId + " §aresetados: §f" + gastos
				+ " §aponto(s) de volta."), false);
	}

	public static class ScrollItem extends class_1792 {
		public ScrollItem(class_1792.class_1793 s) {
			super(s);
		}

		@Override
		public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
			class_1799 stack = user.method_5998(hand);
			// Only the server side with a server player opens the GUI; using the item does not
			// consume it, only a completed reset does.
			if (!world.method_8608() && user instanceof class_3222 p) {
				abrir(p);
				return class_1271.method_29237(stack, false);
			}
			return class_1271.method_29237(stack, world.method_8608());
		}

		@Override
		public void method_7851(class_1799 s, class_1792.class_9635 ctx, List<class_2561> tooltip, class_1836 type) {
			tooltip.add(class_2561.method_43470("§6Reseta os TALENTOS de UMA profissão (você escolhe qual)."));
			tooltip.add(class_2561.method_43470("§7Os pontos voltam pra distribuir de novo; nível e XP ficam."));
			tooltip.add(class_2561.method_43470("§8Botão direito no ar → escolhe a profissão → consome 1."));
		}
	}
}
