// Stand-in for Epic Fight's yesman.epicfight.world.capabilities.provider.CommonItemCapabilityProvider: item capabilities by item.
// addDefaultItems (a mixin target, ()V) gives registered swords and axes their category.
package yesman.epicfight.world.capabilities.provider;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SwordItem;

import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.WeaponCapability;
import yesman.epicfight.world.capabilities.item.WeaponTypeReloadListener;

public class CommonItemCapabilityProvider {
    private static final CommonItemCapabilityProvider INSTANCE = new CommonItemCapabilityProvider();

    private final Map<Item, CapabilityItem> capabilities = new HashMap<>();

    public static CommonItemCapabilityProvider getInstance() {
        return INSTANCE;
    }

    /**
     * Every registered SwordItem or AxeItem gets a capability holding only its category, with no
     * combo, innate skill or collider, so its getAutoAttackMotion gives null; Epic Fight gives
     * vanilla weapons full preset capabilities with combos.
     */
    public void addDefaultItems() {
        for (Item item : BuiltInRegistries.ITEM) {
            if (capabilities.containsKey(item)) continue;
            if (item instanceof SwordItem) {
                capabilities.put(item, WeaponCapability.builder().category(CapabilityItem.WeaponCategories.SWORD).build());
            } else if (item instanceof AxeItem) {
                capabilities.put(item, WeaponCapability.builder().category(CapabilityItem.WeaponCategories.AXE).build());
            }
        }
    }

    /** What a weapon capability data file ({"type": preset}) does: the item takes the preset's capability. */
    public void applyPreset(Item item, ResourceLocation preset) {
        capabilities.put(item, WeaponTypeReloadListener.get(preset).apply(item).build());
    }

    /** The item's capability, or null. */
    public CapabilityItem get(Item item) {
        return capabilities.get(item);
    }
}
