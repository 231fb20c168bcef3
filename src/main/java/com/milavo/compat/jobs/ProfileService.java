/*
 * Answers client requests for a player profile and three global rankings. register installs a
 * RequestProfile receiver that reads a target string and defers send to the server thread. send
 * reads every player in JobProgressState to build rankings by player level, summed active job
 * levels and boss kills, skipping bot-like names. It then writes the target's class, levels, jobs,
 * boss kills and essence total, followed by each ranking, and returns it all as SyncProfile. The
 * order of writes is the layout the client must read back.
 */
package com.milavo.compat.jobs;

import com.milavo.compat.MMONCompat;
import com.milavo.compat.boss.BossEssence;
import com.milavo.compat.networking.MmonPayloads;
import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/** Snapshot para a aba Perfil + ranking global via RequestProfile/SyncProfile. */
public final class ProfileService {

    private ProfileService() {}

    public static void register() {
        // The target string is read from the payload right away, but send runs through
        // ctx.server().execute, so the state lookups happen on the server thread.
        ServerPlayNetworking.registerGlobalReceiver(MmonPayloads.RequestProfile.ID, (payload, ctx) -> {
            class_2540 buf = payload.toBuf();
            String alvo = buf.method_19772();
            class_3222 player = ctx.player();
            ctx.server().execute(() -> send(player, alvo));
        });
        MMONCompat.LOGGER.info("[MMON] Perfil + ranking global registrados");
    }

    /** Nome por UUID, sem precisar do jogador estar online. */
    private static String nomeDe(MinecraftServer server, UUID uuid) {
        // The GameProfile lookup is tried first (skipped if method_3793 returns null), then online
        // players, then the first 8 characters of the UUID. Such a fallback, e.g. "1a2b3c4d", is 8
        // characters of hex digits, so ehBot never filters it.
        Optional<GameProfile> cached = server.method_3793() != null
                ? server.method_3793().method_14512(uuid) : Optional.empty();
        if (cached.isPresent()) return cached.get().getName();
        class_3222 online = server.method_3760().method_14602(uuid);
        return online != null ? online.method_5477().getString() : uuid.toString().substring(0, 8);
    }

    /** Filtra bots/fakes: nome muito curto (até 3 caracteres) ou contendo "bot". */
    private static boolean ehBot(String nome) {
        // Lower-casing with Locale.ROOT makes the check case-insensitive: "RoBot42" and "Abc" (3
        // characters) are excluded, while "Steve" is kept.
        String n = nome.toLowerCase(Locale.ROOT);
        return n.contains("bot") || n.length() <= 3;
    }

    private static void send(class_3222 sp, String alvoStr) {
        MinecraftServer server = sp.method_5682();
        JobProgressState st = JobProgressState.get(server);
        UUID alvo = sp.method_5667();
        // An empty string means the requester's own profile. A string that is not a UUID is
        // ignored and also falls back to the requester.
        if (!alvoStr.isEmpty()) {
            try { alvo = UUID.fromString(alvoStr); } catch (IllegalArgumentException ignored) {}
        }

        List<Linha> nivel = new ArrayList<>(), jobs = new ArrayList<>(), bosses = new ArrayList<>();
        // Players with no JobProgress are left out, as are bot-like names, and each kept player is
        // added to all three lists. The target's position in a ranking can therefore be missing.
        for (UUID u : st.allPlayers()) {
            String nome = nomeDe(server, u);
            if (ehBot(nome)) continue; // exclui entradas de bot do ranking
            JobProgress jp = st.getProgressOrNull(u);
            if (jp == null) continue;
            int somaJobs = 0;
            // Null job slots are skipped, so jobs at levels 12 and 30 give a sum of 42.
            for (String j : jp.getActiveJobs()) if (j != null) somaJobs += jp.getLevel(j);
            nivel.add(new Linha(u, nome, st.getPlayerLevel(u)));
            jobs.add(new Linha(u, nome, somaJobs));
            bosses.add(new Linha(u, nome, jp.getBossKills()));
        }
        // Sorts descending by valor. List.sort is stable, so ties keep the order of allPlayers.
        for (List<Linha> l : List.of(nivel, jobs, bosses))
            l.sort(Comparator.comparingInt(Linha::valor).reversed());

        class_2540 out = PacketByteBufs.create();
        out.method_10797(alvo);                  // UUID do alvo
        out.method_10814(nomeDe(server, alvo));
        // Missing class data is written as empty strings and level 0, so the reply always has the
        // same fields.
        ClassProgress cp = st.getClassProgress(alvo);
        out.method_10814(cp != null && cp.getClassId() != null ? cp.getClassId() : "");
        out.method_10804(cp != null ? cp.getLevel() : 0);
        out.method_10814(cp != null && cp.getSecondClassId() != null ? cp.getSecondClassId() : "");
        out.method_10804(st.getPlayerLevel(alvo));
        JobProgress jp = st.getProgress(alvo);
        List<String> ativos = new ArrayList<>();
        // Null slots are dropped before counting, so the count written next matches the name/level
        // pairs that follow.
        for (String j : jp.getActiveJobs()) if (j != null) ativos.add(j);
        out.method_10804(ativos.size());
        for (String j : ativos) { out.method_10814(j); out.method_10804(jp.getLevel(j)); }
        out.method_10804(jp.getBossKills());
        int essencias = 0;
        for (BossEssence.EssenceDef def : BossEssence.DEFS) essencias += jp.getBossEssence(def.bossId());
        out.method_10804(essencias);
        // 3 rankings globais (top 8 + posição do alvo)
        for (List<Linha> l : List.of(nivel, jobs, bosses)) {
            // Each ranking block is a count of at most 8, then that many uuid/name/value entries,
            // then the target's 1-based position. The position is -1 if the target is not ranked;
            // for example, third place writes 3.
            int top = Math.min(8, l.size());
            out.method_10804(top);
            for (int i = 0; i < top; i++) {
                Linha ln = l.get(i);
                out.method_10797(ln.uuid());
                out.method_10814(ln.nome());
                out.method_10804(ln.valor());
            }
            int pos = -1;
            for (int i = 0; i < l.size(); i++)
                if (l.get(i).uuid().equals(alvo)) { pos = i + 1; break; }
            out.method_10804(pos);
        }

        ServerPlayNetworking.send(sp, new MmonPayloads.SyncProfile(MmonPayloads.toBytes(out)));
    }

    /**
     * One ranking entry; valor holds whichever metric the list is sorted by.
     */
    private record Linha(UUID uuid, String nome, int valor) {}
}
