// Stand-in for Minecraft's DensityFunction (class_6910): only what this mod calls.
package net.minecraft;

public interface class_6910 {
    /** FUNCTION_CODEC: a function as {"type": <id in DENSITY_FUNCTION_TYPE>, ...its fields}. */
    @SuppressWarnings("unchecked")
    com.mojang.serialization.Codec<class_6910> field_37059 = com.mojang.serialization.Codec.STRING
            .<com.mojang.serialization.MapCodec<? extends class_6910>>comapFlatMap(id -> {
                class_2960 key = class_2960.method_12829(id);
                com.mojang.serialization.MapCodec<? extends class_6910> codec = key == null ? null : class_7923.field_41160.method_10223(key);
                return codec != null ? com.mojang.serialization.DataResult.success(codec)
                        : com.mojang.serialization.DataResult.error(() -> "Unknown density function type: " + id);
            }, codec -> java.lang.String.valueOf(class_7923.field_41160.method_10221(codec)))
            .dispatch("type", f -> f.method_41062().codec(), java.util.function.Function.identity());
    /** sample */
    double method_40464(class_6910.class_6912 pos);
    /** apply: this function rebuilt by the visitor. */
    class_6910 method_40469(class_6910.class_6915 visitor);
    /** fill */
    void method_40470(double[] densities, class_6910.class_6911 applier);
    /** minValue */
    double comp_377();
    /** maxValue */
    double comp_378();
    /** getCodecHolder */
    class_7243<? extends class_6910> method_41062();
    /** EachApplier */
    public interface class_6911 {
        /** fill */
        void method_40478(double[] densities, class_6910 function);
    }
    /** NoisePos */
    public interface class_6912 {
        /** blockX */
        int comp_371();
        /** blockZ */
        int comp_373();
    }
    /** Base: a function with no children. */
    public interface class_6913 extends class_6910 {
        @Override
        default void method_40470(double[] densities, class_6910.class_6911 applier) { applier.method_40478(densities, this); }
        @Override
        default class_6910 method_40469(class_6910.class_6915 visitor) { return visitor.apply(this); }
    }
    /** DensityFunctionVisitor */
    public interface class_6915 {
        class_6910 apply(class_6910 function);
    }
}
