// Stand-in for Epic Fight's yesman.epicfight.world.capabilities.item.WeaponTypeReloadListener: the weapon type presets by id.
package yesman.epicfight.world.capabilities.item;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;

import yesman.epicfight.api.forgeevent.WeaponCapabilityPresetRegistryEvent;

public final class WeaponTypeReloadListener {
    private static final Map<ResourceLocation, Function<Item, CapabilityItem.Builder>> PRESETS = new ConcurrentHashMap<>();

    private WeaponTypeReloadListener() {}

    /** Collects the presets mods add in WeaponCapabilityPresetRegistryEvent (posted on the mod bus). */
    public static void registerDefaultWeaponTypes(IEventBus modBus) {
        modBus.post(new WeaponCapabilityPresetRegistryEvent(PRESETS));
    }

    /** Stand-in only: the preset ids, for the loader's report. */
    public static java.util.Set<ResourceLocation> ids() {
        return java.util.Set.copyOf(PRESETS.keySet());
    }

    /** The preset's builder factory, or null. */
    public static Function<Item, CapabilityItem.Builder> get(ResourceLocation id) {
        return PRESETS.get(id);
    }
}
