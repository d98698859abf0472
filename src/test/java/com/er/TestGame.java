/*
 * Helper methods that let tests reach items, enchantments, attribute amounts, registries and
 * config values of the loaded game. item and config load the game first, so tests can call them in
 * any order without setting anything up.
 */
package com.er;

import java.util.Map;

import com.er.config.ERConfig;

import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.enchantment.Enchantment;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.neoforge.common.ModConfigSpec;

/** Test shortcuts into the loaded stand-in game. */
public final class TestGame {
    private TestGame() {}

    public static Item item(String path) {
        FMLLoader.load();
        // A path without a namespace is read as er_animations, so both a bare path and
        // minecraft:iron_sword resolve.
        return BuiltInRegistries.ITEM.get(ResourceLocation.parse(path.contains(":") ? path : "er_animations:" + path));
    }

    // amount: NaN when absent; register: as another mod would, once; config: a field or a per-key map entry.
    public static ItemStack stack(String path) {
        return new ItemStack(item(path));
    }

    public static Holder<Enchantment> enchantment(String path) {
        // Looks the enchantment up only in the er_animations namespace; orElseThrow fails the test
        // when it is not registered.
        return RegistryAccess.INTEGRATED.registryOrThrow(Registries.ENCHANTMENT)
                .getHolder(ResourceLocation.fromNamespaceAndPath("er_animations", path)).orElseThrow();
    }

    public static double amount(ItemAttributeModifiers modifiers, String id) {
        // The first modifier whose id path matches wins, and the namespace is ignored.
        return modifiers.modifiers().stream().filter(e -> e.modifier().id().getPath().equals(id))
                .mapToDouble(e -> e.modifier().amount()).findFirst().orElse(Double.NaN);
    }

    public static <T> T register(Registry<T> registry, String id, T value) {
        ResourceLocation key = ResourceLocation.parse(id);
        // A key already present returns the value already registered and ignores the new one, so
        // repeated calls across tests do no harm.
        if (registry.containsKey(key)) return registry.get(key);
        ((MappedRegistry<T>) registry).unfreeze();
        Registry.register(registry, key, value);
        registry.freeze();
        return value;
    }

    @SuppressWarnings("unchecked")
    public static void config(String field, Object key, Object value) throws ReflectiveOperationException {
        FMLLoader.load();
        var f = ERConfig.class.getDeclaredField(field);
        f.setAccessible(true);
        // With a null key the field itself is the config value; otherwise the field holds a map
        // and the entry for the key is set.
        Object held = f.get(null);
        ((ModConfigSpec.ConfigValue<Object>) (key == null ? held : ((Map<?, ?>) held).get(key))).set(value);
    }
}
