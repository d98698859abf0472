/*
 * Registers three humanoid reaction clips under biped/status/ through one helper and keeps each
 * accessor in a public field for other code to play.
 */
package com.er.gameasset;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.AnimationManager.AnimationBuilder;
import yesman.epicfight.api.animation.types.ActionAnimation;
import yesman.epicfight.gameasset.Armatures;

/** Humanoid reaction clips of status procs (StatusReactions plays them for their length). */
public final class StatusAnimations {
    private StatusAnimations() {}

    public static AnimationAccessor<ActionAnimation> MADNESS, SLEEP, SLEEP_RESIST;

    static void build(AnimationBuilder b) {
        MADNESS = reaction(b, "biped/status/madness");
        SLEEP = reaction(b, "biped/status/sleep");
        SLEEP_RESIST = reaction(b, "biped/status/sleep_resist");
    }

    /**
     * Every reaction is an ActionAnimation on the biped armature with the same 0.15F value; the
     * factory is handed the accessor being created, so each clip is built with its own accessor.
     */
    private static AnimationAccessor<ActionAnimation> reaction(AnimationBuilder b, String path) {
        return b.nextAccessor(path, a -> new ActionAnimation(0.15F, a, Armatures.BIPED));
    }
}
