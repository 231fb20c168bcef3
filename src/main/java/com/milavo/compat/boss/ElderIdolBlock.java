package com.milavo.compat.boss;

import net.minecraft.class_1299;
import net.minecraft.class_1324;
import net.minecraft.class_1550;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_4970;
import net.minecraft.class_5134;

/**
 * Ídolo do Ancião Guardião.
 *
 * Montagem: o Ídolo vai em cima de dois blocos (meio e base) e a base tem um braço
 * em cada lado, no eixo X ou Z. Com água encostada no Ídolo, a estrutura inteira
 * vira água e o Ancião Guardião surge na base.
 */
public class ElderIdolBlock extends class_2248 {

    /** Tag que marca chefes do mod. */
    public static final String BOSS_TAG = "mmon_boss";

    public ElderIdolBlock(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    protected void method_9615(class_2680 state, class_1937 world, class_2338 pos,
            class_2680 oldState, boolean notify) {
        super.method_9615(state, world, pos, oldState, notify);
        // Checking only on the server world means the structure test and the spawn never run
        // client side.
        if (world instanceof class_3218 sw) tryAwaken(sw, pos);
    }

    /** Confere a estrutura ao colocar o Ídolo e, se estiver completa e tocando água, invoca o Ancião. */
    private void tryAwaken(class_3218 w, class_2338 idol) {
        // mid is one block under the Idol and base is two under. Both must be the same block that
        // the arms use.
        class_2338 mid = idol.method_10074();
        class_2338 base = idol.method_10087(2);
        if (!w.method_8320(mid).method_27852(class_2246.field_10441) || !w.method_8320(base).method_27852(class_2246.field_10441)) {
            return;
        }

        // Eixo dos braços: testa X e depois Z.
        class_2350.class_2351 arms = null;
        // X is tested first, so if arms exist on both axes, the X pair is used and the Z pair is
        // left in place.
        if (w.method_8320(base.method_10078()).method_27852(class_2246.field_10441) && w.method_8320(base.method_10067()).method_27852(class_2246.field_10441)) {
            arms = class_2350.class_2351.field_11048;
        } else if (w.method_8320(base.method_10095()).method_27852(class_2246.field_10441)
                && w.method_8320(base.method_10072()).method_27852(class_2246.field_10441)) {
            arms = class_2350.class_2351.field_11051;
        }
        if (arms == null) return; // sem braços, não é o ídolo

        // Só desperta com água encostada no Ídolo; senão avisa o jogador mais próximo.
        boolean naAgua = false;
        // All six neighbours are checked, including above. Only a block that is water itself
        // counts; a different block holding water does not.
        for (class_2350 d : class_2350.values()) {
            if (w.method_8320(idol.method_10093(d)).method_27852(class_2246.field_10382)) { naAgua = true; break; }
        }
        if (!naAgua) {
            // The hint goes to the nearest player within 8 blocks. With nobody nearby, the failure
            // is silent.
            class_1657 perto = w.method_18459(idol.method_10263(), idol.method_10264(), idol.method_10260(), 8, false);
            if (perto != null) {
                perto.method_7353(class_2561.method_43470("§3O Ídolo precisa tocar a água — o Ancião dorme nas profundezas."), true);
            }
            return;
        }

        class_2338 armA = arms == class_2350.class_2351.field_11048 ? base.method_10078() : base.method_10095();
        class_2338 armB = arms == class_2350.class_2351.field_11048 ? base.method_10067() : base.method_10072();

        // A estrutura vira água e nasce o chefe.
        for (class_2338 p : new class_2338[]{idol, mid, base, armA, armB}) {
            w.method_8501(p, class_2246.field_10382.method_9564());
        }
        BossSpawner.track(BossRoster.ANCIAO.nome(), w, spawnElder(w, base));
    }

    /** Nasce o Ancião Guardião na base do Ídolo. */
    public static class_1550 spawnElder(class_3218 w, class_2338 base) {
        class_1550 elder = class_1299.field_6086.method_5883(w);
        if (elder == null) return null;
        // The position is centred on the base block (+0.5 on X and Z), with yaw and pitch set to
        // 0.
        elder.method_5808(base.method_10263() + 0.5, base.method_10264(), base.method_10260() + 0.5, 0, 0);

        class_1324 hp = elder.method_5996(class_5134.field_23716);
        // The maximum is raised before health is set; otherwise 50 could be held to the old
        // maximum. 50 health is 25 hearts.
        if (hp != null) { hp.method_6192(50); elder.method_6033(50); }   // 25 corações
        class_1324 follow = elder.method_5996(class_5134.field_23717);
        if (follow != null) follow.method_6192(40.0);

        elder.method_5665(class_2561.method_43470("§3Ancião Guardião"));
        elder.method_5880(true);
        elder.method_5971();
        // The tags are added before the entity is added to the world, so ModBoss's load handler
        // already sees BOSS_TAG.
        elder.method_5780(BOSS_TAG);
        elder.method_5780("mmonp.1");
        w.method_8649(elder);

        // Som + partículas no Ídolo.
        w.method_8396(null, base, class_3417.field_15203, class_3419.field_15251, 1.5f, 0.8f);
        w.method_14199(class_2398.field_11250, base.method_10263() + 0.5, base.method_10264() + 1, base.method_10260() + 0.5,
                1, 0, 0, 0, 0);
        w.method_14199(class_2398.field_11238, base.method_10263() + 0.5, base.method_10264() + 1, base.method_10260() + 0.5,
                60, 0.6, 1.2, 0.6, 0.1);
        return elder;
    }
}
