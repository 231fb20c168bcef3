package com.milavo.compat.mixin;

import com.milavo.compat.foods.BiomeTestGrid;
import com.milavo.compat.foods.BiomeTiers;
import com.milavo.compat.foods.RadialBiomes;

import net.minecraft.class_1937;
import net.minecraft.class_1959;
import net.minecraft.class_2791;
import net.minecraft.class_5539;
import net.minecraft.class_6780;
import net.minecraft.class_6880;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Troca o fornecedor de biomas usado ao popular os biomas da chunk: no overworld pela grade de
 * teste ({@link BiomeTestGrid}), quando ligada, ou pelo remapeamento radial por dimensão
 * ({@link RadialBiomes}). Quando não há substituto, vale o bioma original.
 */
@Mixin(class_2791.class)
public abstract class ChunkBiomesMixin {

    @Shadow
    @Final
    protected class_5539 field_34544;

    /**
     * Swaps the supplier argument before populateBiomes uses it. Every path falls back to the
     * original supplier when nothing applies.
     */
    @ModifyVariable(method = "populateBiomes", at = @At("HEAD"), argsOnly = true)
    private class_6780 mmon$radialSupplier(class_6780 original) {
        if (!RadialBiomes.ready()) return original;
        // Only chunks whose field_34544 is a class_1937 are changed.
        if (!((Object) this.field_34544 instanceof class_1937 w)) return original;
        // Grade de teste no overworld
        if (BiomeTiers.gradeEnabled()
                && w.method_27983() == class_1937.field_25179) {
            return (q, y, rq, noise) -> {
                // q, y and rq are in quarter blocks, so q = 3 becomes block 12. The grid converts
                // all three, the radial remap only x and z.
                class_6880<class_1959> grade = BiomeTestGrid.at(q << 2, y << 2, rq << 2);
                // An empty grid cell falls back to the original biome, not to the radial remap.
                return grade != null ? grade : original.method_38109(q, y, rq, noise);
            };
        }
        if (!BiomeTiers.radialEnabled()) return original;
        BiomeTiers.RadialDim dim =
                BiomeTiers.radialDimOf(w.method_27983());
        if (dim == null) return original;
        return (q, y, rq, noise) -> {
            class_6880<class_1959> base = original.method_38109(q, y, rq, noise);
            // q/rq vêm em quartos de bloco; << 2 converte para blocos
            class_6880<class_1959> r = RadialBiomes.remap(base, q << 2, rq << 2, dim);
            return r != null ? r : base;
        };
    }
}
