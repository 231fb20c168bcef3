package com.milavo.compat.battletable;

import com.milavo.compat.jobs.ClassUnlocksConfig;
import com.milavo.compat.networking.MmonPayloads;
import com.milavo.compat.weapons.ModComponents;

import java.util.List;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2758;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_4538;
import net.minecraft.class_4970;
import net.minecraft.class_8567;

/**
 * Mesa de Batalha — bloco que, ao ser usado, abre o painel da mesa no cliente.
 *
 * O tier fica no blockstate e viaja no DataComponent TABLE_TIER do item, então
 * sobrevive a quebrar e recolocar o bloco.
 */
public class BattleTableBlock extends class_2248 {

    /** Tier da mesa, de 0 a 10 (ao colocar fica entre 1 e 10). */
    public static final class_2758 TIER = class_2758.method_11867("tier", 0, 10);

    public BattleTableBlock(class_4970.class_2251 settings) {
        super(settings);
        // A freshly placed block without context defaults to tier 1.
        this.method_9590(this.method_9564().method_11657(TIER, 1));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(TIER);
    }

    @Override
    public class_2680 method_9605(class_1750 ctx) {
        // O TIER vem do DataComponent do stack colocado (padrão 1).
        int t = ctx.method_8041().method_57825(ModComponents.TABLE_TIER, 1);
        // Placement clamps to 1..10, so tier 0 is never produced by placing.
        return this.method_9564().method_11657(TIER, Math.max(1, Math.min(10, t)));
    }

    @Override
    protected List<class_1799> method_9560(class_2680 state, class_8567.class_8568 builder) {
        // O TIER viaja no DataComponent do stack dropado.
        class_1799 stack = new class_1799(this);
        int t = state.method_11654(TIER);
        // A tier-0 block drops a plain stack, which places again as tier 1 through the default
        // above.
        if (t > 0) stack.method_57379(ModComponents.TABLE_TIER, t);
        return List.of(stack);
    }

    @Override
    public class_1799 method_9574(class_4538 level, class_2338 pos, class_2680 state) {
        // The pick-block copy carries the tier the same way as the drop.
        class_1799 stack = super.method_9574(level, pos, state);
        int t = state.method_11654(TIER);
        if (t > 0) stack.method_57379(ModComponents.TABLE_TIER, t);
        return stack;
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos,
                                      class_1657 player, class_3965 hit) {
        // Only the logical server sends the packet. The client side returns the same result
        // without doing anything.
        if (!world.field_9236 && player instanceof class_3222 serverPlayer) {
            // Jogador sem acesso à mesa não abre o painel.
            if (!ClassUnlocksConfig.tableAllowed(serverPlayer, this)) {
                // A denied player gets the same return value as an allowed one, only without the
                // panel.
                return class_1269.field_5812;
            }
            class_2540 buf = PacketByteBufs.create();
            // Packet order is tier, then position, then the storage snapshot. The client reader
            // must follow this order.
            buf.method_10804(state.method_11654(TIER));
            buf.method_10807(pos);
            // Instantâneo do estoque próximo (raio de 12 blocos) para o cliente.
            BattleTableStorage.writeSnapshot(buf, world, pos);
            ServerPlayNetworking.send(serverPlayer,
                    new MmonPayloads.OpenBattleTable(MmonPayloads.toBytes(buf)));
        }
        return class_1269.field_5812;
    }
}
