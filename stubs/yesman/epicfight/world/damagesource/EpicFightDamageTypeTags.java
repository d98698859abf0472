// Stand-in for Epic Fight's yesman.epicfight.world.damagesource.EpicFightDamageTypeTags: Epic Fight's damage-type tags (the one its dodge reads).
package yesman.epicfight.world.damagesource;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageType;

/**
 * Epic Fight defines more damage-type tags; this stub keeps only one.
 */
public interface EpicFightDamageTypeTags {
    /** Damage that a dodge does not avoid. */
    TagKey<DamageType> BYPASS_DODGE = TagKey.create(Registries.DAMAGE_TYPE, ResourceLocation.fromNamespaceAndPath("epicfight", "bypass_dodge"));
}
