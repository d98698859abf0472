// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageTypes: the vanilla damage-type keys and
// their data-pack entries (with the vanilla tags the mod reads).
package net.minecraft.world.damagesource;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;

public interface DamageTypes {
    ResourceKey<DamageType> GENERIC = key("generic");
    ResourceKey<DamageType> MAGIC = key("magic");
    ResourceKey<DamageType> INDIRECT_MAGIC = key("indirect_magic");
    ResourceKey<DamageType> PLAYER_ATTACK = key("player_attack");
    ResourceKey<DamageType> MOB_ATTACK = key("mob_attack");
    ResourceKey<DamageType> ARROW = key("arrow");
    ResourceKey<DamageType> MOB_PROJECTILE = key("mob_projectile");
    ResourceKey<DamageType> EXPLOSION = key("explosion");
    ResourceKey<DamageType> PLAYER_EXPLOSION = key("player_explosion");

    private static ResourceKey<DamageType> key(String name) {
        return ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.withDefaultNamespace(name));
    }

    /** Fills the damage-type registry as the vanilla data pack does. */
    static void bootstrap(Registry<DamageType> registry) {
        for (ResourceKey<DamageType> key : List.of(GENERIC, PLAYER_ATTACK, MOB_ATTACK)) {
            register(registry, key, null);
        }
        register(registry, MAGIC, DamageTypeTags.BYPASSES_ARMOR);
        register(registry, INDIRECT_MAGIC, DamageTypeTags.BYPASSES_ARMOR);
        register(registry, ARROW, DamageTypeTags.IS_PROJECTILE);
        register(registry, MOB_PROJECTILE, DamageTypeTags.IS_PROJECTILE);
        register(registry, EXPLOSION, DamageTypeTags.IS_EXPLOSION);
        register(registry, PLAYER_EXPLOSION, DamageTypeTags.IS_EXPLOSION);
    }

    private static void register(Registry<DamageType> registry, ResourceKey<DamageType> key, TagKey<DamageType> tag) {
        String path = key.location().getPath();
        // The path becomes the message id, and only paths containing attack get 0.1 exhaustion. In
        // the game, player_attack's message id is player, and arrows and explosions also cost 0.1.
        Holder.Reference<DamageType> holder = Registry.registerForHolder(registry, key.location(),
                new DamageType(path, path.contains("attack") ? 0.1F : 0.0F));
        if (tag != null) holder.bindTag(tag);
    }
}
