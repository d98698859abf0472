/*
 * Keeps, per entity, the last animation seen and how far its clock had run, together with a
 * counter. Each call to generation compares the live Epic Fight clock against that memory and
 * bumps the counter on a change. The stored elapsed time is refreshed on every call, so a restart
 * is only noticed if it is polled before the clock passes its previous reading.
 */
package com.er.vfx.effect;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Counts move releases per entity: the generation changes whenever the playing animation changes
 * or the same one restarts (its clock runs backwards), so "once per play" checks can key on it.
 */
public final class AnimationRelease {
    /**
     * Last animation object, its elapsed time at that poll, and the generation then returned.
     */
    private record Seen(Object animation, float elapsed, long generation) {}

    private static final Map<LivingEntity, Seen> SEEN = new WeakHashMap<>();

    private AnimationRelease() {}

    /** The entity's current release generation; 0 before any animation was seen. */
    public static long generation(LivingEntity entity) {
        LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(entity, LivingEntityPatch.class);
        AnimationPlayer clock = patch == null || patch.getAnimator() == null ? null
                : patch.getAnimator().getPlayerFor(null);
        Seen last = SEEN.get(entity);
        // Without a clock the remembered generation is returned unchanged and nothing is stored.
        if (clock == null) return last == null ? 0L : last.generation();
        Object animation = clock.getRealAnimation() == null ? null : clock.getRealAnimation().get();
        float elapsed = clock.getElapsedTime();
        long generation = last == null ? 0L : last.generation();
        // A new clip, or the same clip started over, is a new release.
        if (last == null || last.animation() != animation || elapsed < last.elapsed()) generation++;
        SEEN.put(entity, new Seen(animation, elapsed, generation));
        return generation;
    }
}
