package com.milavo.compat.travel;

import com.milavo.compat.MMONCompat;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1923;
import net.minecraft.class_2561;
import net.minecraft.class_2806;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3230;

/**
 * Pré-carrega os chunks de um destino de viagem.
 *
 * Põe um ticket custom (nível 3) no chunk do destino e espera a área 3×3
 * ao redor ficar carregada — ou desiste após o timeout — antes de rodar o onReady.
 */
public final class ChunkPreload {

    private ChunkPreload() {}

    /** ticket expira sozinho após 400 ticks */
    private static final class_3230<class_1923> TICKET =
            class_3230.method_20628("mmon_tp", Comparator.comparingLong(class_1923::method_8324), 400);

    private static final int TIMEOUT_TICKS = 240; // ~12s; passado o prazo, o onReady roda mesmo assim

    private record Pending(class_3222 p, class_3218 w, int cx, int cz,
                           long deadline, Runnable onReady) {}

    private static final List<Pending> PENDING = new ArrayList<>();
    /**
     * Counts only after register(). Without it, pending entries are never released.
     */
    private static long tick;

    /** registra o tick do servidor que libera as esperas */
    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            tick++;
            if (PENDING.isEmpty()) return;
            List<Pending> prontos = null;
            Iterator<Pending> it = PENDING.iterator();
            while (it.hasNext()) {
                Pending pd = it.next();
                // Entries are removed through the iterator. Callbacks run after the loop, so an
                // onReady that calls then() can add to PENDING safely.
                if (ready(pd.w, pd.cx, pd.cz) || tick >= pd.deadline) {
                    it.remove();
                    if (prontos == null) prontos = new ArrayList<>();
                    prontos.add(pd);
                }
            }
            if (prontos == null) return;
            for (Pending pd : prontos) {
                // jogador removido ou desconectado: não roda
                if (pd.p.method_31481() || pd.p.method_14239()) continue;
                // A failing callback is logged so the others in the same tick still run.
                try {
                    pd.onReady.run();
                } catch (Exception e) {
                    MMONCompat.LOGGER.warn("[MMON TP] destino falhou", e);
                }
            }
        });
    }

    /** roda onReady quando os chunks do destino estiverem carregados (ou após o timeout) */
    public static void then(class_3222 p, class_3218 w, double x, double z, Runnable onReady) {
        // Floor before the shift: x = -0.5 gives chunk -1, while a plain cast would give 0.
        int cx = (int) Math.floor(x) >> 4;
        int cz = (int) Math.floor(z) >> 4;
        class_1923 cp = new class_1923(cx, cz);
        w.method_14178().method_17297(TICKET, cp, 3, cp);
        // If the area is already loaded, onReady runs at once, with no message and no entry in
        // PENDING.
        if (ready(w, cx, cz)) {
            onReady.run();
            return;
        }
        p.method_7353(class_2561.method_43470("§7⏳ Carregando o destino…"), true);
        PENDING.add(new Pending(p, w, cx, cz, tick + TIMEOUT_TICKS, onReady));
    }

    private static boolean ready(class_3218 w, int cx, int cz) {
        for (int dx = -1; dx <= 1; dx++)
            for (int dz = -1; dz <= 1; dz++)
                if (w.method_14178().method_12121(cx + dx, cz + dz, class_2806.field_12803, false) == null)
                    return false;
        return true;
    }
}
