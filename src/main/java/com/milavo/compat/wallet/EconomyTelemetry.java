package com.milavo.compat.wallet;

import com.google.gson.JsonObject;
import com.milavo.compat.MMONCompat;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Registro de toda mudança no saldo de um jogador: uma linha JSON por
 * mudança em {@code config/mmon-compat/economy_log.jsonl}, com o motivo, o
 * valor (positivo = entrou, negativo = saiu) e o saldo depois dela.
 */
public final class EconomyTelemetry {

    private EconomyTelemetry() {}

    private static final DateTimeFormatter HORA = DateTimeFormatter.ISO_LOCAL_DATE_TIME;

    /** Mudança no saldo de um jogador online; chamar depois de mexer na carteira. */
    public static void log(class_3222 player, String reason, int delta) {
        MinecraftServer server = player.method_5682();
        WalletData w = server != null ? WalletState.get(server).getWalletOrNull(player.method_5667()) : null;
        grava(player.method_5667(), player.method_7334().getName(), reason, delta, w);
    }

    /** Mudança no saldo de um jogador que pode estar offline (ex.: dono de loja
     *  recebendo uma venda). Sem nome, tenta o cache de perfis do servidor. */
    public static void log(MinecraftServer server, UUID uuid, String nameOrNull, String reason, long amount) {
        String nome = nameOrNull;
        if (nome == null && server.method_3793() != null) {
            nome = server.method_3793().method_14512(uuid).map(g -> g.getName()).orElse(null);
        }
        grava(uuid, nome, reason, amount, WalletState.get(server).getWalletOrNull(uuid));
    }

    private static void grava(UUID uuid, String nome, String reason, long delta, WalletData w) {
        // Um valor zero não mudou nada no saldo (ex.: troca de itens sem cash), então não vira linha.
        if (delta == 0) return;
        JsonObject o = new JsonObject();
        o.addProperty("t", LocalDateTime.now().format(HORA));
        o.addProperty("uuid", uuid.toString());
        o.addProperty("nome", nome != null ? nome : "?");
        o.addProperty("motivo", reason);
        o.addProperty("valor", delta);
        // Saldo depois da mudança; sem carteira salva, o saldo fica de fora.
        if (w != null) {
            o.addProperty("cash", w.cash);
            o.addProperty("gemas", w.gemas);
        }
        anexa("economy_log.jsonl", o);
    }

    /** Acrescenta {@code o} como uma linha de {@code config/mmon-compat/<arquivo>}; false se falhou. */
    static synchronized boolean anexa(String arquivo, JsonObject o) {
        try {
            Path path = FabricLoader.getInstance().getConfigDir().resolve("mmon-compat/" + arquivo);
            Files.createDirectories(path.getParent());
            Files.writeString(path, o + "\n", StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            return true;
        } catch (IOException e) {
            MMONCompat.LOGGER.warn("[MMON] falha gravando {}: {}", arquivo, e.toString());
            return false;
        }
    }
}
