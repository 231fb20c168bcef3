// Stand-in for Minecraft's BlockStateProvider (class_4651): only what this mod calls.
package net.minecraft;

public abstract class class_4651 {
    /** TYPE_CODEC: {"type": "minecraft:simple_state_provider", "state": <block state>} (the one provider type the stand-in knows). */
    public static final com.mojang.serialization.Codec<class_4651> field_24937 = com.mojang.serialization.Codec.STRING
            .<java.lang.String>comapFlatMap(t -> t.equals("minecraft:simple_state_provider") || t.equals("simple_state_provider")
                    ? com.mojang.serialization.DataResult.success("minecraft:simple_state_provider")
                    : com.mojang.serialization.DataResult.error(() -> "Unknown block state provider type: " + t), t -> t)
            .dispatch("type", p -> "minecraft:simple_state_provider", t -> Simple.CODEC);

    /** get */
    public abstract class_2680 method_23455(class_5819 random, class_2338 pos);

    /** SimpleBlockStateProvider: always the same state. */
    private static final class Simple extends class_4651 {
        static final com.mojang.serialization.MapCodec<Simple> CODEC = class_2680.field_24734.fieldOf("state").xmap(Simple::new, s -> s.state);
        private final class_2680 state;
        Simple(class_2680 state) { this.state = state; }
        @Override public class_2680 method_23455(class_5819 random, class_2338 pos) { return state; }
    }
}
