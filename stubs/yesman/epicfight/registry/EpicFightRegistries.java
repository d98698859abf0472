// Stand-in for Epic Fight's yesman.epicfight.registry.EpicFightRegistries: Epic Fight's registries (skills), joined to the game's
// registries so DeferredRegister fills them at registration.
package yesman.epicfight.registry;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.skill.Skill;

public final class EpicFightRegistries {
    private EpicFightRegistries() {}

    public static final class Keys {
        private Keys() {}

        public static final ResourceKey<Registry<Skill>> SKILL =
                ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("epicfight", "skill"));

        static {
            BuiltInRegistries.REGISTRIES.add(new MappedRegistry<>(SKILL));
        }
    }
}
