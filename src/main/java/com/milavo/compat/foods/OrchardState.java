package com.milavo.compat.foods;

import com.milavo.compat.foods.orchard.OrchardPlantBlock;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_18;
import net.minecraft.class_1923;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3481;
import net.minecraft.class_5321;
import net.minecraft.class_7225;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

/**
 * Registro de persistência das árvores frutíferas plantadas, guardado no
 * overworld. Guarda posição + tier + PESO + DONO por árvore, indexado por
 * dimensão e chunk. O cap do pomar é por jogador (soma dos pesos das árvores
 * dele, em TODOS os terrenos) — não por claim; árvore que não está mais de pé
 * some do cap.
 */
public class OrchardState extends class_18 {

    private static final String STATE_ID = "mmon_orchard";

    /**
     * owner is null for entries loaded without an "o" tag, and such trees count toward nobody's
     * cap.
     */
    private record Tree(int tier, int weight, UUID owner) {}

    /** dimensionId → chunkKey (long do chunk) → blockPos → árvore. */
    private final Map<String, Map<Long, Map<Long, Tree>>> data = new HashMap<>();

    /**
     * The dimension is keyed by its registry id string, which usedWeightBy parses back to look up
     * the world.
     */
    private static String dimId(class_1937 world) {
        return world.method_27983().method_29177().toString();
    }

    /**
     * Soma os pesos do dono, em TODOS os seus terrenos. Limpeza amortizada:
     * em cada árvore registrada cujo chunk está CARREGADO, confere se ela
     * ainda está de pé — se não, o registro sai e libera o slot. Chunk
     * descarregado não é tocado.
     */
    public int usedWeightBy(MinecraftServer server, UUID owner) {
        int sum = 0;
        for (Map.Entry<String, Map<Long, Map<Long, Tree>>> dim : data.entrySet()) {
            // If no world matches the stored id, world is null: that dimension's entries are never
            // pruned but are still counted.
            class_3218 world = server.method_3847(class_5321.method_29179(class_7924.field_41223,
                    class_2960.method_60654(dim.getKey())));
            for (Map<Long, Tree> chunk : dim.getValue().values()) {
                Iterator<Map.Entry<Long, Tree>> it = chunk.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<Long, Tree> e = it.next();
                    class_2338 p = class_2338.method_10092(e.getKey());
                    // Chunk coordinates come from block coordinates shifted right by 4 (x=37 →
                    // chunk 2, x=-1 → chunk -1). The loaded check keeps the scan from touching
                    // unloaded chunks, and trees there stay counted.
                    if (world != null && world.method_8393(p.method_10263() >> 4, p.method_10260() >> 4)
                            && !treeStanding(world, p)) {
                        // Removing through the iterator avoids a ConcurrentModificationException.
                        // A chunk map left empty stays in data until the next load drops it.
                        it.remove();
                        // Marks the state dirty so the pruning is saved.
                        method_80();
                        continue;
                    }
                    // Entries of every owner are pruned here, not only the caller's, but only the
                    // caller's weights are summed.
                    if (owner.equals(e.getValue().owner())) sum += e.getValue().weight();
                }
            }
        }
        return sum;
    }

    /**
     * {@code true} se a árvore ainda está de pé: planta do mod na
     * {@code base}, a base ainda em uma das tags vanilla checadas, um bloco
     * da tag de tronco na coluna acima, ou um {@code LeafCropBlock} no dossel
     * ao redor.
     */
    private static boolean treeStanding(class_1937 world, class_2338 base) {
        class_2680 st = world.method_8320(base);
        if (st.method_26204() instanceof OrchardPlantBlock) return true;
        // A base that still carries either tag counts as standing. Only otherwise are the trunk
        // column and the canopy scanned.
        if (!st.method_26164(class_3481.field_15462) && !st.method_26164(class_3481.field_15475)) {
            // Coluna acima da base: tronco ainda presente.
            for (int dy = 1; dy <= 12; dy++) {
                if (world.method_8320(base.method_10086(dy)).method_26164(class_3481.field_15475)) return true;
            }
            // Dossel com LeafCropBlock (achado pelo nome da classe) conta como vivo.
            for (class_2338 p : class_2338.method_10097(base.method_10069(-2, 2, -2), base.method_10069(2, 9, 2))) {
                if (world.method_8320(p).method_26204().getClass().getName()
                        .endsWith(".LeafCropBlock")) return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Registra a árvore. O caller deve ter checado o cap via
     * {@link #usedWeightBy} antes — esta operação não recusa.
     */
    public void add(class_1937 world, class_2338 pos, int tier, int weight, UUID owner) {
        // Replanting at the same position overwrites the earlier entry, so its weight is not
        // counted twice.
        this.data.computeIfAbsent(dimId(world), k -> new HashMap<>())
                .computeIfAbsent(new class_1923(pos).method_8324(), k -> new HashMap<>())
                .put(pos.method_10063(), new Tree(tier, weight, owner));
        this.method_80();
    }

    @Override
    public class_2487 method_75(class_2487 nbt, class_7225.class_7874 registryLookup) {
        class_2487 dimsNbt = new class_2487();
        for (Map.Entry<String, Map<Long, Map<Long, Tree>>> dim : data.entrySet()) {
            class_2487 chunksNbt = new class_2487();
            for (Map.Entry<Long, Map<Long, Tree>> chunk : dim.getValue().entrySet()) {
                class_2499 list = new class_2499();
                for (Map.Entry<Long, Tree> tree : chunk.getValue().entrySet()) {
                    class_2487 t = new class_2487();
                    t.method_10544("pos", tree.getKey());
                    t.method_10569("t", tree.getValue().tier());
                    t.method_10569("w", tree.getValue().weight());
                    // The owner is left out when null, and fromNbt reads that back as null.
                    if (tree.getValue().owner() != null) t.method_25927("o", tree.getValue().owner());
                    list.add(t);
                }
                // Chunk keys are stored as decimal strings because compound keys are strings.
                // fromNbt parses them back with Long.parseLong.
                chunksNbt.method_10566(Long.toString(chunk.getKey()), list);
            }
            dimsNbt.method_10566(dim.getKey(), chunksNbt);
        }
        nbt.method_10566("dims", dimsNbt);
        return nbt;
    }

    public static OrchardState fromNbt(class_2487 nbt, class_7225.class_7874 registryLookup) {
        OrchardState state = new OrchardState();
        class_2487 dimsNbt = nbt.method_10562("dims");
        for (String dimKey : dimsNbt.method_10541()) {
            class_2487 chunksNbt = dimsNbt.method_10562(dimKey);
            Map<Long, Map<Long, Tree>> chunks = new HashMap<>();
            for (String chunkKey : chunksNbt.method_10541()) {
                class_2499 list = chunksNbt.method_10554(chunkKey, 10); // 10 = compound
                Map<Long, Tree> posMap = new HashMap<>();
                for (int i = 0; i < list.size(); i++) {
                    class_2487 t = list.method_10602(i);
                    UUID owner = t.method_25928("o") ? t.method_25926("o") : null;
                    posMap.put(t.method_10537("pos"), new Tree(t.method_10550("t"), t.method_10550("w"), owner));
                }
                // Empty chunks and dimensions are dropped on load, so maps emptied by pruning do
                // not survive a restart.
                if (!posMap.isEmpty()) chunks.put(Long.parseLong(chunkKey), posMap);
            }
            if (!chunks.isEmpty()) state.data.put(dimKey, chunks);
        }
        return state;
    }

    private static final class_18.class_8645<OrchardState> TYPE =
            new class_18.class_8645<>(OrchardState::new, OrchardState::fromNbt, null);

    /**
     * This always uses the overworld's state storage, so one registry holds trees from every
     * dimension.
     */
    public static OrchardState get(MinecraftServer server) {
        return server.method_30002().method_17983()
                .method_17924(TYPE, STATE_ID);
    }
}
