// Stand-in for Epic Fight's yesman.epicfight.main.EpicFightMod: what Epic Fight does at load for the other mods, on their mod bus.
package yesman.epicfight.main;

import net.neoforged.bus.api.IEventBus;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.world.capabilities.item.WeaponTypeReloadListener;
import yesman.epicfight.world.capabilities.provider.CommonItemCapabilityProvider;

public final class EpicFightMod {
    private EpicFightMod() {}

    /** Epic Fight's own registry entries (its attributes), made while the registries are open. */
    public static void register() {
        yesman.epicfight.registry.entries.EpicFightAttributes.MAX_STAMINA.value();
    }

    /** After registration: animations (AnimationRegistryEvent), weapon presets, then the items' default capabilities. */
    public static void load(IEventBus modBus) {
        AnimationManager.registerAnimations(modBus);
        WeaponTypeReloadListener.registerDefaultWeaponTypes(modBus);
        CommonItemCapabilityProvider.getInstance().addDefaultItems();
    }
}
