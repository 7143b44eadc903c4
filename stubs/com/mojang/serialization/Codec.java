// Replacement for DataFixerUpper's Codec: encodes a value into any DynamicOps tree and parses it back.
package com.mojang.serialization;

import java.util.Map;
import java.util.Objects;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * Builds primitive codecs from a DynamicOps create call and read call, and an optional field from
 * a codec and a name; unlike DataFixerUpper's Codec it has no fieldOf or listOf, and its only
 * combinators are xmap and optionalFieldOf.
 */
public interface Codec<A> {
    <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value);
    <T> DataResult<A> parse(DynamicOps<T> ops, T input);

    Codec<Boolean> BOOL = primitive(DynamicOps::createBoolean, DynamicOps::getBooleanValue);
    Codec<Integer> INT = primitive(DynamicOps::createInt, (o, t) -> o.getNumberValue(t).map(Number::intValue));
    Codec<Long> LONG = primitive(DynamicOps::createLong, (o, t) -> o.getNumberValue(t).map(Number::longValue));
    Codec<Float> FLOAT = primitive(DynamicOps::createFloat, (o, t) -> o.getNumberValue(t).map(Number::floatValue));
    Codec<Double> DOUBLE = primitive(DynamicOps::createDouble, (o, t) -> o.getNumberValue(t).map(Number::doubleValue));
    Codec<String> STRING = primitive(DynamicOps::createString, DynamicOps::getStringValue);

    default <B> Codec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        Codec<A> self = this;
        return new Codec<>() {
            @Override public <T> DataResult<T> encodeStart(DynamicOps<T> ops, B value) { return self.encodeStart(ops, from.apply(value)); }
            @Override public <T> DataResult<B> parse(DynamicOps<T> ops, T input) { return self.parse(ops, input).map(to); }
        };
    }

    /** A missing field decodes to the default; the default is not written. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) { return field(this, name, true, defaultValue); }

    private static <A> MapCodec<A> field(Codec<A> codec, String name, boolean optional, A defaultValue) {
        return new MapCodec<>() {
            @Override public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input) {
                T value = input.get(name);
                if (value == null) return optional ? DataResult.success(defaultValue) : DataResult.error("No key " + name);
                DataResult<A> r = codec.parse(ops, value);
                return r.isSuccess() ? r : DataResult.error(name + ": " + r.error().get());
            }

            @Override public <T> DataResult<Map<String, T>> encode(A value, DynamicOps<T> ops, Map<String, T> prefix) {
                if (optional && Objects.equals(value, defaultValue)) return DataResult.success(prefix);
                return codec.encodeStart(ops, value).map(t -> {
                    prefix.put(name, t);
                    return prefix;
                });
            }
        };
    }

    @SuppressWarnings("unchecked")
    private static <A> Codec<A> primitive(BiFunction<DynamicOps<Object>, A, Object> encode,
                                          BiFunction<DynamicOps<Object>, Object, DataResult<A>> decode) {
        return new Codec<>() {
            @Override public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) {
                return DataResult.success((T) encode.apply((DynamicOps<Object>) ops, value));
            }

            @Override public <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
                return decode.apply((DynamicOps<Object>) ops, input);
            }
        };
    }
}
