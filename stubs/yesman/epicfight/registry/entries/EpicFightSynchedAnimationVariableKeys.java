// Stand-in for Epic Fight's yesman.epicfight.registry.entries.EpicFightSynchedAnimationVariableKeys: animation variables Epic Fight
// keeps in step between client and server, registered in Epic Fight's registry of synched keys.
package yesman.epicfight.registry.entries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.registries.DeferredHolder;

import yesman.epicfight.api.animation.SynchedAnimationVariableKey;
import yesman.epicfight.api.animation.SynchedAnimationVariableKey.SynchedIndependentAnimationVariableKey;

public final class EpicFightSynchedAnimationVariableKeys {
    private EpicFightSynchedAnimationVariableKeys() {}

    private static final ResourceKey<Registry<SynchedAnimationVariableKey<?>>> REGISTRY =
            ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("epicfight", "synched_animation_variable"));

    /** Ticks a charged skill was held before its attack, per attack animation. */
    public static final DeferredHolder<SynchedAnimationVariableKey<?>, SynchedIndependentAnimationVariableKey<Integer>> CHARGING_TICKS =
            DeferredHolder.create(REGISTRY, ResourceLocation.fromNamespaceAndPath("epicfight", "charging_ticks"));

    static {
        Registry<SynchedAnimationVariableKey<?>> registry = new MappedRegistry<>(REGISTRY);
        BuiltInRegistries.REGISTRIES.add(registry);
        Registry.register(registry, CHARGING_TICKS.getId(), SynchedAnimationVariableKey.independent());
    }
}
