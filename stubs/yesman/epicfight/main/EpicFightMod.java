// Stand-in for Epic Fight's yesman.epicfight.main.EpicFightMod: what Epic Fight does at load for the other mods, on their mod bus.
package yesman.epicfight.main;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.neoforged.bus.api.IEventBus;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.registry.entries.EpicFightAttributes;
import yesman.epicfight.world.capabilities.item.WeaponTypeReloadListener;
import yesman.epicfight.world.capabilities.provider.CommonItemCapabilityProvider;

public final class EpicFightMod {
    private EpicFightMod() {}

    /** In the registration phase: Epic Fight's own registry entries (its attributes). */
    public static void register() {
        EpicFightAttributes.MAX_STAMINA.value();
    }

    /**
     * After registration: animations (AnimationRegistryEvent), weapon presets, the data packs' item capability
     * files (capabilities/weapons/&lt;item&gt;.json naming a preset), then the other items' default capabilities.
     */
    public static void load(IEventBus modBus) {
        AnimationManager.registerAnimations(modBus);
        WeaponTypeReloadListener.registerDefaultWeaponTypes(modBus);
        SimpleJsonResourceReloadListener.scanDirectory("capabilities/weapons").forEach((item, json) ->
                CommonItemCapabilityProvider.getInstance().applyPreset(BuiltInRegistries.ITEM.get(item),
                        ResourceLocation.parse(json.getAsJsonObject().get("type").getAsString())));
        CommonItemCapabilityProvider.getInstance().addDefaultItems();
    }
}
