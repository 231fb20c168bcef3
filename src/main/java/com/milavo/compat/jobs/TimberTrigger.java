package com.milavo.compat.jobs;

import com.milavo.compat.MMONCompat;
import com.milavo.compat.mining.MinerMinigame;
import com.milavo.compat.weapons.ToolTierGate;
import com.milavo.compat.woods.ModWoods;

import java.util.HashSet;
import java.util.Set;

import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1269;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3481;
import net.minecraft.class_7923;

/**
 * Caminho do Lenhador sem o mod TreeChop: bater num tronco natural põe a
 * árvore inteira (troncos ligados do mesmo bloco) no minigame de corte
 * ({@link TimberMinigame#start}). Troncos colocados por jogador ficam fora
 * ({@link PlacedBlockTracker}); com o TreeChop presente quem dispara é o
 * {@link TreeChopCompat}.
 */
public final class TimberTrigger {

    private TimberTrigger() {}

    /** Teto de troncos da árvore por corte. */
    private static final int TREE_CAP = 96;

    public static void register() {
        AttackBlockCallback.EVENT.register((player, world, hand, pos, direction) -> {
            if (world.method_8608() || !(player instanceof class_3222 sp)
                    || !(world instanceof class_3218 sw)) return class_1269.field_5811;
            // Com o TreeChop, o corte da árvore inteira é dele (TreeChopCompat).
            if (FabricLoader.getInstance().isModLoaded("treechop")) return class_1269.field_5811;
            if (sp.method_7337() || sp.method_5715()) return class_1269.field_5811;
            class_2680 state = world.method_8320(pos);
            class_2248 bloco = state.method_26204();
            if (!state.method_26164(class_3481.field_15475) && !ModWoods.isLog(bloco)) return class_1269.field_5811;
            int rawId = class_7923.field_41175.method_10206(bloco);
            // tronco colocado por jogador quebra normal, sem minigame
            if (PlacedBlockTracker.wasPlaced(world, pos, rawId)) return class_1269.field_5811;
            // machado de tier à altura da tora (T-1 ou mais), como na veia do minerador
            if (!ToolTierGate.allows(sp, state)) return class_1269.field_5814;

            JobConfig config = MMONCompat.getJobConfig();
            JobDefinition lenhador = config != null ? config.getJob("lumberjack") : null;
            if (lenhador == null) return class_1269.field_5811;

            Set<class_2338> legit = new HashSet<>(MinerMinigame.collectVein(sw, pos, state, TREE_CAP));
            legit.removeIf(lp -> PlacedBlockTracker.wasPlaced(world, lp, rawId));
            if (legit.isEmpty()) return class_1269.field_5811;

            String logId = class_7923.field_41175.method_10221(bloco).toString();
            int perLog = lenhador.getXpFor("BLOCK_BREAK", logId);
            if (TimberMinigame.start(sp, legit.size(), logId, legit, perLog)) {
                return class_1269.field_5814; // o minigame assume o corte
            }
            return class_1269.field_5811;
        });
    }
}
