package com.milavo.compat.cosmetics;

import com.milavo.compat.networking.MmonPayloads;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7225;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

/**
 * MMON — Estado de cosméticos por jogador: os 4 slots do set (helmet/chestplate/leggings/boots),
 * guardados por fora do gear.
 *
 * Equipar: pega o item-visual EXATO do inventário do jogador (consome 1) e guarda no slot.
 * Desequipar: devolve o item pro inventário.
 * O servidor é a fonte da verdade — sincroniza os 4 slots de TODOS pra TODO mundo, sempre.
 */
public class CosmeticsState extends class_18 {

    /**
     * This is the key the data is saved under. Renaming it leaves the existing saved data unread.
     */
    private static final String DATA_NAME = "mmon_cosmetics";

    // uuid -> [helmet, chestplate, leggings, boots] (path do item ou "" = vazio)
    private final Map<UUID, String[]> equipados = new HashMap<>();

    /**
     * A fresh state comes from the constructor, and a saved one comes from load().
     */
    private static final class_18.class_8645<CosmeticsState> TYPE = new class_18.class_8645<>(CosmeticsState::new, CosmeticsState::load, null);

    public static CosmeticsState get(MinecraftServer server) {
        // There is one shared instance per server, found by DATA_NAME.
        return server.method_30002().method_17983().method_17924(TYPE, DATA_NAME);
    }

    public String[] of(UUID player) {
        // For a player with no entry, this returns a new all-empty array that is not stored, so
        // writes to it are lost.
        return equipados.getOrDefault(player, new String[]{"", "", "", ""});
    }

    /** Equipar/desequipar. id "" = desequipa o slot (devolve o item). */
    public void equip(class_3222 sp, int slot, String id) {
        // Only slots 0 to 3 are accepted. Anything else is ignored with no save and no sync.
        if (slot < 0 || slot > 3) return;
        // This creates the entry before any check. A rejected equip still leaves an all-empty
        // entry, which syncOnJoin will send.
        String[] atual = equipados.computeIfAbsent(sp.method_5667(), u -> new String[]{"", "", "", ""});

        if (id.isEmpty()) {
            // desequipar: devolve o visual atual pro inventário
            if (atual[slot].isEmpty()) return;
            class_1792 item = class_7923.field_41178.method_10223(class_2960.method_60655("mmon-compat", atual[slot]));
            sp.method_31548().method_7398(new class_1799(item));
            atual[slot] = "";
        } else {
            // slotOf gives -1 for an unknown id, so unknown items never match a slot.
            if (ModCosmetics.slotOf(id) != slot) return; // item não é desse slot
            // pega 1 do inventário (TEM que ter)
            class_1792 item = class_7923.field_41178.method_10223(class_2960.method_60655("mmon-compat", id));
            int invSlot = sp.method_31548().method_7395(new class_1799(item));
            // A negative index means no matching stack was found. The slot then stays as it was.
            if (invSlot < 0) {
                sp.method_7353(class_2561.method_43470("§cVocê não tem esse visual no inventário."), true);
                return;
            }
            // se já tinha um visual nesse slot, devolve antes
            if (!atual[slot].isEmpty()) {
                class_1792 antigo = class_7923.field_41178.method_10223(class_2960.method_60655("mmon-compat", atual[slot]));
                sp.method_31548().method_7398(new class_1799(antigo));
            }
            sp.method_31548().method_5438(invSlot).method_7934(1);
            atual[slot] = id;
        }
        // This marks the state for saving. It must follow every change or the change is not
        // written.
        method_80();
        broadcast(sp.method_5682(), sp.method_5667());
    }

    /** Manda o set atualizado de UM jogador pra TODOS (sempre do servidor). */
    public void broadcast(MinecraftServer server, UUID player) {
        // The payload is built once and the same bytes go to every player.
        byte[] dados = MmonPayloads.toBytes(escreve(player));
        for (class_3222 p : PlayerLookup.all(server)) {
            ServerPlayNetworking.send(p, new MmonPayloads.CosmeticsSync(dados));
        }
    }

    /** Jogador entrou: manda o estado de TODO mundo + o dele pros outros. */
    public void syncOnJoin(class_3222 joiner) {
        // The joiner gets every known entry, which can include their own.
        for (UUID u : equipados.keySet()) {
            ServerPlayNetworking.send(joiner, new MmonPayloads.CosmeticsSync(MmonPayloads.toBytes(escreve(u))));
        }
        // The joiner's set then goes to everyone, including the joiner again. A player with no
        // entry sends four empty strings.
        broadcast(joiner.method_5682(), joiner.method_5667());
    }

    /**
     * The layout is the UUID followed by four strings in slot order. The client must read it the
     * same way.
     */
    private class_2540 escreve(UUID player) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10797(player);
        String[] eq = of(player);
        for (int i = 0; i < 4; i++) buf.method_10814(eq[i]);
        return buf;
    }

    // ── Persistência ────────────────────────────────────────────────────────

    @Override
    public class_2487 method_75(class_2487 nbt, class_7225.class_7874 registryLookup) {
        class_2499 list = new class_2499();
        for (Map.Entry<UUID, String[]> e : equipados.entrySet()) {
            class_2487 c = new class_2487();
            c.method_25927("player", e.getKey());
            // The keys s0 to s3 follow slot order. load() reads the same keys.
            for (int i = 0; i < 4; i++) c.method_10582("s" + i, e.getValue()[i]);
            list.add(c);
        }
        nbt.method_10566("players", list);
        return nbt;
    }

    public static CosmeticsState load(class_2487 nbt, class_7225.class_7874 registryLookup) {
        CosmeticsState state = new CosmeticsState();
        // Type 10 keeps only compound entries, which is what method_75 writes.
        class_2499 list = nbt.method_10554("players", 10);
        for (int i = 0; i < list.size(); i++) {
            class_2487 c = list.method_10602(i);
            String[] eq = new String[4];
            for (int s = 0; s < 4; s++) eq[s] = c.method_10558("s" + s);
            state.equipados.put(c.method_25926("player"), eq);
        }
        return state;
    }
}
