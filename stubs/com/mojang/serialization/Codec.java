// Stand-in for DataFixerUpper's com.mojang.serialization.Codec: reads and writes a value as JSON.
package com.mojang.serialization;

import java.util.function.Function;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.codecs.PrimitiveCodec;

public interface Codec<A> {
    PrimitiveCodec<String> STRING = simple(JsonElement::getAsString, JsonPrimitive::new);
    PrimitiveCodec<Integer> INT = simple(JsonElement::getAsInt, JsonPrimitive::new);
    PrimitiveCodec<Float> FLOAT = simple(JsonElement::getAsFloat, JsonPrimitive::new);

    A decode(JsonElement json);

    JsonElement encode(A value);

    default MapCodec<A> fieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            @Override
            public A decode(com.google.gson.JsonObject json) {
                // A missing key throws here, unlike DataFixerUpper, whose decoding returns an
                // error result instead.
                if (!json.has(name)) throw new IllegalArgumentException("No key " + name);
                return self.decode(json.get(name));
            }

            @Override
            public void encode(A value, com.google.gson.JsonObject json) {
                json.add(name, self.encode(value));
            }
        };
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return simple(json -> to.apply(decode(json)), value -> encode(from.apply(value)));
    }

    private static <A> PrimitiveCodec<A> simple(Function<JsonElement, A> decode, Function<A, JsonElement> encode) {
        return new PrimitiveCodec<>() {
            @Override
            public A decode(JsonElement json) { return decode.apply(json); }

            @Override
            public JsonElement encode(A value) { return encode.apply(value); }
        };
    }
}
