package com.milavo.compat.boss;

import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1324;
import net.minecraft.class_1510;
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
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_4760;
import net.minecraft.class_4970;
import net.minecraft.class_5134;
import net.minecraft.class_5418;

/**
 * Idolo de boss.
 *
 * Colocar este bloco dispara a detecção do santuário de 5 peças:
 *   1. este Idolo no topo;
 *   2. um bloco do santuário logo abaixo do Idolo;
 *   3. a base, mais um bloco abaixo;
 *   4. dois braços do mesmo bloco nos dois lados da base (eixo X ou Z).
 * Ao completar, as 5 peças viram ar e o BOSS nasce — trackado pelo BossSpawner.
 */
public class BossIdolBlock extends class_2248 {
    private final BossRoster.BossDef def;

    /**
     * Each idol block is tied to one BossDef, and that boss is the one summoned.
     */
    public BossIdolBlock(class_4970.class_2251 settings, BossRoster.BossDef def) {
        super(settings);
        this.def = def;
    }

    @Override
    protected void method_9615(class_2680 state, class_1937 world, class_2338 pos,
                            class_2680 oldState, boolean notify) {
        super.method_9615(state, world, pos, oldState, notify);
        // Detection only runs on the server and only when the idol itself is placed. Building the
        // shrine under an idol that is already placed summons nothing.
        if (world instanceof class_3218 serverWorld) tryAwaken(serverWorld, pos);
    }

    private void tryAwaken(class_3218 world, class_2338 idol) {
        // mid is one block below the idol, and base is two below.
        class_2338 mid = idol.method_10074();
        class_2338 base = idol.method_10087(2);
        // 1) coluna de dois blocos do santuário sob o Idolo
        if (!world.method_8320(mid).method_27852(class_2246.field_10441)
                || !world.method_8320(base).method_27852(class_2246.field_10441)) return;
        // 2) braços nos dois lados da base, no eixo X ou Z
        class_2350.class_2351 axis = null;
        // The X axis is checked first. If arms exist on both axes, X is used and the Z arms are
        // left standing.
        if (world.method_8320(base.method_10078()).method_27852(class_2246.field_10441)
                && world.method_8320(base.method_10067()).method_27852(class_2246.field_10441)) {
            axis = class_2350.class_2351.field_11048;
        } else if (world.method_8320(base.method_10095()).method_27852(class_2246.field_10441)
                && world.method_8320(base.method_10072()).method_27852(class_2246.field_10441)) {
            axis = class_2350.class_2351.field_11051;
        }
        // If the shrine is incomplete, nothing is changed and no boss spawns.
        if (axis == null) return;
        // --- santuário montado: consome as 5 peças e invoca o boss ---
        class_2338 armA = axis == class_2350.class_2351.field_11048 ? base.method_10078() : base.method_10095();
        class_2338 armB = axis == class_2350.class_2351.field_11048 ? base.method_10067() : base.method_10072();
        // All five pieces become air before the spawn, so the base position is clear when the boss
        // appears there.
        for (class_2338 p : new class_2338[]{idol, mid, base, armA, armB}) {
            world.method_8501(p, class_2246.field_10124.method_9564());
        }
        BossSpawner.track(def.nome(), world, BossRoster.spawnBoss(world, base, def));
    }

    /** Spawn antigo, sem uso; a invocação atual passa por BossRoster.spawnBoss. */
    @SuppressWarnings("unused")
    private static void legacyUnused(class_3218 world, class_2338 base, BossRoster.BossDef def) {
        class_1297 created = def.entity().method_5883(world);
        if (!(created instanceof class_1309 boss)) return;
        if (boss instanceof class_5418 p) p.method_30240(true);
        if (boss instanceof class_4760 h) h.method_26948(true);
        boss.method_5808(base.method_10263() + 0.5, base.method_10264(), base.method_10260() + 0.5, 0f, 0f);
        // --- atributos do ROSTER ---
        class_1324 hpAttr = boss.method_5996(class_5134.field_23716);
        if (hpAttr != null) { hpAttr.method_6192(def.hp()); boss.method_6033((float) def.hp()); }
        class_1324 dmgAttr = boss.method_5996(class_5134.field_23721);
        if (dmgAttr != null) dmgAttr.method_6192(def.dano());
        // --- alcance de perseguição, nome e tags ---
        class_1324 followAttr = boss.method_5996(class_5134.field_23717);
        if (followAttr != null) followAttr.method_6192(40);
        boss.method_5665(class_2561.method_43470(def.nome()));
        boss.method_5880(true);
        boss.method_5780("mmon_boss");
        boss.method_5780(BossRoster.tagOf(def));
        boss.method_5780("mmonp." + def.tier());
        if (boss instanceof class_1510 dragao) dragao.method_51853(base);
        // --- não despawna e mira o jogador mais próximo ---
        if (boss instanceof class_1308 mob) {
            mob.method_5971();
            class_1657 invocador = world.method_18459(base.method_10263(), base.method_10264(),
                    base.method_10260(), 24.0, false);
            if (invocador instanceof class_3222 sp) mob.method_5980(sp);
        }
        world.method_8649(boss);
        world.method_8396(null, base, class_3417.field_14792, class_3419.field_15251, 1.2f, 1.4f);
        world.method_14199(class_2398.field_11236, base.method_10263() + 0.5, base.method_10264() + 1,
                base.method_10260() + 0.5, 8, 0.6, 0.8, 0.6, 0.02);
        world.method_14199(class_2398.field_23114, base.method_10263() + 0.5, base.method_10264() + 1,
                base.method_10260() + 0.5, 40, 0.6, 1.2, 0.6, 0.06);
    }
}
