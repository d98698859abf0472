// Stand-in for NeoForge's DeferredHolder: a registry entry resolved once registration ran.
package net.neoforged.neoforge.registries;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    private final ResourceKey<R> key;

    protected DeferredHolder(ResourceKey<R> key) { this.key = key; }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<? extends Registry<R>> registry, ResourceLocation id) {
        return new DeferredHolder<>(ResourceKey.create(registry, id));
    }

    @SuppressWarnings("unchecked")
    @Override
    public T get() {
        // Every call looks the entry up again, and only in built-in registries, whereas NeoForge
        // binds and caches the holder.
        Registry<R> registry = BuiltInRegistries.byKey(ResourceKey.<R>createRegistryKey(key.registry()));
        T value = (T) registry.get(key.location());
        if (value == null) throw new NullPointerException("Registry object not present: " + key.location());
        return value;
    }

    @Override
    public T value() { return get(); }

    @Override
    public Optional<ResourceKey<R>> unwrapKey() { return Optional.of(key); }

    public ResourceLocation getId() { return key.location(); }
}
