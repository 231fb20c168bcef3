/*
 * Replaces PayloadBridge.host with a host that forwards ordinary traffic to the original but
 * answers the login query with a chosen version. It then runs startLogin on a fresh login handler
 * and returns the disconnect text, or null when the client gets in. The test checks that an equal
 * version passes, and that older, newer and silent clients each get their own message.
 */
package com.milavo.compat.networking;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.milavo.compat.TestHost;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.impl.networking.PayloadBridge;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3248;
import net.minecraft.class_8710;

/** The login version handshake: the same version joins; an older, a newer or a silent client is turned away with its message. */
class VersionCheckTest {

    /** A login whose client answers the version query with the given version (null: does not understand it). */
    private static String loginAnswering(String clientVersion) {
        // Makes sure TestHost is set up before PayloadBridge.host is read and saved as the
        // original.
        TestHost.host();
        PayloadBridge.Host original = PayloadBridge.host;
        PayloadBridge.host = new PayloadBridge.Host() {
            @Override
            public void toClient(class_3222 player, class_8710.class_9154<?> id, byte[] data) { original.toClient(player, id, data); }

            @Override
            public void toServer(class_8710.class_9154<?> id, byte[] data) { original.toServer(id, data); }

            @Override
            public byte[] loginQuery(class_2960 channel, byte[] data) {
                // A null reply stands for a client that does not understand the query. The server
                // answers it with the "anterior a 2.0.3" text.
                if (clientVersion == null) return null;
                class_2540 buf = PacketByteBufs.create();
                // The version is written as one string. The bytes returned are what startLogin
                // receives as the client's answer.
                buf.method_10814(clientVersion);
                return MmonPayloads.toBytes(buf);
            }
        };
        try {
            class_3248 login = new class_3248();
            PayloadBridge.startLogin(TestHost.host().server(), login);
            return login.disconnectReason() == null ? null : login.disconnectReason().getString();
        } finally {
            // Restoring in finally keeps the overridden query from reaching later tests, even when
            // startLogin throws.
            PayloadBridge.host = original;
        }
    }

    @Test
    void onlyTheServersVersionGetsIn() {
        assertEquals("1.0.0", VersionCheck.modVersion());
        assertNull(loginAnswering("1.0.0"));
        assertTrue(loginAnswering("0.9.12").contains("Servidor: 1.0.0  ·  Você: 0.9.12"));
        assertTrue(loginAnswering(null).contains("Você: anterior a 2.0.3"));
        // 1.0.10 is newer than the server's 1.0.0, so it gets the "server is still on" message,
        // which shows both versions.
        assertTrue(loginAnswering("1.0.10").startsWith("O servidor ainda está na versão 1.0.0 (você já está na 1.0.10)."));
    }
}
