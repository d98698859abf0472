/*
 * Checks how players react when a status proc lands on them. A worn player whose poise breaks
 * plays the status clip, and damage ends a sleep clip. A player at full poise, or one at high
 * health, reacts differently. Each test opens a StatusWorld, wears poise with ExternalHitPoise,
 * and procs statuses by command or by StatusType.proc. It then ticks once so the queued reactions
 * play before the animator is inspected.
 */
package com.er.status;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.epicfightaddon.api.ExternalHitPoise;
import com.er.gameasset.StatusAnimations;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

class StatusReactionsTest {
    /**
     * Returns the clip that the animator plays for a null key. The tests read its real animation
     * and its empty or end state.
     */
    private static AnimationPlayer clip(ServerPlayer p) {
        return EpicFightCapabilities.getEntityPatch(p, LivingEntityPatch.class).getAnimator().getPlayerFor(null);
    }

    /** A player whose poise is worn to a fifth, so the next status hit breaks it. */
    private static ServerPlayer worn(StatusWorld w, String name) {
        ServerPlayer p = w.player(name);
        // A fixed hit of 16.0 from the attacker, sent from the attacker's own position, wears the
        // poise before any status lands.
        ExternalHitPoise.fixed(p, w.attacker, 16.0, 0.0, false, w.attacker.position());
        return p;
    }

    @Test
    void poiseBreakingMadnessAndSleepPlayTheirClipsAndDamageWakes() throws Exception {
        try (StatusWorld w = new StatusWorld()) {
            ServerPlayer mad = worn(w, "Mad");
            ServerPlayer sleeper = worn(w, "Sleeper");
            // Both commands run at permission 2. The reactions are queued, so straight after the
            // commands the sleeper's clip is still empty.
            w.run("erstatus madness 100 Mad", 2);
            w.run("erstatus sleep 100 Sleeper", 2);
            assertTrue(clip(sleeper).isEmpty());
            w.tick(1);
            // A single tick is enough for each queued reaction to start its own clip.
            assertSame(StatusAnimations.MADNESS, clip(mad).getRealAnimation());
            assertSame(StatusAnimations.SLEEP, clip(sleeper).getRealAnimation());
            // The wearing hit leaves no break on record, and the sleep proc adds exactly one.
            assertEquals(1, ExternalHitPoise.breaks(sleeper));
            sleeper.hurt(sleeper.damageSources().generic(), 1f);
            // Damage taken after the sleep clip has started ends it.
            assertTrue(clip(sleeper).isEnd());
        }
    }

    @Test
    void noBreakNoClipResistAtHighHealthAndTheProcTickDoesNotWake() {
        try (StatusWorld w = new StatusWorld()) {
            ServerPlayer fresh = w.player("Fresh");
            // Fresh has full poise, so this proc breaks nothing and no clip ever plays for Fresh.
            StatusType.SLEEP.proc(fresh, w.attacker);
            ServerPlayer big = worn(w, "Big");
            // Raising the maximum health to 100 and healing fully puts this worn player at high
            // health. There the sleep proc plays the resist clip instead of the sleep clip.
            big.getAttribute(Attributes.MAX_HEALTH).setBaseValue(100.0);
            big.setHealth(100f);
            StatusType.SLEEP.proc(big, w.attacker);
            // A hit in the same tick as the proc leaves the queued sleep alone.
            big.hurt(big.damageSources().generic(), 1f);
            w.tick(1);
            assertTrue(clip(fresh).isEmpty());
            assertSame(StatusAnimations.SLEEP_RESIST, clip(big).getRealAnimation());
            // The resist clip is still running after the tick, which shows that the same-tick hit
            // did not end it.
            assertFalse(clip(big).isEnd());
        }
    }
}
