package com.milavo.compat.tutorial;

import com.milavo.compat.MmonAdvancements;
import com.milavo.compat.battletable.Woods;
import com.milavo.compat.guilds.GuildManager;
import com.milavo.compat.jobs.ClassProgress;
import com.milavo.compat.jobs.JobProgress;
import com.milavo.compat.jobs.JobProgressState;
import com.milavo.compat.jobs.SessionParty;
import com.milavo.compat.weapons.MaterialTier;

import dev.ftb.mods.ftbteams.api.Team;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8779;
import net.minecraft.server.MinecraftServer;

/**
 * Grafo do tutorial por eventos: cada marco conclui uma advancement
 * ({@code tutorial/<id>}); quando todos os marcos de uma linha estão
 * concluídos, o objetivo final da linha também é concedido.
 */
public final class TutorialGraph {

    private TutorialGraph() {}

    /** Marcos de cada linha, indexados pela letra inicial do id. */
    public static final Map<String, List<String>> LINHAS = Map.of(
            "i", List.of("i1_celular", "i2_classe", "i3_arma", "i4_trabalho",
                    "i5_premios", "i6_stat", "i7_loja", "i8_missao", "i9_claim"),
            "c", List.of("c1_nivel1", "c2_ponto", "c3_loadout", "c4_ativa",
                    "c5_stats5", "c6_barra3"),
            "b", List.of("b1_boss", "b2_acessorio"),
            "j", List.of("j1_nivel5", "j2_ponto", "j3_bioma_t1", "j4_recurso_t1",
                    "j5_ferramenta", "j6_nivel20", "j7_recurso_t2"),
            "e", List.of("e1_letreiro", "e2_nome", "e3_bloco_venda", "e4_a_venda",
                    "e5_pedestal", "e6_vitrine", "e7_venda"),
            "p", List.of("p1_battle_table", "p2_armadura", "p3_comida", "p4_bebida",
                    "p5_mesa_t2", "p6_item_t2", "p7_afixo"),
            "s", List.of("s1_perfil", "s2_party", "s3_guilda", "s4_podium",
                    "s5_boss_party", "s6_tp_guilda"));

    /** Objetivo final por linha. */
    private static final Map<String, String> GOAL = Map.of(
            "i", "i10_fim", "c", "c7_fim", "b", "b3_fim", "j", "j8_fim",
            "e", "e8_fim", "p", "p8_fim", "s", "s7_fim");

    /** Conclui um marco do grafo e, se todos os marcos da linha já estão
     *  concluídos, concede o objetivo final da linha. */
    public static void passo(class_3222 player, String id) {
        MmonAdvancements.grant(player, "tutorial/" + id);
        // The line key is the id's first character, so every milestone id must start with its
        // line's letter ("c1_nivel1" → "c"). The grant above runs first, so an empty id still gets
        // a grant before substring throws here.
        String linha = id.substring(0, 1);
        List<String> passos = LINHAS.get(linha);
        String goal = GOAL.get(linha);
        // An unknown line, or an id not in its line's list (such as a goal id), gets only its own
        // advancement, and the goal is never evaluated.
        if (passos == null || goal == null || !passos.contains(id)) return;
        // Any open milestone stops here. So the goal is granted on the first call that finds the
        // whole line done, and again on any later call for that line.
        for (String p : passos) if (!done(player, "tutorial/" + p)) return;
        MmonAdvancements.grant(player, "tutorial/" + goal);
    }

    private static boolean done(class_3222 player, String pathId) {
        MinecraftServer server = player.method_5682();
        // Without a server nothing counts as done, so the goal is held back.
        if (server == null) return false;
        class_8779 adv = server.method_3851().method_12896(
                class_2960.method_60655("mmon-compat", pathId));
        // An advancement id that isn't registered also counts as not done.
        return adv != null && player.method_14236().method_12882(adv).method_740();
    }

    /** Avalia os marcos que podem ser consultados no estado atual (classe,
     *  jobs, nível, party e guilda). */
    public static void checkMilestones(class_3222 player, JobProgressState state) {
        JobProgress progress = state.getProgress(player);
        ClassProgress cp = state.getClassProgress(player);
        if (cp.hasClass()) passo(player, "i2_classe");
        if (cp.hasClass() && cp.getLevel() >= 1) passo(player, "c1_nivel1");
        if (!progress.getActiveJobs().isEmpty()) passo(player, "i4_trabalho");
        // Starting at 0 means a player with no active jobs gets 0, so j1 is not granted. Inactive
        // jobs are never counted.
        int maxJob = 0;
        for (String id : progress.getActiveJobs())
            maxJob = Math.max(maxJob, progress.getLevel(id));
        if (maxJob >= 5) passo(player, "j1_nivel5");
        if (state.getPlayerLevel(player) >= 20) passo(player, "j6_nivel20");
        // s2: membro de uma party de sessão.
        if (!SessionParty.membersOf(player).isEmpty()) passo(player, "s2_party");
        // s3: está numa guilda; guilda com 2+ membros também conta como party.
        Optional<Team> guilda = GuildManager.guildaDe(player);
        if (guilda.isPresent()) {
            passo(player, "s3_guilda");
            // Either a session party or a guild with 2+ members satisfies s2, so passo may run
            // twice for it in one call.
            if (guilda.get().getMembers().size() >= 2) passo(player, "s2_party");
        }
    }

    /** Tier de um recurso: tronco (via {@link Woods}) ou minério (nome do bloco
     *  sem "_ore"/"deepslate_" contra {@link MaterialTier}).
     *  0 = recurso sem tier. */
    public static int tierDoRecurso(class_2960 blockId) {
        // Logs are checked first, so a positive wood tier wins over the ore rule.
        int wood = Woods.tierOfLog(blockId);
        if (wood > 0) return wood;
        String path = blockId.method_12832();
        if (path.endsWith("_ore")) {
            // This drops the four characters of "_ore": "deepslate_iron_ore" → "deepslate_iron" →
            // "iron". Names without "_ore" give tier 0.
            String key = path.substring(0, path.length() - 4);
            if (key.startsWith("deepslate_")) key = key.substring("deepslate_".length());
            int t = MaterialTier.tierForKey(key);
            if (t > 0) return t;
        }
        return 0;
    }

    /** Item do mod obtido → marcos que dependem de ter o item (letreiro,
     *  bloco de venda, pedestal, battle table). */
    public static void obteveItem(class_3222 p, class_2960 itemId) {
        // Items from other namespaces are ignored even if their path matches a case below.
        if (!"mmon-compat".equals(itemId.method_12836())) return;
        switch (itemId.method_12832()) {
            case "letreiro_loja" -> passo(p, "e1_letreiro");
            case "bloco_venda" -> passo(p, "e3_bloco_venda");
            case "pedestal_armadura" -> passo(p, "e5_pedestal");
            case "battle_table" -> passo(p, "p1_battle_table");
            default -> {}
        }
    }

    /** Coleta de recurso → marcos de recurso de tier 1 e tier 2. */
    public static void recursoColetado(class_3222 player, class_2960 blockId) {
        int t = tierDoRecurso(blockId);
        // A tier-2 resource also passes this check, so one pickup completes both milestones.
        if (t >= 1) passo(player, "j4_recurso_t1");
        if (t >= 2) passo(player, "j7_recurso_t2");
    }
}
