/*
 * Checks status behavior at its edges: the erstatus command, the damage-taken and healing
 * modifiers from procs and effects, and how a dodge treats fire stacks and Burn. hurtBy measures
 * one hit as lost health and then clears invulnerableTime, so consecutive calls in a test all
 * land. healBy first sets health to 10, so every heal starts from the same point and full health
 * never caps it.
 */
package com.er.status;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.er.entity.SlashProjectile;
import com.er.particle.ERParticles;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.DodgeAnimation;
import yesman.epicfight.gameasset.Armatures;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

class StatusEventsTest {
    /**
     * Every effect here lasts 200 ticks, long enough to cover each test.
     */
    private static void effect(ServerPlayer p, Holder<MobEffect> effect, int amplifier) {
        p.addEffect(new MobEffectInstance(effect, 200, amplifier));
    }

    private static float hurtBy(ServerPlayer p, float amount) {
        float before = p.getHealth();
        p.hurt(p.damageSources().generic(), amount);
        p.invulnerableTime = 0;
        return before - p.getHealth();
    }

    private static float healBy(ServerPlayer p, float amount) {
        p.setHealth(10f);
        p.heal(amount);
        return p.getHealth() - 10f;
    }

    @Test
    void erstatusBuildsUpOnLivingTargetsAndReportsTheCount() throws Exception {
        try (StatusWorld w = new StatusWorld()) {
            var victim = w.player("Victim");
            // The slash is a non-living entity, so @e must skip it.
            w.level.addFreshEntity(SlashProjectile.TYPE.get().create(w.level));
            // @e finds the attacker, the victim and the slash; the slash is not living.
            assertEquals(2, w.run("erstatus frostbite 40 @e", 2));
            assertEquals(List.of("Added 40.0 FROSTBITE buildup to 2 targets"), w.said);
            // Both living targets reached the frostbite threshold, one particle burst each.
            assertEquals(2, w.sent(ERParticles.FROSTBITE.get(), 20));
            w.tick(1);
            // After one tick the victim has lost 1 health and the attacker none.
            assertEquals(19f, victim.getHealth());
            assertEquals(20f, w.attacker.getHealth());
            // An unknown name returns 0 and answers with the name upper-cased and the list of
            // valid statuses.
            assertEquals(0, w.run("erstatus nope 5 @s", 2));
            assertEquals("Unknown status 'NOPE': [BLEEDING, FROSTBITE, POISON, FIRE, DARK, LIGHTNING, MADNESS, SLEEP, DEATH]",
                    w.said.get(1));
            // A negative amount fails as a syntax error, and level 1 lacks the permission to run
            // the command at all.
            assertThrows(CommandSyntaxException.class, () -> w.run("erstatus poison -1 @s", 2));
            assertThrows(CommandSyntaxException.class, () -> w.run("erstatus poison 5 @s", 1));
            victim.setHealth(0f);
            // A dead victim is still counted as a target but gets no meter.
            assertEquals(1, w.run("erstatus poison 5 Victim", 2));
            assertFalse(StatusBuildup.tracks(victim, StatusType.POISON));
        }
    }

    @Test
    void statusesRaiseDamageTakenAndCutHealing() {
        try (StatusWorld w = new StatusWorld()) {
            var p = w.player("Victim");
            assertEquals(4f, hurtBy(p, 4f), 1e-4);
            // Sleep +0.5, Vulnerable +0.15, Cursed at amplifier 1 +0.30.
            StatusType.SLEEP.proc(p, null);
            effect(p, ERMobEffects.VULNERABLE, 0);
            effect(p, ERMobEffects.CURSED, 1);
            // The increases add up: 4 x (1 + 0.5 + 0.15 + 0.30) = 7.8.
            assertEquals(7.8f, hurtBy(p, 4f), 1e-4);
            // The damage-taken effects leave healing untouched.
            assertEquals(4f, healBy(p, 4f), 1e-4);
            // Dark and Bleed Wound multiply: 4 x 0.75 x 0.5; Death Wound cancels; a Death stack cancels first.
            StatusType.DARK.proc(p, null);
            effect(p, ERMobEffects.BLEED_WOUND, 0);
            // 4 x 0.75 x 0.5 = 1.5 of the 4 healed.
            assertEquals(1.5f, healBy(p, 4f), 1e-4);
            effect(p, ERMobEffects.DEATH_WOUND, 0);
            assertEquals(0f, healBy(p, 4f));
            p.removeEffect(ERMobEffects.DEATH_WOUND);
            StatusType.DEATH.proc(p, null);
            // With the wound gone, a Death proc alone still blocks all healing.
            assertEquals(0f, healBy(p, 4f));
        }
    }

    @Test
    void aDodgeBurnsOneFireStackAndPutsOutBurnWhileDestinedDeathBeats() {
        try (StatusWorld w = new StatusWorld()) {
            var p = w.player("Dodger");
            var dodge = AnimationManager.<DodgeAnimation>register(ResourceLocation.fromNamespaceAndPath("er_animations",
                    "biped/test_dodge"), a -> new DodgeAnimation(0f, a, Armatures.BIPED));
            // A half-second dodge, short enough to end within the ticks below.
            dodge.get().setTotalTime(0.5f);
            // A player's fire is indirect magic with a causing entity; a dodge lets it through.
            StatusType.FIRE.proc(p, w.attacker);
            w.tick(5);
            // The attacker's stack started five ticks earlier, so it ends sooner than this second
            // one.
            StatusType.FIRE.proc(p, null);
            effect(p, ERMobEffects.BURN, 0);
            effect(p, ERMobEffects.DESTINED_DEATH, 0);
            w.tick(1);
            assertTrue(p.isOnFire());
            // The rising edge takes the stack ending soonest (0.4 x the attacker's 1), once per dodge.
            EpicFightCapabilities.getEntityPatch(p, LivingEntityPatch.class).playAnimationSynchronized(dodge, 0f);
            w.tick(3);
            assertEquals(.4f, 20f - p.getHealth(), 1e-4);
            assertFalse(p.hasEffect(ERMobEffects.BURN));
            assertFalse(p.isOnFire());
            // The second stack still burns at its period; the first is gone.
            w.tick(20);
            // Twenty more ticks raise the total loss from 0.4 to 2.4.
            assertEquals(2.4f, 20f - p.getHealth(), 1e-4);
            // The ended dodge left the player: a new Burn stays until the next dodge, which takes the second stack.
            effect(p, ERMobEffects.BURN, 0);
            w.tick(5);
            // Burn survives five ticks after the dodge has ended.
            assertTrue(p.hasEffect(ERMobEffects.BURN));
            EpicFightCapabilities.getEntityPatch(p, LivingEntityPatch.class).playAnimationSynchronized(dodge, 0f);
            w.tick(1);
            assertFalse(p.hasEffect(ERMobEffects.BURN));
            // The second dodge removes Burn, and the total loss reaches 6.4.
            assertEquals(6.4f, 20f - p.getHealth(), 1e-4);
            // Destined Death beats are seen as dark particles and the warden heartbeat sound.
            assertTrue(w.sent(ERParticles.DARK.get(), 10) > 0);
            assertTrue(w.level.playedSounds.stream().anyMatch(s -> s.sound() == SoundEvents.WARDEN_HEARTBEAT));
        }
    }
}
