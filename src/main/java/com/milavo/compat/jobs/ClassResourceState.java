/*
 * Keeps float values per player UUID and per resource key, and converts them to and from an NBT
 * compound so they are saved with the server. get looks up this state under KEY, using the
 * no-argument constructor for a new state and fromNbt for one that was already saved. setF stores
 * a value and then calls method_80 on every change, while method_75 writes the whole map under
 * "players".
 */
package com.milavo.compat.jobs;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_26;
import net.minecraft.class_7225;
import net.minecraft.server.MinecraftServer;

/**
 * Valores persistidos dos recursos de classe, chaveados por UUID do jogador + chave do recurso
 * e salvos nos dados do mundo (overworld).
 */
public class ClassResourceState extends class_18 {

    private static final String KEY = "mmon_class_resources";

    private final Map<UUID, Map<String, Float>> vals = new HashMap<>();

    public static ClassResourceState get(MinecraftServer server) {
        class_26 m = server.method_30002().method_17983();
        return m.method_17924(
                new class_18.class_8645<>(ClassResourceState::new, ClassResourceState::fromNbt, null), KEY);
    }

    /**
     * A missing player and a missing key both give def, so getF(u, "rage", 0f) for a player with
     * nothing stored returns 0f.
     */
    public float getF(UUID p, String k, float def) {
        Map<String, Float> m = vals.get(p);
        if (m == null) return def;
        Float v = m.get(k);
        return v == null ? def : v;
    }

    public void setF(UUID p, String k, float v) {
        vals.computeIfAbsent(p, x -> new HashMap<>()).put(k, v);
        method_80();
    }

    @Override
    public class_2487 method_75(class_2487 nbt, class_7225.class_7874 lookup) {
        class_2487 players = new class_2487();
        // Each player becomes a child compound named by the UUID's string form, holding one float
        // per resource key.
        for (Map.Entry<UUID, Map<String, Float>> e : vals.entrySet()) {
            class_2487 c = new class_2487();
            for (Map.Entry<String, Float> kv : e.getValue().entrySet()) c.method_10548(kv.getKey(), kv.getValue());
            players.method_10566(e.getKey().toString(), c);
        }
        nbt.method_10566("players", players);
        return nbt;
    }

    public static ClassResourceState fromNbt(class_2487 nbt, class_7225.class_7874 lookup) {
        ClassResourceState st = new ClassResourceState();
        class_2487 players = nbt.method_10562("players");
        // A child name that is not a valid UUID makes UUID.fromString throw
        // IllegalArgumentException, so that entry is skipped and the other players still load.
        for (String id : players.method_10541()) {
            try {
                UUID u = UUID.fromString(id);
                class_2487 c = players.method_10562(id);
                Map<String, Float> m = new HashMap<>();
                for (String k : c.method_10541()) m.put(k, c.method_10583(k));
                st.vals.put(u, m);
            } catch (IllegalArgumentException ignored) {}
        }
        return st;
    }
}
