/*
 * Persistent state maps each player's UUID to the equipped egg, stored as an NBT compound. get
 * fetches the shared instance from a world's persistent state manager, creating it with the no-arg
 * constructor or reading it with load. setOvo writes a one-item copy or removes the entry, then
 * marks the state dirty so it gets saved. method_75 writes every entry under "players", keyed by
 * the UUID string, and load reads those entries back.
 */
package com.milavo.compat.tamer;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1799;
import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_7225;
import net.minecraft.server.MinecraftServer;

/**
 * Persistencia do SLOT DE PET por jogador: qual Ovo Domado esta equipado.
 */
public class PetSlotState extends class_18 {

    private static final String DATA_NAME = "mmon_compat_pet_slot";

    /**
     * Eggs stay encoded as compounds, and getOvo decodes one on each read with the registry
     * lookup.
     */
    private final Map<UUID, class_2487> ovos = new HashMap<>();

    private static final class_18.class_8645<PetSlotState> TYPE = new class_18.class_8645<>(
            PetSlotState::new, PetSlotState::load, null);

    public static PetSlotState get(MinecraftServer server) {
        return server.method_30002().method_17983()
                .method_17924(TYPE, DATA_NAME);
    }

    public class_1799 getOvo(UUID player, class_7225.class_7874 lookup) {
        class_2487 nbt = ovos.get(player);
        return nbt == null ? class_1799.field_8037 : class_1799.method_57359(lookup, nbt);
    }

    public void setOvo(UUID player, class_1799 ovo, class_7225.class_7874 lookup) {
        if (ovo == null || ovo.method_7960()) ovos.remove(player);
        else ovos.put(player, (class_2487) ovo.method_46651(1).method_57358(lookup));
        method_80();
    }

    public class_2487 method_75(class_2487 nbt, class_7225.class_7874 lookup) {
        class_2487 players = new class_2487();
        for (Map.Entry<UUID, class_2487> e : ovos.entrySet()) {
            players.method_10566(e.getKey().toString(), e.getValue());
        }
        nbt.method_10566("players", players);
        return nbt;
    }

    public static PetSlotState load(class_2487 nbt, class_7225.class_7874 lookup) {
        PetSlotState state = new PetSlotState();
        class_2487 players = nbt.method_10562("players");
        for (String key : players.method_10541()) {
            try {
                if (players.method_10580(key) instanceof class_2487 compound
                        && compound.method_10711() == 10) {
                    state.ovos.put(UUID.fromString(key), compound);
                }
            } catch (IllegalArgumentException ignored) {}
        }
        return state;
    }
}
