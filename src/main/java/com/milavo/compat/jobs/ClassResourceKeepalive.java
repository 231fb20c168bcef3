package com.milavo.compat.jobs;

import com.milavo.compat.networking.MmonPayloads;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_3222;

/**
 * Reenvia periodicamente ao cliente o último recurso de classe enviado a cada jogador.
 *
 * <p>Cada envio passa pelo {@link #remember} e fica guardado por jogador; a cada 100 ticks
 * (cerca de 5 segundos) esse valor é reenviado enquanto o jogador mantiver a mesma classe.
 * Se a classe mudou, o recurso é desligado no cliente e esquecido.
 */
public final class ClassResourceKeepalive {

    private ClassResourceKeepalive() {}

    /**
     * classId is captured when remember runs, so the keepalive can tell that the player's class
     * has changed since then.
     */
    private record Last(String classId, String skin, float value, int max, int modeIdx, String label, int chain) {}

    private static final Map<UUID, Last> LAST = new HashMap<>();
    /** Impede que os reenvios do keepalive sejam registrados de novo pelo {@link #remember}. */
    private static boolean reenviando;
    private static int tick;

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Does nothing except on every 100th tick, and the player loop is skipped entirely
            // while nothing is stored.
            if (++tick % 100 != 0 || LAST.isEmpty()) return; // a cada 100 ticks
            // While this flag is set, remember ignores any call made during the resends below;
            // finally clears it even if a send throws.
            reenviando = true;
            try {
                for (class_3222 p : server.method_3760().method_14571()) {
                    Last l = LAST.get(p.method_5667());
                    if (l == null) continue;
                    // classeDe yields "?" when the lookup throws, so a failed lookup counts as a
                    // class change unless "?" was also stored.
                    if (!l.classId.equals(classeDe(p))) {            // classe mudou: desliga
                        LAST.remove(p.method_5667());
                        // An empty skin with value 0 and max 1 turns the resource off on the
                        // client.
                        MmonPayloads.sendClassResource(p, "", 0f, 1, 0, "", 0);
                        continue;
                    }
                    MmonPayloads.sendClassResource(p, l.skin, l.value, l.max, l.modeIdx, l.label, l.chain);
                }
            } finally {
                reenviando = false;
            }
        });
    }

    public static void remember(class_3222 p, String skin, float value, int max,
                                int modeIdx, String label, int chain) {
        if (reenviando) return; // a re-emissão não deve se re-registrar
        // A null or empty skin forgets the player, so no resend happens for them.
        if (skin == null || skin.isEmpty()) LAST.remove(p.method_5667());
        else LAST.put(p.method_5667(), new Last(classeDe(p), skin, value, max, modeIdx, label, chain));
    }

    private static String classeDe(class_3222 p) {
        try {
            // String.valueOf stores a null class id as the text "null"; any exception gives "?".
            return String.valueOf(JobProgressState.get(p.method_5682())
                    .getClassProgress(p).getClassId());
        } catch (Exception e) { return "?"; }
    }
}
