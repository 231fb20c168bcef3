package com.milavo.compat.foods;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.class_6910;
import net.minecraft.class_7243;

/**
 * Funcao CUSTOM que substitui UM campo do relevo, embrulhando a subarvore vanilla do
 * campo e aplicando o perfil de relevo do bioma por POSICAO.
 *
 * @param campo "offset" | "factor" | "jaggedness" (qual campo essa instancia reconstroi)
 */
public record ReliefFunction(String campo, class_6910 vanilla, class_6910 ridges, class_6910 continents) implements class_6910 {

    /**
     * These field names are the keys the data files must use.
     */
    public static final MapCodec<ReliefFunction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.STRING.fieldOf("campo").forGetter(ReliefFunction::campo),
            class_6910.field_37059.fieldOf("vanilla").forGetter(ReliefFunction::vanilla),
            class_6910.field_37059.fieldOf("ridges").forGetter(ReliefFunction::ridges),
            class_6910.field_37059.fieldOf("continents").forGetter(ReliefFunction::continents))
            .apply(i, ReliefFunction::new));
    private static final class_7243<ReliefFunction> HOLDER = class_7243.method_42116(CODEC);

    /** |ridges| abaixo do qual o rio e pleno (RIO_FUNDO) e a partir do qual some (RIO_BORDA). */
    private static final double RIO_FUNDO  = 0.045;
    private static final double RIO_BORDA  = 0.075;

    public double method_40464(class_6912 pos) {
        double v = vanilla.method_40464(pos);
        // The profile depends only on the column; the cached lookup in Relevo.em makes repeated
        // samples cheap.
        Relevo.Perfil p = Relevo.em(pos.comp_371(), pos.comp_373());
        if (p.peso() <= 0) return v; // fora da rede radial: vanilla intacto

        // MAR/MONTANHA: o continents do ruido decide OCEANO x TERRA antes de qualquer
        // elevacao por bioma: peso 0 abaixo de -0,1, pleno a partir de 0,2.
        double peso = p.peso() * clamp01((continents.method_40464(pos) + 0.1) / 0.3);
        if (peso <= 0) return v; // oceano: vanilla intacto

        double nosso;
        switch (campo) {
            case "offset" -> {
                nosso = p.offset();
                // RIO: perto do eixo dos ridges (|ridges| baixo) o offset desce ate
                // 0,3125 abaixo do alvo, sem passar do piso OFFSET_RIO. Mistura
                // GRADUAL na borda (0,075→0,045).
                double rio = 1.0 - clamp01((Math.abs(ridges.method_40464(pos)) - RIO_FUNDO)
                        / (RIO_BORDA - RIO_FUNDO));
                rio = rio * rio * (3 - 2 * rio) * p.rio(); // smoothstep: costa sem degrau
                double leito = Math.max(Relevo.OFFSET_RIO, nosso - 0.3125);
                // Only lowers the target; a target already at or below the floor is left
                // unchanged.
                if (rio > 0 && nosso > leito) nosso += (leito - nosso) * rio;
            }
            case "factor"     -> nosso = p.factor();
            case "jaggedness" -> nosso = p.jag();
            // An unknown campo leaves vanilla untouched.
            default           -> { return v; }
        }

        // With peso 1 vanilla is fully replaced; partial weights interpolate linearly.
        return v + (nosso - v) * peso;
    }

    private static double clamp01(double v) { return v < 0 ? 0 : (v > 1 ? 1 : v); }

    public void method_40470(double[] densities, class_6911 applier) {
        applier.method_40478(densities, this);
    }
    /**
     * Rebuilds with all three visited children and keeps campo, so the field survives the rewrite.
     */
    public class_6910 method_40469(class_6915 visitor) {
        return visitor.apply(new ReliefFunction(campo, vanilla.method_40469(visitor),
                ridges.method_40469(visitor), continents.method_40469(visitor)));
    }
    /**
     * Declared bounds are vanilla's range widened by fixed limits per field, so the blended output
     * stays inside them.
     */
    public double comp_377() { return switch (campo) { case "offset" -> Math.min(vanilla.comp_377(), -0.73125); case "factor" -> Math.min(vanilla.comp_377(), 1.0); default -> Math.min(vanilla.comp_377(), 0.0); }; }
    public double comp_378() { return switch (campo) { case "offset" -> Math.max(vanilla.comp_378(), 1.5); case "factor" -> Math.max(vanilla.comp_378(), 12.0); default -> Math.max(vanilla.comp_378(), 1.0); }; }
    public class_7243<? extends class_6910> method_41062() { return HOLDER; }
}
