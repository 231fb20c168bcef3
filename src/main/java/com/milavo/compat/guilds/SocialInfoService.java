/*
 * Builds a JSON string for one player with two top-level keys: "guild", built from the player's
 * team, its stored symbol and each member's job progress, and "party", built from the player's
 * group session. The guild part runs inside a catch of Throwable, so any failure there adds an
 * "erro" string and leaves "guild" unset, while the party part is still built. A missing team or
 * session is stored as a JSON null, so the key is still present. Ranks become strings through
 * rankName.
 */
package com.milavo.compat.guilds;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.milavo.compat.jobs.ClassProgress;
import com.milavo.compat.jobs.JobProgressState;
import com.milavo.compat.jobs.SessionParty;

import dev.ftb.mods.ftblibrary.icon.Color4I;
import dev.ftb.mods.ftbteams.api.Team;
import dev.ftb.mods.ftbteams.api.TeamRank;
import dev.ftb.mods.ftbteams.api.property.TeamProperties;

import java.util.Locale;
import java.util.UUID;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Monta o payload social em JSON: minha guilda (pelo FTB Teams) e minha
 * sessao de grupo.
 * O bloco da guilda e protegido: uma falha do FTB Teams vira um campo
 * "erro" em vez de derrubar o payload inteiro.
 */
public final class SocialInfoService {

    private SocialInfoService() {}

    public static String snapshot(class_3222 player) {
        MinecraftServer server = player.method_5682();
        JsonObject root = new JsonObject();
        JobProgressState st = JobProgressState.get(server);

        // --- Guilda (FTB Teams) ---
        try {
            Team t = GuildManager.guildaDe(player).orElse(null);
            if (t == null) {
                // Gson stores a null element as JSON null, so clients see "guild": null rather
                // than a missing key.
                root.add("guild", null);
            } else {
                JsonObject go = new JsonObject();
                go.addProperty("name", t.getProperty(TeamProperties.DISPLAY_NAME));
                // The player's own rank goes through rankName, so an unknown or null rank is
                // reported as "member".
                go.addProperty("myRank", rankName(t.getRankForPlayer(player.method_5667())));
                GuildSymbolState.Symbol sym = GuildSymbolState.get(server).of(t.getId());
                // Guilds with no recorded symbol get icon -1 and border "none", which clients can
                // test for instead of checking for a missing key.
                go.addProperty("icon", sym == null ? -1 : sym.icon());
                go.addProperty("border", sym == null ? "none" : sym.border());
                go.addProperty("clanLevel", GuildSymbols.clanLevel(t));
                Color4I cor = t.getProperty(TeamProperties.COLOR);
                // With no colour property set, the colour falls back to 0xFFFFFF.
                go.addProperty("color", cor != null ? cor.rgb() : 0xFFFFFF);
                JsonArray ms = new JsonArray();
                for (UUID u : t.getMembers()) {
                    class_3222 sp = server.method_3760().method_14602(u);
                    JsonObject m = new JsonObject();
                    // The name comes from the online player when there is one. Otherwise it is
                    // looked up by UUID through a server-side object, when that object exists. If
                    // either step gives nothing, the name is "?".
                    String nick = sp != null ? sp.method_7334().getName()
                            : server.method_3793() != null
                            ? server.method_3793().method_14512(u).map(gp -> gp.getName()).orElse("?") : "?";
                    m.addProperty("name", nick);
                    m.addProperty("online", sp != null);
                    // The team owner is checked first, so the owner always shows as "owner"
                    // whatever rank lookup would return.
                    m.addProperty("rank", t.getOwner().equals(u) ? "owner" : rankName(t.getRankForPlayer(u)));
                    m.addProperty("level", st.getPlayerLevel(u));
                    ClassProgress cp = st.getClassProgressOrNull(u);
                    // An empty string marks a member with no progress record or no class chosen.
                    m.addProperty("classe", cp != null && cp.hasClass() ? cp.getClassId() : "");
                    ms.add(m);
                }
                go.add("members", ms);
                root.add("guild", go);
            }
        } catch (Throwable e) {
            // Errors are caught here as well as exceptions. A null message shows up as the text
            // "null" after the prefix.
            root.addProperty("erro", "FTB indisponível: " + e.getMessage());
        }

        // --- Sessão de grupo ---
        java.util.UUID lider = SessionParty.leaderOf(player.method_5667());
        if (lider == null) {
            root.add("party", null);
        } else {
            JsonObject po = new JsonObject();
            JsonArray ms = new JsonArray();
            JsonObject eu = new JsonObject();
            eu.addProperty("name", player.method_7334().getName());
            // The leader flag compares UUIDs, so it is true only when this player's UUID equals
            // the session leader's.
            eu.addProperty("leader", lider.equals(player.method_5667()));
            eu.addProperty("dist", 0);
            ms.add(eu);
            for (class_3222 m : SessionParty.membersOf(player)) {
                JsonObject mo = new JsonObject();
                mo.addProperty("name", m.method_7334().getName());
                mo.addProperty("leader", lider.equals(m.method_5667()));
                // Distance is given only when both players are in the same world object, checked
                // by reference. Otherwise it is -1.
                mo.addProperty("dist", m.method_37908() == player.method_37908()
                        ? Math.round(m.method_5739(player)) : -1);
                ms.add(mo);
            }
            po.add("members", ms);
            root.add("party", po);
        }
        return root.toString();
    }

    private static String rankName(TeamRank r) {
        if (r == null) return "member";
        // OWNER and OFFICER are mapped explicitly. Any other constant is lowercased with the root
        // locale, so a constant named MEMBER becomes "member" whatever the system language.
        return switch (r) {
            case OWNER -> "owner";
            case OFFICER -> "officer";
            default -> r.name().toLowerCase(Locale.ROOT);
        };
    }
}
