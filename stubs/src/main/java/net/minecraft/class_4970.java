// Stand-in for Minecraft's AbstractBlock (class_4970): only what this mod calls.
package net.minecraft;

public abstract class class_4970 implements class_1935 {
    protected final class_4970.class_2251 settings;

    public class_4970(class_4970.class_2251 settings) { this.settings = settings; }

    public float method_36555() { return settings.hardness; }
    protected abstract com.mojang.serialization.MapCodec<? extends class_2248> method_53969();
    protected static <B extends class_2248> com.mojang.serialization.MapCodec<B> method_54094(java.util.function.Function<class_4970.class_2251, B> blockFromSettings) {
        // Minecraft's codec reads and writes the settings field; this one stores nothing and
        // decodes a block built from default settings.
        return com.mojang.serialization.MapCodec.unit(() -> blockFromSettings.apply(class_4970.class_2251.method_9637()));
    }
    /** Nothing happens by default: the use goes on to the block's plain onUse. */
    protected class_9062 method_55765(class_1799 stack, class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
        return class_9062.field_47731;
    }
    protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) { return class_1269.field_5811; }
    @Override
    public abstract class_1792 method_8389();
    protected void method_9514(class_2680 state, class_3218 world, class_2338 pos, class_5819 random) {  }
    protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) { return class_2248.method_9541(0, 0, 0, 16, 16, 16); }
    protected void method_9536(class_2680 state, class_1937 world, class_2338 pos, class_2680 newState, boolean moved) {  }
    protected class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return settings.collidable ? method_9530(state, world, pos, context) : new class_265(null);
    }
    protected boolean method_9558(class_2680 state, class_4538 world, class_2338 pos) { return true; }
    protected class_2680 method_9559(class_2680 state, class_2350 direction, class_2680 neighborState, class_1936 world, class_2338 pos, class_2338 neighborPos) { return state; }
    /** No loot tables in the stand-in: a block drops itself (its item), unless it has none. */
    protected java.util.List<class_1799> method_9560(class_2680 state, class_8567.class_8568 builder) {
        class_1792 item = (settings.dropsLike != null ? settings.dropsLike : state.method_26204()).method_8389();
        return item == null || item == class_1802.field_8162 ? java.util.List.of() : java.util.List.of(new class_1799(item));
    }
    protected class_2464 method_9604(class_2680 state) { return class_2464.field_11458; }
    protected void method_9615(class_2680 state, class_1937 world, class_2338 pos, class_2680 oldState, boolean notify) {  }

    public static class class_2251 {
        float hardness;
        float resistance;
        float slipperiness = 0.6f;
        boolean collidable = true;
        boolean opaque = true;
        boolean randomTicks;
        class_2498 soundGroup = new class_2498(); // a block always has a sound group (sounds play nothing here)
        class_3620 mapColor;
        class_3619 pistonBehavior;
        java.util.function.ToIntFunction<class_2680> luminance = state -> 0;
        class_2248 dropsLike;

        private class_2251() {}

        public class_4970.class_2251 method_16228(class_2248 source) { this.dropsLike = source; return this; }
        public class_4970.class_2251 method_22488() { this.opaque = false; return this; }
        public class_4970.class_2251 method_31710(class_3620 color) { this.mapColor = color; return this; }
        public class_4970.class_2251 method_50012(class_3619 behavior) { this.pistonBehavior = behavior; return this; }
        public class_4970.class_2251 method_9618() { return method_9632(0.0f); }
        public class_4970.class_2251 method_9626(class_2498 group) { this.soundGroup = group; return this; }
        public class_4970.class_2251 method_9628(float value) { this.slipperiness = value; return this; }
        public class_4970.class_2251 method_9629(float hardness, float resistance) {
            this.hardness = hardness;
            this.resistance = Math.max(0.0f, resistance);
            return this;
        }
        /** A copy of the block's settings. */
        public static class_4970.class_2251 method_9630(class_4970 block) {
            class_2251 from = block.settings, s = new class_2251();
            s.hardness = from.hardness;
            s.resistance = from.resistance;
            s.slipperiness = from.slipperiness;
            s.collidable = from.collidable;
            s.opaque = from.opaque;
            s.randomTicks = from.randomTicks;
            s.soundGroup = from.soundGroup;
            s.mapColor = from.mapColor;
            s.pistonBehavior = from.pistonBehavior;
            s.luminance = from.luminance;
            s.dropsLike = from.dropsLike;
            return s;
        }
        public class_4970.class_2251 method_9631(java.util.function.ToIntFunction<class_2680> luminance) { this.luminance = luminance; return this; }
        public class_4970.class_2251 method_9632(float strength) { return method_9629(strength, strength); }
        public class_4970.class_2251 method_9634() { this.collidable = false; this.opaque = false; return this; }
        public static class_4970.class_2251 method_9637() { return new class_2251(); }
        public class_4970.class_2251 method_9640() { this.randomTicks = true; return this; }
    }

    public abstract static class class_4971 extends class_2688<class_2248, class_2680> {
        protected class_4971(class_2248 block, java.util.Map<class_2769<?>, Comparable<?>> entries) { super(block, entries); }

        protected abstract class_2680 asBlockState();

        public boolean method_26164(class_6862<class_2248> tag) { return class_7923.field_41175.method_47983(owner).method_40220(tag); }
        /** Without loot tables nothing more drops (Minecraft drops experience here). */
        public void method_26180(class_3218 world, class_2338 pos, class_1799 tool, boolean dropExperience) {  }
        public boolean method_26184(class_4538 world, class_2338 pos) { return owner.method_9558(asBlockState(), world, pos); }
        public class_2248 method_26204() { return owner; }
        /**
         * Minecraft tests whether the block's shape covers that face; here the side is ignored and
         * any opaque, collidable, non-air block counts.
         */
        public boolean method_26206(class_1922 world, class_2338 pos, class_2350 direction) { return method_26212(world, pos); }
        public boolean method_26212(class_1922 world, class_2338 pos) { return owner.settings.opaque && owner.settings.collidable && !method_26215(); }
        public float method_26214(class_1922 world, class_2338 pos) { return owner.settings.hardness; }
        /**
         * Minecraft counts every block whose settings mark it as air; here only this one block is
         * air.
         */
        public boolean method_26215() { return owner == class_2246.field_10124; }
        public class_265 method_26220(class_1922 world, class_2338 pos) { return owner.method_9549(asBlockState(), world, pos, null); }
        /** Water and lava blocks hold their fluid (as a source); other blocks none. */
        public class_3610 method_26227() {
            // Minecraft asks the block, so a fluid block's level can give a flowing state and
            // waterlogged blocks hold water; here the state never matters.
            class_3611 fluid = owner == class_2246.field_10382 ? class_3612.field_15910
                    : owner == class_2246.field_10164 ? class_3612.field_15908 : class_3612.field_15906;
            return fluid.method_15785();
        }
        public class_2498 method_26231() { return owner.settings.soundGroup; }
        public boolean method_27852(class_2248 block) { return owner == block; }
        /**
         * Minecraft's replaceable setting lets blocks other than air be replaced; here only air
         * is.
         */
        public boolean method_45474() { return method_26215(); }
        /** randomTick: a random tick of the block, for blocks whose settings ask for them. */
        public void method_26199(class_3218 world, class_2338 pos, class_5819 random) {
            // Minecraft's state calls the block's randomTick without checking, as the world picks
            // only random-ticking blocks; here the check sits in this method.
            if (owner.settings.randomTicks) owner.method_9514(asBlockState(), world, pos, random);
        }
        /** onUseWithItem / onUse: how the host's player uses the block (the block's protected methods). */
        public class_9062 method_55780(class_1799 stack, class_1937 world, class_1657 player, class_1268 hand, class_3965 hit) {
            return owner.method_55765(stack, asBlockState(), world, hit.method_17777(), player, hand, hit);
        }
        public class_1269 method_55781(class_1937 world, class_1657 player, class_3965 hit) {
            return owner.method_55766(asBlockState(), world, hit.method_17777(), player, hit);
        }
    }
}
