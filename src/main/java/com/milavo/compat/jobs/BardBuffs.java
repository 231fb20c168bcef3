/*
 * Tracks timed Bard drum buffs. Crit and dodge chances live in two maps of Buff records, which
 * callers query through critChance and dodgeChance. The range buff is an attribute modifier on the
 * player, with its end time kept in rangeExpiry, and tick must be called on a schedule to remove
 * expired modifiers. The player-typed grant methods also send a BardBuffNotify payload whose type
 * byte tells which buff it is: 0 crit, 1 dodge, 2 range.
 */
package com.milavo.compat.jobs;

import com.milavo.compat.networking.MmonPayloads;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1309;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5134;
import net.minecraft.server.MinecraftServer;

/**
 * Buffs temporários dos Tambores do Bardo (crítico, esquiva e alcance).
 */
public class BardBuffs {
    private static final class Buff {
        float chance;
        /**
         * Wall-clock ms. Durations convert at 50 ms per tick, so 100 ticks last 5000 ms.
         */
        long expiry;
    }

    private static final Map<UUID, Buff> crit = new HashMap<>();
    private static final Map<UUID, Buff> dodge = new HashMap<>();

    // Tambor de alcance: aumenta o range do jogador via atributo por um tempo e
    // remove o modificador ao expirar. Tick só olha esse mapa quando não vazio.
    private static final class_2960 RANGE_ID = class_2960.method_60655("mmon", "bard_drum_range");
    /**
     * Keyed by player UUID, holding the ms time at which the range modifier is removed.
     */
    private static final Map<UUID, Long> rangeExpiry = new HashMap<>();

    public static void grantRange(class_1309 ally, double blocks, int durationTicks) {
        // Only server players get the range buff. Other entities return without any change.
        if (!(ally instanceof class_3222 player)) return;
        class_1324 inst = player.method_5996(class_5134.field_47759);
        if (inst == null) return;
        // Reafirma (remove pela id e soma de novo): "amplifica", não acumula.
        class_1322 cur = inst.method_6199(RANGE_ID);
        // An existing modifier of 2.0 with a new grant of 1.5 keeps 2.0. The expiry still resets
        // to the new duration. The old modifier is removed first so the same id can be added
        // again.
        double val = cur == null ? blocks : Math.max(cur.comp_2449(), blocks);
        if (cur != null) inst.method_6200(RANGE_ID);
        inst.method_26835(new class_1322(RANGE_ID, val, class_1322.class_1323.field_6328));
        rangeExpiry.put(player.method_5667(), System.currentTimeMillis() + (long) durationTicks * 50L);
        sendNotify(player, (byte) 2, (float) val, durationTicks);
    }

    public static void tick(MinecraftServer server) {
        if (rangeExpiry.isEmpty()) return;
        long now = System.currentTimeMillis();
        // Each expired entry is dropped. If the player is found online, the modifier is removed by
        // id. If not, the entry is still dropped and the player's attribute is not touched.
        rangeExpiry.entrySet().removeIf(e -> {
            if (now < e.getValue()) return false;
            class_3222 p = server.method_3760().method_14602(e.getKey());
            if (p != null) {
                class_1324 inst = p.method_5996(class_5134.field_47759);
                if (inst != null) inst.method_6200(RANGE_ID);
            }
            return true;
        });
    }

    /**
     * The UUID overloads only record the buff and send no packet.
     */
    public static void grantCrit(UUID uuid, float chance, int durationTicks) {
        put(crit, uuid, chance, durationTicks);
    }

    public static void grantDodge(UUID uuid, float chance, int durationTicks) {
        put(dodge, uuid, chance, durationTicks);
    }

    // Variantes que também avisam o próprio jogador via rede.
    public static void grantCrit(class_3222 player, float chance, int durationTicks) {
        grantCrit(player.method_5667(), chance, durationTicks);
        sendNotify(player, (byte) 0, chance, durationTicks);
    }

    public static void grantDodge(class_3222 player, float chance, int durationTicks) {
        grantDodge(player.method_5667(), chance, durationTicks);
        sendNotify(player, (byte) 1, chance, durationTicks);
    }

    /**
     * Writes a type byte, then a float, then an int. The receiver has to read them in that order.
     */
    private static void sendNotify(class_3222 player, byte type, float chance, int ticks) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_52997(type);
        buf.method_52941(chance);
        buf.method_53002(ticks);
        ServerPlayNetworking.send(player,
                new MmonPayloads.BardBuffNotify(MmonPayloads.toBytes(buf)));
    }

    public static float critChance(UUID uuid) {
        return get(crit, uuid);
    }

    public static float dodgeChance(UUID uuid) {
        return get(dodge, uuid);
    }

    private static void put(Map<UUID, Buff> map, UUID id, float value, int ticks) {
        Buff b = map.computeIfAbsent(id, k -> new Buff());
        // An expired value is reset before the max is taken, so a weaker grant after expiry
        // replaces the old chance instead of losing to it. Each grant restarts the expiry.
        if (System.currentTimeMillis() > b.expiry) b.chance = 0f;
        b.chance = Math.max(b.chance, value); // reaplicar mantém o maior valor
        b.expiry = System.currentTimeMillis() + ticks * 50L;
    }

    private static float get(Map<UUID, Buff> map, UUID id) {
        Buff b = map.get(id);
        if (b == null) return 0f;
        // Past its expiry, the entry is removed when read and reads as 0.
        if (System.currentTimeMillis() > b.expiry) {
            map.remove(id);
            return 0f;
        }
        return b.chance;
    }
}
