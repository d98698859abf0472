// Stand-in for DataFixerUpper's com.mojang.serialization.MapCodec: reads and writes a value as the
// fields of a JSON object.
package com.mojang.serialization;

import java.util.function.Function;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public abstract class MapCodec<A> {
    public abstract A decode(JsonObject json);

    public abstract void encode(A value, JsonObject json);

    public <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        MapCodec<A> self = this;
        return new MapCodec<>() {
            @Override
            public S decode(JsonObject json) { return to.apply(self.decode(json)); }

            @Override
            public void encode(S value, JsonObject json) { self.encode(from.apply(value), json); }
        };
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }

    public Codec<A> codec() {
        MapCodec<A> self = this;
        return new Codec<>() {
            // A JSON element that is not an object makes Gson throw IllegalStateException here,
            // whereas the real codec() reports such input as a DataResult error instead of
            // throwing.
            @Override
            public A decode(JsonElement json) { return self.decode(json.getAsJsonObject()); }

            @Override
            public JsonElement encode(A value) {
                JsonObject json = new JsonObject();
                self.encode(value, json);
                return json;
            }
        };
    }
}
