// Stand-in for Minecraft's net.minecraft.core.component.DataComponentType: a typed key for an item
// stack's component, with its save codec and network codec (built as a Builder.SimpleType).
package net.minecraft.core.component;

import com.mojang.serialization.Codec;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

public interface DataComponentType<T> {
    static <T> Builder<T> builder() {
        return new Builder<>();
    }

    class Builder<T> {
        private Codec<T> codec;
        private StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec;

        public Builder<T> persistent(Codec<T> codec) {
            this.codec = codec;
            return this;
        }

        public Builder<T> networkSynchronized(StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec) {
            this.streamCodec = streamCodec;
            return this;
        }

        /**
         * A type built with neither a codec nor a stream codec is accepted here, unlike the game,
         * whose builder throws for a missing codec.
         */
        public DataComponentType<T> build() {
            return new SimpleType<>(codec, streamCodec);
        }

        static class SimpleType<T> implements DataComponentType<T> {
            private final Codec<T> codec;
            private final StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec;

            SimpleType(Codec<T> codec, StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec) {
                this.codec = codec;
                this.streamCodec = streamCodec;
            }

            @Override
            public String toString() {
                ResourceLocation id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(this);
                return id == null ? super.toString() : id.toString();
            }
        }
    }
}
