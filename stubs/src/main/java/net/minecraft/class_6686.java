// Stand-in for Minecraft's MaterialRules (class_6686): only what this mod calls.
package net.minecraft;

/**
 * Maps surface-rule data to private records and back, with the type field choosing the record.
 * These records only hold what was read and, unlike Minecraft's rules, give no way to apply a rule
 * at a position.
 */
public class class_6686 {
    private class_6686() {}

    /** sequence: the first rule that gives a block wins. */
    public static class_6686.class_6708 method_39050(class_6686.class_6708... rules) { return new Sequence(java.util.List.of(rules)); }

    /**
     * MaterialRule. The stand-in builds no terrain, so a rule is only kept as read; the codec knows the rule types
     * "minecraft:sequence", "minecraft:condition" and "minecraft:block", and the condition "minecraft:biome".
     */
    public interface class_6708 {
        /** CODEC */
        com.mojang.serialization.Codec<class_6708> field_35252 = lazy(() -> RULE_CODEC);
    }

    private interface Condition {
        java.lang.String type();
    }

    private record Sequence(java.util.List<class_6708> sequence) implements class_6708 {}
    private record Block(class_2680 resultState) implements class_6708 {}
    private record ConditionRule(Condition ifTrue, class_6708 thenRun) implements class_6708 {}
    private record BiomeCondition(java.util.List<class_5321<class_1959>> biomeIs) implements Condition {
        public java.lang.String type() { return "minecraft:biome"; }
    }

    private static final com.mojang.serialization.Codec<class_5321<class_1959>> BIOME_KEY = com.mojang.serialization.Codec.STRING.comapFlatMap(id -> {
        class_2960 key = class_2960.method_12829(id);
        return key == null ? com.mojang.serialization.DataResult.error(() -> "Not a valid id: " + id)
                : com.mojang.serialization.DataResult.success(class_5321.method_29179(class_7924.field_41236, key));
    }, k -> k.method_29177().toString());

    private static final com.mojang.serialization.Codec<Condition> CONDITION_CODEC = typeCodec().dispatch("type", Condition::type, type -> switch (type) {
        case "minecraft:biome" -> BIOME_KEY.listOf().fieldOf("biome_is").xmap(BiomeCondition::new, BiomeCondition::biomeIs);
        default -> null;
    });

    private static final com.mojang.serialization.Codec<class_6708> RULE_CODEC = typeCodec().dispatch("type", rule -> rule instanceof Sequence ? "minecraft:sequence"
            : rule instanceof Block ? "minecraft:block"
            : rule instanceof ConditionRule ? "minecraft:condition" : "", type -> switch (type) {
        case "minecraft:sequence" -> class_6708.field_35252.listOf().fieldOf("sequence").xmap(Sequence::new, Sequence::sequence);
        case "minecraft:block" -> class_2680.field_24734.fieldOf("result_state").xmap(Block::new, Block::resultState);
        case "minecraft:condition" -> com.mojang.serialization.codecs.RecordCodecBuilder.<ConditionRule>mapCodec(i -> i.group(
                CONDITION_CODEC.fieldOf("if_true").forGetter(ConditionRule::ifTrue),
                class_6708.field_35252.fieldOf("then_run").forGetter(ConditionRule::thenRun)).apply(i, ConditionRule::new));
        default -> null;
    });

    /** A type id, "minecraft:" added when no namespace is given. */
    private static com.mojang.serialization.Codec<java.lang.String> typeCodec() {
        return com.mojang.serialization.Codec.STRING.xmap(t -> t.contains(":") ? t : "minecraft:" + t, t -> t);
    }

    /** A codec read only when first used (the rule codec refers to itself). */
    private static <A> com.mojang.serialization.Codec<A> lazy(java.util.function.Supplier<com.mojang.serialization.Codec<A>> codec) {
        return new com.mojang.serialization.Codec<>() {
            @Override
            public <T> com.mojang.serialization.DataResult<T> encode(A input, com.mojang.serialization.DynamicOps<T> ops, T prefix) {
                return codec.get().encode(input, ops, prefix);
            }

            @Override
            public <T> com.mojang.serialization.DataResult<com.mojang.datafixers.util.Pair<A, T>> decode(com.mojang.serialization.DynamicOps<T> ops, T input) {
                return codec.get().decode(ops, input);
            }
        };
    }
}
