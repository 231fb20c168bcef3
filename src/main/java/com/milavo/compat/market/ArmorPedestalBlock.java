package com.milavo.compat.market;

import com.milavo.compat.mixin.ArmorStandAccessor;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_124;
import net.minecraft.class_1269;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1531;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_9285;
import net.minecraft.class_9334;

/**
 * Pedestal do mercado. Colocado, spawna um ArmorStand logo acima (marcado com
 * {@link #STAND_TAG}) que serve de manequim. O clique no bloco abre o menu de
 * precos do dono (ou a compra pra quem nao e dono); ao quebrar o bloco, as pecas
 * do manequim caem e ele e removido.
 */
public class ArmorPedestalBlock extends class_2248 {

    /** Tag no ArmorStand indicando que ele e o manequim de um pedestal. */
    public static final String STAND_TAG = "mmon_pedestal";
    /** Tag de dono: "mmon_pedestal_owner:&lt;uuid&gt;". */
    public static final String OWNER_TAG_PREFIX = "mmon_pedestal_owner:";

    public ArmorPedestalBlock(class_4970.class_2251 settings) {
        super(settings);
    }

    /**
     * Caixa (em coordenadas do MUNDO) onde o manequim do pedestal em {@code pos}
     * e procurado: a coluna de 1x3x1 a partir do proprio bloco.
     */
    private static class_238 standBox(class_2338 pos) {
        // Covers the block itself and the two blocks above it. The mannequin is placed one block
        // up, so it falls inside.
        return new class_238(pos.method_10263(), pos.method_10264(), pos.method_10260(),
                pos.method_10263() + 1, pos.method_10264() + 3, pos.method_10260() + 1);
    }

    /** Manequins marcados na caixa de {@link #standBox} (lista vazia = nao ha manequim). */
    public static List<class_1531> standsAt(class_1937 world, class_2338 pos) {
        // Only stands carrying STAND_TAG count, so ordinary armor stands in the column are
        // ignored.
        return world.method_8390(class_1531.class, standBox(pos),
                s -> s.method_5752().contains(STAND_TAG));
    }

    @Override
    public void method_9567(class_1937 world, class_2338 pos, class_2680 state, class_1309 placer, class_1799 itemStack) {
        super.method_9567(world, pos, state, placer, itemStack);
        // Only a server-side placement by a server player gets a mannequin. Other placers get the
        // bare block.
        if (world.field_9236 || !(placer instanceof class_3222 sp)) return;
        // Nao cria um segundo manequim se o pedestal ja tiver um.
        if (!standsAt(world, pos).isEmpty()) return;

        class_1531 stand = class_1299.field_6131.method_5883(world);
        // Entity creation may return null; the pedestal then stays without a mannequin.
        if (stand == null) return;
        // Arredonda a rotacao do dono pro multiplo de 45 graus mais proximo e vira o
        // manequim de frente pra ele.
        float yaw = Math.round(sp.method_36454() / 45f) * 45f + 180f;
        // Centered on the block, standing on its top face.
        stand.method_5808(pos.method_10263() + 0.5, pos.method_10264() + 1.0, pos.method_10260() + 0.5, yaw, 0f);
        stand.method_5684(true);
        stand.method_5875(true);
        // Sem isso o manequim nasce sem bracos.
        ((ArmorStandAccessor) stand).mmon$setShowArms(true);
        stand.method_5780(STAND_TAG);
        // Stores the placer's UUID string after the prefix, for the ownership check.
        stand.method_5780(OWNER_TAG_PREFIX + sp.method_5845());
        world.method_8649(stand);

        sp.method_7353(class_2561.method_43470(
                "§7⚔ Manequim: clique nele com peças/armas pra vestir (sneak = mão secundária). Clique no PEDESTAL = preços · sneak+clique = nome do set."),
                false);
    }

    @Override
    protected void method_9536(class_2680 state, class_1937 world, class_2338 pos, class_2680 newState, boolean moved) {
        // Runs only on the server, and only when the block is replaced by a different block. A
        // state change of this same block keeps the mannequin.
        if (!world.field_9236 && !state.method_27852(newState.method_26204()) && world instanceof class_3218) {
            for (class_1531 stand : standsAt(world, pos)) {
                // Esvazia o rack inteiro (limpo, nao perde drop) e remove o manequim.
                for (class_1304 slot : class_1304.values()) {
                    class_1799 equipped = stand.method_6118(slot);
                    if (!equipped.method_7960()) {
                        // Drops a copy at the block, then empties the slot, so the removed stand
                        // takes no item with it.
                        class_2248.method_9577(world, pos, equipped.method_7972());
                        stand.method_5673(slot, class_1799.field_8037);
                    }
                }
                stand.method_31472();
            }
        }
        // Called after the cleanup, which needs the stands still present.
        super.method_9536(state, world, pos, newState, moved);
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos,
                                       class_1657 player, class_3965 hit) {
        // The client opens nothing; the server picks the menu.
        if (world.field_9236) return class_1269.field_5812;
        if (player instanceof class_3222 sp) {
            List<class_1531> stands = standsAt(world, pos);
            // Without a mannequin the click has no pedestal action.
            if (stands.isEmpty()) return class_1269.field_5811;
            // If several tagged stands are found, only the first one is used.
            class_1531 stand = stands.get(0);
            if (PedestalService.isOwner(stand, sp.method_5667())) {
                if (sp.method_5715()) {
                    // Dono + sneak + clique na pedra = define o NOME do set.
                    // Sem sneak: menu de precos.
                    MarketService.openShopNameScreen(sp, pos, PedestalService.setName(stand));
                } else {
                    PedestalService.openPrices(sp, pos, stand);
                }
            } else {
                PedestalService.openBuy(sp, pos, stand);
            }
            return class_1269.field_5812;
        }
        return class_1269.field_5811;
    }

    /** Resumo do set equipado no manequim (soma dos modificadores de atributo das pecas). */
    private static void sumario(class_3222 sp, class_1531 stand) {
        Map<String, Double> soma = new LinkedHashMap<>();
        int pecas = 0;
        StringBuilder nomes = new StringBuilder();
        // Only these four slots are summed; hand items are left out.
        for (class_1304 slot : new class_1304[]{
                class_1304.field_6169, class_1304.field_6174, class_1304.field_6172, class_1304.field_6166}) {
            class_1799 s = stand.method_6118(slot);
            if (s.method_7960()) continue;
            pecas++;
            if (nomes.length() > 0) nomes.append("§7, ");
            nomes.append("§f").append(s.method_7964().getString());
            class_9285 mods = s.method_57824(class_9334.field_49636);
            if (mods == null) continue;
            for (class_9285.class_9287 e : mods.comp_2393()) {
                String attr = e.comp_2395().comp_349().method_26830();
                // The same attribute from several pieces adds into a single total.
                soma.merge(attr, e.comp_2396().comp_2449(), Double::sum);
            }
        }
        if (pecas == 0) {
            sp.method_7353(class_2561.method_43470(
                    "§7Display vazio — o dono veste as peças clicando no manequim."), true);
            return;
        }
        sp.method_7353(class_2561.method_43470("§6⚔ Set em exibição §7(" + pecas + " peças): " + nomes), false);
        for (var total : soma.entrySet()) {
            // Totals that cancel out to about zero are not listed.
            if (Math.abs(total.getValue()) < 0.001) continue;
            // Whole totals print without decimals ("2"); others get one decimal ("1.5").
            String val = total.getValue() == Math.floor(total.getValue())
                    ? String.valueOf((long) (double) total.getValue())
                    : String.format("%.1f", total.getValue());
            sp.method_7353(class_2561.method_43470("  §b" + (total.getValue() > 0 ? "+" : "") + val + " §7")
                    .method_10852(class_2561.method_43471(total.getKey()).method_27661().method_27692(class_124.field_1080)), false);
        }
    }
}
