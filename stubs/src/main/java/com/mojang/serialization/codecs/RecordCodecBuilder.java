// Stand-in for DataFixerUpper's RecordCodecBuilder: builds a record codec from its fields and a constructor.
package com.mojang.serialization.codecs;

import com.mojang.datafixers.Products;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.MapLike;
import com.mojang.serialization.RecordBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/** One field of a record of type O: its map codec and how to read it from the record. */
public final class RecordCodecBuilder<O, F> {
    private final Function<O, F> getter;
    private final MapCodec<F> codec;

    private RecordCodecBuilder(Function<O, F> getter, MapCodec<F> codec) {
        this.getter = getter;
        this.codec = codec;
    }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
        return new RecordCodecBuilder<>(getter, codec);
    }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
        return mapCodec(builder).codec();
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
        RecordCodecBuilder<O, O> record = builder.apply(new Instance<>());
        return record.codec;
    }

    /** Groups the fields of a record of type O; the group's apply names the constructor. */
    public static final class Instance<O> {
        /**
         * Instance here has only the group overloads and build; DataFixerUpper's Instance also
         * offers point, stable, deprecated and the ap and map methods of its applicative.
         */
        public <T1> Products.P1<O, T1> group(RecordCodecBuilder<O, T1> t1) {
            return new Products.P1<>(fields(t1));
        }

        public <T1, T2> Products.P2<O, T1, T2> group(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2) {
            return new Products.P2<>(fields(t1, t2));
        }

        public <T1, T2, T3> Products.P3<O, T1, T2, T3> group(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2,
                RecordCodecBuilder<O, T3> t3) {
            return new Products.P3<>(fields(t1, t2, t3));
        }

        public <T1, T2, T3, T4> Products.P4<O, T1, T2, T3, T4> group(RecordCodecBuilder<O, T1> t1,
                RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4) {
            return new Products.P4<>(fields(t1, t2, t3, t4));
        }

        public <T1, T2, T3, T4, T5> Products.P5<O, T1, T2, T3, T4, T5> group(RecordCodecBuilder<O, T1> t1,
                RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4,
                RecordCodecBuilder<O, T5> t5) {
            return new Products.P5<>(fields(t1, t2, t3, t4, t5));
        }

        public <T1, T2, T3, T4, T5, T6> Products.P6<O, T1, T2, T3, T4, T5, T6> group(RecordCodecBuilder<O, T1> t1,
                RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4,
                RecordCodecBuilder<O, T5> t5, RecordCodecBuilder<O, T6> t6) {
            return new Products.P6<>(fields(t1, t2, t3, t4, t5, t6));
        }

        public <T1, T2, T3, T4, T5, T6, T7> Products.P7<O, T1, T2, T3, T4, T5, T6, T7> group(
                RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3,
                RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5, RecordCodecBuilder<O, T6> t6,
                RecordCodecBuilder<O, T7> t7) {
            return new Products.P7<>(fields(t1, t2, t3, t4, t5, t6, t7));
        }

        public <T1, T2, T3, T4, T5, T6, T7, T8> Products.P8<O, T1, T2, T3, T4, T5, T6, T7, T8> group(
                RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3,
                RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5, RecordCodecBuilder<O, T6> t6,
                RecordCodecBuilder<O, T7> t7, RecordCodecBuilder<O, T8> t8) {
            return new Products.P8<>(fields(t1, t2, t3, t4, t5, t6, t7, t8));
        }

        public <T1, T2, T3, T4, T5, T6, T7, T8, T9> Products.P9<O, T1, T2, T3, T4, T5, T6, T7, T8, T9> group(
                RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3,
                RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5, RecordCodecBuilder<O, T6> t6,
                RecordCodecBuilder<O, T7> t7, RecordCodecBuilder<O, T8> t8, RecordCodecBuilder<O, T9> t9) {
            return new Products.P9<>(fields(t1, t2, t3, t4, t5, t6, t7, t8, t9));
        }

        /**
         * Overloads stop at ten fields here; DataFixerUpper's group goes up to sixteen.
         */
        public <T1, T2, T3, T4, T5, T6, T7, T8, T9, T10> Products.P10<O, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10> group(
                RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3,
                RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5, RecordCodecBuilder<O, T6> t6,
                RecordCodecBuilder<O, T7> t7, RecordCodecBuilder<O, T8> t8, RecordCodecBuilder<O, T9> t9,
                RecordCodecBuilder<O, T10> t10) {
            return new Products.P10<>(fields(t1, t2, t3, t4, t5, t6, t7, t8, t9, t10));
        }

        @SuppressWarnings("unchecked")
        private static <O> List<RecordCodecBuilder<O, ?>> fields(RecordCodecBuilder<?, ?>... fields) {
            List<RecordCodecBuilder<O, ?>> list = new ArrayList<>();
            for (RecordCodecBuilder<?, ?> field : fields) list.add((RecordCodecBuilder<O, ?>) field);
            return List.copyOf(list);
        }

        /**
         * The record's own codec: decodes every field in order and hands the values to
         * constructor; encodes each field read back through its getter.
         */
        public RecordCodecBuilder<O, O> build(List<RecordCodecBuilder<O, ?>> fields, Function<Object[], O> constructor) {
            // DataFixerUpper has no such build method: there a group's product is applied with a
            // typed constructor, while here the decoded values reach the constructor untyped, as
            // an Object array in field order.
            MapCodec<O> codec = new MapCodec<O>() {
                @Override
                public <T> DataResult<O> decode(DynamicOps<T> ops, MapLike<T> input) {
                    Object[] values = new Object[fields.size()];
                    List<String> errors = new ArrayList<>();
                    for (int i = 0; i < values.length; i++) {
                        DataResult<?> r = fields.get(i).codec.decode(ops, input);
                        if (r.isError()) errors.add(r.error().get().message());
                        else values[i] = r.result().get();
                    }
                    if (!errors.isEmpty()) return DataResult.error(() -> String.join("; ", errors));
                    return DataResult.success(constructor.apply(values));
                }

                @Override
                public <T> RecordBuilder<T> encode(O input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
                    for (RecordCodecBuilder<O, ?> field : fields) encodeField(field, input, ops, prefix);
                    return prefix;
                }

                @Override
                public String toString() {
                    return "RecordCodec" + fields.stream().map(f -> f.codec.toString()).toList();
                }
            };
            return new RecordCodecBuilder<>(Function.identity(), codec);
        }

        private static <O, F, T> void encodeField(RecordCodecBuilder<O, F> field, O input, DynamicOps<T> ops,
                RecordBuilder<T> prefix) {
            field.codec.encode(field.getter.apply(input), ops, prefix);
        }
    }
}
