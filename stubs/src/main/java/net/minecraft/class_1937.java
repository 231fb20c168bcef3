// Stand-in for Minecraft's World (class_1937): only what this mod calls.
package net.minecraft;

public abstract class class_1937 implements class_1936, class_1924, class_1945, class_1941, class_5539 {
    public static final class_5321<class_1937> field_25179 = class_5321.method_29179(class_7924.field_41223, class_2960.method_60656("overworld"));
    public static final class_5321<class_1937> field_25180 = class_5321.method_29179(class_7924.field_41223, class_2960.method_60656("the_nether"));
    public static final class_5321<class_1937> field_25181 = class_5321.method_29179(class_7924.field_41223, class_2960.method_60656("the_end"));
    public final class_5819 field_9229 = class_5819.method_43047();
    public final boolean field_9236;
    private final class_5321<class_1937> registryKey;
    /** Blocks set in this world (air where nothing was set), their block entities, and the entities in it. */
    private final java.util.Map<class_2338, class_2680> blockStates = new java.util.HashMap<>();
    private final java.util.Map<class_2338, class_2586> blockEntities = new java.util.HashMap<>();
    private final java.util.List<class_1297> entities = new java.util.ArrayList<>();
    private final java.util.Map<java.lang.Long, class_2818> chunks = new java.util.HashMap<>();
    private final class_1928 gameRules = new class_1928();
    private final class_2784 worldBorder = new class_2784();
    private final class_2802 chunkManager = new class_2802(this);
    protected class_2874 dimension = new class_2874(false, 0);
    protected class_5455 registryManager;
    private final class_8109 damageSources = new class_8109();
    protected class_6880<class_1959> defaultBiome;
    protected class_2338 spawnPos;
    protected long time;
    protected long timeOfDay;
    protected boolean raining;
    protected int bottomY = -64;
    protected int height = 384;

    protected class_1937(class_5321<class_1937> registryKey, boolean isClient) {
        this.registryKey = registryKey;
        this.field_9236 = isClient;
    }

    /**
     * Day and night come from the time of day alone here; Minecraft judges day by ambient darkness
     * and reports neither day nor night in dimensions with fixed time.
     */
    public boolean method_23886() { return !method_8530(); }
    public class_5321<class_1937> method_27983() { return registryKey; }
    public class_2338 method_43126() { return spawnPos; }
    public void method_43128(class_1657 except, double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch) {  }
    public class_8109 method_48963() { return damageSources; }
    public boolean method_8419() { return raining; }
    public void method_8421(class_1297 entity, byte status) {  }
    public abstract class_1863 method_8433();
    public class_1928 method_8450() { return gameRules; }
    public class_2818 method_8497(int chunkX, int chunkZ) { return (class_2818) method_22342(chunkX, chunkZ, null); }
    public class_2818 method_8500(class_2338 pos) { return chunks.computeIfAbsent(chunkKey(pos.method_10263() >> 4, pos.method_10260() >> 4), k -> new class_2818(this, pos.method_10263() >> 4, pos.method_10260() >> 4)); }
    public boolean method_8501(class_2338 pos, class_2680 state) { return method_8652(pos, state, 3); }
    public long method_8510() { return time; }
    /**
     * Only rain and open sky are checked; Minecraft also requires the biome at the position to
     * allow rain.
     */
    public boolean method_8520(class_2338 pos) { return raining && method_8311(pos); }
    /** Day while the sun is up (time of day 0..12999 of each 24000). */
    public boolean method_8530() { return Math.floorMod(timeOfDay, 24000L) < 13000L; }
    /** No light engine: sky light where the sky is seen, none under cover. */
    public int method_22339(class_2338 pos) { return method_8311(pos) ? 15 : 0; }
    public class_2791 method_22342(int chunkX, int chunkZ, class_2806 status) { return chunks.computeIfAbsent(chunkKey(chunkX, chunkZ), k -> new class_2818(this, chunkX, chunkZ)); }
    /** True when no block (other than air) lies in the box. */
    public boolean method_22345(class_238 box) {
        for (java.util.Map.Entry<class_2338, class_2680> e : blockStates.entrySet()) {
            class_2338 p = e.getKey();
            // A block counts only when its centre lies in the box; Minecraft tests blocks'
            // collision shapes, so a box that only partly overlaps a block can give a different
            // answer.
            if (!e.getValue().method_26215() && box.method_1006(new class_243(p.method_10263() + 0.5, p.method_10264() + 0.5, p.method_10260() + 0.5))) return false;
        }
        return true;
    }
    /**
     * Every position gives the one default biome; Minecraft looks the biome up per position.
     */
    public class_6880<class_1959> method_23753(class_2338 pos) { return defaultBiome; }
    public class_5455 method_30349() { return registryManager; }
    public boolean method_8393(int chunkX, int chunkZ) { return chunks.containsKey(chunkKey(chunkX, chunkZ)); }
    public class_2791 method_8402(int chunkX, int chunkZ, class_2806 status, boolean create) {
        return create ? method_22342(chunkX, chunkZ, status) : chunks.get(chunkKey(chunkX, chunkZ));
    }
    public class_2874 method_8597() { return dimension; }
    public boolean method_8608() { return field_9236; }
    /** One above the highest block set in the column (the bottom of the world when it is empty). */
    public int method_8624(class_2902.class_2903 heightmap, int x, int z) {
        // The heightmap type is ignored, so every block other than air counts, whatever kind of
        // heightmap is asked for.
        int top = method_31607();
        for (class_2338 p : blockStates.keySet()) {
            if (p.method_10263() == x && p.method_10260() == z && !blockStates.get(p).method_26215()) top = Math.max(top, p.method_10264() + 1);
        }
        return top;
    }
    public int method_22335(class_2338 pos, int ambientDarkness) { return Math.max(0, method_22339(pos) - ambientDarkness); }
    public boolean method_8311(class_2338 pos) { return method_8624(null, pos.method_10263(), pos.method_10260()) <= pos.method_10264(); }
    public int method_8314(class_1944 type, class_2338 pos) { return method_22339(pos); }
    public boolean method_22352(class_2338 pos, boolean drop) { return method_8651(pos, drop, null); }
    public boolean method_8649(class_1297 entity) {
        if (entities.contains(entity)) return false;
        entities.add(entity);
        return true;
    }
    /** Breaks the block (to air); Minecraft would also drop its items when drop is set. */
    public boolean method_8651(class_2338 pos, boolean drop, class_1297 breaker) {
        class_2680 old = method_8320(pos);
        if (old.method_26215()) return false;
        return method_8652(pos, class_2246.field_10124.method_9564(), 3);
    }
    /** Sets the block; the old block is told it was replaced (its block entity still there), the new one that it was added. */
    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        // The flags are ignored: no neighbour updates or client notifications happen here,
        // whatever is passed, unlike Minecraft.
        class_2338 key = pos.method_10062();
        method_8500(key); // as in Minecraft, setting a block goes through (and so loads) its chunk
        class_2680 old = method_8320(key);
        if (old == state) return false;
        if (state.method_26215()) blockStates.remove(key); else blockStates.put(key, state);
        if (!field_9236) old.method_26204().method_9536(old, this, key, state, false);
        if (old.method_26204() != state.method_26204()) blockEntities.remove(key);
        class_2586 kept = blockEntities.get(key);
        if (kept != null) kept.method_31664(state);
        else if (state.method_26204() instanceof class_2343 provider) {
            class_2586 be = provider.method_10123(key, state);
            if (be != null) {
                be.method_31662(this);
                blockEntities.put(key, be);
            }
        }
        if (!field_9236) state.method_26204().method_9615(state, this, key, old, false);
        return true;
    }
    public java.util.List<? extends class_1657> method_18456() {
        java.util.List<class_1657> players = new java.util.ArrayList<>();
        for (class_1297 e : entities) if (e instanceof class_1657 p && !p.method_31481()) players.add(p);
        return players;
    }
    /** The nearest player within maxDistance (any distance when negative). */
    public class_1657 method_18459(double x, double y, double z, double maxDistance, boolean ignoreCreative) {
        class_1657 best = null;
        double bestSq = Double.MAX_VALUE;
        for (class_1657 p : method_18456()) {
            // Spectators are not skipped here, unlike Minecraft, which always leaves them out.
            if (ignoreCreative && p.method_7337()) continue;
            double d = p.method_5649(x, y, z);
            if ((maxDistance < 0 || d < maxDistance * maxDistance) && d < bestSq) { best = p; bestSq = d; }
        }
        return best;
    }
    public class_1657 method_18460(class_1297 entity, double maxDistance) {
        return method_18459(entity.method_23317(), entity.method_23318(), entity.method_23321(), maxDistance, false);
    }
    /** Entities (other than except) whose bounding box meets the box and that pass the predicate. */
    public java.util.List<class_1297> method_8333(class_1297 except, class_238 box, java.util.function.Predicate<? super class_1297> predicate) {
        java.util.List<class_1297> found = new java.util.ArrayList<>();
        for (class_1297 e : new java.util.ArrayList<>(entities)) {
            if (e != except && !e.method_31481() && box.method_994(e.method_5829()) && predicate.test(e)) found.add(e);
        }
        return found;
    }
    public <T extends class_1297> java.util.List<T> method_8390(java.lang.Class<T> type, class_238 box, java.util.function.Predicate<? super T> predicate) {
        java.util.List<T> found = new java.util.ArrayList<>();
        for (class_1297 e : new java.util.ArrayList<>(entities)) {
            // An entity counts when its position lies in the box; Minecraft tests its bounding
            // box, so entities straddling the box's edge can differ.
            if (type.isInstance(e) && !e.method_31481() && box.method_1006(e.method_19538()) && predicate.test(type.cast(e))) found.add(type.cast(e));
        }
        return found;
    }
    /** Walks the segment in small steps; the first block (other than air) on it is hit as a full cube. */
    public class_3965 method_17742(class_3959 context) {
        class_243 start = context.method_17750();
        class_243 end = context.method_17747();
        double dx = end.field_1352 - start.field_1352, dy = end.field_1351 - start.field_1351, dz = end.field_1350 - start.field_1350;
        double ax = Math.abs(dx), ay = Math.abs(dy), az = Math.abs(dz);
        // The side reported is the face against the segment's dominant axis, not the face the
        // segment actually crosses as in Minecraft.
        class_2350 towards = ax >= ay && ax >= az ? (dx > 0 ? class_2350.field_11034 : class_2350.field_11039)
                : ay >= az ? (dy > 0 ? class_2350.field_11036 : class_2350.field_11033)
                : (dz > 0 ? class_2350.field_11035 : class_2350.field_11043);
        int steps = Math.max(1, (int) Math.ceil(Math.sqrt(dx * dx + dy * dy + dz * dz) / 0.05));
        for (int i = 0; i <= steps; i++) {
            double t = (double) i / steps;
            class_243 point = new class_243(start.field_1352 + dx * t, start.field_1351 + dy * t, start.field_1350 + dz * t);
            class_2338 pos = class_2338.method_49638(point);
            if (!method_8320(pos).method_26215()) return new class_3965(point, towards.method_10153(), pos, i == 0);
        }
        return class_3965.method_17778(end, towards, class_2338.method_49638(end));
    }
    public class_3610 method_8316(class_2338 pos) { return method_8320(pos).method_26227(); }
    public class_2680 method_8320(class_2338 pos) {
        class_2680 state = blockStates.get(pos);
        return state != null ? state : class_2246.field_10124.method_9564();
    }
    public class_2586 method_8321(class_2338 pos) { return blockEntities.get(pos); }
    /** The world tick's block entity pass: each block entity whose block gives a ticker for its type ticks once. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    void tickBlockEntities() {
        for (java.util.Map.Entry<class_2338, class_2586> e : new java.util.ArrayList<>(blockEntities.entrySet())) {
            class_2680 state = method_8320(e.getKey());
            if (blockEntities.get(e.getKey()) != e.getValue() || !(state.method_26204() instanceof class_2343 provider)) continue;
            class_5558 ticker = provider.method_31645(this, state, (class_2591) e.getValue().method_11017());
            if (ticker != null) ticker.tick(this, e.getKey(), state, e.getValue());
        }
    }
    /**
     * Sounds, particles and entity statuses do nothing here, where Minecraft's server sends them
     * to nearby players.
     */
    public void method_8396(class_1657 except, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch) {  }
    public class_2802 method_8398() { return chunkManager; }
    public class_1266 method_8404(class_2338 pos) { return new class_1266(); }
    public void method_8406(class_2394 particle, double x, double y, double z, double vx, double vy, double vz) {  }
    public class_5819 method_8409() { return field_9229; }
    public net.minecraft.server.MinecraftServer method_8503() { return null; }
    /** No collision shapes in the stand-in: nothing blocks an entity. */
    public boolean method_17892(class_1297 entity) { return true; }
    public boolean method_8587(class_1297 entity, class_238 box) { return method_22345(box); }
    public class_2784 method_8621() { return worldBorder; }
    public int method_31605() { return height; }
    public int method_31607() { return bottomY; }

    /** The entities in this world (the host removes the discarded ones as it ticks). */
    protected java.util.List<class_1297> entityList() { return entities; }

    java.util.Map<class_2338, class_2586> blockEntitiesInChunk(int chunkX, int chunkZ) {
        java.util.Map<class_2338, class_2586> found = new java.util.LinkedHashMap<>();
        for (java.util.Map.Entry<class_2338, class_2586> e : blockEntities.entrySet()) {
            if (e.getKey().method_10263() >> 4 == chunkX && e.getKey().method_10260() >> 4 == chunkZ) found.put(e.getKey(), e.getValue());
        }
        return found;
    }

    private static long chunkKey(int x, int z) { return ((long) x << 32) | (z & 0xffffffffL); }
}
