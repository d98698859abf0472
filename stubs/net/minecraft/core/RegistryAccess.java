// Stand-in for Minecraft's net.minecraft.core.RegistryAccess: the game's registries, static and data-pack
// ones (enchantments, damage types), looked up by registry key.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonObject;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.item.enchantment.Enchantment;

public interface RegistryAccess extends HolderLookup.Provider {
    /** The stand-in's own: the one set of registries the integrated client and server share. */
    RegistryAccess INTEGRATED = new ImmutableRegistryAccess();

    <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key);

    class ImmutableRegistryAccess implements RegistryAccess {
        private final Map<ResourceKey<?>, Registry<?>> dynamic = new LinkedHashMap<>();

        private ImmutableRegistryAccess() {
            Registry<Enchantment> enchantments = new MappedRegistry<>(Registries.ENCHANTMENT);
            // Data-pack enchantments: the description and max level of each data/<ns>/enchantment JSON.
            SimpleJsonResourceReloadListener.scanDirectory("enchantment").forEach((id, json) -> {
                // A description given as a bare string, which the game reads as literal text,
                // makes getAsJsonObject throw here.
                JsonObject object = json.getAsJsonObject(), description = object.getAsJsonObject("description");
                Registry.register(enchantments, id, new Enchantment(description.has("translate")
                        ? Component.translatable(description.get("translate").getAsString())
                        : Component.literal(description.get("text").getAsString()), object.get("max_level").getAsInt()));
            });
            dynamic.put(Registries.ENCHANTMENT, enchantments);
            Registry<DamageType> damageTypes = new MappedRegistry<>(Registries.DAMAGE_TYPE);
            DamageTypes.bootstrap(damageTypes);
            dynamic.put(Registries.DAMAGE_TYPE, damageTypes);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
            Registry<?> registry = dynamic.get(key);
            // An unknown key ends in byKey's IllegalArgumentException, unlike the game, which
            // throws IllegalStateException for a missing registry.
            return (Registry<E>) (registry != null ? registry : BuiltInRegistries.byKey((ResourceKey) key));
        }

        @Override
        public <T> HolderLookup.RegistryLookup<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
            Registry<T> registry = registryOrThrow(key);
            return registry::getHolder;
        }
    }
}
