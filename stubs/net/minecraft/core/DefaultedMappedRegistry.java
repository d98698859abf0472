// Stand-in for Minecraft's net.minecraft.core.DefaultedRegistry: a registry that answers its default
// entry (e.g. air) for an unregistered id.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DefaultedRegistry<T> extends Registry<T> {
    private final ResourceLocation defaultKey;

    public DefaultedRegistry(ResourceKey<? extends Registry<T>> key, String defaultKey) {
        super(key);
        this.defaultKey = ResourceLocation.withDefaultNamespace(defaultKey);
    }

    @Override
    public T get(ResourceLocation id) {
        T value = super.get(id);
        return value != null ? value : super.get(defaultKey);
    }
}
