package com.milavo.compat.weapons;

import com.milavo.compat.jobs.ClassUnlocksConfig;

import net.minecraft.class_1269;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1308;
import net.minecraft.class_1541;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1838;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Gadget: planta uma TNT acesa no bloco clicado. A aptidão do material muda o
 * efeito (cruz de TNTs, pavio curto ou Slowness nos mobs em volta).
 *
 * Cooldown: base de 200 ticks ajustado pelo tier e pela qualidade; criativo não
 * recebe cooldown.
 */
public class TntPlanterItem extends class_1792 {

    private static final int BASE_CD = 200;   // 10s (base; o tier reduz)

    private final int tier;

    public TntPlanterItem(class_1792.class_1793 settings, int tier) {
        super(settings);
        this.tier = tier;
    }

    @Override
    public class_1269 method_7884(class_1838 ctx) {
        class_1937 world = ctx.method_8045();
        class_1657 player = ctx.method_8036();
        // While the item is on cooldown, the click passes through and nothing happens.
        if (player != null && player.method_7357().method_7904(this)) return class_1269.field_5814;
        if (player instanceof class_3222 sp
                && !ClassUnlocksConfig.check(sp, "gadget", "tnt_planter", "Plantador de TNT")) {
            return class_1269.field_5814;
        }
        if (!world.field_9236) {
            class_2338 clicked = ctx.method_8037();
            class_2350 side = ctx.method_8038();
            // A clicked block with an empty collision shape is used directly. Otherwise the TNT
            // goes in the neighbor on the clicked face.
            class_2338 pos = world.method_8320(clicked).method_26220(world, clicked).method_1110()
                    ? clicked : clicked.method_10093(side);
            char apt = MaterialAptitude.letterOfStack(ctx.method_8041()); // aptidão do material do item

            if (apt == 'B') {
                // cruz de 5 TNTs
                int[][] off = {{0, 0}, {1, 0}, {-1, 0}, {0, 1}, {0, -1}};
                for (int[] o : off) {
                    // The arms are offset 1.5 blocks from the center.
                    class_1541 t = new class_1541(world, pos.method_10263() + 0.5 + o[0] * 1.5,
                            pos.method_10264(), pos.method_10260() + 0.5 + o[1] * 1.5, player);
                    // The center fuse is 70 ticks and the arms use 75.
                    t.method_6967(70 + (Math.abs(o[0]) + Math.abs(o[1])) * 5); // as das pontas explodem um pouco depois
                    world.method_8649(t);
                }
            } else {
                class_1541 tnt = new class_1541(world, pos.method_10263() + 0.5, pos.method_10264(),
                        pos.method_10260() + 0.5, player);
                // The fuse is 30 ticks.
                if (apt == 'C') tnt.method_6967(30);      // pavio curto
                world.method_8649(tnt);
                if (apt == 'D') {
                    // Slowness nos mobs em volta da TNT
                    for (class_1308 m : ((class_3218) world).method_8390(class_1308.class,
                            tnt.method_5829().method_1014(5.0), e -> e.method_5805())) {
                        m.method_6092(new class_1293(class_1294.field_5909, 80, 2, false, true));
                    }
                }
            }
            world.method_8396(null, pos, class_3417.field_15079,
                    class_3419.field_15245, 1.0F, 1.0F); // som de TNT acesa
            // Creative players never get a cooldown, and a null player gets none either.
            if (player != null && !player.method_7337()) {
                player.method_7357().method_7906(this, GadgetTuning.cooldown(BASE_CD, tier,
                        GadgetTuning.quality(ctx.method_8041())));
            }
        }
        // The client and the server each get the result variant that matches their side.
        return class_1269.method_29236(world.field_9236);
    }
}
