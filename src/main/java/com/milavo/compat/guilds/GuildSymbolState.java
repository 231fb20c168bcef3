/*
 * Saved map from a team UUID to its symbol, an icon index plus a border id. of returns null for
 * teams with no symbol. set with a negative icon removes the entry. method_75 writes one compound
 * per UUID string under "teams", and load skips keys that are not valid UUIDs.
 */
package com.milavo.compat.guilds;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_7225;
import net.minecraft.server.MinecraftServer;

/** Ícone + borda do símbolo da guilda (guardado por team id). */
public class GuildSymbolState extends class_18 {
    private static final String ID = "mmon_guild_symbols";

    public record Symbol(int icon, String border) {}

    private final Map<UUID, Symbol> map = new HashMap<>();

    public static GuildSymbolState get(MinecraftServer server) {
        return server.method_30002().method_17983()
            .method_17924(new class_18.class_8645<>(GuildSymbolState::new, GuildSymbolState::load, null), ID);
    }

    public Symbol of(UUID team) { return map.get(team); }

    public void set(UUID team, int icon, String border) {
        // A negative icon works as "clear symbol": it removes the team's entry rather than storing
        // a value.
        if (icon < 0) map.remove(team);
        else map.put(team, new Symbol(icon, border));
        method_80();
    }

    @Override
    public class_2487 method_75(class_2487 nbt, class_7225.class_7874 lookup) {
        class_2487 ts = new class_2487();
        for (var e : map.entrySet()) {
            class_2487 t = new class_2487();
            t.method_10569("i", e.getValue().icon());
            t.method_10582("b", e.getValue().border());
            ts.method_10566(e.getKey().toString(), t);
        }
        nbt.method_10566("teams", ts);
        return nbt;
    }

    public static GuildSymbolState load(class_2487 nbt, class_7225.class_7874 lookup) {
        GuildSymbolState st = new GuildSymbolState();
        class_2487 ts = nbt.method_10562("teams");
        for (String k : ts.method_10541()) {
            try {
                class_2487 t = ts.method_10562(k);
                // UUID.fromString throws IllegalArgumentException for a malformed key, and that
                // entry is dropped.
                st.map.put(UUID.fromString(k), new Symbol(t.method_10550("i"), t.method_10558("b")));
            } catch (IllegalArgumentException ignored) {}
        }
        return st;
    }
}
