/*
 * Plays server-side sound and particle effects while a colossus weapon's holder is in a
 * charge-hold animation. onLivingTick runs on every entity tick. It keeps a per-holder record of
 * the first held game tick and the last stage reached, turns that into a charge-tick count, and
 * then passes it to chargeTheme for the beat sounds and pulse and to stageBurst for the burst when
 * the stage rises. Every growth except SERPENT counts as crystal: it uses amethyst sounds and
 * twice as many glint particles, while SERPENT uses flap and sweep sounds with clouds. Every
 * effect is placed with bladePoint along the body yaw and raised when the holder is airborne.
 */
package com.er.weapon;

import com.er.gameasset.AssembledWeapons;
import com.er.gameasset.GreatswordAnimations;
import com.er.particle.BladeWakeOptions;
import com.er.particle.ERParticles;
import com.er.vfx.Sfx;
import com.er.vfx.VfxDensity;
import com.er.vfx.effect.Bursts;
import com.er.vfx.effect.WeaponDirection;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.registries.DeferredHolder;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.ServerAnimator;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public final class ColossusStorm {

    /**
     * Charge ticks on which chargeTheme does anything at all. BODY_BEATS is a subset of them that
     * also gets the heavier body sound, and the beats from HISS_FROM on (12, 14 and 16) add a
     * hiss.
     */
    private static final int[] BEATS = {1, 4, 7, 10, 12, 14, 16};
    private static final int[] BODY_BEATS = {1, 7, 12, 16};
    /**
     * Divisor that turns charge ticks into the 0..1 ramp t: tick 4 gives 0.25, and tick 16 or
     * later gives 1.
     */
    private static final float FULL_CHARGE = 16f;
    private static final int HISS_FROM = 12;
    private static final float PITCH_JITTER = 0.10f;
    private static final float BODY_PITCH_LOW = 0.70f, BODY_PITCH_HIGH = 1.25f;
    private static final float BODY_VOLUME_LOW = 0.35f, BODY_VOLUME_HIGH = 0.95f;

    private static final double GUARD_FORWARD = 0.35, BLADE_REACH = 1.55;
    /**
     * Reach multiplier indexed by the clamped stage. At stage 2 the reach is 1.55 × 2.0 = 3.1.
     */
    private static final double[] GROWTH = {1.0, 1.5, 2.0, 2.5};
    private static final double TIP_HEIGHT = 0.72;
    private static final double NEAR_FRACTION = 0.22;

    private static final double PULL_BACK = 1.0;

    /**
     * These arrays are all indexed by clamp(stage) in 0..3. stageBurst never reads index 0, and
     * pulse raises the stage to at least 1 before indexing.
     */
    private static final float[] EMERGE_ALPHA = {0.0f, 0.08f, 0.11f, 0.14f};
    private static final double SIZE[] = {0.0, 0.9, 1.35, 1.9};
    private static final int FLASH_LIFE[] = {0, 5, 6, 7};
    private static final int SHELL_LIFE[] = {0, 7, 8, 10};
    private static final int RAYS[] = {0, 8, 14, 20};

    private static final double AIR_LIFT = 1.0;

    private ColossusStorm() {
    }

    /** Per holder: the game time its charge hold was first seen, and the stage it reached. */
    private static final Map<LivingEntity, long[]> HOLDS = new WeakHashMap<>();

    /**
     * Each server tick of a colossus holder in a charge hold: the charge beats, and a burst when
     * the charge reaches a new stage. The release's gust plays from the heavy skill.
     */
    @SubscribeEvent
    public static void onLivingTick(EntityTickEvent.Pre event) {
        // Only living entities on a server level are handled, so client ticks return here.
        if (!(event.getEntity() instanceof LivingEntity holder) || !(holder.level() instanceof ServerLevel level)) return;
        if (!ColossusStage.isColossus(holder.getMainHandItem()) || !charging(holder)) {
            // Dropping the record means the next hold starts again from tick 1 and stage 0, so its
            // stage bursts fire again.
            HOLDS.remove(holder);
            return;
        }
        // The first tick seen stores the current game time with stage 0, so the first stage above
        // 0 triggers a burst. The weak keys let unloaded entities drop out of the map.
        long[] hold = HOLDS.computeIfAbsent(holder, h -> new long[] {level.getGameTime(), 0});
        // Counted like the heavy skill's stored charge: the first held tick is 1.
        int ticks = (int) (level.getGameTime() - hold[0]) + 1;
        int stage = ColossusStage.stageAt(holder.getMainHandItem(), ticks);
        chargeTheme(level, holder, stage, ticks);
        // The previous stage is read before being overwritten, so a burst happens only on the tick
        // the stage rises. For example, 0→1 bursts once and the following 1→1 ticks do nothing.
        stageBurst(level, holder, (int) hold[1], stage);
        hold[1] = stage;
    }

    /**
     * True only while the server animator is playing an unfinished CHARGE, OH_CHARGE or assembled
     * charge-hold animation. A missing patch or a non-server animator counts as not charging.
     */
    private static boolean charging(LivingEntity holder) {
        LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(holder, LivingEntityPatch.class);
        if (patch == null || !(patch.getAnimator() instanceof ServerAnimator animator)) return false;
        AnimationPlayer player = animator.animationPlayer;
        var hold = player.getRealAnimation();
        return !player.isEnd() && hold != null && (hold == GreatswordAnimations.CHARGE
                || hold == GreatswordAnimations.OH_CHARGE || AssembledWeapons.isChargeHold(hold));
    }

    public static void chargeTheme(ServerLevel level, LivingEntity holder, int stage, int chargeTicks) {
        if (level == null || holder == null || !holder.isAlive() || !onBeat(chargeTicks)) return;
        // Tick 7 gives t = 7/16 = 0.4375. The serpent flap then plays at volume 0.35 + 0.60 ×
        // 0.4375 ≈ 0.61 and pitch 0.70 + 0.55 × 0.4375 ≈ 0.94.
        float t = Math.min(1f, chargeTicks / FULL_CHARGE);
        if (crystal(holder)) {
            // The opening resonance marks only the first beat; later beats skip it.
            if (chargeTicks == BEATS[0]) {
                play(level, holder, SoundEvents.AMETHYST_BLOCK_RESONATE, 0.35f, 0.70f);
            }
            if (isBodyBeat(chargeTicks)) {
                play(level, holder, SoundEvents.AMETHYST_BLOCK_CHIME,
                        lerp(0.30f, 0.70f, t), lerp(0.55f, 1.05f, t));
            }
            // A crackle on every beat whose volume climbs from 0.08 to 0.30 as t reaches 1.
            play(level, holder, SoundEvents.AMETHYST_CLUSTER_BREAK, 0.08f + 0.22f * t, 1.3f);
            if (chargeTicks >= HISS_FROM) {
                play(level, holder, SoundEvents.AMETHYST_BLOCK_RESONATE, 0.30f, 1.20f);
            }
            pulse(level, holder, stage, t);
            // Returns early so the crystal path never also plays the serpent sounds below.
            return;
        }
        if (isBodyBeat(chargeTicks)) {
            play(level, holder, SoundEvents.ENDER_DRAGON_FLAP,
                    lerp(BODY_VOLUME_LOW, BODY_VOLUME_HIGH, t), lerp(BODY_PITCH_LOW, BODY_PITCH_HIGH, t));
        }
        if (chargeTicks == BEATS[0]) {
            play(level, holder, SoundEvents.WARDEN_SONIC_CHARGE, 0.10f, 1.45f);
        }
        play(level, holder, SoundEvents.PLAYER_ATTACK_SWEEP, 0.15f + 0.40f * t, 0.55f);
        if (chargeTicks >= HISS_FROM) {
            play(level, holder, SoundEvents.PHANTOM_FLAP, 0.35f, 1.60f);
        }
        pulse(level, holder, stage, t);
    }

    /**
     * Size grows from 0.35 to 0.80 with t. The glow sits 0.825 behind the holder along the body
     * yaw, and its alpha is 35% of the stage's emerge alpha. At t = 1 it draws 3 + 5 = 8 inrush
     * rays (16 for crystal) moving inward at 0.30.
     */
    private static void pulse(ServerLevel level, LivingEntity holder, int stage, float t) {
        double size = 0.35 + 0.45 * t;
        Vec3 at = bladePoint(holder, -0.825);
        Bursts.core(level, at, size * 0.15, size, ColossusStage.colorOf(holder.getMainHandItem()), 4)
                .intensity(EMERGE_ALPHA[clamp(Math.max(1, stage))] * 0.35f);
        inrush(level, holder, at, size * 1.6, 3 + Math.round(5 * t), 0.18 + 0.12 * t);
    }

    private static boolean onBeat(int chargeTicks) {
        return contains(BEATS, chargeTicks);
    }

    private static boolean isBodyBeat(int chargeTicks) {
        return contains(BODY_BEATS, chargeTicks);
    }

    /**
     * Linear scan over a short beat table.
     */
    private static boolean contains(int[] beats, int chargeTicks) {
        for (int b : beats) if (chargeTicks == b) return true;
        return false;
    }

    public static void swingGust(ServerLevel level, LivingEntity holder, int stage) {
        if (level == null || holder == null || !holder.isAlive() || stage <= 0) return;
        // Weight is the stage's share of the growth's maximum: stage 2 of 3 gives about 0.67.
        // Math.max guards against a zero maximum.
        float weight = (float) stage / Math.max(1, maxFor(holder));
        if (crystal(holder)) {
            play(level, holder, SoundEvents.AMETHYST_CLUSTER_BREAK, 0.45f + 0.25f * weight, 1.0f);
            play(level, holder, SoundEvents.AMETHYST_BLOCK_CHIME, 0.45f, 0.80f);
            // The negative speed pushes the glints outward from the point rather than inward.
            inrush(level, holder, bladePoint(holder, 0.125), 0.6 + 0.6 * weight,
                    8 + Math.round(8 * weight), -0.20);
            return;
        }
        play(level, holder, SoundEvents.ENDER_DRAGON_FLAP, 0.55f + 0.35f * weight, 1.15f);
        play(level, holder, SoundEvents.PLAYER_ATTACK_SWEEP, 0.50f, 0.55f);
    }

    /**
     * Every growth other than SERPENT takes the crystal sounds and particles.
     */
    private static boolean crystal(LivingEntity holder) {
        return ColossusStage.growthOf(holder.getMainHandItem()) != ColossusStage.Growth.SERPENT;
    }

    public static void stageBurst(ServerLevel level, LivingEntity holder, int fromStage, int toStage) {
        if (level == null || holder == null || !holder.isAlive()) return;
        int to = clamp(toStage);
        // Bursts only when the clamped stage rises above the previous one and is above 0. A drop
        // or a repeat does nothing.
        if (to <= clamp(fromStage) || to <= 0) return;

        int storm = ColossusStage.colorOf(holder.getMainHandItem());
        double size = SIZE[to];
        double reach = BLADE_REACH * GROWTH[to];
        // For stage 2, the forward offset is 0.35 + 3.1 × 0.22 − 1.0 ≈ 0.03, which puts the point
        // just ahead of the holder.
        Vec3 tip = bladePoint(holder, GUARD_FORWARD + reach * NEAR_FRACTION - PULL_BACK);
        Vec3 mid = bladePoint(holder, -0.825);
        float alpha = EMERGE_ALPHA[to];

        Bursts.core(level, mid, size * 0.15, size * 0.85, storm, FLASH_LIFE[to] + 2).intensity(alpha);
        // The shell is added from stage 2. The two halos below appear only once the growth's
        // maximum stage is reached, crossed at yaw and yaw + 90°.
        if (to >= 2) {
            Bursts.shell(level, tip, size * 0.2, size * 1.35, storm, 1.0f, SHELL_LIFE[to]).intensity(alpha);
        }
        if (to >= maxFor(holder)) {
            float yaw = WeaponDirection.bodyYaw(holder);
            Bursts.halo(level, tip, size * 0.35, size * 1.7, yaw, storm, 0.55f, SHELL_LIFE[to])
                    .intensity(alpha);
            Bursts.halo(level, tip, size * 0.35, size * 1.7, yaw + 90f, storm, 0.55f, SHELL_LIFE[to])
                    .intensity(alpha);
        }

        // Ray count and speed rise with the stage: stage 3 gives 20 rays (40 for crystal) at 0.58.
        inrush(level, holder, tip, size * 1.3, RAYS[to], 0.28 + 0.10 * to);

        if (crystal(holder)) {
            play(level, holder, SoundEvents.AMETHYST_BLOCK_CHIME, 0.55f, 0.70f + 0.15f * to);
            if (to >= maxFor(holder)) {
                play(level, holder, SoundEvents.AMETHYST_BLOCK_RESONATE, 0.60f, 0.90f);
            }
        } else if (to >= maxFor(holder)) {
            play(level, holder, SoundEvents.WARDEN_SONIC_BOOM, 0.07f, 1.7f);
        }
    }

    // Spawns particles on a sphere around the point, moving inward (or outward for negative speed).
    private static void inrush(ServerLevel level, LivingEntity holder, Vec3 at,
                               double radius, int count, double speed) {
        // The crystal check doubles the count and swaps clouds for glints. The velocity is the
        // negated direction times speed, so a positive speed moves the particles toward the
        // centre.
        boolean crystal = crystal(holder);
        int n = crystal ? count * 2 : count;
        for (int i = 0; i < n; i++) {
            Vec3 dir = Bursts.randomDirection(level);
            Vec3 from = at.add(dir.scale(radius));
            Vec3 v = dir.scale(-speed);
            ParticleOptions particle = crystal
                    ? glint(level, i)
                    : ParticleTypes.CLOUD;
            if (particle != null) {
                VfxDensity.send(level, particle, from.x, from.y, from.z, 0, v.x, v.y, v.z, 1.0);
            }
        }
    }

    /**
     * Every third index uses the twinkle type and the rest use spew. An unregistered type gives
     * null, which inrush skips. Size falls in 0.07 to 0.12 and lifetime in 8 to 13 ticks.
     */
    private static ParticleOptions glint(ServerLevel level, int i) {
        DeferredHolder<ParticleType<?>, ParticleType<BladeWakeOptions>> type = ERParticles.WAKES.get(
                i % 3 == 0 ? "glint_twinkle" : "glint_spew");
        if (type == null) return null;
        return new BladeWakeOptions(type.get(), null,
                0.07f + level.random.nextFloat() * 0.05f,
                8 + level.random.nextInt(6), 0f, 0f, 0f, 0f, 0);
    }

    private static Vec3 bladePoint(LivingEntity holder, double forward) {
        // Minecraft yaw maps to the facing vector (−sin, cos) in x/z, so a positive forward value
        // is in front of the holder and a negative one behind. The height is 72% of eye height,
        // plus 1.0 when not on the ground.
        double rad = Math.toRadians(WeaponDirection.bodyYaw(holder));
        double dx = -Math.sin(rad);
        double dz = Math.cos(rad);
        return new Vec3(
                holder.getX() + dx * forward,
                holder.getY() + holder.getEyeHeight() * TIP_HEIGHT + airLift(holder),
                holder.getZ() + dz * forward);
    }

    private static double airLift(LivingEntity holder) {
        return holder.onGround() ? 0.0 : AIR_LIFT;
    }

    private static void play(ServerLevel level, LivingEntity holder,
                             SoundEvent event, float volume, float pitch) {
        // Jitter scales the pitch by 0.9 to 1.1, and the result is clamped to 0.1..2.0. A 1.7
        // pitch can reach 1.87 and stays under the cap.
        float jitter = 1.0f + (level.random.nextFloat() - 0.5f) * 2.0f * PITCH_JITTER;
        Sfx.play(level, holder.getX(), holder.getY(), holder.getZ(),
                event, SoundSource.PLAYERS, volume, Math.max(0.1f, Math.min(2.0f, pitch * jitter)));
    }

    private static float lerp(float from, float to, float t) {
        return from + (to - from) * t;
    }

    private static int maxFor(LivingEntity holder) {
        return ColossusStage.growthOf(holder.getMainHandItem()).max();
    }

    /**
     * Keeps the stage within the four-entry effect arrays.
     */
    private static int clamp(int stage) {
        return Math.max(0, Math.min(3, stage));
    }
}
