package com.milavo.compat.jobs;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registra qual jogador é "dono" de cada minion.
 * Há vínculos temporários (com TTL) e vínculos permanentes; entradas
 * temporárias antigas são podadas a cada novo registro.
 */
public final class JokerMinions {

    /**
     * Static registry only; no instances.
     */
    private JokerMinions() {}

    /** minionId -> dono, com TTL. */
    private static final Map<UUID, Entry> OWNERS = new ConcurrentHashMap<>();
    /**
     * The stamp is the registration time in milliseconds, used against TTL_MS.
     */
    private record Entry(UUID owner, long stamp) {}

    /** minionId -> dono, SEM expiração. */
    private static final Map<UUID, UUID> PERSISTENT = new ConcurrentHashMap<>();

    /** Registra/renova (TTL) o dono de um minion. */
    public static void setOwner(UUID minionId, UUID ownerId) {
        // Expired temporary entries are only pruned here, so without new registrations the map is
        // trimmed only by lookups in ownerOf.
        prune();
        OWNERS.put(minionId, new Entry(ownerId, System.currentTimeMillis()));
    }

    /** Registra o dono de um minion permanente — não expira. */
    public static void setOwnerPersistent(UUID minionId, UUID ownerId) {
        // ConcurrentHashMap rejects null keys and values, so both ids must be non-null.
        PERSISTENT.put(minionId, ownerId);
    }

    /** Remove o vínculo permanente. */
    public static void removePersistent(UUID minionId) {
        // The guard avoids the NullPointerException that ConcurrentHashMap.remove throws on null.
        if (minionId != null) PERSISTENT.remove(minionId);
    }

    /** Dono do minion, ou null se desconhecido ou expirado. */
    public static UUID ownerOf(UUID minionId) {
        if (minionId == null) return null;
        UUID p = PERSISTENT.get(minionId);
        // A permanent link wins over any temporary entry for the same minion.
        if (p != null) return p; // permanente
        Entry e = OWNERS.get(minionId);
        if (e == null) return null;
        // An expired entry is removed on lookup. An entry exactly 120000 ms old is still valid,
        // because the comparison is strict.
        if (System.currentTimeMillis() - e.stamp() > TTL_MS) { OWNERS.remove(minionId); return null; }
        return e.owner();
    }

    // ====================== PRUNE ======================

    private static final long TTL_MS = 2L * 60 * 1000;

    /**
     * This walks the whole temporary map on every setOwner.
     */
    private static void prune() {
        long now = System.currentTimeMillis();
        Iterator<Map.Entry<UUID, Entry>> it = OWNERS.entrySet().iterator();
        while (it.hasNext()) {
            if (now - it.next().getValue().stamp() > TTL_MS) it.remove();
        }
    }
}
