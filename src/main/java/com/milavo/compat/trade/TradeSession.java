package com.milavo.compat.trade;

import com.milavo.compat.MMONCompat;
import com.milavo.compat.networking.MmonPayloads;
import com.milavo.compat.wallet.EconomyTelemetry;
import com.milavo.compat.wallet.WalletData;
import com.milavo.compat.wallet.WalletNetworking;
import com.milavo.compat.wallet.WalletState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

/**
 * Uma troca entre duas pessoas: cada lado oferece itens de {@link #SLOTS} slots e
 * uma quantia de cash; a troca só executa com os DOIS confirmando. Os itens dos
 * ofertantes ficam MONTADOS na sessão até a troca concluir/cancelar — assim não
 * dá pra oferecer 64 diamantes e consumi-los antes de trocar.
 *
 * <p>Estado vive aqui (server-side); os clientes recebem {@link MmonPayloads.TradeSync}
 * e pedem {@link #ofertar}/{@link #retirar}/{@link #setCash}/{@link #confirmar}.
 */
public final class TradeSession {

    // ── Manager estático de pares ────────────────────────────────
    private static final Map<UUID, TradeSession> ATIVAS = new HashMap<>();
    /**
     * Both invite maps are keyed by target, so a target holds one pending invite and a newer one
     * replaces it, while a sender may have invites out to several targets. Expired entries stay
     * until they are overwritten or accepted.
     */
    private static final Map<UUID, long[]> CONVITE_EXPIRA = new HashMap<>(); // alvo -> {expiraMs} ; remetente guardado à parte
    private static final Map<UUID, UUID> CONVITE_DE = new HashMap<>();       // alvo -> remetente
    private static final long CONVITE_MS = 60_000;

    // ── Sessão ───────────────────────────────────────────────────
    public static final int SLOTS = 6;
    private static final double DIST_MAX = 32.0;

    private final UUID idA, idB; // sempre na ordem do convite (quem convidou é A)
    private final class_1799[] ofertaA = new class_1799[SLOTS];
    private final class_1799[] ofertaB = new class_1799[SLOTS];
    private int cashA, cashB;
    private boolean okA, okB;
    private boolean encerrada;

    private TradeSession(UUID a, UUID b) {
        this.idA = a; this.idB = b;
        Arrays.fill(ofertaA, class_1799.field_8037);
        Arrays.fill(ofertaB, class_1799.field_8037);
    }

    // ════════════════════════════════════════════════════════════
    //  Manager (/trocar)
    // ════════════════════════════════════════════════════════════

    /** Convida alvo pra troca. Convite expira em 60s e é sobrescrito por convites novos. */
    public static void convidar(class_3222 de, class_3222 para) {
        if (de == para) { msg(de, "§cVocê não pode trocar com você mesmo."); return; }
        if (ATIVAS.containsKey(de.method_5667()) || ATIVAS.containsKey(para.method_5667())) {
            msg(de, "§cUm de vocês já está numa troca.");
            return;
        }
        CONVITE_DE.put(para.method_5667(), de.method_5667());
        CONVITE_EXPIRA.put(para.method_5667(), new long[]{System.currentTimeMillis() + CONVITE_MS});
        msg(de, "§aConvite de troca enviado pra §f" + para.method_5477().getString() + "§a (1 min).");
        msg(para, "§e" + de.method_5477().getString() + " §fquer trocar com você — §a/trocar aceitar§f (1 min).");
    }

    /** Aceita o convite pendente. */
    public static void aceitar(class_3222 quem) {
        UUID deId = CONVITE_DE.get(quem.method_5667());
        long[] exp = CONVITE_EXPIRA.get(quem.method_5667());
        // Expiry is checked only here. For example, an invite sent at t stays valid through t +
        // 60000 ms.
        if (deId == null || exp == null || System.currentTimeMillis() > exp[0]) {
            msg(quem, "§cVocê não tem convite de troca válido.");
            return;
        }
        class_3222 de = quem.method_5682().method_3760().method_14602(deId);
        if (de == null) { msg(quem, "§cQuem te convidou não está online."); return; }
        // Either player may have entered another trade since the invite was sent. The invite is
        // removed only after every check passes, so a failed accept leaves it in place.
        if (ATIVAS.containsKey(deId) || ATIVAS.containsKey(quem.method_5667())) {
            msg(quem, "§cUm de vocês já está numa troca.");
            return;
        }
        CONVITE_DE.remove(quem.method_5667());
        CONVITE_EXPIRA.remove(quem.method_5667());

        TradeSession s = new TradeSession(deId, quem.method_5667());
        // Both uuids point to the same session, so every closing path must remove both keys.
        ATIVAS.put(deId, s);
        ATIVAS.put(quem.method_5667(), s);
        s.sync(de.method_5682());
        msg(de, "§a⇄ Troca aberta com §f" + quem.method_5477().getString());
        msg(quem, "§a⇄ Troca aberta com §f" + de.method_5477().getString());
    }

    public static TradeSession de(class_3222 p) { return ATIVAS.get(p.method_5667()); }

    // ════════════════════════════════════════════════════════════
    //  Operações da sessão
    // ════════════════════════════════════════════════════════════

    /** Move {@code qtd} itens do slot {@code slotInv} do inventário pra oferta do {@code p}. */
    public void ofertar(class_3222 p, int slotInv, int qtd) {
        if (encerrada) return;
        class_1661 inv = p.method_31548();
        if (slotInv < 0 || slotInv >= inv.method_5439()) return;
        class_1799 origem = inv.method_5438(slotInv);
        if (origem.method_7960()) return;

        // Callers must pass one of the two participants: any uuid other than idA is treated as B
        // here, in setCash and in confirmar.
        class_1799[] minha = ofertaDe(p);
        // qtd is clamped to 1..stack count, so 0 or a negative value still moves one item. For
        // example, with 10 requested, an offer slot holding 60 of a 64 limit takes 4 and the other
        // 6 fill the first empty slot. Whatever finds no room stays in the inventory.
        int mover = Math.max(1, Math.min(qtd, origem.method_7947()));

        // 1) empilha em slots da oferta que já têm o mesmo item
        for (int i = 0; i < SLOTS && mover > 0; i++) {
            class_1799 ali = minha[i];
            if (ali.method_7960() || !class_1799.method_31577(ali, origem)) continue;
            int cabe = Math.min(ali.method_7914() - ali.method_7947(), mover);
            if (cabe > 0) { ali.method_7933(cabe); origem.method_7934(cabe); mover -= cabe; }
        }
        // 2) ocupa slots vazios da oferta
        for (int i = 0; i < SLOTS && mover > 0; i++) {
            if (!minha[i].method_7960()) continue;
            class_1799 novo = origem.method_7972();
            int n = Math.min(mover, origem.method_7947());
            novo.method_7939(n);
            minha[i] = novo;
            origem.method_7934(n);
            mover -= n;
        }
        // Any change to an offer clears both confirmations, so nobody's OK carries over to terms
        // they did not see.
        resetConfirma();
        sync(p.method_5682());
    }

    /** Devolve o item do slot {@code idx} da oferta do {@code p} pro inventário. */
    public void retirar(class_3222 p, int idx) {
        if (encerrada || idx < 0 || idx >= SLOTS) return;
        class_1799[] minha = ofertaDe(p);
        if (minha[idx].method_7960()) return;
        p.method_31548().method_7398(minha[idx]);
        minha[idx] = class_1799.field_8037;
        resetConfirma();
        sync(p.method_5682());
    }

    /** Define a quantia de cash oferecida pelo {@code p}, limitada ao que ele tem. */
    public void setCash(class_3222 p, int valor) {
        if (encerrada) return;
        int tem = WalletState.get(p.method_5682()).getWallet(p).cash;
        // Cash is clamped to 0..current balance but is not held back, which is why executar checks
        // the balance again.
        int v = Math.max(0, Math.min(valor, tem));
        if (p.method_5667().equals(idA)) cashA = v; else cashB = v;
        resetConfirma();
        sync(p.method_5682());
    }

    /** Confirma (toggle). Quando os dois confirmam, executa a troca. */
    public void confirmar(class_3222 p) {
        if (encerrada) return;
        // A second call withdraws the confirmation; the confirm that makes both flags true runs
        // the trade right away.
        if (p.method_5667().equals(idA)) okA = !okA; else okB = !okB;
        if (okA && okB) executar(p.method_5682());
        else sync(p.method_5682());
    }

    public void cancelar(MinecraftServer server, String motivo) {
        // encerrada makes cancelling idempotent and blocks every later operation on this session.
        if (encerrada) return;
        encerrada = true;

        // Offers are returned, or held in PENDENTES, before the session is dropped from ATIVAS.
        devolve(server, idA, ofertaA);
        devolve(server, idB, ofertaB);

        ATIVAS.remove(idA);
        ATIVAS.remove(idB);
        avisa(server, "§cTroca cancelada" + (motivo != null && !motivo.isEmpty() ? " — " + motivo : "."));
        syncFechado(server);
    }

    /** Executa a troca: valida cash e espaço dos dois lados, mexe itens+cash, telemetria. */
    private void executar(MinecraftServer server) {
        class_3222 pa = server.method_3760().method_14602(idA);
        class_3222 pb = server.method_3760().method_14602(idB);
        if (pa == null || pb == null) { cancelar(server, "alguém saiu"); return; }

        WalletState carteira = WalletState.get(server);
        WalletData wa = carteira.getWallet(pa), wb = carteira.getWallet(pb);
        // A short balance cancels the trade and returns the items, while lack of room only clears
        // the confirmations and keeps the trade open.
        if (wa.cash < cashA || wb.cash < cashB) {
            cancelar(server, "cash insuficiente");
            return;
        }

        // checa espaço: A recebe o que B ofereceu e vice-versa
        if (espacoLivre(pa) < contaOcupados(ofertaB) || espacoLivre(pb) < contaOcupados(ofertaA)) {
            // Each occupied offer slot needs one empty slot in field_7547, with no merging into
            // partial stacks. For example, B offering 3 stacks to A with 2 empty slots is refused.
            okA = false; okB = false;
            avisa(server, "§cAlguém está sem espaço no inventário — libere espaço e confirme de novo.");
            sync(server);
            return;
        }

        // tudo validado: executa
        encerrada = true;
        // encerrada is set before any transfer, so the session ignores further requests while
        // items and cash move.
        for (class_1799 st : ofertaA) if (!st.method_7960()) pb.method_31548().method_7398(st); // A -> B
        for (class_1799 st : ofertaB) if (!st.method_7960()) pa.method_31548().method_7398(st); // B -> A
        Arrays.fill(ofertaA, class_1799.field_8037);
        Arrays.fill(ofertaB, class_1799.field_8037);

        if (cashA > 0) { wa.removeCash(cashA); wb.addCash(cashA); }
        if (cashB > 0) { wb.removeCash(cashB); wa.addCash(cashB); }
        carteira.method_80();
        // Telemetry logs each side's net change: if A gives 100 and B gives 30, A logs −70 and B
        // logs +70.
        EconomyTelemetry.log(pa, "trade", -cashA + cashB);
        EconomyTelemetry.log(pb, "trade", -cashB + cashA);
        WalletNetworking.sendSync(pa);
        WalletNetworking.sendSync(pb);

        ATIVAS.remove(idA);
        ATIVAS.remove(idB);
        avisa(server, "§a✔ Troca concluída!");
        syncFechado(server);
        MMONCompat.LOGGER.info("[MMON Trade] {} ⇄ {} concluída (cash {} / {})",
                pa.method_5477().getString(), pb.method_5477().getString(), cashA, cashB);
    }

    /**
     * Tick do servidor: cancela sessões onde um jogador não está online ou onde os
     * dois se distanciaram &gt; {@link #DIST_MAX} (ou estão em mundos diferentes).
     * Convites expirados são barrados pela validação em {@link #aceitar}.
     */
    public static void tick(MinecraftServer server) {
        if (ATIVAS.isEmpty()) return;
        // The loop iterates a copy because cancelar removes entries from ATIVAS; the set also
        // collapses the two keys per session into a single visit.
        for (TradeSession s : new HashSet<>(ATIVAS.values())) {
            class_3222 pa = server.method_3760().method_14602(s.idA);
            class_3222 pb = server.method_3760().method_14602(s.idB);
            if (pa == null || pb == null) {
                s.cancelar(server, "alguém saiu");
                continue;
            }
            // Worlds are compared by reference, and distance is only checked within the same
            // world.
            if (pa.method_51469() != pb.method_51469()
                    || pa.method_5739(pb) > DIST_MAX) {
                s.cancelar(server, "vocês se afastaram");
            }
        }
    }

    /** Cancela a sessão da qual {@code p} faz parte (se houver). */
    public static void encerraDe(class_3222 p, String motivo) {
        TradeSession s = ATIVAS.get(p.method_5667());
        if (s != null && p.method_5682() != null)
            s.cancelar(p.method_5682(), motivo);
    }

    // ════════════════════════════════════════════════════════════
    //  Sync
    // ════════════════════════════════════════════════════════════

    private void sync(MinecraftServer server) {
        // Each side is sent its own offer, cash and confirmation first, so the client does not
        // need to know whether it is A or B.
        envia(server, idA, true);
        envia(server, idB, false);
    }

    private void syncFechado(MinecraftServer server) {
        for (UUID u : new UUID[]{idA, idB}) {
            class_3222 p = server.method_3760().method_14602(u);
            if (p == null || !ServerPlayNetworking.canSend(p, MmonPayloads.TradeSync.ID)) continue;
            class_2540 buf = PacketByteBufs.create();
            // A lone false tells the client the trade is closed; envia starts with true followed
            // by the full state.
            buf.method_52964(false);
            ServerPlayNetworking.send(p, new MmonPayloads.TradeSync(MmonPayloads.toBytes(buf)));
        }
    }

    private void envia(MinecraftServer server, UUID quem, boolean ehA) {
        class_3222 p = server.method_3760().method_14602(quem);
        if (p == null || !ServerPlayNetworking.canSend(p, MmonPayloads.TradeSync.ID)) return;
        class_3222 outro = server.method_3760().method_14602(ehA ? idB : idA);
        class_2540 buf = PacketByteBufs.create();
        buf.method_52964(true);
        buf.method_10814(outro == null ? "?" : outro.method_5477().getString());
        // minha oferta primeiro, depois a do outro
        escreve(buf, ehA ? ofertaA : ofertaB);
        escreve(buf, ehA ? ofertaB : ofertaA);
        buf.method_10804(ehA ? cashA : cashB);
        buf.method_10804(ehA ? cashB : cashA);
        buf.method_52964(ehA ? okA : okB);
        buf.method_52964(ehA ? okB : okA);
        buf.method_10804(WalletState.get(server).getWallet(p).cash);
        ServerPlayNetworking.send(p, new MmonPayloads.TradeSync(MmonPayloads.toBytes(buf)));
    }

    private static void escreve(class_2540 buf, class_1799[] oferta) {
        for (class_1799 st : oferta) {
            // SLOTS entries are always written. An empty slot is sent with a blank id and name, so
            // the client can read positions by index.
            buf.method_10814(st.method_7960() ? "" : class_7923.field_41178.method_10221(st.method_7909()).toString());
            buf.method_10804(st.method_7947());
            buf.method_10814(st.method_7960() ? "" : st.method_7964().getString());
        }
    }

    // ════════════════════════════════════════════════════════════
    //  Helpers
    // ════════════════════════════════════════════════════════════

    private class_1799[] ofertaDe(class_3222 p) {
        return p.method_5667().equals(idA) ? ofertaA : ofertaB;
    }

    private void resetConfirma() { okA = false; okB = false; }

    private static int contaOcupados(class_1799[] arr) {
        int n = 0;
        for (class_1799 st : arr) if (!st.method_7960()) n++;
        return n;
    }

    private static int espacoLivre(class_3222 p) {
        int n = 0;
        class_1661 inv = p.method_31548();
        for (int i = 0; i < inv.field_7547.size(); i++) if (inv.field_7547.get(i).method_7960()) n++;
        return n;
    }

    /** Itens guardados em memória pra um jogador offline na devolução não perder a oferta. */
    private static final Map<UUID, List<class_1799>> PENDENTES = new HashMap<>();

    /** Devolve os itens da oferta do {@code quem}. Se ele não estiver online (e seguro
     *  de mexer no inventário), guarda os itens; entregue no próximo login via
     *  {@link #entregaPendentes}. */
    private void devolve(MinecraftServer server, UUID quem, class_1799[] oferta) {
        class_3222 p = server.method_3760().method_14602(quem);
        for (int i = 0; i < oferta.length; i++) {
            if (oferta[i].method_7960()) continue;
            // Returned items are appended to that player's list, so several cancellations
            // accumulate until entregaPendentes runs. The map lives only in memory and is lost
            // when the server stops.
            if (p == null || p.method_31481() || p.method_14239()) {
                // offline/removido/desconectado → guarda pra entregar no próximo login (entregaPendentes)
                PENDENTES.computeIfAbsent(quem, k -> new ArrayList<>()).add(oferta[i]);
                MMONCompat.LOGGER.warn("[MMON Trade] {} offline na devolução — {} guardado pro próximo login",
                        quem, oferta[i].method_7947() + "× " + oferta[i].method_7964().getString());
            } else {
                p.method_31548().method_7398(oferta[i]);
            }
            // The slot is cleared either way, so a second devolve on the same array hands out
            // nothing twice.
            oferta[i] = class_1799.field_8037;
        }
    }

    /** Entrega no login os itens que ficaram retidos de uma troca cancelada offline. */
    public static void entregaPendentes(class_3222 p) {
        // The list is removed before items are handed out, so a second call on login finds
        // nothing.
        List<class_1799> lista = PENDENTES.remove(p.method_5667());
        if (lista == null || lista.isEmpty()) return;
        for (class_1799 st : lista) if (!st.method_7960()) p.method_31548().method_7398(st);
        msg(p, "§e⇄ Itens de uma troca cancelada foram devolvidos pro seu inventário.");
    }

    private void avisa(MinecraftServer server, String texto) {
        if (server == null || texto == null) return;
        for (UUID u : new UUID[]{idA, idB}) {
            class_3222 p = server.method_3760().method_14602(u);
            if (p != null) msg(p, texto);
        }
    }

    private static void msg(class_3222 p, String s) {
        p.method_7353(class_2561.method_43470(s), false);
    }
}
