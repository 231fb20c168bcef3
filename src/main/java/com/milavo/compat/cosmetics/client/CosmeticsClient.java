/*
 * Keeps the client's copy of the cosmetic ids each player wears. The sync receiver fills it, and
 * the renderer and the Visuais screen read it.
 */
package com.milavo.compat.cosmetics.client;

import com.milavo.compat.networking.MmonPayloads;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2540;

/** Estado dos cosméticos dos jogadores (UUID → [cabeça, peito, pernas, botas]). */
public final class CosmeticsClient {
    private CosmeticsClient() {}

    private static final Map<UUID, String[]> EQUIPADOS = new ConcurrentHashMap<>();

    /** Equipados de um jogador (sempre array de 4 — vazio = "" no slot). */
    public static String[] of(UUID player) {
        // A player with no entry gets a new array of four empty strings; this array is not stored,
        // so writing to it has no effect.
        return EQUIPADOS.getOrDefault(player, new String[]{ "", "", "", "" });
    }

    public static void register() {
        ClientPlayNetworking.registerGlobalReceiver(MmonPayloads.CosmeticsSync.ID, (payload, context) -> {
            class_2540 buf = payload.toBuf();
            UUID uuid = buf.method_10790();
            String[] eq = new String[4];
            for (int i = 0; i < 4; i++) eq[i] = buf.method_19772();
            // The buffer is read inside the handler, then the store is deferred through the
            // client's executor. Each packet replaces the player's whole four-slot array.
            context.client().execute(() -> EQUIPADOS.put(uuid, eq));
        });
    }
}
