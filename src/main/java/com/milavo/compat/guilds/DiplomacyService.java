/*
 * Runs guild diplomacy on the server: one client packet asks for a snapshot of relations and
 * another submits an action, and both are handled on the server thread. Each action updates
 * GuildRelationsState, messages the online members of both guilds, reapplies guild buffs and
 * resends the snapshot to the player who acted. Every 40 ticks a scan finds players standing in a
 * chunk claimed by a guild they are at war with and alerts that guild, at most once per intruder
 * every 30 seconds. A death hook counts war kills in lifetime stats.
 */
package com.milavo.compat.guilds;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.milavo.compat.battletable.BattleTableBlock;
import com.milavo.compat.battletable.EnchantTableBlock;
import com.milavo.compat.foods.KitchenBenchBlock;
import com.milavo.compat.jobs.DonationTableBlock;
import com.milavo.compat.leaderboard.LifetimeStats;
import com.milavo.compat.networking.MmonPayloads;

import dev.ftb.mods.ftbchunks.api.ClaimedChunk;
import dev.ftb.mods.ftbchunks.api.FTBChunksAPI;
import dev.ftb.mods.ftblibrary.math.ChunkDimPos;
import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.Team;
import dev.ftb.mods.ftbteams.api.TeamRank;
import dev.ftb.mods.ftbteams.api.property.TeamProperties;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3222;
import net.minecraft.class_3481;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

/**
 * Diplomacia de guildas: relação (neutro/paz/guerra), propostas entre guildas
 * e ping automático de "intruso avistado" no território de guildas em guerra.
 */
public final class DiplomacyService {
    private DiplomacyService() {}

    /**
     * Maps the key "ownerGuildId|intruderUuid" to the wall-clock millis of the last ping sent for
     * that pair; entries are overwritten and never removed.
     */
    private static final Map<String, Long> PING_COOLDOWN = new HashMap<>();
    /**
     * Shared tick counter; the pre-increment means the first scan runs on the 40th tick after
     * registration.
     */
    private static int ticks = 0;

    /**
     * Wires two packet receivers and two server events; each packet handler passes its work to the
     * server with execute so state is read and changed on the server thread.
     */
    public static void register() {
        ServerPlayNetworking.registerGlobalReceiver(MmonPayloads.RequestDiplomacy.ID,
                (p, ctx) -> ctx.server().execute(() -> sync(ctx.player())));
        ServerPlayNetworking.registerGlobalReceiver(MmonPayloads.DiplomacyAction.ID, (p, ctx) -> {
            // The action payload carries two strings read in this order, target guild id then
            // action name, so the client must write them in the same order.
            class_2540 buf = p.toBuf();
            String alvo = buf.method_19772();
            String acao = buf.method_19772();
            ctx.server().execute(() -> action(ctx.player(), alvo, acao));
        });
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            if (++ticks % 40 == 0) pingIntrusos(server); // ~2s
        });
        // abate de jogador de guilda em GUERRA conta para guild.warkills
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
            // Only player deaths caused by another player count; a null attacker fails the
            // instanceof test, and self-kills are excluded.
            if (!(entity instanceof class_3222 vitima)) return;
            class_1297 attacker = source.method_5529();
            if (!(attacker instanceof class_3222 killer) || vitima == killer) return;
            // relation returns NEUTRO when either player lacks a guild, so only kills between
            // guilds at war are credited.
            if (relation(killer, vitima) == GuildRelationsState.Rel.GUERRA) {
                LifetimeStats.get(killer.method_5682())
                        .add(killer.method_5667(), "guild.warkills", 1);
            }
        });
    }

    // ---------------- helpers públicos ----------------

    public static Optional<Team> guildOf(MinecraftServer s, UUID player) {
        // Keeps only party teams, so a player who has only a personal team gets empty; any
        // throwable from the FTB lookup also yields empty.
        try {
            return FTBTeamsAPI.api().getManager().getTeamForPlayerID(player)
                    .filter(Team::isPartyTeam);
        } catch (Throwable t) { return Optional.empty(); }
    }

    /** Relação entre as guildas de dois jogadores (NEUTRO se faltar alguma). */
    public static GuildRelationsState.Rel relation(class_3222 a, class_3222 b) {
        // The server is needed to load GuildRelationsState, so a player without one is treated as
        // neutral.
        if (a == null || b == null || a.method_5682() == null) return GuildRelationsState.Rel.NEUTRO;
        Team ga = GuildManager.guildaDe(a).orElse(null), gb = GuildManager.guildaDe(b).orElse(null);
        if (ga == null || gb == null) return GuildRelationsState.Rel.NEUTRO;
        return GuildRelationsState.get(a.method_5682()).relation(ga.getId(), gb.getId());
    }

    /**
     * Relação entre a guilda do jogador e a guilda DONA da chunk que contém o ponto.
     * Retorna null se o ponto não é território de guilda, se o jogador não tem
     * guilda ou se o território é da própria guilda.
     */
    public static GuildRelationsState.Rel relationWithClaim(class_3222 p, class_1937 world, class_2338 pos) {
        // Null here means "no relation applies": unclaimed chunk, a chunk not owned by a party
        // team, a player without a guild, or the player's own territory. Callers must tell null
        // apart from NEUTRO.
        try {
            ClaimedChunk c = FTBChunksAPI.api().getManager()
                    .getChunk(new ChunkDimPos(world, pos));
            if (c == null) return null;
            Team dono = c.getTeamData().getTeam();
            // A chunk claimed by a personal team is not guild territory.
            if (dono == null || !dono.isPartyTeam()) return null;
            Team mine = GuildManager.guildaDe(p).orElse(null);
            if (mine == null || mine.getId().equals(dono.getId())) return null;
            return GuildRelationsState.get(p.method_5682()).relation(mine.getId(), dono.getId());
        } catch (Throwable t) { return null; }
    }

    /** Guilda DONA da chunk no ponto (para ping de intruso avistado). */
    private static Team claimOwner(class_1937 world, class_2338 pos) {
        // Same chunk lookup as relationWithClaim but without the viewer's guild; it returns the
        // owner only when the owner is a party team, and null otherwise or on any throwable.
        try {
            ClaimedChunk c = FTBChunksAPI.api().getManager()
                    .getChunk(new ChunkDimPos(world, pos));
            if (c == null) return null;
            Team t = c.getTeamData().getTeam();
            return t != null && t.isPartyTeam() ? t : null;
        } catch (Throwable e) { return null; }
    }

    /** Bancada de artesão (mesas de batalha, encantamento, cozinha e doação). */
    public static boolean isBench(class_2680 st) {
        class_2248 b = st.method_26204();
        return b instanceof BattleTableBlock || b instanceof EnchantTableBlock
                || b instanceof KitchenBenchBlock || b instanceof DonationTableBlock;
    }

    /**
     * Portas (pelas tags de bloco) e blocos de loja: letreiro, bloco de venda e
     * pedestal de armadura.
     */
    public static boolean isDoorOrShop(class_2680 st) {
        // Two block tags are checked first; otherwise only the path of the block's registry id is
        // compared, so the namespace is not checked.
        if (st.method_26164(class_3481.field_15495) || st.method_26164(class_3481.field_25147)) return true;
        String p = class_7923.field_41175.method_10221(st.method_26204()).method_12832();
        return p.equals("letreiro_loja") || p.equals("bloco_venda") || p.equals("pedestal_armadura");
    }

    // ---------------- ping de intruso avistado ----------------

    private static void pingIntrusos(MinecraftServer server) {
        // Cooldowns use wall-clock millis, not ticks, so they run on real time even if the server
        // lags.
        long now = System.currentTimeMillis();
        GuildRelationsState st = GuildRelationsState.get(server);
        for (class_3222 p : server.method_3760().method_14571()) {
            Team mine = GuildManager.guildaDe(p).orElse(null);
            if (mine == null) continue;
            // The owner is looked up at the player's current world and block position.
            Team dono = claimOwner(p.method_51469(), p.method_24515());
            if (dono == null || dono.getId().equals(mine.getId())) continue;
            if (st.relation(mine.getId(), dono.getId()) != GuildRelationsState.Rel.GUERRA) continue;
            // For example, owner guild id G and intruder uuid U give the key "G|U", so one
            // intruder gets a separate cooldown in each enemy territory.
            String k = dono.getId() + "|" + p.method_5667();
            Long last = PING_COOLDOWN.get(k);
            // Example: the last ping was at 10000 ms. A scan at 12000 gives 2000 < 30000 and is
            // skipped; a scan at 40000 gives 30000, which is not below 30000, so the ping is sent.
            if (last != null && now - last < 30_000) continue; // 30s do mesmo intruso
            // The time is stored before notifying, so the next scans within 30 s skip this pair.
            PING_COOLDOWN.put(k, now);
            notifyTeam(server, dono, "⚠ " + p.method_7334().getName(), p.method_24515(), p.method_51469(),
                    "§c⚠ Inimigo §f" + p.method_7334().getName()
                            + " §cavistado no território da guilda!");
        }
    }

    /**
     * Every online member of the guild gets the chat line with coordinates. The ping packet goes
     * only to members in the same world object, and only when their client can receive
     * PartyPingNotify. Its fields are written in this order: name, position, dimension id.
     */
    private static void notifyTeam(MinecraftServer server, Team t, String nome, class_2338 pos,
                                   class_1937 world, String chat) {
        // The world's registry key id as a string, sent so the client can tell which dimension the
        // position belongs to.
        String dim = world.method_27983().method_29177().toString();
        for (class_3222 m : t.getOnlineMembers()) {
            if (!((Object) m instanceof class_3222 sp)) continue;
            sp.method_7353(class_2561.method_43470(chat + " §7("
                    + pos.method_10263() + ", " + pos.method_10264() + ", " + pos.method_10260() + ")"), false);
            if (sp.method_51469() == world && ServerPlayNetworking.canSend(sp, MmonPayloads.PartyPingNotify.ID)) {
                class_2540 buf = PacketByteBufs.create();
                buf.method_10814(nome);
                buf.method_10807(pos);
                buf.method_10814(dim);
                ServerPlayNetworking.send(sp, new MmonPayloads.PartyPingNotify(MmonPayloads.toBytes(buf)));
            }
        }
    }

    /**
     * Sends the same chat message to each online member of the team, with no packet.
     */
    private static void avisar(Team t, String msg) {
        for (class_3222 m : t.getOnlineMembers())
            if ((Object) m instanceof class_3222 sp) sp.method_7353(class_2561.method_43470(msg), false);
    }

    // ---------------- GUI: sincronização ----------------

    private static String nome(Team t) {
        // Falls back to the team's short name when the display name property is null or empty.
        String n = t.getProperty(TeamProperties.DISPLAY_NAME);
        return n == null || n.isEmpty() ? t.getShortName() : n;
    }

    /**
     * Sends either a JSON object holding only "erro" when the player has no guild, or one with
     * "guild", "oficial" and "clas". Each entry in "clas" has id, nome, membros, online and rel,
     * plus propTipo and propMinha when a proposal is pending.
     */
    public static void sync(class_3222 p) {
        MinecraftServer server = p.method_5682();
        if (server == null) return;
        JsonObject root = new JsonObject();
        Team mine = GuildManager.guildaDe(p).orElse(null);
        if (mine == null) {
            root.addProperty("erro", "Você não está numa guilda.");
            send(p, root);
            return;
        }
        GuildRelationsState st = GuildRelationsState.get(server);
        TeamRank r = mine.getRankForPlayer(p.method_5667());
        root.addProperty("guild", nome(mine));
        // Uses the same owner/officer test as action, so the client can show or hide the controls
        // to match what the server will accept.
        root.addProperty("oficial", mine.getOwner().equals(p.method_5667()) || r == TeamRank.OWNER
                || r == TeamRank.OFFICER);
        JsonArray arr = new JsonArray();
        try {
            for (Team t : FTBTeamsAPI.api().getManager().getTeams()) {
                // Lists every other party team; personal teams and the player's own guild are left
                // out.
                if (!t.isPartyTeam() || t.getId().equals(mine.getId())) continue;
                JsonObject o = new JsonObject();
                o.addProperty("id", t.getId().toString());
                o.addProperty("nome", nome(t));
                o.addProperty("membros", t.getMembers().size());
                o.addProperty("online", t.getOnlineMembers().size());
                o.addProperty("rel", st.relation(mine.getId(), t.getId()).name());
                GuildRelationsState.Proposta pp = st.pendente(mine.getId(), t.getId());
                if (pp != null) {
                    // propMinha is true when this guild made the proposal, so the client can offer
                    // cancel instead of accept.
                    o.addProperty("propTipo", pp.tipo());
                    o.addProperty("propMinha", pp.de().equals(mine.getId()));
                }
                arr.add(o);
            }
        } catch (Throwable t) {
            // On an FTB failure, "clas" is still added with the entries gathered before the error,
            // next to the error text.
            root.addProperty("erro", "FTB indisponível: " + t.getMessage());
        }
        root.add("clas", arr);
        send(p, root);
    }

    private static void send(class_3222 p, JsonObject root) {
        class_2540 buf = PacketByteBufs.create();
        // The JSON string is written with a length limit of 65535 given to the write call.
        buf.method_10788(root.toString(), 65535);
        ServerPlayNetworking.send(p, new MmonPayloads.SyncDiplomacy(MmonPayloads.toBytes(buf)));
    }

    /**
     * Runs only for a guild owner or officer, and only against a party team that is not the
     * player's own guild. An unknown action changes nothing but still refreshes buffs and resyncs.
     */
    private static void action(class_3222 p, String alvoId, String acao) {
        MinecraftServer server = p.method_5682();
        if (server == null) return;
        Team mine = GuildManager.guildaDe(p).orElse(null);
        if (mine == null) return;
        TeamRank r = mine.getRankForPlayer(p.method_5667());
        if (!(mine.getOwner().equals(p.method_5667()) || r == TeamRank.OWNER || r == TeamRank.OFFICER)) {
            p.method_7353(class_2561.method_43470("§cSó dono/oficial mexe na diplomacia."), true);
            return;
        }
        Team alvo;
        try {
            // A malformed id makes UUID.fromString throw; the throwable is caught and the request
            // is dropped.
            alvo = FTBTeamsAPI.api().getManager().getTeamByID(UUID.fromString(alvoId))
                    .filter(Team::isPartyTeam).orElse(null);
        } catch (Throwable t) { alvo = null; }
        if (alvo == null || alvo.getId().equals(mine.getId())) return;
        GuildRelationsState st = GuildRelationsState.get(server);
        GuildRelationsState.Rel cur = st.relation(mine.getId(), alvo.getId());
        GuildRelationsState.Proposta pp = st.pendente(mine.getId(), alvo.getId());
        String nm = nome(mine), na = nome(alvo);
        switch (acao) {
            // Peace and war here only record a proposal, and the relation changes when the other
            // guild sends "aceitar". Each is skipped when that relation already holds.
            case "propor_paz" -> {
                if (cur == GuildRelationsState.Rel.PAZ) return;
                st.propor(mine.getId(), alvo.getId(), "paz");
                avisar(mine, "§a🤝 Vocês propuseram PAZ a §f" + na + "§a.");
                avisar(alvo, "§a🤝 §f" + nm + " §apropôs PAZ à sua guilda — aceite na aba 🏰 → Diplomacia.");
            }
            case "declarar_guerra" -> {
                if (cur == GuildRelationsState.Rel.GUERRA) return;
                st.propor(mine.getId(), alvo.getId(), "guerra");
                avisar(mine, "§c⚔ Vocês declararam GUERRA a §f" + na + "§c (precisa do aceite deles).");
                avisar(alvo, "§c⚔ §f" + nm + " §cdeclarou GUERRA à sua guilda — aceite ou recuse na aba 🏰 → Diplomacia.");
            }
            case "romper_paz" -> {
                // Breaking peace needs no consent and sets NEUTRO at once, but only from PAZ.
                if (cur != GuildRelationsState.Rel.PAZ) return;
                st.set(mine.getId(), alvo.getId(), GuildRelationsState.Rel.NEUTRO);
                avisar(mine, "§e🤝 A paz com §f" + na + " §efoi rompida — relação NEUTRA.");
                avisar(alvo, "§e🤝 §f" + nm + " §erompeu a paz — relação NEUTRA.");
            }
            case "aceitar" -> {
                if (pp == null || pp.de().equals(mine.getId())) return; // só o destinatário aceita
                if (pp.tipo().equals("guerra")) {
                    st.set(mine.getId(), alvo.getId(), GuildRelationsState.Rel.GUERRA);
                    avisar(mine, "§4⚔ GUERRA contra §f" + na + "§4! Inimigos avistados no território são pingados.");
                    avisar(alvo, "§4⚔ §f" + nm + " §4aceitou a GUERRA!");
                } else {
                    // Accepting peace while at war ends the war in NEUTRO, not PAZ. Example:
                    // guilds at GUERRA, A proposes paz and B accepts, giving NEUTRO; a second
                    // accepted peace proposal then gives PAZ.
                    GuildRelationsState.Rel nova = (cur == GuildRelationsState.Rel.GUERRA)
                            ? GuildRelationsState.Rel.NEUTRO : GuildRelationsState.Rel.PAZ;
                    st.set(mine.getId(), alvo.getId(), nova);
                    String txt = nova == GuildRelationsState.Rel.PAZ
                            ? "§a🤝 PAZ com §f%s§a: PvP desligado e bancadas liberadas."
                            : "§e🕊 Armistício com §f%s§e: a guerra acabou, relação NEUTRA.";
                    // The same template fills %s with the other guild's name on each side.
                    avisar(mine, String.format(txt, na));
                    avisar(alvo, String.format(txt, nm));
                }
            }
            case "recusar" -> {
                // Either side can clear a pending proposal: the proposer cancels it or the
                // recipient refuses it.
                if (pp == null) return;
                st.limparProposta(mine.getId(), alvo.getId());
                avisar(mine, "§7Proposta com §f" + na + " §7recusada/cancelada.");
                avisar(alvo, "§7§f" + nm + " §7recusou/cancelou a proposta.");
            }
            default -> { }
        }
        GuildBuffs.refreshAll(server); // reaplica os buffs de guilda dos jogadores online
        sync(p); // atualiza a GUI de quem agiu
    }
}
