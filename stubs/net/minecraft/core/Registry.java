// Stand-in for Minecraft's net.minecraft.core.Registry: ids to values, each held by a Holder.Reference
// (MappedRegistry keeps them).
package net.minecraft.core;

import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> key();

    static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        registerForHolder(registry, id, value);
        return value;
    }

    static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, ResourceLocation id, T value) {
        // Any registry that is not a MappedRegistry fails this cast with ClassCastException,
        // whereas Minecraft's own method casts to WritableRegistry and also passes built-in
        // registration info.
        return ((MappedRegistry<T>) registry).register(ResourceKey.create(registry.key(), id), value);
    }

    void freeze();

    T get(ResourceLocation id);

    ResourceLocation getKey(T value);

    Optional<Holder.Reference<T>> getHolder(ResourceLocation id);

    Optional<Holder.Reference<T>> getHolder(ResourceKey<T> key);

    Holder<T> wrapAsHolder(T value);

    boolean containsKey(ResourceLocation id);

    Set<ResourceLocation> keySet();

    Set<Map.Entry<ResourceKey<T>, T>> entrySet();

    Stream<T> stream();
}
