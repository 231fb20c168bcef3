package com.milavo.compat.jobs;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1309;

/** alvos marcados: dano aumentado por um tempo */
public class MarkManager {
    private static final class Mark { float bonusPct; long expiry; }
    private static final Map<UUID, Mark> marks = new HashMap<>();

    /** marca: o bônus maior prevalece; a duração é renovada */
    public static void mark(class_1309 target, float bonusPct, int durationTicks) {
        Mark m = marks.computeIfAbsent(target.method_5667(), k -> new Mark());
        // The stronger unexpired bonus is kept, while the expiry is always reset, even to a shorter one.
        m.bonusPct = System.currentTimeMillis() > m.expiry ? bonusPct : Math.max(m.bonusPct, bonusPct);
        // Ticks are converted at 50 ms each. Example: 100 ticks gives 5000 ms.
        m.expiry = System.currentTimeMillis() + durationTicks * 50L;
    }

    public static float getBonus(UUID target) {
        Mark m = marks.get(target);
        if (m == null) return 0f;
        // Expired marks are removed only when read.
        if (System.currentTimeMillis() > m.expiry) { marks.remove(target); return 0f; }
        return m.bonusPct;
    }
}
