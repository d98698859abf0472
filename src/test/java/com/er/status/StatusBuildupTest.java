/*
 * Exercises StatusBuildup meters in a StatusWorld: hits from a Bloody weapon fill the bleeding
 * meter until it procs, thresholds differ by status, a proc is followed by immunity, boosted
 * buildup counts double, idle meters decay, and bad amounts or dead targets build nothing. A proc
 * is detected by counting status particles sent to the world through w.sent with a particle type
 * and 20.
 */
package com.er.status;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.er.particle.ERParticles;
import com.er.registry.ERItems;
import com.er.weapon.WeaponProperties;
import com.er.weapon.WeaponProperty;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

class StatusBuildupTest {
    @Test
    void hitsOfABleedingWeaponFillTheMeterAndProcWithImmunity() {
        try (StatusWorld w = new StatusWorld()) {
            var victim = w.player("Victim");
            ItemStack blade = new ItemStack(ERItems.ZWEIHANDER.get());
            WeaponProperties.set(blade, WeaponProperty.BLOODY);
            w.attacker.setItemInHand(InteractionHand.MAIN_HAND, blade);
            int hits = 0;
            // The short circuit leaves hits equal to the hits dealt once the particle appears, and
            // the loop gives up after 20 hits; 11 ticks between hits let each one land past
            // vanilla's hurt cooldown.
            while (w.sent(ERParticles.BLEEDING.get(), 20) == 0 && hits++ < 20) {
                victim.hurt(w.attacker.damageSources().playerAttack(w.attacker), 1f);
                w.tick(11);
            }
            // Seven hits of 2 x strength 1.5 (a slow weapon) fill the decaying meter; the proc hit deals the
            // attacker's 11 attack damage.
            assertEquals(7, hits);
            // 20 - 7 single-point hits - 11 from the proc leaves 2 health.
            assertEquals(20f - 7 - 11, victim.getHealth(), 1e-4);
            assertTrue(StatusBuildup.tracks(victim, StatusType.BLEEDING));
            w.tick(10);
            // The meter is still tracked right after the proc, and tracking has ended ten ticks
            // later.
            assertFalse(StatusBuildup.tracks(victim, StatusType.BLEEDING));
        }
    }

    @Test
    void thresholdsBoostImmunityDecayAndMistakes() {
        try (StatusWorld w = new StatusWorld()) {
            var victim = w.player("Victim");
            var ember = ERParticles.EMBER.get();
            // Fire procs at 30 - 10; Death needs 30 + 20.
            StatusBuildup.add(victim, null, StatusType.FIRE, 19.9f, false);
            assertEquals(0, w.sent(ember, 20));
            StatusBuildup.add(victim, null, StatusType.FIRE, 0.1f, false);
            assertEquals(1, w.sent(ember, 20));
            StatusBuildup.add(victim, null, StatusType.DEATH, 49f, false);
            // Death buildup at 49, just under its threshold of 50, only lowers healing; at 50 the
            // heal factor drops to 0.
            assertTrue(WeaponStatusEffects.healFactor(victim) > 0f);
            StatusBuildup.add(victim, null, StatusType.DEATH, 1f, false);
            assertEquals(0f, WeaponStatusEffects.healFactor(victim));
            // During the 20 immunity ticks buildup is lost; afterwards a boosted 10 counts as 20.
            StatusBuildup.add(victim, null, StatusType.FIRE, 100f, false);
            w.tick(20);
            StatusBuildup.add(victim, null, StatusType.FIRE, 10f, true);
            assertEquals(2, w.sent(ember, 20));
            // The six-argument form procs with the weapon handed in: a spear's Lightning of 7 damage x 1.6 speed.
            var struck = w.player("Struck");
            // The spear's proc damage is 7 x 1.6 = 11.2, taken from the stack passed in, since the
            // attacker is null.
            StatusBuildup.add(struck, null, StatusType.LIGHTNING, 30f, false, new ItemStack(ERItems.SHORT_SPEAR.get()));
            w.tick(11);
            assertEquals(11.2f, 20f - struck.getHealth(), 1e-4);
            // Negative, NaN and dead targets build nothing (the procs above would kill the victim).
            victim = w.player("Idle");
            StatusBuildup.add(victim, null, StatusType.POISON, -5f, false);
            StatusBuildup.add(victim, null, StatusType.POISON, Float.NaN, false);
            // Neither the negative nor the NaN amount started a meter.
            assertFalse(StatusBuildup.tracks(victim, StatusType.POISON));
            // An idle meter waits 60 ticks, then drains 0.25 a tick.
            StatusBuildup.add(victim, null, StatusType.POISON, 5f, false);
            // After 70 ticks, 60 idle plus 10 draining at 0.25, the 5 has fallen to 2.5 and is
            // still tracked; 12 more ticks drain 3 more and empty it.
            w.tick(70);
            assertTrue(StatusBuildup.tracks(victim, StatusType.POISON));
            w.tick(12);
            assertFalse(StatusBuildup.tracks(victim, StatusType.POISON));
            StatusBuildup.add(victim, null, StatusType.POISON, 5f, false);
            var dead = w.player("Dead");
            dead.setHealth(0f);
            StatusBuildup.add(dead, null, StatusType.POISON, 5f, false);
            assertFalse(StatusBuildup.tracks(dead, StatusType.POISON));
            // Closing the world clears the meter added to the idle victim just above; the later
            // close by try-with-resources repeats it.
            w.close();
            assertFalse(StatusBuildup.tracks(victim, StatusType.POISON));
        }
    }
}
