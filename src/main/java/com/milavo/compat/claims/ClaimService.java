package com.milavo.compat.claims;

import com.milavo.compat.MMONCompat;
import com.milavo.compat.guilds.GuildBuffs;
import com.milavo.compat.guilds.GuildManager;
import com.milavo.compat.jobs.ChunkProgressionHelper;
import com.milavo.compat.networking.MmonPayloads;
import com.milavo.compat.tutorial.TutorialGraph;

import dev.ftb.mods.ftbchunks.api.ChunkTeamData;
import dev.ftb.mods.ftbchunks.api.ClaimResult;
import dev.ftb.mods.ftbchunks.api.ClaimedChunk;
import dev.ftb.mods.ftbchunks.api.ClaimedChunkManager;
import dev.ftb.mods.ftbchunks.api.FTBChunksAPI;
import dev.ftb.mods.ftbchunks.api.FTBChunksProperties;
import dev.ftb.mods.ftblibrary.math.ChunkDimPos;
import dev.ftb.mods.ftbteams.api.TeamRank;
import dev.ftb.mods.ftbteams.api.event.PlayerJoinedPartyTeamEvent;
import dev.ftb.mods.ftbteams.api.event.PlayerLeftPartyTeamEvent;
import dev.ftb.mods.ftbteams.api.event.TeamEvent;
import dev.ftb.mods.ftbteams.api.property.BooleanProperty;
import dev.ftb.mods.ftbteams.api.property.PrivacyProperty;
import dev.ftb.mods.ftbteams.api.property.TeamProperties;

import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2561;

/**
 * Serviço de claims com os DOIS times: pessoal (cada jogador) e guilda
 * (party team).
 */
public final class ClaimService {

    /**
     * This is the radius in chunks around the player. The grid side is 2·GRID_R+1, so 4 gives 9.
     */
    public static final int GRID_R = 4; // grade 9x9 por pacote

    private ClaimService() {}

    /**
     * Hooks de ciclo de vida: ao ENTRAR na party os claims pessoais voltam pro
     * time pessoal; ao SAIR os claims de guilda são liberados do time pessoal,
     * mas os pessoais registrados PERMANECEM.
     */
    public static void register() {
        TeamEvent.PLAYER_JOINED_PARTY.register((PlayerJoinedPartyTeamEvent ev) -> {
            try {
                net.minecraft.server.MinecraftServer server = ev.getPlayer().method_5682();
                // Personal claims are restored before the limits are recomputed.
                restaurarPessoais(server, ev.getPlayer().method_5667());
                syncLimits(ev.getPlayer());
            } catch (Throwable t) {
                MMONCompat.LOGGER.warn("[MMON Claims] restore pós-join falhou", t);
            }
        });
        TeamEvent.PLAYER_LEFT_PARTY.register((PlayerLeftPartyTeamEvent ev) -> {
            try {
                // The server comes from any online member of the player's team, or else from the
                // player. If neither is available, the cleanup is skipped.
                net.minecraft.server.MinecraftServer server = ev.getPlayerTeam().getOnlineMembers().stream()
                        .findFirst().map(net.minecraft.class_1297::method_5682)
                        .orElse(ev.getPlayer() != null ? ev.getPlayer().method_5682() : null);
                if (server == null) return;
                limparNaoPessoais(server, ev.getPlayerId());
                // Limits are resynced only when the player object is present. The cleanup itself
                // needs only the player id.
                if (ev.getPlayer() != null) syncLimits(ev.getPlayer());
            } catch (Throwable t) {
                MMONCompat.LOGGER.warn("[MMON Claims] limpeza pós-leave falhou", t);
            }
        });
        MMONCompat.LOGGER.info("[MMON Claims] claims pessoais × guilda ligados (restore no join/leave da party)");
    }

    private static ClaimedChunkManager mgr() { return FTBChunksAPI.api().getManager(); }

    /** chave estável do chunk ("dim;x;z"). */
    private static String keyOf(ChunkDimPos pos) {
        // This builds the key in the same "dim;x;z" form as PersonalClaimsState.key, so keys from
        // the player's position and from stored state compare equal.
        return PersonalClaimsState.key(pos.dimension().method_29177().toString(), pos.x(), pos.z());
    }

    private static ChunkDimPos posOf(net.minecraft.class_3222 p) {
        return new ChunkDimPos(p.method_51469().method_27983(),
                p.method_31476().field_9181, p.method_31476().field_9180);
    }

    /** o chunk em que está pertence ao time pessoal do player? */
    public static boolean emClaimProprio(net.minecraft.class_3222 p) {
        try {
            dev.ftb.mods.ftbchunks.api.ClaimedChunk c = mgr().getChunk(posOf(p));
            // This is false when the chunk is unclaimed, when the player is not a member of its
            // team, or on any error.
            return c != null && c.getTeamData().isTeamMember(p.method_5667());
        } catch (Throwable ignored) {
            return false;
        }
    }

    /** o chunk em que está pertence a uma guilda MMON que CONTRATOU o player? */
    public static boolean emClaimContratado(net.minecraft.class_3222 p) {
        try {
            dev.ftb.mods.ftbchunks.api.ClaimedChunk c = mgr().getChunk(posOf(p));
            if (c == null) return false;
            dev.ftb.mods.ftbteams.api.Team t = c.getTeamData().getTeam();
            // This holds only for party teams that have a builder contract with this player.
            return t != null && t.isPartyTeam()
                    && BuilderContracts.get(p.method_5682()).contratado(t.getId(), p.method_5667());
        } catch (Throwable ignored) {
            return false;
        }
    }

    // ==================================================================
    // Claims PESSOAIS (time próprio)
    // ==================================================================

    /**
     * A chave do chunk em que o player está SE o chunk é do próprio time pessoal;
     * senão (ou em erro) null.
     */
    public static String chunkKeyPessoal(net.minecraft.class_3222 p) {
        try {
            dev.ftb.mods.ftblibrary.math.ChunkDimPos pos = posOf(p);
            dev.ftb.mods.ftbchunks.api.ClaimedChunk c = mgr().getChunk(pos);
            if (c == null) return null;
            dev.ftb.mods.ftbchunks.api.ChunkTeamData pessoal = mgr().getPersonalData(p.method_5667());
            // The owner is compared by team id against the player's personal team. A chunk owned
            // by another team gives null, and so does any exception.
            if (!c.getTeamData().getTeam().getId().equals(pessoal.getTeam().getId())) return null;
            return keyOf(pos);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Repassa um claim PESSOAL do vendedor pro comprador: tira do time pessoal do
     * vendedor, poe no do comprador, e atualiza a camada MMON.
     * Verifica o limite de chunks do comprador ANTES de apagar o do vendedor — se não
     * couber, cancela sem perder o terreno.
     *
     * @param key chave MMON "dim;x;z" do chunk
     * @return null se deu certo; senão a razão
     */
    public static String transferirPessoalPara(net.minecraft.class_3222 vendedor,
                                               net.minecraft.class_3222 comprador, String key) {
        try {
            ChunkDimPos pos = parse(vendedor.method_5682(), key);
            if (pos == null) return "chunk inválido";
            ClaimedChunk c = mgr().getChunk(pos);
            ChunkTeamData deV = mgr().getPersonalData(vendedor.method_5667());
            ChunkTeamData deC = mgr().getPersonalData(comprador.method_5667());
            if (c == null || !c.getTeamData().getTeam().getId().equals(deV.getTeam().getId()))
                return "o chunk já não é do vendedor";
            syncLimits(comprador); // cap atualizado de quem COMPRA
            // The buyer's cap is checked before anything is unclaimed, so a full buyer ends the
            // sale with the seller still owning the chunk.
            if (deC.getClaimedChunks().size() >= deC.getMaxClaimChunks())
                return "o comprador está no limite de chunks (" + deC.getMaxClaimChunks() + ")";
            PersonalClaimsState st = PersonalClaimsState.get(vendedor.method_5682());
            // The order is: unclaim from the seller, drop the seller's key, then claim for the
            // buyer. If the buyer's claim fails, the chunk and the key both go back to the seller.
            ClaimResult r1 = deV.unclaim(vendedor.method_5671(), pos, false);
            if (!r1.isSuccess()) return r1.getMessage().getString();
            st.remove(vendedor.method_5667(), key);
            ClaimResult r2 = deC.claim(comprador.method_5671(), pos, false);
            if (!r2.isSuccess()) { // não coube: devolve pro vendedor, sem perder o terreno
                deV.claim(vendedor.method_5671(), pos, false);
                st.add(vendedor.method_5667(), key);
                return "o comprador não pôde clamar: " + r2.getMessage().getString();
            }
            // The buyer's key is recorded only after the claim succeeds, so the MMON layer never
            // lists a chunk the buyer's team does not hold.
            st.add(comprador.method_5667(), key);
            return null;
        } catch (Throwable t) {
            return "erro: " + t.getMessage();
        }
    }

    /** claim/unclaim no chunk em que o player está. */
    public static void pessoal(net.minecraft.class_3222 p, boolean liberar) {
        pessoal(p, liberar, posOf(p));
    }

    /** claim/unclaim no chunk indicado. */
    public static void pessoal(net.minecraft.class_3222 p, boolean liberar, ChunkDimPos pos) {
        ChunkTeamData data = mgr().getPersonalData(p.method_5667());
        PersonalClaimsState st = PersonalClaimsState.get(p.method_5682());
        if (liberar) {
            ClaimedChunk c = mgr().getChunk(pos);
            if (c == null) { msg(p, "§7⚑ Chunk não está clamado"); return; }
            if (c.getTeamData().getTeam().getId().equals(data.getTeam().getId())) {
                ClaimResult r = data.unclaim(p.method_5671(), pos, false);
                // The stored personal key is removed only when the unclaim succeeds.
                if (r.isSuccess()) { st.remove(p.method_5667(), keyOf(pos)); msg(p, "§e⚑ Chunk pessoal liberado"); }
                else msg(p, class_2561.method_43470("§c⚑ ").method_27661().method_10852(r.getMessage()));
            } else {
                msg(p, "§c⚑ Esse chunk não é seu (é de " + c.getTeamData().getTeam().getName().getString() + ")");
            }
            return;
        }
        // Limits are refreshed before claiming so that the cap check uses the current progression.
        syncLimits(p); // garante cap fresco antes da checagem
        ClaimResult r = data.claim(p.method_5671(), pos, false);
        if (r.isSuccess()) {
            // The key is registered only after a successful claim. This registry is what
            // restaurarPessoais and limparNaoPessoais rely on.
            st.add(p.method_5667(), keyOf(pos));
            msg(p, "§a⚑ Chunk pessoal clamado §7(" + data.getClaimedChunks().size() + "/" + data.getMaxClaimChunks() + ")");
            TutorialGraph.passo(p, "i9_claim"); // passo do tutorial: claim pessoal
        } else {
            // loga o motivo cru do FTB pra saber por que recusou
            com.milavo.compat.MMONCompat.LOGGER.info(
                    "[MMON Claims] claim pessoal reprovado pra {}: {} (max={} extra={})",
                    p.method_7334().getName(), r.getResultId(),
                    data.getMaxClaimChunks(), data.getExtraClaimChunks());
            msg(p, class_2561.method_43470("§c⚑ ").method_27661().method_10852(r.getMessage()));
        }
    }

    // ==================================================================
    // Claims de GUILDA (party team — EXIGE guilda; sem guilda = bloqueado)
    // ==================================================================

    public static void guilda(net.minecraft.class_3222 p, boolean liberar) {
        guilda(p, liberar, posOf(p));
    }

    public static void guilda(net.minecraft.class_3222 p, boolean liberar, ChunkDimPos pos) {
        dev.ftb.mods.ftbteams.api.Team g = GuildManager.guildaDe(p).orElse(null);
        if (g == null) { msg(p, "§7🏰 Você não está numa guilda (Estandarte de Guilda cria uma)"); return; }
        ChunkTeamData data = mgr().getOrCreateData(g);
        if (liberar) {
            // Releasing a guild chunk requires officer rank or higher. Claiming one needs only
            // guild membership.
            if (!g.getRankForPlayer(p.method_5667()).isOfficerOrBetter()) {
                msg(p, "§c🏰 Só oficial/dono libera chunk da guilda"); return;
            }
            ClaimedChunk c = mgr().getChunk(pos);
            if (c != null && c.getTeamData().getTeam().getId().equals(g.getId())) {
                ClaimResult r = data.unclaim(p.method_5671(), pos, false);
                msg(p, r.isSuccess() ? class_2561.method_43470("§e🏰 Chunk da guilda liberado")
                        : class_2561.method_43470("§c🏰 ").method_27661().method_10852(r.getMessage()));
            } else { msg(p, "§c🏰 Esse chunk não é da guilda"); }
            return;
        }
        syncLimits(p); // garante cap fresco antes da checagem
        ClaimResult r = data.claim(p.method_5671(), pos, false);
        if (r.isSuccess())
            msg(p, "§a🏰 Chunk clamado pra " + g.getName().getString()
                    + " §7(" + data.getClaimedChunks().size() + "/" + data.getMaxClaimChunks() + ")");
        else msg(p, class_2561.method_43470("§c🏰 ").method_27661().method_10852(r.getMessage()));
    }

    // ==================================================================
    // Transferência entre os dois times do MESMO jogador
    // ==================================================================

    public static void transferir(net.minecraft.class_3222 p, boolean paraGuilda) {
        transferir(p, paraGuilda, posOf(p));
    }

    public static void transferir(net.minecraft.class_3222 p, boolean paraGuilda, ChunkDimPos pos) {
        ClaimedChunk c = mgr().getChunk(pos);
        if (c == null) { msg(p, "§7⚑ Este chunk não está clamado"); return; }
        dev.ftb.mods.ftbteams.api.Team g = GuildManager.guildaDe(p).orElse(null);
        if (g == null) { msg(p, "§7🏰 Você não está numa guilda"); return; }
        ChunkTeamData pessoal = mgr().getPersonalData(p.method_5667());
        ChunkTeamData guildaData = mgr().getOrCreateData(g);
        syncLimits(p); // garante ambos os caps frescos antes da checagem
        PersonalClaimsState st = PersonalClaimsState.get(p.method_5682());

        if (paraGuilda) { // pessoal -> guilda
            if (!c.getTeamData().getTeam().getId().equals(pessoal.getTeam().getId())) {
                msg(p, "§c⚑ Este chunk não é do seu claim pessoal"); return;
            }
            // The personal key is removed before the guild claim. If the guild cannot claim, the
            // chunk is reclaimed for the personal team and the key is added back.
            ClaimResult r1 = pessoal.unclaim(p.method_5671(), pos, false);
            if (!r1.isSuccess()) { msg(p, class_2561.method_43470("§c⚑ ").method_27661().method_10852(r1.getMessage())); return; }
            st.remove(p.method_5667(), keyOf(pos));
            ClaimResult r2 = guildaData.claim(p.method_5671(), pos, false);
            if (r2.isSuccess()) msg(p, "§a🏰 Chunk transferido pra guilda §7("
                    + guildaData.getClaimedChunks().size() + "/" + guildaData.getMaxClaimChunks() + ")");
            else { // guilda não pôde: volta pro pessoal
                pessoal.claim(p.method_5671(), pos, false);
                st.add(p.method_5667(), keyOf(pos));
                msg(p, class_2561.method_43470("§c🏰 A guilda não pôde clamar (voltou pro pessoal): ")
                        .method_27661().method_10852(r2.getMessage()));
            }
        } else { // guilda -> pessoal (exige oficial+)
            // Ownership is checked before rank, so a non-guild chunk reports ownership even to
            // ordinary members.
            if (!c.getTeamData().getTeam().getId().equals(g.getId())) {
                msg(p, "§c🏰 Este chunk não é da guilda"); return;
            }
            if (!g.getRankForPlayer(p.method_5667()).isOfficerOrBetter()) {
                msg(p, "§c🏰 Só oficial/dono transfere chunk da guilda"); return;
            }
            ClaimResult r1 = guildaData.unclaim(p.method_5671(), pos, false);
            if (!r1.isSuccess()) { msg(p, class_2561.method_43470("§c🏰 ").method_27661().method_10852(r1.getMessage())); return; }
            ClaimResult r2 = pessoal.claim(p.method_5671(), pos, false);
            if (r2.isSuccess()) {
                // The personal key is added only after the personal claim succeeds. On failure the
                // chunk goes back to the guild and no key is recorded.
                st.add(p.method_5667(), keyOf(pos));
                msg(p, "§a⚑ Chunk transferido pro seu claim pessoal");
            } else { // pessoal não pôde: volta pra guilda
                guildaData.claim(p.method_5671(), pos, false);
                msg(p, class_2561.method_43470("§c⚑ Seu pessoal não pôde clamar (voltou pra guilda): ")
                        .method_27661().method_10852(r2.getMessage()));
            }
        }
    }

    // ==================================================================
    // GRADE 9x9 (sync -> cliente).
    // Cabeçalho: cx, cz, raio, pessoalUsado/max, hasGuild, [guildaUsado/max, guildaNome, canEdit].
    // Células: 0=sem claim, 1=teu pessoal, 2=guilda MINHA, 3=outro (+nome do dono).
    // ==================================================================

    public static void enviarGrade(net.minecraft.class_3222 p) {
        try {
            syncLimits(p);

            dev.ftb.mods.ftbteams.api.Team g = GuildManager.guildaDe(p).orElse(null);
            ChunkTeamData pessoal = mgr().getPersonalData(p.method_5667());
            ChunkTeamData gd = g == null ? null : mgr().getOrCreateData(g);

            int cx = p.method_31476().field_9181, cz = p.method_31476().field_9180;
            class_2540 buf = PacketByteBufs.create();
            buf.method_53002(cx); buf.method_53002(cz);
            buf.method_52997(GRID_R);
            buf.method_10804(pessoal.getClaimedChunks().size());
            buf.method_10804(pessoal.getMaxClaimChunks());
            // The guild fields follow only when this flag is true. Without a guild, the header
            // ends here.
            buf.method_52964(gd != null);
            if (gd != null) {
                buf.method_10804(gd.getClaimedChunks().size());
                buf.method_10804(gd.getMaxClaimChunks());
                buf.method_10814(g.getName().getString());
                buf.method_52964(g.getRankForPlayer(p.method_5667()).isOfficerOrBetter());
            }

            net.minecraft.class_5321<net.minecraft.class_1937> dim = p.method_51469().method_27983();
            // Cells are written row by row: z on the outer loop and x on the inner loop, from
            // -GRID_R to +GRID_R. The client must read them in that order. With GRID_R 4 that is 9
            // × 9 = 81 cells.
            for (int dz = -GRID_R; dz <= GRID_R; dz++) {
                for (int dx = -GRID_R; dx <= GRID_R; dx++) {
                    ClaimedChunk c = mgr().getChunk(new ChunkDimPos(dim, cx + dx, cz + dz));
                    if (c == null) { buf.method_52997(0); continue; }
                    UUID tid = c.getTeamData().getTeam().getId();
                    // The personal team is tested before the guild, so a chunk matching both would
                    // be shown as 1.
                    if (tid.equals(pessoal.getTeam().getId())) buf.method_52997(1);
                    else if (gd != null && tid.equals(g.getId())) buf.method_52997(2);
                    else {
                        // Only cells of type 3 are followed by a string, the owner's name. The
                        // client has to read that extra field for this type alone.
                        buf.method_52997(3);
                        buf.method_10814(c.getTeamData().getTeam().getName().getString());
                    }
                }
            }
            ServerPlayNetworking.send(p, new MmonPayloads.SyncClaimGrid(MmonPayloads.toBytes(buf)));
        } catch (Throwable t) {
            MMONCompat.LOGGER.warn("[MMON Claims] enviarGrade falhou", t);
        }
    }

    /**
     * Recalcula o cap de chunks do player (ChunkProgressionHelper) e, se estiver
     * numa guilda, o da guilda: soma dos limites de TODOS os membros + o bônus da
     * guilda. Seta o extra do time via setMax.
     */
    public static void syncLimits(net.minecraft.class_3222 p) {
        try {
            net.minecraft.server.MinecraftServer server = p.method_5682();
            PersonalClaimsState st = PersonalClaimsState.get(server);
            int total = ChunkProgressionHelper.totalLimit(server, p);
            // The player's own limit is stored before the guild sum below, so the sum already
            // includes the value just computed.
            st.setLimite(p.method_5667(), total); // guarda o limite do player pra soma da guilda
            setMax(mgr().getPersonalData(p.method_5667()), total);
            GuildManager.guildaDe(p).ifPresent(g -> {
                int soma = 0;
                // Members without a stored limit add whatever st.limite returns for them. Offline
                // members count with the last limit stored for them.
                for (java.util.UUID u : g.getMembers()) soma += st.limite(u); // membros OFFLINE contam
                // The guild cap is the sum of the members' limits plus the guild bonus. For
                // example, members at 10 and 15 with a bonus of 5 give a guild target of 30.
                soma += GuildBuffs.guildChunkBonus(server, g);
                setMax(mgr().getOrCreateData(g), soma);
            });
        } catch (Throwable t) {
            MMONCompat.LOGGER.warn("[MMON Claims] syncLimits falhou", t);
        }
    }

    /** ajusta o cap de um time pro alvo via setExtraClaimChunks. */
    private static void setMax(dev.ftb.mods.ftbchunks.api.ChunkTeamData data, int alvo) {
        // The extra is set to the gap between the target and the max without the extra, never
        // below zero. For example, target 20 with a base max of 12 gives extra 8, and target 10
        // with a base max of 12 gives extra 0.
        data.setExtraClaimChunks(Math.max(0, alvo - (data.getMaxClaimChunks() - data.getExtraClaimChunks())));
    }

    // ==================================================================
    // Persistência pessoais × guilda ao trocar de time (restore-on-join/strip-on-leave)
    // ==================================================================

    /**
     * Ao entrar na party: lê do PersonalClaimsState os claims pessoais do jogador e
     * re-clama no time pessoal os que estão em outro time. Chunk já do pessoal só
     * é contado.
     */
    private static void restaurarPessoais(net.minecraft.server.MinecraftServer server, java.util.UUID uuid) {
        PersonalClaimsState st = PersonalClaimsState.get(server);
        // The loop runs over a copy, so it does not depend on the stored set staying unchanged
        // while chunks are moved.
        java.util.Set<String> meus = new java.util.LinkedHashSet<>(st.of(uuid));
        if (meus.isEmpty()) return;
        ChunkTeamData pessoal = mgr().getPersonalData(uuid);
        net.minecraft.class_2168 src = server.method_3739().method_9217();
        int n = 0;
        for (String k : meus) {
            ChunkDimPos pos = parse(server, k);
            if (pos == null) continue;
            // move pro pessoal se estava em outro time
            ClaimedChunk c = mgr().getChunk(pos);
            // A chunk held by any other team is unclaimed from that team first, so the personal
            // claim below finds it free.
            if (c != null && !c.getTeamData().getTeam().getId().equals(pessoal.getTeam().getId()))
                c.getTeamData().unclaim(src, pos, false);
            // A chunk that is still claimed after the step above is counted without a claim
            // attempt. Only free chunks are claimed here.
            if (mgr().getChunk(pos) == null) {
                ClaimResult r = pessoal.claim(src, pos, false);
                if (r.isSuccess()) n++;
            } else n++;
        }
        MMONCompat.LOGGER.info("[MMON Claims] {} claims pessoais devolvidos ao time pessoal de {}", n, uuid);
    }

    /**
     * Ao sair da party: libera do TIME PESSOAL tudo que NÃO está registrado como
     * claim pessoal (= chunks de GUILDA).
     */
    private static void limparNaoPessoais(net.minecraft.server.MinecraftServer server, java.util.UUID uuid) {
        PersonalClaimsState st = PersonalClaimsState.get(server);
        ChunkTeamData pessoal = mgr().getPersonalData(uuid);
        net.minecraft.class_2168 src = server.method_3739().method_9217();
        // The loop runs over a copy because each unclaim changes the team's own claimed-chunk
        // collection.
        java.util.List<ClaimedChunk> lista = new java.util.ArrayList<>(pessoal.getClaimedChunks());
        int n = 0;
        for (ClaimedChunk c : lista) {
            // A chunk stays in the personal team only if its key is registered as personal for
            // this player. Every other chunk in that team is released.
            if (!st.of(uuid).contains(keyOf(c.getPos()))) { // clamado no pessoal mas NÃO é registrado -> era de guilda -> sai
                pessoal.unclaim(src, c.getPos(), false);
                n++;
            }
        }
        if (n > 0) MMONCompat.LOGGER.info("[MMON Claims] {} claims de guilda liberados do time pessoal de {}", n, uuid);
    }

    /** Reconstrói uma ChunkDimPos da chave "dim;x;z"; null se a chave for inválida. */
    private static ChunkDimPos parse(net.minecraft.server.MinecraftServer server, String k) {
        String[] s = k.split(";");
        // The key must have exactly three parts separated by ';'. Any other count, an unreadable
        // dimension id, or non-numeric x or z gives null.
        if (s.length != 3) return null;
        net.minecraft.class_2960 id = net.minecraft.class_2960.method_12829(s[0]);
        if (id == null) return null;
        net.minecraft.class_5321<net.minecraft.class_1937> key =
                net.minecraft.class_5321.method_29179(net.minecraft.class_7924.field_41223, id);
        try { return new ChunkDimPos(key, Integer.parseInt(s[1]), Integer.parseInt(s[2])); }
        catch (NumberFormatException e) { return null; }
    }

    // ==================================================================
    // Configurações como MATRIZ: dois times (pessoal/guilda) × um catálogo FIXO
    // de permissões do FTB Chunks. Um pacote (scope, key, valor) por célula,
    // persistido no próprio Team. Aliados via key "ally+"/"ally-".
    // ==================================================================

    /** Catálogo FIXO de permissões do FTB Chunks. Cada linha da matriz mapeia aqui. */
    private record Prop(String key, String label, PrivacyProperty priv, BooleanProperty bool) {}
    /**
     * The keys in this list are the wire values accepted by set. Privacy rows carry priv, and
     * boolean rows carry bool.
     */
    private static final java.util.List<Prop> PROPS = java.util.List.of(
            new Prop("edit", "Construir/quebrar", FTBChunksProperties.BLOCK_EDIT_MODE, null),
            new Prop("interact", "Usar (baús, portas)", FTBChunksProperties.BLOCK_INTERACT_MODE, null),
            new Prop("entity", "Entidades (animais, quadros)", FTBChunksProperties.ENTITY_INTERACT_MODE, null),
            new Prop("explosions", "Explosões", null, FTBChunksProperties.ALLOW_EXPLOSIONS),
            new Prop("pvp", "PvP", null, FTBChunksProperties.ALLOW_PVP));

    /** snapshot dos DOIS times pra GuiConfig montar a matriz; canEdit=true só se for
     *  dono/oficial (o servidor revalida em {@link #set}). */
    public static String snapshot(net.minecraft.class_3222 p) {
        com.google.gson.JsonObject root = new com.google.gson.JsonObject();
        try {
            dev.ftb.mods.ftbteams.api.TeamManager mgrT = dev.ftb.mods.ftbteams.api.FTBTeamsAPI.api().getManager();
            dev.ftb.mods.ftbteams.api.Team pessoal = mgrT.getPlayerTeamForPlayerID(p.method_5667()).orElse(null);
            // The personal team is always editable by its owner. The guild is editable only for
            // officers or higher, and set checks this again.
            root.add("personal", pessoal != null ? teamJson(p, pessoal, true) : null);
            dev.ftb.mods.ftbteams.api.Team g = GuildManager.guildaDe(p).orElse(null);
            // A missing team is written as a JSON null, so the client gets both "personal" and
            // "guild" in every case.
            root.add("guild", g != null ? teamJson(p, g, g.getRankForPlayer(p.method_5667()).isOfficerOrBetter()) : null);
        } catch (Throwable t) {
            // On failure the JSON carries only "erro", plus whichever team entries were already
            // added.
            root.addProperty("erro", "FTB indisponível: " + t.getMessage());
        }
        return root.toString();
    }

    private static com.google.gson.JsonObject teamJson(net.minecraft.class_3222 p, dev.ftb.mods.ftbteams.api.Team t, boolean canEdit) {
        com.google.gson.JsonObject o = new com.google.gson.JsonObject();
        ChunkTeamData data = mgr().getOrCreateData(t);
        o.addProperty("name", t.getProperty(TeamProperties.DISPLAY_NAME));
        o.addProperty("chunks", data.getClaimedChunks().size());
        o.addProperty("max", data.getMaxClaimChunks());
        o.addProperty("canEdit", canEdit);
        com.google.gson.JsonArray props = new com.google.gson.JsonArray();
        for (Prop pr : PROPS) {
            com.google.gson.JsonObject po = new com.google.gson.JsonObject();
            po.addProperty("key", pr.key());
            po.addProperty("label", pr.label());
            if (pr.priv() != null)
                po.addProperty("value", t.getProperty(pr.priv()).name().toLowerCase(java.util.Locale.ROOT));
            else
                po.addProperty("value", String.valueOf(t.getProperty(pr.bool())));
            props.add(po);
        }
        o.add("props", props);
        // aliados (nomes). GUILDA: rank ALLY nativo do FTB. PESSOAL: confiados
        // guardados no PersonalClaimsState.
        com.google.gson.JsonArray allies = new com.google.gson.JsonArray();
        net.minecraft.server.MinecraftServer server = p.method_5682();
        java.util.Set<java.util.UUID> lista = new java.util.LinkedHashSet<>();
        // Party team allies are gathered by checking every known player team for ALLY rank.
        // Personal team allies come from the trusted list stored for the player.
        if (t.isPartyTeam()) {
            for (java.util.UUID u : dev.ftb.mods.ftbteams.api.FTBTeamsAPI.api().getManager()
                    .getKnownPlayerTeams().keySet()) {
                if (t.getRankForPlayer(u) == TeamRank.ALLY) lista.add(u);
            }
        } else {
            lista.addAll(PersonalClaimsState.get(server).confiadosDe(p.method_5667()));
        }
        for (java.util.UUID u : lista) {
            // When no profile is cached for the id, the name falls back to the first 8 characters
            // of the UUID.
            String nome = server.method_3793() != null
                    ? server.method_3793().method_14512(u).map(gp -> gp.getName())
                            .orElse(u.toString().substring(0, 8)) : u.toString().substring(0, 8);
            allies.add(nome);
        }
        o.add("allies", allies);
        return o;
    }

    /** aplica uma célula (dos toggles da matriz). key = uma flag do catálogo
     *  (edit/interact/entity/explosions/pvp) ou "ally+"/"ally-" (lista de
     *  aliados). scope "guild" exige guilda + dono/oficial; o resto é o PESSOAL
     *  (sempre do próprio). Persiste no Team (markDirty). */
    public static void set(net.minecraft.class_3222 p, String scope, String key, String value) {
        try {
        dev.ftb.mods.ftbteams.api.Team t;
        // Any scope other than "guild" falls through to the caller's own personal team.
        if ("guild".equals(scope)) {
            t = GuildManager.guildaDe(p).orElse(null);
            if (t == null) { msg(p, "§cSem guilda"); return; }
            if (!t.getRankForPlayer(p.method_5667()).isOfficerOrBetter()) {
                msg(p, "§cSó oficial/dono mexe nas permissões da guilda"); return;
            }
        } else {
            t = dev.ftb.mods.ftbteams.api.FTBTeamsAPI.api().getManager()
                    .getPlayerTeamForPlayerID(p.method_5667()).orElse(null);
            if (t == null) { msg(p, "§cTime pessoal não encontrado"); return; }
        }

        // For ally keys, value is a player name. It is resolved to a profile first, and an unknown
        // name gives a message instead of an exception.
        if (key.startsWith("ally")) { // adiciona/remove um ALIADO pelo nome
            // profile (nao uuid cru): Optional — nome errado nao crasha a config
            java.util.Optional<com.mojang.authlib.GameProfile> prof =
                    p.method_5682().method_3793() != null
                            ? p.method_5682().method_3793().method_14515(value)
                            : java.util.Optional.empty();
            if (prof.isEmpty()) { msg(p, "§cPlayer desconhecido: " + value); return; }
            if ("guild".equals(scope)) { // rank ALLY nativo do FTB
                // Guild allies use the FTB party team's ally rank. Personal allies are kept in
                // PersonalClaimsState instead.
                if (key.equals("ally+")) ((dev.ftb.mods.ftbteams.data.PartyTeam) t)
                        .addAlly(p.method_5671(), java.util.List.of(prof.get()));
                else ((dev.ftb.mods.ftbteams.data.PartyTeam) t)
                        .removeAlly(p.method_5671(), java.util.List.of(prof.get()));
                t.markDirty();
            } else { // pessoal: confiados no PersonalClaimsState
                PersonalClaimsState.get(p.method_5682())
                        .confiar(p.method_5667(), prof.get().getId(), key.equals("ally+"));
            }
            msg(p, key.equals("ally+") ? "§a✔ " + value + " agora é confiado"
                    : "§e✖ " + value + " removido dos confiados");
            return;
        }

        for (Prop pr : PROPS) {
            if (!pr.key().equals(key)) continue;
            if (pr.priv() != null) {
                // A value that is not a PrivacyMode name throws here. The outer catch turns it
                // into a chat message with the exception's message or class name.
                dev.ftb.mods.ftbteams.api.property.PrivacyMode m = dev.ftb.mods.ftbteams.api.property.PrivacyMode.valueOf(value.toUpperCase(java.util.Locale.ROOT));
                t.setProperty(pr.priv(), m);
            } else {
                // Boolean values are parsed with Boolean.parseBoolean, so anything other than
                // "true" in any case is stored as false.
                t.setProperty(pr.bool(), Boolean.parseBoolean(value));
            }
            t.markDirty();
            msg(p, "§7" + pr.label() + " → §f" + rotulo(value));
            return;
        }
        // This is reached only when no entry in the list matches the key.
        msg(p, "§cOpção desconhecida: " + key);
        } catch (Throwable e) {
            msg(p, "§c" + (e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName()));
        }
    }

    /** rótulo legível do toggle, pro chat de confirmação. */
    public static String rotulo(String v) {
        return switch (v) {
            case "private" -> "Só eu/time (+confiados)";
            case "allies" -> "Time + aliados";
            case "public" -> "Todo mundo";
            case "true" -> "Permitido";
            case "false" -> "Bloqueado";
            // Values without a label are shown unchanged.
            default -> v;
        };
    }

    private static void msg(net.minecraft.class_3222 p, String s) {
        p.method_7353(class_2561.method_43470(s), true);
    }

    private static void msg(net.minecraft.class_3222 p, class_2561 t) {
        p.method_7353(t, true);
    }
}
