/*
 * Turns one capsule into one random accessory. On server-side use by a class_3222 player, it
 * builds a pool from ModTrinkets.ROSTER minus JOKER_ONLY and picks one entry with the player's
 * random source. It then looks that item up in the item registry under the "mmon-compat" namespace
 * and hands it over. The capsule is spent unless the player is in creative mode, and a sound and a
 * chat line report the pick.
 */
package com.milavo.compat.trinkets;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_7923;

/**
 * Cápsula de Acessório — ao usar, sorteia e concede UM acessório aleatório
 * do roster, exceto os exclusivos do Joker.
 */
public class AccessoryCapsuleItem extends class_1792 {

    public AccessoryCapsuleItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);

        if (!world.method_8608() && user instanceof class_3222 player) {
            // roster inteiro, menos os reservados ao Joker
            List<ModTrinkets.Def> pool = new ArrayList<>();
            for (ModTrinkets.Def d : ModTrinkets.ROSTER) {
                // Filtering by id on every use keeps the pool in step with both lists.
                if (!ModTrinkets.JOKER_ONLY.contains(d.id())) pool.add(d);
            }
            // With an empty pool, the capsule is kept and nothing is given.
            if (pool.isEmpty()) return class_1271.method_22431(stack);

            // method_43048(n) yields 0 to n-1, so each pool entry has equal odds; with 20 entries
            // each has 5%.
            ModTrinkets.Def sorteado = pool.get(player.method_59922().method_43048(pool.size()));

            class_1792 item = class_7923.field_41178.method_10223(class_2960.method_60655("mmon-compat", sorteado.id()));
            class_1799 premio = new class_1799(item);
            player.method_31548().method_7398(premio);

            // Only one capsule of the stack is spent, and none in creative mode.
            if (!player.method_7337()) stack.method_7934(1);

            world.method_8396(null, player.method_24515(), class_3417.field_15119,
                    class_3419.field_15248, 0.8f, 1.5f);
            player.method_7353(class_2561.method_43470("§d✨ Cápsula aberta: §f" + sorteado.nome()
                    + " §7— " + sorteado.tooltip()), false);

            return class_1271.method_29237(stack, false);
        }

        // Reached on the client, or on the server when the user is not a class_3222; the boolean
        // is true only on the client.
        return class_1271.method_29237(stack, world.method_8608());
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context,
                            List<class_2561> tooltip, class_1836 type) {
        tooltip.add(class_2561.method_43470("§dUse: ganha um acessório aleatório"));
        tooltip.add(class_2561.method_43470("§8(exceto os exclusivos do Joker)"));
    }
}
