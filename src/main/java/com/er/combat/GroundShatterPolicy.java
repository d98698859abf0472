/*
 * Decides, on the server, whether ground-fracture effects happen for animations in the
 * er_animations and bks_weapon_arts namespaces. allowAuthored is consulted for a fracture authored
 * into an animation. It can veto the fracture through a config override, and it records the game
 * tick of any authored fracture it lets through in AUTHORED. tick adds a config-enabled extra
 * fracture when the playing attack crosses a phase contact time. It skips the extra fracture if an
 * authored one was recorded for the same entity on that same tick, so the two never stack.
 */
package com.er.combat;

import com.er.config.GroundShatterConfig;
import com.er.vfx.effect.WeaponDirection;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.utils.LevelUtil;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public final class GroundShatterPolicy {
    /**
     * Entity mapped to the game tick of its last permitted authored fracture. Weak keys let
     * removed entities drop out.
     */
    private static final Map<LivingEntity, Long> AUTHORED = new WeakHashMap<>();

    public static boolean ours(final String id) {
        return id.startsWith("er_animations:") || id.startsWith("bks_weapon_arts:");
    }

    /**
     * Client side, entities without a patch, nothing playing, and animations outside these
     * namespaces always allow. Only an explicit FALSE override refuses, so a null override counts
     * as permission.
     */
    public static boolean allowAuthored(final LivingEntity entity) {
        if (entity == null || entity.level().isClientSide)
            return true;
        final LivingEntityPatch patch = EpicFightCapabilities.getEntityPatch(entity, LivingEntityPatch.class);
        if (patch == null)
            return true;
        final AnimationPlayer clock = patch.getAnimator().getPlayerFor(null);
        if (clock == null || clock.getRealAnimation() == null)
            return true;
        final String id = String.valueOf(clock.getRealAnimation().registryName());
        if (!ours(id))
            return true;
        if (Boolean.FALSE.equals(GroundShatterConfig.override(id)))
            return false;
        AUTHORED.put(entity, entity.level().getGameTime());
        return true;
    }

    public static void tick(final AttackAnimation animation, final LivingEntityPatch<?> patch) {
        final LivingEntity entity = patch.getOriginal();
        if (entity.level().isClientSide)
            return;
        final String id = String.valueOf(animation.getRegistryName());
        if (!ours(id) || !GroundShatterConfig.additional(id))
            return;
        // Greataxe animations under er_animations never receive the additional fracture, even when
        // config enables it.
        if (id.startsWith("er_animations:biped/greataxe/"))
            return;

        final AnimationPlayer clock = patch.getAnimator().getPlayerFor(null);
        // Acts only while this exact animation is the one the clock plays, so the contact crossing
        // below uses the matching timeline.
        if (clock == null || clock.getRealAnimation() == null
                || clock.getRealAnimation().get() != animation)
            return;
        final float before = clock.getPrevElapsedTime();
        final float now = clock.getElapsedTime();
        for (final AttackAnimation.Phase phase : animation.phases)
            if (before < phase.contact && now >= phase.contact) {
                if (AUTHORED.getOrDefault(entity, Long.MIN_VALUE) == entity.level().getGameTime())
                    return;
                final Vec3 forward = WeaponDirection.bodyForward(entity);
                final Vec3 ahead = entity.position().add(forward.scale(1.2));
                // The point is snapped to the centre of the block column 1.2 blocks ahead, half a
                // block below the feet. Standing at x = 3.0 and facing +x gives ahead x = 4.2, so
                // the point's x is 4.5.
                final Vec3 point = new Vec3(
                        Math.floor(ahead.x) + 0.5,
                        entity.getY() - 0.5,
                        Math.floor(ahead.z) + 0.5);
                LevelUtil.circleSlamFracture(entity, entity.level(), point, 1.2, true, true, false);
                return;
            }
    }
}
