package com.milavo.compat.guilds;

import dev.ftb.mods.ftbteams.api.Team;

import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.server.MinecraftServer;

/** Catálogo de ícones e bordas do símbolo da guilda. */
public final class GuildSymbols {
    private GuildSymbols() {}

    /** Ícones disponíveis (índices 0..N-1). A cada grupo de 8 ícones,
     *  outro nível de clã exigido. */
    public static final String[] ICONS = {
        "espada", "picareta", "machado", "trigo", "peixe", "arco", "pão", "maçã",
        "bigorna", "livro", "tijolos", "bússola", "esmeralda", "ovo", "nota", "redstone",
        "ouro", "diamante", "estrela", "osso", "chama", "coroa", "poção", "peitoral"
    };

    /** Nível de CLÃ necessário por grupo de 8 ícones (grupo 0..2+). */
    public static final int[] ICON_UNLOCK = {0, 10, 25};

    public record Border(String id, String label, int level) {}

    public static final List<Border> BORDERS = List.of(
        new Border("none",     "sem borda",        0),
        new Border("simples",  "borda simples",   10),
        new Border("dupla",    "borda dupla",     25),
        new Border("dourada",  "borda dourada",   50),
        new Border("animada",  "borda animada",   90),
        new Border("lendaria", "borda lendária", 140)
    );

    /** Nível de clã mínimo pra usar o ícone {@code idx}. */
    public static int iconUnlockLevel(int idx) {
        // An out-of-range index needs Integer.MAX_VALUE, so no clan level unlocks it.
        if (idx < 0 || idx >= ICONS.length) return Integer.MAX_VALUE;
        // The group is idx / 8, clamped to the last entry. Indices 0-7 need 0, 8-15 need 10 and
        // 16-23 need 25. Any later group would also need 25.
        return ICON_UNLOCK[Math.min(ICON_UNLOCK.length - 1, idx / 8)];
    }

    public static int borderIndex(String id) {
        for (int i = 0; i < BORDERS.size(); i++) if (BORDERS.get(i).id().equals(id)) return i;
        // An unknown id falls back to index 0, "none".
        return 0;
    }

    /** Nível de clã de uma guilda (0 sem servidor ou sem guilda). */
    public static int clanLevel(Team team) {
        // There is a server only when the game instance is a MinecraftServer. Otherwise the clan
        // level is 0.
        MinecraftServer server =
            FabricLoader.getInstance().getGameInstance() instanceof MinecraftServer s ? s : null;
        return server != null && team != null
            ? GuildChallengeState.get(server).clanLevel(team.getId()) : 0;
    }
}
