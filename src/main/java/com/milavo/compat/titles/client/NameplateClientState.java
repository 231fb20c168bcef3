package com.milavo.compat.titles.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** Cache client: uuid → dados de nameplate pra render. */
public final class NameplateClientState {
    private NameplateClientState() {}

    /** Dados de um jogador: título color-coded + color do nome + ícone + borda + color da guild. */
    public record Info(String title, int titleColor, int nameColor, int icon, String border, int guildColor) {
        /**
         * A player counts as blank with no title text, a negative icon and name color 0; border
         * and guild color are not looked at.
         */
        public boolean vazio() { return title.isEmpty() && icon < 0 && nameColor == 0; }
    }

    private static final Map<UUID, Info> MAP = new HashMap<>();

    /**
     * Replaces the whole cache, so players absent from m are dropped rather than kept from before.
     */
    public static void set(Map<UUID, Info> m) {
        MAP.clear();
        MAP.putAll(m);
    }

    public static Info of(UUID u) { return MAP.get(u); }

    // ── Títulos ──────────────────────────────────────────────────
    /** Um título da lista: id + texto + color + origem + desbloqueado. */
    public record Title(String id, String display, int color, String origem, boolean unlocked) {}

    public static List<Title> TITLES = new ArrayList<>();
    public static String equipped = "";
}
