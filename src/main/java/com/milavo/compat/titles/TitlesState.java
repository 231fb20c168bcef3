/*
 * Stores, for each player UUID, the equipped title id, a name color and a title color, as saved
 * world data read and written through NBT. Each setter rebuilds the whole record, copying the
 * unchanged fields from the current one, then marks the state dirty so it gets saved.
 */
package com.milavo.compat.titles;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_7225;
import net.minecraft.server.MinecraftServer;

/** Título EQUIPADO e cores preferidas de cada jogador. */
public class TitlesState extends class_18 {
    /**
     * This is the saved-data key, so renaming it would leave previously saved data unread.
     */
    private static final String ID = "mmon_titles";

    public record Entry(String titleId, int nameColor, int titleColor) {
    }

    private final Map<UUID, Entry> map = new HashMap<>();

    /**
     * Fresh state is built by the constructor and saved data by load.
     */
    private static final class_18.class_8645<TitlesState> TYPE = new class_18.class_8645<>(TitlesState::new, TitlesState::load, null);

    public static TitlesState get(MinecraftServer server) {
        return server.method_30002().method_17983()
                .method_17924(TYPE, ID);
    }

    /** Do jogador; título "" e cores 0 = padrão. */
    public Entry of(UUID u) {
        // Unknown players get a new default Entry that is not stored, so reads never grow the map;
        // a color of 0 means no preference.
        return map.getOrDefault(u, new Entry("", 0x000000, 0x000000));
    }

    public void setTitle(UUID u, String titleId) {
        Entry e = of(u);
        // A null id is normalized to "", the same value that means no title.
        map.put(u, new Entry(titleId == null ? "" : titleId, e.nameColor(), e.titleColor()));
        this.method_80();
    }

    public void setNameColor(UUID u, int rgb) {
        Entry e = of(u);
        map.put(u, new Entry(e.titleId(), rgb, e.titleColor()));
        this.method_80();
    }

    public void setTitleColor(UUID u, int rgb) {
        Entry e = of(u);
        map.put(u, new Entry(e.titleId(), e.nameColor(), rgb));
        this.method_80();
    }

    @Override
    public class_2487 method_75(class_2487 nbt, class_7225.class_7874 lookup) {
        class_2487 ps = new class_2487();
        for (Map.Entry<UUID, Entry> e : map.entrySet()) {
            class_2487 p = new class_2487();
            p.method_10582("t", e.getValue().titleId());
            p.method_10569("nc", e.getValue().nameColor());
            p.method_10569("tc", e.getValue().titleColor());
            ps.method_10566(e.getKey().toString(), p);
        }
        nbt.method_10566("players", ps);
        return nbt;
    }

    public static TitlesState load(class_2487 nbt, class_7225.class_7874 lookup) {
        TitlesState st = new TitlesState();
        class_2487 ps = nbt.method_10562("players");
        for (String k : ps.method_10541()) {
            // A key that is not a valid UUID makes UUID.fromString throw, and that entry is
            // skipped while the rest still load.
            try {
                class_2487 p = ps.method_10562(k);
                st.map.put(UUID.fromString(k),
                        new Entry(p.method_10558("t"), p.method_10550("nc"), p.method_10550("tc")));
            } catch (IllegalArgumentException ignored) {
            }
        }
        return st;
    }
}
