// Stand-in for Minecraft's net.minecraft.core.MappedRegistry: a Registry keeping ids to values (each held
// by a Holder.Reference), in registration order; frozen after loading.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Nothing here freezes after vanilla registration unless freeze is called.
 */
public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new LinkedHashMap<>();
    private boolean frozen;

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    public ResourceKey<? extends Registry<T>> key() { return key; }

    public Holder.Reference<T> register(ResourceKey<T> id, T value) {
        if (frozen) throw new IllegalStateException("Registry " + key.location() + " is frozen");
        Holder.Reference<T> holder = new Holder.Reference<>(id, value);
        if (byId.putIfAbsent(id.location(), holder) != null) throw new IllegalStateException("Duplicate id " + id.location());
        byValue.put(value, holder);
        return holder;
    }

    public void freeze() { frozen = true; }

    /** NeoForge's unfreeze: lets a late registration (e.g. another mod's entries) in. */
    public void unfreeze() { frozen = false; }

    public T get(ResourceLocation id) {
        Holder.Reference<T> holder = byId.get(id);
        return holder == null ? null : holder.value();
    }

    public ResourceLocation getKey(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder == null ? null : holder.key().location();
    }

    public Optional<Holder.Reference<T>> getHolder(ResourceLocation id) { return Optional.ofNullable(byId.get(id)); }

    public Optional<Holder.Reference<T>> getHolder(ResourceKey<T> key) { return getHolder(key.location()); }

    public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder != null ? holder : Holder.direct(value);
    }

    public boolean containsKey(ResourceLocation id) { return byId.containsKey(id); }

    public Set<ResourceLocation> keySet() { return byId.keySet(); }

    public Set<Map.Entry<ResourceKey<T>, T>> entrySet() {
        Map<ResourceKey<T>, T> entries = new LinkedHashMap<>();
        byId.values().forEach(holder -> entries.put(holder.key(), holder.value()));
        return entries.entrySet();
    }

    public Stream<T> stream() { return byId.values().stream().map(Holder.Reference::value); }

    @Override
    public java.util.Iterator<T> iterator() { return stream().iterator(); }
}
