package com.milavo.compat.tutorial.client;

import com.milavo.compat.networking.MmonPayloads;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_2540;

/**
 * Avisa o servidor de uma ação de tutorial que só o cliente vê (abrir o
 * Phone, o perfil/ranking, montar a barra de skills). O servidor mapeia a
 * chave pro marco do grafo do tutorial.
 */
public final class TutorialPings {

    private TutorialPings() {}

    /** Limite da chave (o servidor lê com o mesmo limite). */
    private static final int MAX_CHAVE = 64;

    /** Manda a chave, se o servidor aceitar o pacote (sem conexão ou servidor sem o mod: nada). */
    public static void send(String key) {
        if (!ClientPlayNetworking.canSend(MmonPayloads.TutorialPing.ID)) return;
        String chave = key.length() > MAX_CHAVE ? key.substring(0, MAX_CHAVE) : key;
        class_2540 buf = PacketByteBufs.create();
        buf.method_10788(chave, MAX_CHAVE);
        ClientPlayNetworking.send(new MmonPayloads.TutorialPing(MmonPayloads.toBytes(buf)));
    }
}
