package com.milavo.compat.jobs;

import com.milavo.compat.MMONCompat;

import dev.architectury.event.CompoundEventResult;
import dev.ftb.mods.ftbchunks.api.ClaimResult;
import dev.ftb.mods.ftbchunks.api.event.ClaimedChunkEvent;
import dev.ftb.mods.ftblibrary.math.ChunkDimPos;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_18;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_2487;
import net.minecraft.class_2501;
import net.minecraft.class_2561;
import net.minecraft.class_2621;
import net.minecraft.class_2791;
import net.minecraft.class_2806;
import net.minecraft.class_2960;
import net.minecraft.class_3195;
import net.minecraft.class_3218;
import net.minecraft.class_5321;
import net.minecraft.class_7225;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

/**
 * Protege estruturas naturais de griefing e roubo de terreno:
 * <ul>
 *   <li><b>Baús naturais</b>: quebrar um baú que veio NATIVO de uma estrutura fica
 *       BLOQUEADO pra qualquer um fora do criativo. Baús colocados por players
 *       passam normal.</li>
 *   <li><b>FTB Chunks</b>: veta o {@code BEFORE_CLAIM} na área do spawn e em chunks que
 *       contêm qualquer estrutura registrada (exceto as de {@link #CLAIM_EXCEPT}).</li>
 * </ul>
 * A mensagem de aviso aparece dentro do jogo.
 */
public final class StructureProtect {
    private StructureProtect() {}

    public static void register() {
        PlayerBlockBreakEvents.BEFORE.register((world, player, pos, state, blockEntity) -> {
            // Client worlds and creative players skip the check; returning true lets the break go
            // on.
            if (world.method_8608() || player.method_7337()) return true;
            // Either test alone marks the chest as natural: a non-null value from method_54869 on
            // the chest, or its position recorded through markNatural. The set lookup needs a
            // server world to reach the persisted state.
            boolean isNatural = blockEntity instanceof class_2621 chest && chest.method_54869() != null
                    || world instanceof class_3218 sw && NaturalChests.get(sw.method_8503()).contains(world, pos);
            if (isNatural) {
                player.method_7353(class_2561.method_43470("§e⚠ Baú de estrutura é PÚBLICO — não pode ser quebrado."), true);
                // Returning false cancels the break for every non-creative player, owner or not.
                return false;
            }
            return true;
        });

        // Veto de claim só quando o FTB Chunks estiver carregado.
        if (net.fabricmc.loader.api.FabricLoader.getInstance().isModLoaded("ftbchunks")) {
            FtbClaimVeto.register();
        }

        MMONCompat.LOGGER.info("[MMON] StructureProtect: baú natural indestrutível + veto de claim em estrutura");
    }

    /** Marca um baú (já na world) como NATURAL da estrutura. */
    public static void markNatural(class_3218 world, class_2338 pos) {
        // Chests in any dimension are recorded in the one state object obtained through the
        // server; the dimension id separates them inside it.
        NaturalChests.get(world.method_8503()).add(world, pos);
    }

    /** Persistência (por dimensão) dos blocos de baú marcados como naturais — vive no
     *  estado persistente do overworld (sobrevive a restart). */
    public static class NaturalChests extends class_18 {
        private final Map<String, Set<Long>> byDim = new HashMap<>();

        /**
         * The state is stored under the name "mmon_natural_chests". When no saved data exists it
         * starts empty; when data exists it is rebuilt through fromNbt.
         */
        public static NaturalChests get(MinecraftServer server) {
            return server.method_30002().method_17983().method_17924(
                    new class_18.class_8645<>(NaturalChests::new, NaturalChests::fromNbt, null),
                    "mmon_natural_chests");
        }

        boolean contains(class_1937 world, class_2338 pos) {
            // The key is the full dimension id as text. A dimension with no marked chest has no
            // entry and reads as false.
            Set<Long> s = byDim.get(world.method_27983().method_29177().toString());
            // The position is packed into a single long, so the same block always gives the same
            // key.
            return s != null && s.contains(pos.method_10063());
        }

        void add(class_1937 world, class_2338 pos) {
            byDim.computeIfAbsent(world.method_27983().method_29177().toString(), k -> new HashSet<>())
                    .add(pos.method_10063());
            // The state is flagged after every addition so the new position is written at the next
            // save.
            method_80();
        }

        @Override
        public class_2487 method_75(class_2487 nbt, class_7225.class_7874 lookup) {
            // Each dimension becomes one long array under its id key. Dimensions with no entry are
            // not written.
            for (Map.Entry<String, Set<Long>> e : byDim.entrySet()) {
                nbt.method_10566(e.getKey(), new class_2501(
                        e.getValue().stream().mapToLong(Long::longValue).toArray()));
            }
            return nbt;
        }

        static NaturalChests fromNbt(class_2487 nbt, class_7225.class_7874 lookup) {
            NaturalChests s = new NaturalChests();
            // Every key is read back as a long array of packed positions. Repeated values collapse
            // into the set.
            for (String key : nbt.method_10541()) {
                Set<Long> set = new HashSet<>();
                for (long l : nbt.method_10565(key)) set.add(l);
                s.byDim.put(key, set);
            }
            return s;
        }
    }

    /** Raio (em chunks) em volta do spawn do overworld onde ninguém pode claimar. */
    public static final int SPAWN_CLAIM_RADIUS = 10;
    /** Estruturas que não impedem o claim do chunk. */
    private static final Set<String> CLAIM_EXCEPT = Set.of(
            "minecraft:mineshaft",
            "minecraft:mineshaft_mesa",
            "minecraft:nether_fossil"
    );

    /** Isolado numa classe própria para que as classes do FTB Chunks só sejam
     *  carregadas quando o mod estiver presente. */
    private static final class FtbClaimVeto {
        static void register() {
            ClaimedChunkEvent.BEFORE_CLAIM.register((source, chunk) -> {
                ChunkDimPos p = chunk.getPos();
                class_3218 w = source.method_9211()
                        .method_3847(class_5321.method_29179(
                                class_7924.field_41223,
                                p.dimension().method_29177()));
                // A dimension the server cannot resolve gets no veto, and the claim is allowed.
                if (w == null) return CompoundEventResult.pass();

                // The spawn rule applies only in the overworld. Other dimensions go straight to
                // the structure check.
                if (w.method_27983() == class_1937.field_25179) {
                    class_2338 sp = w.method_43126();
                    // Shifting right by 4 turns a block coordinate into a chunk coordinate and
                    // floors negatives: x=37 gives 2, x=-1 gives -1. The test is a square, so
                    // radius 10 blocks 21×21 chunks centred on the spawn chunk.
                    int dcx = Math.abs(p.x() - (sp.method_10263() >> 4));
                    int dcz = Math.abs(p.z() - (sp.method_10260() >> 4));
                    if (dcx <= SPAWN_CLAIM_RADIUS && dcz <= SPAWN_CLAIM_RADIUS) {
                        source.method_9213(class_2561.method_43470(
                                "§c⚠ Área do SPAWN (" + SPAWN_CLAIM_RADIUS + " chunks) é pública — não pode ser claimada."));
                        return CompoundEventResult.interruptFalse(
                                ClaimResult.customProblem("mmon_spawn_publico"));
                    }
                }

                // The claimed chunk is fetched at a fixed status so its structure data can be
                // read, even if no player is near it.
                class_2791 wc =
                        w.method_22342(p.x(), p.z(), class_2806.field_16423);
                class_2378<class_3195> reg =
                        w.method_30349().method_30530(class_7924.field_41246);
                // Only entries with a non-empty value count. A structure the registry cannot name
                // is ignored rather than blocking the claim.
                boolean temEstrutura = wc.method_12179().entrySet().stream().anyMatch(e -> {
                    if (e.getValue() == null || e.getValue().isEmpty()) return false;
                    class_2960 id = reg.method_10221(e.getKey());
                    // Exceptions are compared by their full "namespace:path" id, so the
                    // CLAIM_EXCEPT entries must be written that way.
                    return id != null && !CLAIM_EXCEPT.contains(id.toString());
                });
                if (temEstrutura) {
                    source.method_9213(class_2561.method_43470(
                            "§c⚠ Esse chunk tem uma ESTRUTURA NATURAL — área pública, não pode ser claimada."));
                    // A structure anywhere in the chunk vetoes the whole claim, not just the
                    // structure's own blocks.
                    return CompoundEventResult.interruptFalse(
                            ClaimResult.customProblem("mmon_estrutura_publica"));
                }
                return CompoundEventResult.pass();
            });
            MMONCompat.LOGGER.info("[MMON] FTB Chunks: BEFORE_CLAIM vetando chunks de estrutura");
        }
    }
}
