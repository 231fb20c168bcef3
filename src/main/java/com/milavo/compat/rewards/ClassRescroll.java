package com.milavo.compat.rewards;

import com.milavo.compat.MMONCompat;
import com.milavo.compat.jobs.ClassCommand;
import com.milavo.compat.jobs.ClassMechanics;
import com.milavo.compat.jobs.ClassProgress;
import com.milavo.compat.jobs.JobProgressState;
import com.milavo.compat.jobs.TalentEffects;
import com.milavo.compat.trinkets.TrinketService;

import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

/** Pergaminho de Reescolha: item de USO ÚNICO que deixa o player escolher a classe DE NOVO
 *  (a 1ª e a 2ª se tiver), só que mantendo o NÍVEL que cada uma já tinha.
 *
 *  Como funciona (server-side):
 *   1. no uso, guarda [nível da 1ª] e [nível da 2ª] nas flags do player, remove os efeitos de
 *      talento, zera a árvore e limpa as duas classes;
 *   2. quando ele escolhe a 1ª classe de novo -> aposEscolha1 devolve o nível guardado e avisa;
 *   3. se tinha 2ª, ao escolhê-la de novo -> aposEscolha2 devolve o nível da 2ª.
 *
 *  Estados são persistidos nas flags do player (PlayerFlagsState). */
public final class ClassRescroll {
    private ClassRescroll() {}

    public static final String ID = "pergaminho_reescolha";
    /** Flag de migração: quem já a tem não recebe o pergaminho de novo. */
    public static final String FLAG_DADO = "pergaminho_reescolha_2_0_9";
    // estado em curso da reescolha
    private static final String FLAG_1 = "reescolha_1";        // reescolhendo a 1ª classe
    private static final String FLAG_2 = "reescolha_2";        // reescolhendo a 2ª classe
    /** Aviso pendente: o player recebeu o pergaminho na migração e ainda não viu o anúncio.
     *  Depois do anúncio no login, marca `aviso_feito`. */
    private static final String FLAG_AVISO_PENDENTE = "pergaminho_reescolha_aviso_pendente";
    private static final String FLAG_AVISO_FEITO    = "pergaminho_reescolha_aviso_feito";

    /** Item do Pergaminho de Reescolha — usado com o botão direito. */
    public static class ScrollItem extends class_1792 {
        public ScrollItem(class_1792.class_1793 s) { super(s); }

        @Override
        public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
            class_1799 stack = user.method_5998(hand);
            // On the client, or for a non-server player, the result is a pass and nothing is
            // applied.
            if (world.method_8608() || !(user instanceof class_3222 p))
                return class_1271.method_22430(stack);

            // On failure the stack is returned unconsumed.
            if (!usar(p)) return class_1271.method_22431(stack);   // sem classe -> não consome

            // Creative players keep the scroll.
            if (!p.method_7337()) stack.method_7934(1);   // criativo não consome
            return class_1271.method_22428(stack);
        }

        @Override
        public void method_7851(class_1799 stack, class_1792.class_9635 ctx,
                                List<class_2561> tooltip, class_1836 type) {
            tooltip.add(class_2561.method_43470("§6Uso único: escolha sua classe DE NOVO (a 2ª também)."));
            tooltip.add(class_2561.method_43470("§7Mantém o nível das classes; a árvore de talentos zera."));
            tooltip.add(class_2561.method_43470("§8Botão direito no ar. Se não quiser, guarde ou jogue fora."));
        }
    }

    public static void register() {
        class_2378.method_10230(class_7923.field_41178,
                class_2960.method_60655("mmon-compat", ID), new ScrollItem(new class_1792.class_1793().method_7889(1)));
        // migração retroativa: roda quando o servidor termina de iniciar (mundo já carregado), não no login.
        ServerLifecycleEvents.SERVER_STARTED
                .register(ClassRescroll::migrar);
    }

    private static class_1799 pergaminho() {
        class_1792 it = class_7923.field_41178.method_10223(class_2960.method_60655("mmon-compat", ID));
        // An unregistered id looks up as air, and this method turns that into an empty stack,
        // which migrar checks for.
        return it == class_1802.field_8162 ? class_1799.field_8037 : new class_1799(it);
    }

    /** MIGRAÇÃO: entrega 1 Pergaminho de Reescolha a quem JÁ tinha classe escolhida e ainda não
     *  tem FLAG_DADO. Player sem classe não ganha nada. Idempotente. */
    public static void migrar(MinecraftServer server) {
        var flags = PlayerFlagsState.get(server);
        var caixa = ClaimedRewardsState.get(server);
        var jobs = JobProgressState.get(server);
        class_1799 item = pergaminho();
        if (item.method_7960()) return; // item não registrado -> nada a dar
        int n = 0;
        // This covers every player with job progress, online or not. The scroll goes to the reward
        // queue, so offline players get it too.
        for (UUID u : jobs.getAllPlayerUuids()) {
            if (flags.has(u, FLAG_DADO)) continue;
            ClassProgress cp = jobs.getClassProgress(u);
            if (cp == null || !cp.hasClass()) continue; // sem classe -> sem prêmio
            // vai pra CAIXA DE PRÊMIOS — não polui o inventário.
            caixa.addPending(u, item.method_7972());
            // FLAG_DADO is set right after queueing, which makes the grant happen once per player
            // across restarts.
            flags.add(u, FLAG_DADO);
            flags.add(u, FLAG_AVISO_PENDENTE); // segura o anúncio pro próximo login
            n++;
        }
        if (n > 0) MMONCompat.LOGGER.info(
                "[MMON] Pergaminho de Reescolha: {} players com classe receberam na caixa de Prêmios", n);
    }

    /** AVISO no login: quem recebeu o pergaminho na migração e ainda não foi avisado recebe o
     *  anúncio uma vez. Idempotente. */
    public static void onJoin(class_3222 p) {
        if (p.method_5682() == null) return;   // segurança
        var flags = PlayerFlagsState.get(p.method_5682());
        // FLAG_AVISO_PENDENTE is never cleared; FLAG_AVISO_FEITO is what stops repeats. It is set
        // before the messages, so the announcement shows once.
        if (!flags.has(p.method_5667(), FLAG_AVISO_PENDENTE) || flags.has(p.method_5667(), FLAG_AVISO_FEITO)) return;
        flags.add(p.method_5667(), FLAG_AVISO_FEITO);
        // anúncio curto; o pergaminho já está na caixa.
        p.method_7353(class_2561.method_43470("\u00a76\u00a7l\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501"), false);
        p.method_7353(class_2561.method_43470("§e§l📜 11 CLASSES NOVAS! §r§fVocê ganhou um §6§lPergaminho de Reescolha§r§f."), false);
        p.method_7353(class_2561.method_43470("§7Ele está na sua caixa de §d★ Prêmios §7(celular). Use se quiser trocar de classe"), false);
        p.method_7353(class_2561.method_43470("§7mantendo o nível — a árvore de talentos zera. §8Uso único, sem pressa."), false);
        p.method_7353(class_2561.method_43470("\u00a76\u00a7l\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501"), false);
    }

    /** Consome o pergaminho: guarda os níveis, limpa as classes e a árvore e força a escolha de
     *  novo pelo fluxo normal. true se aplicou. */
    public static boolean usar(class_3222 p) {
        JobProgressState state = JobProgressState.get(p.method_5682());
        ClassProgress cp = state.getClassProgress(p);
        if (!cp.hasClass()) {
            p.method_7353(class_2561.method_43470("§cVocê ainda não tem classe — escolha uma primeiro, o pergaminho é pra RE-escolher."), true);
            return false;
        }
        PlayerFlagsState flags = PlayerFlagsState.get(p.method_5682());
        int lv1 = cp.getLevel();
        boolean tinha2 = cp.hasSecondClass();
        int lv2 = cp.getSecondLevel();

        // 1) guarda os níveis + marca que está reescolhendo
        flags.escolher(p.method_5667(), "reescolha_lv1", String.valueOf(lv1));
        // lv2 is stored even when there is no second class; only FLAG_2 decides whether it is
        // restored.
        flags.escolher(p.method_5667(), "reescolha_lv2", String.valueOf(lv2));
        flags.add(p.method_5667(), FLAG_1);
        if (tinha2) flags.add(p.method_5667(), FLAG_2);

        // 2) remove os efeitos de talento, zera a árvore e limpa as classes
        TalentEffects.removeAll(p);
        cp.respecTree();
        cp.forceSetClass(null);
        cp.forceSetSecondClass(null);
        // Marks dirty, then syncs class data to the client so the client sees the player with no
        // class.
        state.method_80();
        ClassCommand.syncClassToClient(p, cp, MMONCompat.getClassConfig());
        ClassMechanics.syncAll(p);

        // 3) o player cai no fluxo normal de escolha de classe.
        p.method_7353(class_2561.method_43470("§6📜 Pergaminho usado. §fEscolha sua classe de novo (tecla da classe / celular): o nível "
                + lv1 + (tinha2 ? " e o nível " + lv2 + " da 2ª classe voltam" : " volta")
                + " assim que escolher."), false);
        TrinketService.sync(p);
        return true;
    }

    /** Depois de escolher a 1ª classe: DEVOLVE o nível guardado à 1ª classe e reaplica os talentos. */
    public static void aposEscolha1(class_3222 p, ClassProgress cp) {
        if (p.method_5682() == null) return;   // segurança
        PlayerFlagsState flags = PlayerFlagsState.get(p.method_5682());
        if (!flags.has(p.method_5667(), FLAG_1)) return;
        flags.remove(p.method_5667(), FLAG_1);
        // The flag is removed before restoring, so a repeated call does nothing. A missing or bad
        // value parses to 0, and 0 leaves the chosen class's level unchanged.
        int lv = parse(flags.escolha(p.method_5667(), "reescolha_lv1"));
        if (lv > 0) cp.setLevel(lv);
        JobProgressState.get(p.method_5682()).method_80();
        // This must come after setLevel so the bonuses use the restored level.
        TalentEffects.applyAll(p);                  // aplica os bônus com o NÍVEL JÁ devolvido
        // FLAG_2 is still set at this point, which is what triggers the prompt for the second
        // class.
        p.method_7353(class_2561.method_43470("§a✔ Nível " + lv + " devolvido à classe nova."
                + (flags.has(p.method_5667(), FLAG_2)
                ? " §7Agora escolha a 2ª classe (nível " + parse(flags.escolha(p.method_5667(), "reescolha_lv2")) + " te espera)." : "")), false);
    }

    /** Depois de escolher a 2ª classe: DEVOLVE o nível guardado à 2ª classe e reaplica os talentos. */
    public static void aposEscolha2(class_3222 p, ClassProgress cp) {
        if (p.method_5682() == null) return;   // segurança
        PlayerFlagsState flags = PlayerFlagsState.get(p.method_5682());
        if (!flags.has(p.method_5667(), FLAG_2)) return;
        flags.remove(p.method_5667(), FLAG_2);
        int lv = parse(flags.escolha(p.method_5667(), "reescolha_lv2"));
        // As with the first class, 0 leaves the second class's level unchanged.
        if (lv > 0) cp.setSecondLevel(lv);
        JobProgressState.get(p.method_5682()).method_80();
        TalentEffects.applyAll(p);
        p.method_7353(class_2561.method_43470("§a✔ Nível " + lv + " devolvido à 2ª classe."), false);
    }

    /** True enquanto o player está no fluxo de RE-escolher a 2ª classe. */
    public static boolean reescolhendo2(class_3222 p) {
        // This is false when there is no server.
        return p.method_5682() != null && PlayerFlagsState.get(p.method_5682()).has(p.method_5667(), FLAG_2);
    }

    private static int parse(String s) {
        // Null or non-numeric input gives 0.
        try { return s == null ? 0 : Integer.parseInt(s); } catch (NumberFormatException e) { return 0; }
    }
}
