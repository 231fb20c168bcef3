/*
 * Serves three client requests (list titles, equip a title, set the guild symbol) and pushes
 * nameplate data to every online player. Each receiver reads its payload and then defers the real
 * work to the server through execute, so the saved states are only touched there. Equipping a
 * title refreshes that player's title list and then rebroadcasts all nameplates; a symbol change
 * only rebroadcasts. The static tick counter is the only state the class keeps itself, and the
 * title and symbol data come from TitlesState, ClaimedRewardsState and GuildSymbolState.
 */
package com.milavo.compat.titles;

import com.milavo.compat.guilds.GuildManager;
import com.milavo.compat.guilds.GuildSymbolState;
import com.milavo.compat.guilds.GuildSymbols;
import com.milavo.compat.networking.MmonPayloads;
import com.milavo.compat.rewards.ClaimedRewardsState;

import dev.ftb.mods.ftblibrary.icon.Color4I;
import dev.ftb.mods.ftbteams.api.Team;
import dev.ftb.mods.ftbteams.api.TeamRank;
import dev.ftb.mods.ftbteams.api.property.TeamProperties;

import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Título equipado e sincronização das placas de nome: toda troca (de título ou
 * símbolo de guilda) dispara o broadcast completo, e um tick de backstop
 * (a cada 300 ticks) redifunde as placas de todos.
 */
public final class TitleService {
    private TitleService() {
    }

    /**
     * Counts end-of-tick events across the whole server run; it is never reset, and only its
     * remainder by 300 matters.
     */
    private static int ticks = 0;

    /**
     * Call once at startup, since each call registers the receivers and the tick listener again.
     */
    public static void register() {
        ServerPlayNetworking.registerGlobalReceiver(MmonPayloads.RequestTitles.ID, (payload, ctx) -> ctx.server().execute(() -> syncTitles(ctx.player())));
        ServerPlayNetworking.registerGlobalReceiver(MmonPayloads.EquipTitle.ID, (payload, ctx) -> {
            // The id is read before deferring, so the queued task captures a plain String rather
            // than the buffer.
            String id = payload.toBuf().method_19772();
            ctx.server().execute(() -> equip(ctx.player(), id));
        });
        ServerPlayNetworking.registerGlobalReceiver(MmonPayloads.SetGuildSymbol.ID, (payload, ctx) -> {
            // The icon index is read before the border id, matching the order the client writes
            // them.
            class_2540 buf = payload.toBuf();
            int icon = buf.method_10816();
            String border = buf.method_19772();
            ctx.server().execute(() -> setSymbol(ctx.player(), icon, border));
        });
        // Backstop periódico: redifunde as placas de todos.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Pre-increment means the first rebroadcast happens at tick 300, then at 600, 900 and
            // so on.
            if (++ticks % 300 != 0) return;
            broadcastNameplates(server);
        });
    }

    /** Envia o estado de títulos (+ quais o jogador já resgatou). */
    public static void syncTitles(class_3222 p) {
        if (p.method_5682() == null) {
            return;
        }
        ClaimedRewardsState claimed = ClaimedRewardsState.get(p.method_5682());
        TitlesState.Entry me = TitlesState.get(p.method_5682()).of(p.method_5667());
        // The catalog is rebuilt from the reward config on every call, so titles whose reward was
        // removed drop out of the list.
        List<TitleCatalog.Title> all = TitleCatalog.all();
        class_2540 b = PacketByteBufs.create();
        // Packet layout: equipped id, title count, then for each title its id, display text,
        // color, origin and claimed flag; the client must read them in this order.
        b.method_10814(me.titleId());
        b.method_10804(all.size());
        for (TitleCatalog.Title t : all) {
            b.method_10814(t.id());
            b.method_10814(t.display());
            b.method_53002(t.color());
            b.method_10814(t.origem());
            b.method_52964(claimed.hasClaimed(p.method_5667(), t.id()));
        }
        ServerPlayNetworking.send(p, new MmonPayloads.SyncTitles(MmonPayloads.toBytes(b)));
    }

    private static void equip(class_3222 p, String id) {
        if (p.method_5682() == null) {
            return;
        }
        // An empty id means unequip and skips both checks below.
        if (!id.isEmpty()) {
            // só equipa título que existe no catálogo atual e já foi resgatado;
            // "" (remover) passa sempre.
            TitleCatalog.Title t = TitleCatalog.byId(id);
            // The title must still resolve in the current catalog and must have been claimed by
            // this player; if either fails, nothing is stored.
            if (t == null || !ClaimedRewardsState.get(p.method_5682()).hasClaimed(p.method_5667(), id)) {
                p.method_7353(class_2561.method_43470("§cVocê ainda não tem esse título."), true);
                return;
            }
        }
        TitlesState.get(p.method_5682()).setTitle(p.method_5667(), id);
        // byId cannot return null here, because a non-empty id has already passed the catalog
        // check above.
        p.method_7353(class_2561.method_43470(id.isEmpty()
                ? "§7Título removido."
                : "§a🏷 Título equipado: §f" + TitleCatalog.byId(id).display()), true);
        // The player's own list is resent so the equipped marker updates, and then everyone's
        // nameplates are rebroadcast so others see the change.
        syncTitles(p);
        broadcastNameplates(p.method_5682());
    }

    /** Título equipado do jogador, ou null. */
    public static TitleCatalog.Title equipped(class_3222 p) {
        if (p.method_5682() == null) {
            return null;
        }
        String id = TitlesState.get(p.method_5682()).of(p.method_5667()).titleId();
        // A stored id whose reward was removed makes byId return null, so the result is null as if
        // nothing were equipped.
        return id.isEmpty() ? null : TitleCatalog.byId(id);
    }

    private static void setSymbol(class_3222 p, int icon, String border) {
        if (p.method_5682() == null) {
            return;
        }
        Team g = GuildManager.guildaDe(p).orElse(null);
        if (g == null) {
            p.method_7353(class_2561.method_43470("§cVocê não está numa guilda."), true);
            return;
        }
        TeamRank r = g.getRankForPlayer(p.method_5667());
        // Allowed for the team owner by UUID, or for any player ranked OWNER or OFFICER.
        if (!g.getOwner().equals(p.method_5667()) && r != TeamRank.OWNER && r != TeamRank.OFFICER) {
            p.method_7353(class_2561.method_43470("§cSó dono/oficial muda o símbolo da guilda."), true);
            return;
        }
        // validação de liberação no servidor (o cliente já filtra, mas não é confiável)
        int lvl = GuildSymbols.clanLevel(g);
        // A negative icon means removal and skips the unlock check; for example, an icon unlocking
        // at level 5 is refused for a level 2 clan.
        if (icon >= 0 && GuildSymbols.iconUnlockLevel(icon) > lvl) {
            p.method_7353(class_2561.method_43470("§cEsse ícone abre no nível de clã " + GuildSymbols.iconUnlockLevel(icon) + "."), true);
            return;
        }
        // The stored border comes from the BORDERS entry resolved here, not from the raw client
        // string.
        int bi = GuildSymbols.borderIndex(border);
        if (GuildSymbols.BORDERS.get(bi).level() > lvl) {
            p.method_7353(class_2561.method_43470("§cEssa borda abre no nível de clã " + GuildSymbols.BORDERS.get(bi).level() + "."), true);
            return;
        }
        GuildSymbolState.get(p.method_5682()).set(g.getId(), icon, GuildSymbols.BORDERS.get(bi).id());
        p.method_7353(class_2561.method_43470(icon < 0
                ? "§7Símbolo da guilda removido."
                : "§a🎨 Símbolo da guilda: §f" + GuildSymbols.ICONS[icon] + " §7(" + GuildSymbols.BORDERS.get(bi).label() + ")"), true);
        broadcastNameplates(p.method_5682());
    }

    /**
     * Re-sincroniza o estado visual (título, cores, símbolo e cor da guilda)
     * de todos os jogadores conectados para todos eles.
     */
    public static void broadcastNameplates(MinecraftServer server) {
        if (server == null) return;
        // Every online player is both described in the packet and sent a copy of it.
        List<class_3222> players = server.method_3760().method_14571();
        if (players.isEmpty()) return;
        TitlesState ts = TitlesState.get(server);
        GuildSymbolState gs = GuildSymbolState.get(server);

        // One buffer holds the player count, then for each player their UUID, title text, title
        // color, name color, guild icon, border and team color.
        class_2540 b = PacketByteBufs.create();
        b.method_10804(players.size());
        for (class_3222 sp : players) {
            TitlesState.Entry e = ts.of(sp.method_5667());
            // A stale title id also yields null, so that player shows an empty title.
            TitleCatalog.Title t = e.titleId().isEmpty() ? null : TitleCatalog.byId(e.titleId());
            b.method_10797(sp.method_5667());
            b.method_10814(t == null ? "" : t.display());
            // cor do título escolhida pelo jogador tem prioridade sobre a do catálogo
            b.method_53002(e.titleColor() != 0 ? e.titleColor() : (t == null ? 0xFFFFFF : t.color()));
            b.method_53002(e.nameColor());
            // símbolo da guilda + cor do time
            int icon = -1;
            String border = "none";
            int cor = 0xFFFFFF;
            // A failure for one player leaves only that player on the defaults; the remaining
            // players are still encoded.
            try {
                Team g = GuildManager.guildaDe(sp).orElse(null);
                if (g != null) {
                    GuildSymbolState.Symbol s = gs.of(g.getId());
                    if (s != null) {
                        icon = s.icon();
                        border = s.border();
                    }
                    Color4I c = g.getProperty(TeamProperties.COLOR);
                    if (c != null) cor = c.rgb();
                }
            } catch (Throwable ignored) {
                // sem FTB Teams → cor neutra, sem símbolo
            }
            b.method_10804(icon);
            b.method_10814(border);
            b.method_53002(cor);
        }
        // The bytes are produced once and the same array is handed to every send.
        byte[] bytes = MmonPayloads.toBytes(b);
        for (class_3222 sp : players) {
            ServerPlayNetworking.send(sp, new MmonPayloads.SyncNameplates(bytes));
        }
    }

    public static UUID dummy() {
        return null;
    }
}
