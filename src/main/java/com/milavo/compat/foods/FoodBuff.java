/*
 * Immutable food-buff data for a dish: effect id, ingredient, seasoning, tier, quality and nominal
 * duration. It has a Codec for data serialization and a packet codec for the network. Two helpers
 * clamp quality and tier into scaling factors.
 */
package com.milavo.compat.foods;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record FoodBuff(
    String effect,           // id do efeito
    String reagent,          // ingrediente do prato
    String seasoning,        // tempero do prato
    int tier,                // 0-10
    int quality,             // 0-2
    int duration             // duração nominal (padrão 480)
) {

    /**
     * Only "effect" is required. Missing fields become "", "", 0, 0 and 480.
     */
    public static final Codec<FoodBuff> CODEC = RecordCodecBuilder.create(inst -> inst.group(
        Codec.STRING.fieldOf("effect").forGetter(FoodBuff::effect),
        Codec.STRING.optionalFieldOf("reagent", "").forGetter(FoodBuff::reagent),
        Codec.STRING.optionalFieldOf("seasoning", "").forGetter(FoodBuff::seasoning),
        Codec.INT.optionalFieldOf("tier", 0).forGetter(FoodBuff::tier),
        Codec.INT.optionalFieldOf("quality", 0).forGetter(FoodBuff::quality),
        Codec.INT.optionalFieldOf("duration", 480).forGetter(FoodBuff::duration)
    ).apply(inst, FoodBuff::new));

    /**
     * The getters are listed in constructor order, which the final FoodBuff::new needs. All six
     * fields are always sent, with no defaults applied.
     */
    public static final class_9139<class_9129, FoodBuff> PACKET_CODEC = class_9139.method_58025(
        class_9135.field_48554, FoodBuff::effect,
        class_9135.field_48554, FoodBuff::reagent,
        class_9135.field_48554, FoodBuff::seasoning,
        class_9135.field_48550, FoodBuff::tier,
        class_9135.field_48550, FoodBuff::quality,
        class_9135.field_48550, FoodBuff::duration,
        FoodBuff::new
    );

    /** Multiplicador escalar por qualidade (0-2): 1.0 / 1.1 / 1.2. */
    public double qualityMult() {
        // Example: quality 5 is clamped to 2, giving 1.2, and quality −1 gives 1.0.
        return 1.0 + 0.1 * Math.max(0, Math.min(2, quality));
    }

    /** Fração de potência pelo tier (0-10 → 0.0-1.0). */
    public double frac() {
        // Example: tier 7 gives 0.7, and tier 15 is clamped to 10, giving 1.0.
        return Math.max(0, Math.min(10, tier)) / 10.0;
    }
}
