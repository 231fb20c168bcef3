package com.milavo.compat.jobs;

import com.milavo.compat.MMONCompat;
import com.milavo.compat.MmonAttributes;
import com.milavo.compat.networking.MmonPayloads;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1324;
import net.minecraft.class_2540;
import net.minecraft.class_3222;

/**
 * Mana do jogador. Max vem do atributo MAX_MANA (20 sem atributo).
 * Regen passiva 0.1/s + 0.01 por ponto de mana_regen, a cada segundo.
 * Sync via SyncMana(current, max).
 */
public final class ManaManager {
    private ManaManager() {}

    /** Regen passiva base (0,1/s) */
    private static final float REGEN_PER_SECOND = 0.1f;

    /** [0] = mana atual (cache; max vem do atributo) */
    private static final Map<UUID, float[]> MANA = new ConcurrentHashMap<>();
    private static int tick = 0;

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Runs once every 20 server ticks, so each pass adds one second's worth of regen.
            if (++tick % 20 != 0) return;
            for (class_3222 p : server.method_3760().method_14571()) {
                float max = getMax(p);
                // A player seen for the first time starts full, at the current max.
                float[] m = MANA.computeIfAbsent(p.method_5667(), k -> new float[]{max});
                // Only an exact match with max is skipped. A value above a max that has since
                // shrunk is still processed, and the min below clamps it down.
                if (m[0] == max) continue;
                // Example: 5 mana_regen points give 0.1 + 0.05 = 0.15 mana per second.
                float regen = REGEN_PER_SECOND + 0.01f * JobProgressState.get(
                        p.method_5682()).getStatsProgress(p).getPoints("mana_regen");
                m[0] = Math.min(max, m[0] + regen);
                sync(p);
            }
        });
        // Sends the state on join. A player who is already full gets no sync from the regen loop.
        ServerPlayConnectionEvents.JOIN.register((h, s, sv) -> sync(h.field_14140));
        MMONCompat.LOGGER.info(
                "[MMON] Mana registrada (fase 2: max por atributo, base 20 · regen {}/s)", REGEN_PER_SECOND);
    }

    /** mana máxima vem do atributo MAX_MANA (20 se o jogador não o tiver) */
    public static float getMax(class_3222 p) {
        class_1324 attr = p.method_5996(MmonAttributes.MAX_MANA);
        return attr != null ? (float) attr.method_6194() : 20f;
    }

    public static float get(class_3222 p) {
        float max = getMax(p);
        float[] m = MANA.computeIfAbsent(p.method_5667(), k -> new float[]{max});
        // The stored value is not lowered when max shrinks, so every read clamps it.
        return Math.min(m[0], max); // max pode encolher
    }

    /** restaura mana (clamp no máx atual) */
    public static void restore(class_3222 p, float amount) {
        // Zero or negative amounts do nothing, so restore can never drain mana or send a sync.
        if (amount <= 0) return;
        float max = getMax(p);
        float[] m = MANA.computeIfAbsent(p.method_5667(), k -> new float[]{max});
        m[0] = Math.min(max, m[0] + amount);
        sync(p);
    }

    /** consome se houver; nega e retorna false se não houver */
    public static boolean consume(class_3222 p, float amount) {
        float max = getMax(p);
        float[] m = MANA.computeIfAbsent(p.method_5667(), k -> new float[]{max});
        // Clamps first, so mana above a shrunken max can't be spent.
        m[0] = Math.min(m[0], max);
        if (m[0] < amount) return false;
        m[0] -= amount;
        sync(p);
        return true;
    }

    /** envia (current, max) ao cliente */
    private static void sync(class_3222 p) {
        class_2540 buf = PacketByteBufs.create();
        // Writes current, then max. The client must read them in this order.
        buf.method_52941(get(p));
        buf.method_52941(getMax(p));
        ServerPlayNetworking.send(p, new MmonPayloads.SyncMana(MmonPayloads.toBytes(buf)));
    }
}
