/*
 * Returns a value that depends only on horizontal distance from the world origin: dentro inside
 * raioTerra, fora beyond raioCosta, and a smoothstep blend between them. The parameters come from
 * data through CODEC, whose holder is built once and returned as this function's type. The
 * reported minimum and maximum are the smaller and larger of dentro and fora, which bound every
 * result.
 */
package com.milavo.compat.foods;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.class_6910;
import net.minecraft.class_7243;

/**
 * Função de densidade radial centrada na origem: vale {@code dentro} até
 * {@code raioTerra}, {@code fora} a partir de {@code raioCosta}, com transição
 * suave (smoothstep) entre os dois raios.
 */
public record IslandMaskFunction(double raioTerra, double raioCosta, double dentro, double fora)
        implements class_6910.class_6913 {
    public static final MapCodec<IslandMaskFunction> CODEC = RecordCodecBuilder.mapCodec(i -> i
            .group(Codec.DOUBLE.fieldOf("raio_terra").forGetter(IslandMaskFunction::raioTerra),
                   Codec.DOUBLE.fieldOf("raio_costa").forGetter(IslandMaskFunction::raioCosta),
                   Codec.DOUBLE.fieldOf("dentro").forGetter(IslandMaskFunction::dentro),
                   Codec.DOUBLE.fieldOf("fora").forGetter(IslandMaskFunction::fora))
            .apply(i, IslandMaskFunction::new));
    private static final class_7243<IslandMaskFunction> HOLDER =
            class_7243.method_42116(CODEC);

    @Override
    public double method_40464(class_6910.class_6912 pos) {
        double x = pos.comp_371(), z = pos.comp_373();
        double dist = Math.sqrt(x * x + z * z);
        if (dist <= raioTerra) return dentro;
        if (dist >= raioCosta) return fora;
        // The Math.max guard keeps the divisor at least 1 when the radii are closer than one
        // block; with radii 100 and 140, dist 120 gives t = 0.5.
        double t = (dist - raioTerra) / Math.max(1.0, raioCosta - raioTerra);
        // Smoothstep 3t² − 2t³ flattens both ends: t = 0.25 becomes 0.15625, while 0.5 stays 0.5,
        // the midpoint of dentro and fora.
        t = t * t * (3 - 2 * t);
        return dentro + (fora - dentro) * t;
    }

    @Override public double comp_377() { return Math.min(dentro, fora); }
    @Override public double comp_378() { return Math.max(dentro, fora); }

    @Override
    public class_7243<? extends class_6910> method_41062() { return HOLDER; }
}
