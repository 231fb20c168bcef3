package com.milavo.compat.weapons;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Lançador de rochas (gadget do Invoker): arremessa um {@link RockProjectileEntity} que leva o
 * tier do lançador e a letra de aptidão do material; o seixo marca o alvo e aponta as invocações
 * do dono para ele. Cd = BASE_CD ajustado por tier e qualidade.
 */
public class RockThrowerItem extends class_1792 {

    private static final int BASE_CD = 40;   // 2s (base; o tier reduz)

    private final int tier;

    public RockThrowerItem(class_1792.class_1793 settings, int tier) {
        super(settings);
        this.tier = tier;
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        if (user.method_7357().method_7904(this)) return class_1271.method_22431(stack);
        if (!world.field_9236 && user instanceof class_3222 sp) {
            RockProjectileEntity rock = new RockProjectileEntity(world, sp);
            rock.setTier(tier);
            rock.setAptitude(MaterialAptitude.letterOfStack(stack));
            rock.method_24919(sp, sp.method_36455(), sp.method_36454(), 0.0f, 1.5f, 1.0f);
            world.method_8649(rock);
            sp.method_7357().method_7906(this, GadgetTuning.cooldown(BASE_CD, tier, GadgetTuning.quality(stack)));
            world.method_8396(null, sp.method_24515(), class_3417.field_14873, class_3419.field_15248, 0.8f, 0.7f);
        }
        return class_1271.method_29237(stack, world.field_9236);
    }
}
