/*
 * Keeps XP-sharing groups as one map from member UUID to leader UUID, where the leader maps to
 * itself; a group is every entry whose value is that leader, found by scanning the whole map. The
 * /grupo commands change the map through invites: convidar records an entry in CONVITES, aceitar
 * turns it into membership, sair leaves or, for a leader, dissolves. Membership is written to
 * session_party.json after command changes and reread by load, while invites live only in memory.
 * sameGroup, leaderOf and membersOf answer queries from other code, and onDisconnect removes the
 * player, dissolving the group if they lead it.
 */
package com.milavo.compat.jobs;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.milavo.compat.MMONCompat;
import com.mojang.brigadier.CommandDispatcher;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Grupo de sessão (/grupo): membros formam um grupo que divide o XP ganho.
 * <p>
 * Separado da guilda (/party). Persiste em {@code session_party.json} e se desfaz
 * por {@code /grupo sair} (o líder saindo dissolve o grupo todo).
 */
public final class SessionParty {
    private SessionParty() {}

    /** membro → líder do grupo (o líder aponta pra si mesmo). */
    private static final Map<UUID, UUID> GRUPO    = new HashMap<>();
    /** convidado → líder que convidou. */
    private static final Map<UUID, UUID> CONVITES = new HashMap<>();

    private static Path arquivo() {
        return FabricLoader.getInstance().getConfigDir().resolve("mmon-compat/session_party.json");
    }

    public static void load() {
        // Cleared first so load replaces the map; a missing file leaves it empty, and on a parse
        // error the entries read before the failure remain.
        GRUPO.clear();
        try {
            Path path = arquivo();
            if (!Files.exists(path)) return;
            JsonObject root = JsonParser.parseString(Files.readString(path)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : root.entrySet()) {
                // Each key is a member UUID and each value its leader's UUID as a string.
                GRUPO.put(UUID.fromString(e.getKey()), UUID.fromString(e.getValue().getAsString()));
            }
            MMONCompat.LOGGER.info("[MMON Grupo] {} membros de grupo restaurados", GRUPO.size());
        } catch (Exception e) {
            MMONCompat.LOGGER.warn("[MMON Grupo] Falha lendo session_party.json", e);
        }
    }

    /**
     * Rewrites the whole file from the current map each call; failures are logged, never thrown,
     * so the command still completes.
     */
    private static void save() {
        try {
            JsonObject root = new JsonObject();
            for (Map.Entry<UUID, UUID> e : GRUPO.entrySet()) {
                root.addProperty(e.getKey().toString(), e.getValue().toString());
            }
            Files.createDirectories(arquivo().getParent());
            Files.writeString(arquivo(), new GsonBuilder().setPrettyPrinting().create().toJson(root));
        } catch (Exception e) {
            MMONCompat.LOGGER.warn("[MMON Grupo] Falha salvando session_party.json", e);
        }
    }

    public static void register(CommandDispatcher<class_2168> dispatcher) {
        // Bare /grupo prints help; each subcommand acts as the player who runs it.
        dispatcher.register(class_2170.method_9247("grupo")
                .executes(ctx -> { ajuda(ctx.getSource()); return 1; })
                .then(class_2170.method_9247("convidar")
                        .then(class_2170.method_9244("player", class_2186.method_9305())
                                .executes(ctx -> convidar(ctx.getSource().method_9207(),
                                        class_2186.method_9315(ctx, "player")))))
                .then(class_2170.method_9247("aceitar").executes(ctx -> aceitar(ctx.getSource().method_9207())))
                .then(class_2170.method_9247("sair").executes(ctx -> sair(ctx.getSource().method_9207())))
                .then(class_2170.method_9247("listar").executes(ctx -> listar(ctx.getSource().method_9207()))));
    }

    private static void ajuda(class_2168 src) {
        src.method_45068(class_2561.method_43470(
                "§6=== Grupo de Sessão ===\n"
                + "§7Grupo pra dividir XP (fica salvo entre restarts; /grupo sair desfaz). A guilda continua no /party.\n"
                + "§e/grupo convidar <player>§7 — convida pro seu grupo\n"
                + "§e/grupo aceitar§7 — aceita o último convite\n"
                + "§e/grupo sair§7 — sai do grupo\n"
                + "§e/grupo listar§7 — mostra quem tá no grupo"));
    }

    private static int convidar(class_3222 quem, class_3222 alvo) {
        // Inviting yourself is refused before any group is created.
        if (alvo.method_5667().equals(quem.method_5667())) {
            quem.method_43496(class_2561.method_43470("§cVocê já joga com você mesmo."));
            return 0;
        }
        // A player with no entry counts as their own leader, so anyone outside a group may invite,
        // while a plain member may not.
        UUID lider = GRUPO.getOrDefault(quem.method_5667(), quem.method_5667());
        if (!lider.equals(quem.method_5667())) {
            quem.method_43496(class_2561.method_43470("§cSó o líder convida (quem criou o grupo)."));
            return 0;
        }
        // The first invite creates the group by mapping the inviter to itself; an existing leader
        // is left unchanged.
        GRUPO.putIfAbsent(quem.method_5667(), quem.method_5667());
        save();
        // One invite per target: a later invite from another leader replaces the earlier one,
        // which matches the help's "last invite".
        CONVITES.put(alvo.method_5667(), lider);
        quem.method_43496(class_2561.method_43470("§aConvite enviado pra §f" + alvo.method_5477().getString() + "§a."));
        alvo.method_43496(class_2561.method_43470("§e" + quem.method_5477().getString()
                + " §7te convidou pro grupo de sessão. ")
                .method_10852(class_2561.method_43470("§a§l[✔ Aceitar]").method_27694(s -> s
                        .method_10958(new class_2558(class_2558.class_2559.field_11750, "/grupo aceitar"))
                        .method_10949(new class_2568(class_2568.class_5247.field_24342, class_2561.method_43470("Clique pra entrar no grupo")))))
                .method_10852(class_2561.method_43470(" §8(ou /grupo aceitar)")));
        return 1;
    }

    private static int aceitar(class_3222 quem) {
        // The invite is consumed even when the checks below refuse it.
        UUID lider = CONVITES.remove(quem.method_5667());
        if (lider == null) {
            quem.method_43496(class_2561.method_43470("§cNenhum convite pendente."));
            return 0;
        }
        // The inviter must still map to itself; after dissolving or disconnecting they no longer
        // do and the invite is stale.
        if (!lider.equals(GRUPO.get(lider))) {
            quem.method_43496(class_2561.method_43470("§cO grupo que te convidou não existe mais."));
            return 0;
        }
        // Joining replaces whatever leader this player was mapped to before. A leader's own group
        // is dissolved first.
        if (quem.method_5667().equals(GRUPO.get(quem.method_5667()))) dissolver(quem.method_5667());
        GRUPO.put(quem.method_5667(), lider);
        save();
        // Sent after the put, so the new member also receives the join message.
        broadcast(quem, lider, "§a" + quem.method_5477().getString() + " entrou no grupo.");
        return 1;
    }

    private static int sair(class_3222 quem) {
        // remove returns the previous leader, so null means the player was not in any group.
        UUID lider = GRUPO.remove(quem.method_5667());
        if (lider == null) {
            quem.method_43496(class_2561.method_43470("§cVocê não está num grupo."));
            return 0;
        }
        if (lider.equals(quem.method_5667())) {
            // saiu o líder: desfaz o grupo todo
            dissolver(lider);
            // Saved after dissolving so the file no longer holds any member of this group.
            save();
            quem.method_43496(class_2561.method_43470("§7Você era o líder — o grupo foi dissolvido."));
        } else {
            save();
            quem.method_43496(class_2561.method_43470("§7Você saiu do grupo."));
            // Sent after removal, so the leaver does not get this line on top of their own
            // message.
            broadcast(quem, lider, "§7" + quem.method_5477().getString() + " saiu do grupo.");
        }
        return 1;
    }

    private static int listar(class_3222 quem) {
        UUID lider = GRUPO.get(quem.method_5667());
        if (lider == null) {
            quem.method_43496(class_2561.method_43470("§cVocê não está num grupo. §7(/grupo convidar <player>)"));
            return 0;
        }
        StringBuilder sb = new StringBuilder("§6Grupo de sessão:§f");
        MinecraftServer server = quem.method_5682();
        // Walks every grouped player on the server; persisted members who are not online have no
        // player object and show as "(offline)".
        for (Map.Entry<UUID, UUID> e : GRUPO.entrySet()) {
            if (!e.getValue().equals(lider)) continue;
            class_3222 p = server.method_3760().method_14602(e.getKey());
            String nome = p != null ? p.method_5477().getString() : "(offline)";
            sb.append(' ').append(nome).append(e.getKey().equals(lider) ? "§7(líder)§f" : "");
        }
        quem.method_43496(class_2561.method_43470(sb.toString()));
        return 1;
    }

    private static void broadcast(class_3222 origem, UUID lider, String msg) {
        MinecraftServer server = origem.method_5682();
        for (Map.Entry<UUID, UUID> e : GRUPO.entrySet()) {
            if (!e.getValue().equals(lider)) continue;
            class_3222 p = server.method_3760().method_14602(e.getKey());
            if (p != null) p.method_43496(class_2561.method_43470(msg));
        }
    }

    public static boolean sameGroup(UUID a, UUID b) {
        UUID la = GRUPO.get(a);
        // Two players outside any group compare false because of the null check; a player compared
        // with themselves is true only while grouped.
        return la != null && la.equals(GRUPO.get(b));
    }

    public static UUID leaderOf(UUID player) {
        // Null when not grouped; a leader gets their own UUID back.
        return GRUPO.get(player);
    }

    /** Membros online do grupo do jogador, sem ele mesmo. */
    public static List<class_3222> membersOf(class_3222 player) {
        // A new empty list is returned for an ungrouped player; offline members are skipped.
        List<class_3222> out = new ArrayList<>();
        UUID lider = GRUPO.get(player.method_5667());
        if (lider == null) return out;
        MinecraftServer server = player.method_5682();
        for (Map.Entry<UUID, UUID> e : GRUPO.entrySet()) {
            if (e.getValue().equals(lider) && !e.getKey().equals(player.method_5667())) {
                class_3222 p = server.method_3760().method_14602(e.getKey());
                if (p != null) out.add(p);
            }
        }
        return out;
    }

    /** Desfaz o grupo do líder: tira os membros e os convites dele. */
    private static void dissolver(UUID lider) {
        // Also removes the leader's own self-entry and members who are offline.
        GRUPO.entrySet().removeIf(e -> e.getValue().equals(lider));
        // Dropping the leader's pending invites keeps them from reaching aceitar, which would
        // refuse them anyway.
        CONVITES.entrySet().removeIf(e -> e.getValue().equals(lider));
    }

    /** Sai do grupo no disconnect: líder = desfaz o grupo todo; simples = sai só ele. */
    public static void onDisconnect(UUID uuid) {
        UUID lider = GRUPO.get(uuid);
        if (lider != null && lider.equals(uuid)) {
            dissolver(lider);
        } else {
            // A no-op for a player who is not grouped.
            GRUPO.remove(uuid);
        }
        // Clears invites sent to this player; invites this player sent as leader were already
        // cleared by dissolver.
        CONVITES.remove(uuid);
    }
}
