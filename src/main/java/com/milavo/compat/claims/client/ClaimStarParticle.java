package com.milavo.compat.claims.client;

import net.minecraft.class_3999;
import net.minecraft.class_4002;
import net.minecraft.class_4003;
import net.minecraft.class_638;
import net.minecraft.class_703;
import net.minecraft.class_707;
import net.minecraft.class_9381;

/**
 * Partícula da mágica do CLAMAR: um destelho que pulsa e sobe, flutuando.
 * A cor vem do efeito, pra mesma partícula servir qualquer cor.
 */
public class ClaimStarParticle extends class_4003 {

    protected ClaimStarParticle(class_638 world, double x, double y, double z,
                                double vx, double vy, double vz,
                                class_9381 efeito, class_4002 sprites) {
        // The spawn velocity is applied after super, scaled: horizontal to 30%, vertical to a base
        // 0.02 upward plus 5%.
        super(world, x, y, z, 0, 0, 0);
        this.field_3852 = vx * 0.3;
        this.field_3869 = 0.02 + vy * 0.05; // sobe = flutua longe
        this.field_3850 = vz * 0.3;
        // Colour comes from the effect, so one particle type serves any colour.
        method_3084(efeito.method_58259(), efeito.method_58263(), efeito.method_58264());
        this.field_3847 = 30 + field_3840.method_43048(20); // ~1.5–2.5s
        this.field_17867 = 0.1f + field_3840.method_43057() * 0.05f; // destelho pequeno
        method_18140(sprites);
        this.field_3862 = false;
        this.field_3844 = 0.0f; // flutua, não cai
    }

    @Override
    public class_3999 method_18122() {
        return class_3999.field_17829;
    }

    @Override
    public void method_3070() {
        super.method_3070();
        // pulsa em ciclos de 10 ticks (cintilação)
        float fase = field_3866 % 10 / 10.0f;
        this.field_17867 = 0.1f + 0.04f * (float) Math.sin(fase * Math.PI * 2.0);
        // fade-out no último quarto
        if (field_3866 > field_3847 * 3 / 4) {
            // Alpha falls linearly over the final quarter: with a lifetime of 40 it starts at age
            // 31 and is 0.5 at age 35.
            this.field_3841 = 1.0f - (field_3866 - field_3847 * 0.75f) / (field_3847 * 0.25f);
        }
    }

    /**
     * Every particle it makes shares the sprite set it was built with.
     */
    public static class Factory implements class_707<class_9381> {
        private final class_4002 sprites;

        public Factory(class_4002 sprites) {
            this.sprites = sprites;
        }

        @Override
        public class_703 method_3090(
                class_9381 efeito, class_638 world,
                double x, double y, double z, double vx, double vy, double vz) {
            return new ClaimStarParticle(world, x, y, z, vx, vy, vz, efeito, sprites);
        }
    }
}
