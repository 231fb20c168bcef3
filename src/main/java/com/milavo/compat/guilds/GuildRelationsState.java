/*
 * Saved state for relations between pairs of guilds and their pending proposals. Both maps use an
 * order-independent key, so a→b and b→a share one entry. A missing entry means NEUTRO: set removes
 * NEUTRO instead of storing it, and relation falls back to it. Each set also clears the pair's
 * pending proposal, and each mutator calls method_80. method_75 writes enum names and proposal
 * fields as NBT, and load rebuilds both maps.
 */
package com.milavo.compat.guilds;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_7225;
import net.minecraft.server.MinecraftServer;

/** Alianças/guerras entre guildas (FTB teams). Relação bilateral por par,
 *  com propostas pendentes. */
public class GuildRelationsState extends class_18 {
    private static final String ID = "mmon_guild_relations";

    public enum Rel { PAZ, NEUTRO, GUERRA }

    public record Proposta(UUID de, String tipo, long ts) {}

    private final Map<String, Rel> rel = new HashMap<>();
    private final Map<String, Proposta> pend = new HashMap<>();

    /**
     * Puts the smaller UUID first, by compareTo, joined with "|", so key(a,b) and key(b,a) return
     * the same string.
     */
    public static String key(UUID a, UUID b) {
        return a.compareTo(b) < 0 ? a + "|" + b : b + "|" + a;
    }

    public static GuildRelationsState get(MinecraftServer server) {
        return server.method_30002().method_17983()
            .method_17924(new class_18.class_8645<>(GuildRelationsState::new, GuildRelationsState::load, null), ID);
    }

    public Rel relation(UUID a, UUID b) {
        // A null team, or a team paired with itself, is always NEUTRO.
        if (a == null || b == null || a.equals(b)) return Rel.NEUTRO;
        return rel.getOrDefault(key(a, b), Rel.NEUTRO);
    }

    public void set(UUID a, UUID b, Rel r) {
        if (r == Rel.NEUTRO) rel.remove(key(a, b)); else rel.put(key(a, b), r);
        pend.remove(key(a, b));
        method_80();
    }

    public Proposta pendente(UUID a, UUID b) { return pend.get(key(a, b)); }

    public void propor(UUID de, UUID para, String tipo) {
        // Each pair holds at most one proposal, so a new one from either side replaces the old
        // one. de records who proposed it, and ts is the time in milliseconds.
        pend.put(key(de, para), new Proposta(de, tipo, System.currentTimeMillis()));
        method_80();
    }

    public void limparProposta(UUID a, UUID b) {
        pend.remove(key(a, b));
        method_80();
    }

    @Override
    public class_2487 method_75(class_2487 nbt, class_7225.class_7874 lookup) {
        class_2487 r = new class_2487();
        for (var e : rel.entrySet()) r.method_10582(e.getKey(), e.getValue().name());
        nbt.method_10566("rel", r);
        class_2487 p = new class_2487();
        for (var e : pend.entrySet()) {
            class_2487 c = new class_2487();
            c.method_25927("de", e.getValue().de());
            c.method_10582("tipo", e.getValue().tipo());
            c.method_10544("ts", e.getValue().ts());
            p.method_10566(e.getKey(), c);
        }
        nbt.method_10566("pend", p);
        return nbt;
    }

    public static GuildRelationsState load(class_2487 nbt, class_7225.class_7874 lookup) {
        GuildRelationsState st = new GuildRelationsState();
        class_2487 r = nbt.method_10562("rel");
        for (String k : r.method_10541()) {
            // Stored names that match no Rel constant are skipped, so one bad entry does not stop
            // the load.
            try { st.rel.put(k, Rel.valueOf(r.method_10558(k))); }
            catch (IllegalArgumentException ignored) {}
        }
        class_2487 p = nbt.method_10562("pend");
        for (String k : p.method_10541()) {
            class_2487 c = p.method_10562(k);
            st.pend.put(k, new Proposta(c.method_25926("de"), c.method_10558("tipo"), c.method_10537("ts")));
        }
        return st;
    }
}
