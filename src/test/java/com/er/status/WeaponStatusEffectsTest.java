/*
 * Procs every StatusType in one world and checks the health each one takes and the particle burst
 * it sends. A second test covers stack caps, the self and PvP guards, and how
 * WeaponStatusEffects.hurt treats the hurt cooldown and bad amounts. The first test procs by
 * command on one victim per type, then ticks past the first damage period. The second test calls
 * proc and hurt directly.
 */
package com.er.status;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.er.particle.ERParticles;

class WeaponStatusEffectsTest {
    @Test
    void eachOfTheNineProcsHitsOrStacksWithItsBurst() throws Exception {
        try (StatusWorld w = new StatusWorld()) {
            // Bare-handed, the attacker's 1 attack damage is the status damage; Lightning's strength is 1 x 4.
            float[] loss = {1f, 1f, .2f, .4f, .2f, 4f, 1.5f, 0f, 1f};
            var victims = new java.util.ArrayList<net.minecraft.server.level.ServerPlayer>();
            for (StatusType type : StatusType.values()) {
                // Each victim's name carries the type's ordinal, so the command targets the
                // matching victim.
                victims.add(w.player("V" + type.ordinal()));
                assertEquals(1, w.run("erstatus " + type.name().toLowerCase() + " 100 V" + type.ordinal(), 2));
            }
            // 45 ticks runs past the 40-tick first damage period used in the second test.
            w.tick(45);
            for (StatusType type : StatusType.values()) {
                // The 1e-4 tolerance absorbs float rounding, and the type name labels a failing
                // row.
                assertEquals(loss[type.ordinal()], 20f - victims.get(type.ordinal()).getHealth(), 1e-4, type.name());
            }
            assertEquals(1, w.sent(ERParticles.BLEEDING.get(), 20));
            assertEquals(1, w.sent(ERParticles.FROSTBITE.get(), 20));
            assertEquals(1, w.sent(ERParticles.POISON.get(), 20));
            // Two of the procs burst with DARK at 20 particles, which is why it counts twice.
            assertEquals(2, w.sent(ERParticles.DARK.get(), 20));
            assertEquals(1, w.sent(ERParticles.EMBER.get(), 20));
            // Not every burst is 20 particles: the spark burst sends 14, frenzy 22 and velvet 18.
            assertEquals(1, w.sent(ERParticles.SLASH_BOLT_SPARK.get(), 14));
            assertEquals(1, w.sent(ERParticles.FRENZY.get(), 22));
            assertEquals(1, w.sent(ERParticles.VELVET.get(), 18));
            // After their procs, frostbite leaves a 10% incoming-damage bonus and sleep leaves
            // 50%.
            assertEquals(.1f, WeaponStatusEffects.incomingBonus(victims.get(StatusType.FROSTBITE.ordinal())), 1e-6);
            assertEquals(.5f, WeaponStatusEffects.incomingBonus(victims.get(StatusType.SLEEP.ordinal())), 1e-6);
        }
    }

    @Test
    void capsEvictAndGuardedHitsKeepInvulnerability() {
        try (StatusWorld w = new StatusWorld()) {
            var victim = w.player("Victim");
            // Six Poison procs keep five stacks: 5 x 0.2 x 10 at the first period.
            for (int i = 0; i < 6; i++) StatusType.POISON.proc(victim, null);
            w.tick(40);
            // Losing 10 of 20 health proves the cap held. Six stacks would have cost 6 x 0.2 x 10
            // = 12.
            assertEquals(10f, 20f - victim.getHealth(), 1e-4);
            // A source never hurts itself, nor another player with PvP off.
            var other = w.player("Other");
            StatusType.BLEEDING.proc(w.attacker, w.attacker);
            w.server.setPvpAllowed(false);
            // With PvP off, the madness proc from the attacker deals other no damage.
            StatusType.MADNESS.proc(other, w.attacker);
            w.tick(1);
            assertEquals(20f, w.attacker.getHealth());
            assertEquals(20f, other.getHealth());
            // Status damage ignores and keeps the target's hurt cooldown; bad amounts do nothing.
            other.invulnerableTime = 15;
            WeaponStatusEffects.hurt(other, null, 3f);
            WeaponStatusEffects.hurt(other, null, Float.NaN);
            WeaponStatusEffects.hurt(other, null, -1f);
            // Only the 3 lands: 20 - 3 = 17. The NaN and -1 calls change nothing.
            assertEquals(17f, other.getHealth());
            assertEquals(15, other.invulnerableTime);
        }
    }
}
