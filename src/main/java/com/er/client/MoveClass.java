/*
 * Sorts an animation clip into a move class by its registry id first, then by the type of the
 * resolved animation. It falls back to ATTACK whenever nothing matches or resolution fails, so
 * callers always get a class.
 */
package com.er.client;

import com.er.gameasset.AssembledWeapons;
import com.er.gameasset.ChargedHeavyAttackAnimation;

import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * The kind of move a clip is, which sizes its trail, wake and reach. Plain Java on purpose: the
 * server's reach sweep classifies moves too.
 */
public enum MoveClass {
    /** Basic and combo swings. */
    ATTACK,
    /** Heavy and charged attacks. */
    HEAVY,
    /** Weapon skills and weapon arts. */
    SKILL,
    /** An elemental slash; only set by callers, never classified from a clip. */
    SLASH;

    /** Classifies the clip; an unknown or missing clip counts as a basic attack. */
    public static MoveClass of(LivingEntityPatch<?> owner, AssetAccessor<? extends StaticAnimation> animation) {
        if (animation == null) return ATTACK;
        ResourceLocation id = animation.registryName();
        if (id != null) {
            // Every weapon-arts clip and every weapon-skill clip is a skill move.
            if ("bks_weapon_arts".equals(id.getNamespace()) || id.getPath().contains("weapon_skill")) return SKILL;
            // Heavy is checked after skill, so a path such as "biped_weapon_skill_heavy" still
            // counts as SKILL.
            if (AssembledWeapons.isHeavy(id.toString()) || id.getPath().contains("heavy")) return HEAVY;
        }
        // A clip that fails to resolve stays a basic attack rather than failing the caller.
        try {
            // Only reached when the id names neither a skill nor a heavy move, so a charged heavy
            // attack whose path lacks "heavy" is still caught by its type.
            return animation.get() instanceof ChargedHeavyAttackAnimation ? HEAVY : ATTACK;
        } catch (RuntimeException unresolvable) {
            return ATTACK;
        }
    }
}
