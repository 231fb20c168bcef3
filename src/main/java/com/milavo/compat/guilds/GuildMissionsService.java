/*
 * Server side of the guild-challenge panel. register hooks two client requests, and each one hops
 * onto the server thread before any state is touched. sync builds a JSON snapshot with one object
 * per challenge definition and sends it to the player. donate takes matching items from the
 * player's inventory and nearby battle-table storage, adds them as progress and announces any
 * closed level. It then resyncs. EVENTO challenges take no donations; their progress is the live
 * sum of members' lifetime stats, and sync closes them automatically. Progress and levels live in
 * GuildChallengeState, keyed by team id and job.
 */
package com.milavo.compat.guilds;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.milavo.compat.battletable.BattleTableStorage;
import com.milavo.compat.leaderboard.LifetimeStats;
import com.milavo.compat.networking.MmonPayloads;
import com.milavo.compat.titles.TitleService;

import dev.ftb.mods.ftbteams.api.Team;
import dev.ftb.mods.ftbteams.api.property.TeamProperties;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1263;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/** Lado servidor do painel/HUD de desafios de guilda. Deriva do motor GENÉRICO
 *  {@link GuildChallenges}: para cada desafio, monta {level, progress,
 *  need, item, buff} e manda num SyncGuildMissions (JSON). */
public final class GuildMissionsService {
    private GuildMissionsService() {}

    /**
     * Must be called once during setup. Each handler runs its work through server.execute, so sync
     * and donate run on the server thread.
     */
    public static void register() {
        ServerPlayNetworking.registerGlobalReceiver(MmonPayloads.RequestGuildMissions.ID, (payload, ctx) ->
            ctx.server().execute(() -> sync(ctx.player())));
        ServerPlayNetworking.registerGlobalReceiver(MmonPayloads.DonateGuild.ID, (payload, ctx) -> {
            // The job and quantity are read from the buffer before scheduling, and the lambda
            // captures the decoded values.
            class_2540 buf = payload.toBuf();
            String job = buf.method_19772();
            int qtd = buf.method_10816();
            ctx.server().execute(() -> donate(ctx.player(), job, qtd));
        });
    }

    /**
     * Pairs each stack with the container that holds it, so donate can call method_5431 on the
     * right container after shrinking the stack.
     */
    private record Slot(class_1263 inv, class_1799 stack) {}

    /**
     * Lists the first 36 slots of the player's inventory first, then the battle-table slots found
     * at the player's position. donate drains them in this order, and sync counts the available
     * items over the same list.
     */
    private static List<Slot> pool(class_3222 p) {
        List<Slot> out = new ArrayList<>();
        class_1661 inv = p.method_31548();
        for (int i = 0; i < 36; i++) out.add(new Slot(inv, inv.method_5438(i)));
        for (BattleTableStorage.Slot s : BattleTableStorage.slots(p.method_51469(), p.method_24515()))
            out.add(new Slot(s.inv(), s.stack()));
        return out;
    }

    /** Contador combinado de um desafio {@code EVENTO} pra alvo {@code level}:
     *  soma dos membros (nos tiers {@code >= tierOf(level)}, se a estatística for por tier). */
    private static long haveEvent(MinecraftServer server, Team g, GuildChallenges.Def d, int level) {
        LifetimeStats ls = LifetimeStats.get(server);
        long sum = 0;
        // The minimum tier is derived from the target level, so tiered stats count events at that
        // tier or higher.
        int minTier = d.tierOf().apply(level);
        for (UUID u : g.getMembers()) {
            if (d.statTiered()) {
                // For tiered stats, sums the keys statKey.t<max(0,minTier)> through statKey.t10
                // for each member. For example, with minTier 3 it adds .t3 through .t10, so
                // higher-tier events also count toward a lower target. Only current members are
                // summed.
                for (int t = Math.max(0, minTier); t <= 10; t++)
                    sum += ls.value(u, d.statKey() + ".t" + t);
            } else {
                sum += ls.value(u, d.statKey());
            }
        }
        return sum;
    }

    /** Fecha sozinho qualquer desafio {@code EVENTO} da guilda que já bateu. */
    private static void settleEvents(MinecraftServer server, Team g) {
        GuildChallengeState st = GuildChallengeState.get(server);
        for (GuildChallenges.Def d : GuildChallenges.ALL) {
            if (d.kind() != GuildChallenges.Kind.EVENTO) continue;
            // settleEvent receives a callback that computes progress for a given level. A positive
            // return means at least one level closed.
            int fechou = st.settleEvent(g.getId(), d.job(), lv -> haveEvent(server, g, d, lv));
            if (fechou > 0) anunciar(server, g, d, st.level(g.getId(), d.job()));
        }
    }

    /** Anuncia o fecho de um nível (vale pra ENTREGA e EVENTO). */
    private static void anunciar(MinecraftServer server, Team g, GuildChallenges.Def d, int nivel) {
        String msg = "§6🏰 " + g.getProperty(TeamProperties.DISPLAY_NAME)
            + " §7completou §f" + d.emoji() + " " + d.label() + " nível " + nivel + "§7 — " + d.buff()
            + " §7(clã nível " + GuildChallengeState.get(server).clanLevel(g.getId()) + ")";
        // Only online members see the announcement. Buffs and nameplates are then refreshed
        // because the clan level may have changed.
        for (UUID u : g.getMembers()) {
            class_3222 sp = server.method_3760().method_14602(u);
            if (sp != null) sp.method_7353(class_2561.method_43470(msg), false);
        }
        GuildBuffs.refreshAll(server);
        TitleService.broadcastNameplates(server); // atualiza o nível do clã na placa
    }

    public static void sync(class_3222 p) {
        MinecraftServer server = p.method_5682();
        if (server == null) return;
        JsonObject root = new JsonObject();
        Team g = GuildManager.guildaDe(p).orElse(null);
        // A player without a guild gets a payload that holds only the error message.
        if (g == null) { root.addProperty("erro", "Você não está numa guilda."); send(p, root); return; }
        // Settling runs before the state is read, so the levels sent already include any automatic
        // closes.
        settleEvents(server, g); // fecha sozinhos os desafios de estatística
        GuildChallengeState st = GuildChallengeState.get(server);
        root.addProperty("guild", g.getProperty(TeamProperties.DISPLAY_NAME));
        root.addProperty("clanLevel", st.clanLevel(g.getId()));
        JsonArray arr = new JsonArray();
        List<Slot> pool = pool(p);
        for (GuildChallenges.Def d : GuildChallenges.ALL) {
            GuildChallengeState.Entry e = st.of(g.getId(), d.job());
            JsonObject o = new JsonObject();
            o.addProperty("job", d.job());
            o.addProperty("emoji", d.emoji());
            o.addProperty("label", d.label());
            o.addProperty("kind", d.kind().name());
            o.addProperty("level", e.level);
            o.addProperty("buff", d.buff());
            o.addProperty("item", d.itemLabel());
            // The target level is capped at MAX_LEVEL. For example, with MAX_LEVEL 5, level 4
            // targets 5, and level 5 also targets 5 but sets max to true, so need is 0 and tier is
            // -1.
            int next = Math.min(GuildChallenges.MAX_LEVEL, e.level + 1);
            boolean max = e.level >= GuildChallenges.MAX_LEVEL;
            o.addProperty("max", max);
            o.addProperty("need", max ? 0 : d.need().apply(next));
            o.addProperty("tier", max ? -1 : d.tierOf().apply(next)); // tier-alvo (estrelinhas do card)
            if (d.kind() == GuildChallenges.Kind.ENTREGA) {
                o.addProperty("have", e.progress);
                // Counts every non-empty stack in the pool that passes the item test for the next
                // level's tier. At max level it stays 0.
                int avail = 0;
                int tier = d.tierOf().apply(next);
                if (!max) for (Slot s : pool) if (!s.stack().method_7960() && d.item().test(s.stack(), tier))
                    avail += s.stack().method_7947();
                o.addProperty("avail", avail);
            } else {   // EVENTO: progresso é a soma da estatística; sem doação
                // Unlike ENTREGA, which sends stored progress, EVENTO progress is recomputed live
                // from the stats each time.
                o.addProperty("have", max ? 0 : haveEvent(server, g, d, next));
                o.addProperty("avail", 0);
            }
            arr.add(o);
        }
        root.add("desafios", arr);
        send(p, root);
    }

    private static void send(class_3222 p, JsonObject root) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10788(root.toString(), 65535);
        ServerPlayNetworking.send(p, new MmonPayloads.SyncGuildMissions(MmonPayloads.toBytes(buf)));
    }

    private static void donate(class_3222 p, String job, int qtd) {
        MinecraftServer server = p.method_5682();
        // Zero or negative quantities are ignored, and so are an unknown job, a non-ENTREGA
        // challenge and a donor with no guild. None of these sends a message.
        if (server == null || qtd <= 0) return;
        Team g = GuildManager.guildaDe(p).orElse(null);
        GuildChallenges.Def d = GuildChallenges.byJob(job);
        if (g == null || d == null || d.kind() != GuildChallenges.Kind.ENTREGA) return;
        GuildChallengeState st = GuildChallengeState.get(server);
        GuildChallengeState.Entry e = st.of(g.getId(), job);
        if (e.level >= GuildChallenges.MAX_LEVEL) { p.method_7353(class_2561.method_43470("§7Esse desafio já está no nível máximo."), true); return; }
        // Only items that pass the test for the next level's tier are accepted.
        int tier = d.tierOf().apply(e.level + 1);
        int retirado = 0;
        // Takes items greedily in pool order until qtd is reached. For example, with qtd 20 and
        // matching stacks of 16 and 10, it takes 16 and then 4. The total taken can be less than
        // qtd if too few items match.
        for (Slot s : pool(p)) {
            if (retirado >= qtd) break;
            class_1799 stk = s.stack();
            if (stk.method_7960() || !d.item().test(stk, tier)) continue;
            int n = Math.min(stk.method_7947(), qtd - retirado);
            stk.method_7934(n);
            // Shrinks the stack first, then calls method_5431 on its owning container.
            s.inv().method_5431();
            retirado += n;
        }
        if (retirado == 0) {
            p.method_7353(class_2561.method_43470("§cNenhum item válido: " + d.itemLabel() + " (T" + tier + ")"), true);
            return;
        }
        // The old level is saved before addProgress, so the message can show the closed level. For
        // example, at level 2 with one level closed, it reads "nível 3".
        int antes = e.level;
        int fechou = st.addProgress(g.getId(), job, retirado);
        p.method_7353(class_2561.method_43470("§a🎯 Doado: §f" + retirado + "× " + d.label() + " T" + tier
            + " §7pra guilda" + (fechou > 0 ? " — §6nível " + (antes + fechou) + " fechado!" : "")), true);
        // Only the count actually removed is added to the donor's lifetime stat.
        LifetimeStats.get(server).add(p.method_5667(), "guild.donated", retirado);
        if (fechou > 0) anunciar(server, g, d, st.level(g.getId(), job));
        // Resyncs so the donor's panel shows the new progress and the smaller available count at
        // once.
        sync(p); // atualiza a tela do doador já
    }
}
