package com.milavo.compat.guilds;

import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.Team;

import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1297;
import net.minecraft.class_1320;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1657;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5134;
import net.minecraft.class_6880;
import net.minecraft.server.MinecraftServer;

/**
 * Bônus dos desafios conquistados pela GUILDA aplicados a todos os membros
 * (modificadores de atributo vanilla, reaplicados a cada 5s para refletir troca
 * de guilda / novo nível), além de regeneração, XP, dinheiro, dano, imposto e
 * chunks extras calculados por nível.
 */
public final class GuildBuffs {
    private GuildBuffs() {}

    private static int ticks = 0;

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            ticks++;
            // 100 ticks is about 5s for attribute refresh. 20 ticks is about 1s, which matches the
            // per-second regeneration rate.
            if (ticks % 100 == 0) refreshAll(server);
            if (ticks % 20 == 0) regenTick(server);
        });
    }

    public static void refreshAll(MinecraftServer server) {
        for (class_3222 sp : server.method_3760().method_14571()) apply(sp);
    }

    /** Nível da guilda em um desafio (0 se sem guilda). */
    public static int level(class_3222 p, String job) {
        // Without a server there is no challenge state to read, so the level is 0.
        if (p.method_5682() == null) return 0;
        Team g = GuildManager.guildaDe(p).orElse(null);
        return g == null ? 0 : GuildChallengeState.get(p.method_5682()).level(g.getId(), job);
    }

    /** Idem pelo UUID do jogador. */
    public static int level(MinecraftServer server, UUID player, String job) {
        try {
            java.util.Optional<Team> t = FTBTeamsAPI.api().getManager().getTeamForPlayerID(player)
                    .filter(Team::isPartyTeam);
            return t.map(g -> GuildChallengeState.get(server).level(g.getId(), job)).orElse(0);
        } catch (Throwable e) { return 0; }
    }

    private static void mod(class_3222 p, class_6880<class_1320> attr, String job, double value,
                            class_1322.class_1323 op) {
        class_1324 inst = p.method_5996(attr);
        if (inst == null) return;
        // There is one fixed modifier id per job ("mmon:guild_<job>"). Reapplying replaces the
        // modifier instead of stacking a new one.
        class_2960 id = class_2960.method_60655("mmon", "guild_" + job);
        class_1322 cur = inst.method_6199(id);
        // An unchanged value is left in place, which avoids removing and re-adding the modifier
        // every 5s.
        if (cur != null && cur.comp_2449() == value) return; // já no valor
        if (cur != null) inst.method_6200(id);
        // A value of 0 leaves the modifier removed, so leaving the guild clears these bonuses on
        // the next refresh.
        if (value != 0) inst.method_26835(new class_1322(id, value, op));
    }

    /** (Re)aplica os modificadores de atributo do jogador. */
    public static void apply(class_3222 p) {
        Team g = GuildManager.guildaDe(p).orElse(null);
        GuildChallengeState st = p.method_5682() == null ? null
                : GuildChallengeState.get(p.method_5682());
        java.util.function.ToIntFunction<String> lv = job ->
                g == null || st == null ? 0 : st.level(g.getId(), job);

        // Example: farmer level 5 gives a modifier value of 0.02 × 5 = 0.1.
        mod(p, class_5134.field_23716, "farmer", 0.02 * lv.applyAsInt("farmer"),
                class_1322.class_1323.field_6331);
        mod(p, class_5134.field_23724, "miner", 0.5 * lv.applyAsInt("miner"),
                class_1322.class_1323.field_6328);
        mod(p, class_5134.field_23721, "hunter", 0.02 * lv.applyAsInt("hunter"),
                class_1322.class_1323.field_6331);
        mod(p, class_5134.field_23723, "lumberjack", 0.02 * lv.applyAsInt("lumberjack"),
                class_1322.class_1323.field_6331);
        mod(p, class_5134.field_23726, "fisherman", 0.2 * lv.applyAsInt("fisherman"),
                class_1322.class_1323.field_6328);
        mod(p, class_5134.field_23719, "gatherer", 0.02 * lv.applyAsInt("gatherer"),
                class_1322.class_1323.field_6331);
        mod(p, com.milavo.compat.MmonAttributes.MAGIC_DEFENSE, "alchemist", 1.0 * lv.applyAsInt("alchemist"),
                class_1322.class_1323.field_6328);
        mod(p, class_5134.field_23725, "smither", 0.5 * lv.applyAsInt("smither"),
                class_1322.class_1323.field_6328);
        mod(p, com.milavo.compat.MmonAttributes.MAGIC_POWER, "enchanter", 0.02 * lv.applyAsInt("enchanter"),
                class_1322.class_1323.field_6331);
    }

    /** Regeneração do cozinheiro: 0,2%/nível/s de vida máxima, fora de combate. */
    private static void regenTick(MinecraftServer server) {
        for (class_3222 sp : server.method_3760().method_14571()) {
            int lvl = level(sp, "cooker");
            // Dead players and players already at full health are skipped.
            if (lvl <= 0 || sp.method_29504() || sp.method_6032() >= sp.method_6063()) continue;
            if (sp.field_6012 - sp.method_6117() < 100) continue; // só fora de combate (5s)
            // Example: with 20 max health and level 5, the heal is 20 × 0.002 × 5 = 0.2 per
            // second.
            sp.method_6025(sp.method_6063() * 0.002f * lvl);
        }
    }

    /** XP ganho com bônus do explorador (+1%/nível). */
    public static int xpBonus(class_3222 p, int xp) {
        int lvl = level(p, "explorer");
        // Example: 50 XP at level 3 gives round(51.5) = 52.
        return lvl <= 0 ? xp : (int) Math.round(xp * (1 + 0.01 * lvl));
    }

    /** Valor em dinheiro com bônus do mercador (+1%/nível). */
    public static int cashBonus(MinecraftServer server, UUID dono, int cash) {
        int lvl = level(server, dono, "merchant");
        // Example: 1000 at level 5 gives 1050.
        return lvl <= 0 ? cash : (int) Math.round(cash * (1 + 0.01 * lvl));
    }

    /** Multiplicador de dano do conquistador (PvP) e do slayer (mobs com tag "mmonv."). */
    public static float damageMult(class_3222 p, class_1297 target) {
        if (target instanceof class_1657) {
            int c = level(p, "conquista");
            // Example: conquista level 10 gives ×1.2 against players.
            return c <= 0 ? 1f : 1f + 0.02f * c;
        }
        int lvl = level(p, "slayer");
        if (lvl <= 0) return 1f;
        for (String t : target.method_5752()) {
            // The first tag that starts with "mmonv." is enough to apply the bonus.
            if (t.startsWith("mmonv.")) return 1f + 0.02f * lvl;
        }
        return 1f;
    }

    /** Imposto: desconto do comércio (−2%/nível, máx 20%). */
    public static int taxDiscount(MinecraftServer server, UUID dono, int tax) {
        int lvl = level(server, dono, "comercio");
        // Levels above 10 add nothing. Example: a tax of 250 at level 15 gives 250 × 0.8 = 200.
        return lvl <= 0 ? tax : (int) Math.round(tax * (1 - 0.02 * Math.min(10, lvl)));
    }

    /** Chunks extras da guilda por nível de builder (+1 a cada 2). */
    public static int guildChunkBonus(MinecraftServer server, Team g) {
        // Integer division: builder level 5 gives 2 chunks and level 1 gives 0.
        return GuildChallengeState.get(server).level(g.getId(), "builder") / 2;
    }
}
