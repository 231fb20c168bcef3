/*
 * Reads a feedback packet holding a type and then a text. The server thread records it together
 * with the player's dimension, block position, class and levels. Each record is written twice:
 * once as a line in the server log, and once as a JSON line added to feedback.jsonl through
 * EconomyTelemetry.anexa. The player is then told whether that file write worked. Feedback is only
 * handled after register has installed the receiver.
 */
package com.milavo.compat.wallet;

import com.google.gson.JsonObject;
import com.milavo.compat.MMONCompat;
import com.milavo.compat.jobs.ClassProgress;
import com.milavo.compat.jobs.JobProgressState;
import com.milavo.compat.networking.MmonPayloads;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * Recebe o feedback/bug report da tela do Phone ({@link MmonPayloads.PlayerFeedback}: tipo, depois
 * texto) e o registra junto com a posição e a classe do jogador: uma linha no log do servidor e
 * uma linha JSON em {@code config/mmon-compat/feedback.jsonl}.
 */
public final class FeedbackService {

    private FeedbackService() {}

    /** Limite de texto da tela (500) e do tipo. */
    private static final int MAX_TEXTO = 500;
    private static final int MAX_TIPO = 32;
    public static void register() {
        ServerPlayNetworking.registerGlobalReceiver(MmonPayloads.PlayerFeedback.ID, (payload, context) -> {
            class_2540 buf = payload.toBuf();
            // Fields are read in the order the client wrote them, type first and then text, each
            // capped at its limit.
            String tipo = buf.method_10800(MAX_TIPO);
            String texto = buf.method_10800(MAX_TEXTO);
            class_3222 player = context.player();
            // The packet arrives off the server thread, so the handling is queued onto it before
            // player or world state is touched. Trimming here means whitespace-only feedback
            // arrives empty and is dropped.
            context.server().execute(() -> recebe(player, tipo, texto.trim()));
        });
    }

    private static void recebe(class_3222 player, String tipo, String texto) {
        if (texto.isEmpty()) return;
        String nome = player.method_7334().getName();
        String dim = player.method_51469().method_27983().method_29177().toString();
        // Floor rather than a plain cast keeps negative coordinates on the right block: -0.5 gives
        // -1, not 0.
        int x = (int) Math.floor(player.method_23317());
        int y = (int) Math.floor(player.method_23318());
        int z = (int) Math.floor(player.method_23321());
        JobProgressState st = JobProgressState.get(player.method_5682());
        ClassProgress cp = st.getClassProgress(player);
        // A player without a class gets an empty string, which the log prints as "-" and the JSON
        // keeps empty.
        String classe = cp.hasClass() ? cp.getClassId() : "";

        MMONCompat.LOGGER.info("[MMON Feedback] {} ({}) [{}] em {} {} {} {} · classe {} nv {} · player nv {}: {}",
                nome, player.method_5667(), tipo, dim, x, y, z,
                classe.isEmpty() ? "-" : classe, cp.getLevel(), st.getPlayerLevel(player), texto);

        JsonObject o = new JsonObject();
        o.addProperty("t", LocalDateTime.now().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME));
        o.addProperty("uuid", player.method_5667().toString());
        o.addProperty("nome", nome);
        o.addProperty("tipo", tipo);
        o.addProperty("texto", texto);
        o.addProperty("dim", dim);
        o.addProperty("x", x);
        o.addProperty("y", y);
        o.addProperty("z", z);
        o.addProperty("classe", classe);
        o.addProperty("classeNivel", cp.getLevel());
        o.addProperty("playerNivel", st.getPlayerLevel(player));
        // anexa returns false when the file write throws, and that result picks the reply below.
        boolean ok = EconomyTelemetry.anexa("feedback.jsonl", o);

        player.method_7353(class_2561.method_43470(ok
                ? "§a💬 Feedback recebido — obrigado!"
                : "§c💬 Não consegui salvar o feedback; avise um admin."), false);
    }
}
