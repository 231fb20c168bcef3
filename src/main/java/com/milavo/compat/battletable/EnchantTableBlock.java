/*
 * Defines the enchanting-table block, whose state carries a tier from 0 to 10 that the rest of the
 * enchant code reads to pick unlocks, bonuses and upgrade costs. The tier travels with the item:
 * placement reads it from the TABLE_TIER component, while drops and pick-block write it back, so
 * breaking a table keeps its tier. On a server-side right-click the block checks the profession
 * gate, then sends the tier, position and storage snapshot so the client can open the table UI.
 * Collision and outline share one low shape, and each placed table gets a block entity.
 */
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
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2540;
import net.minecraft.class_2586;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2758;
import net.minecraft.class_2769;
import net.minecraft.class_3222;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4538;
import net.minecraft.class_4970;
import net.minecraft.class_8567;

public class EnchantTableBlock extends class_2248 implements class_2343 {
    /**
     * The property allows 0, but placement clamps to 1..10; a tier-0 state gets no component on
     * drop or pick, so its item places as tier 1.
     */
    public static final class_2758 TIER = class_2758.method_11867("tier", 0, 10);

    // Mesa baixa: 12px de altura.
    private static final class_265 SHAPE = class_2248.method_9541(0, 0, 0, 16, 12, 16);

    public EnchantTableBlock(class_4970.class_2251 settings) {
        super(settings);
        method_9590(this.method_9564().method_11657(TIER, 1));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        // TIER must be appended here, or the state reads and writes of it elsewhere in the code
        // would have no property to act on.
        builder.method_11667(new class_2769[]{TIER});
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return SHAPE;
    }

    @Override
    protected class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return SHAPE;
    }

    /** Item de mesa carrega o tier no componente → ao colocar, o block vem com ESSE estado
     *  (sem componente, o padrão 1). */
    @Override
    public class_2680 method_9605(class_1750 ctx) {
        // Missing component gives 1; values are clamped, e.g. 15 becomes 10 and 0 becomes 1.
        int t = ctx.method_8041().method_57825(ModComponents.TABLE_TIER, 1);
        return this.method_9564().method_11657(TIER, Math.max(1, Math.min(10, t)));
    }

    /** Drop próprio: 1 mesa preservando o TIER do estado atual. */
    @Override
    protected List<class_1799> method_9560(class_2680 state, class_8567.class_8568 builder) {
        class_1799 stack = new class_1799(this);
        int t = state.method_11654(TIER);
        if (t > 0) stack.method_57379(ModComponents.TABLE_TIER, t);
        return List.of(stack);
    }

    /** Pick-block carrega o tier do estado. */
    @Override
    public class_1799 method_9574(class_4538 world, class_2338 pos, class_2680 state) {
        class_1799 stack = super.method_9574(world, pos, state);
        int t = state.method_11654(TIER);
        if (t > 0) stack.method_57379(ModComponents.TABLE_TIER, t);
        return stack;
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
        // Packets go only from the logical server to a server player; the client side sends
        // nothing.
        if (!world.field_9236 && player instanceof class_3222 sp) {
            // Portão de PROFISSÃO: sem a classe → NÃO abre.
            if (!ClassUnlocksConfig.tableAllowed(sp, this)) return class_1269.field_5812;
            // ABRE POR TIER: manda o tier + pos + snapshot do armazém; a UI monta os slots conforme.
            class_2540 buf = PacketByteBufs.create();
            // Write order is tier, then pos, then snapshot, matching the upgrade packet, so one
            // client reader handles both.
            buf.method_10804(state.method_11654(EnchantTableBlock.TIER));
            // pos vai ANTES do snapshot.
            buf.method_10807(pos);
            BattleTableStorage.writeSnapshot(buf, world, pos);
            ServerPlayNetworking.send(sp, new MmonPayloads.OpenEnchantTable(MmonPayloads.toBytes(buf)));
        }
        // Success is returned even when the profession gate refuses, so the click is consumed
        // without opening anything.
        return class_1269.field_5812;
    }

    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new EnchantTableBlockEntity(pos, state);
    }
}
