/*
 * Each constant pairs a kind of weapon art with a palette, and cast dispatches on the kind.
 * Projectile kinds spawn SlashProjectiles placed and rotated from ArtOrigin's release point and
 * heading, so wrapping a cast in ArtOrigin.castFrom redirects them. Waves damage and push
 * everything inside a ground circle around the given point. Beams trace a block-clipped line, draw
 * sparks along it through VfxDensity, and hurt each entity whose box the line crosses.
 */
package com.er.vfx.effect;

import com.er.entity.SlashPalette;
import com.er.entity.SlashProjectile;
import com.er.entity.SlashShape;
import com.er.status.LightningBurst;
import com.er.vfx.Sfx;
import com.er.vfx.VfxDensity;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Weapon arts by element. Projectile arts leave from the current {@link ArtOrigin} along its
 * heading; waves burst around the given ground point; beams strike along a line at once.
 */
public enum Art {
    WAVE_OF_CINDERS(Kind.WAVE, SlashPalette.FIRE),
    WAVE_OF_THE_DEEP(Kind.WAVE, SlashPalette.MAGIC),
    WAVE_OF_GALES(Kind.WAVE, SlashPalette.WIND),
    WAVE_OF_THE_VOID(Kind.WAVE, SlashPalette.DARK),
    WAVE_OF_RIME(Kind.WAVE, SlashPalette.FROST),
    ELEMENTAL_SLASH(Kind.SLASH, SlashPalette.FIRE),
    MOONVEIL(Kind.SLASH, SlashPalette.MOONLIGHT),
    MOONVEIL_FIRE(Kind.SLASH, SlashPalette.FIRE),
    MOONVEIL_ICE(Kind.SLASH, SlashPalette.FROST),
    MOONVEIL_BOLT(Kind.SLASH, SlashPalette.BOLT),
    MOONVEIL_HOLY(Kind.SLASH, SlashPalette.HOLY),
    MOONVEIL_VOID(Kind.SLASH, SlashPalette.DARK),
    FLAME_SPEAR(Kind.SPEAR, SlashPalette.FIRE),
    GRACE_SPEAR(Kind.SPEAR, SlashPalette.HOLY),
    SPARK_SPEAR(Kind.SPEAR, SlashPalette.BOLT),
    DREAD_SPEAR(Kind.SPEAR, SlashPalette.DARK),
    FROST_SPEAR(Kind.SPEAR, SlashPalette.FROST),
    DEATH_RAY(Kind.BEAM, SlashPalette.DARK),
    SUNBEAM(Kind.BEAM, SlashPalette.HOLY),
    SPIRIT_ORB(Kind.ORB, SlashPalette.MAGIC),
    VOLLEY(Kind.VOLLEY, SlashPalette.WIND),
    TRIPLE_LANCE(Kind.LANCE, SlashPalette.MOONLIGHT);

    /**
     * Selects the branch of cast; the palette alone sets the colour.
     */
    private enum Kind { WAVE, SLASH, SPEAR, BEAM, ORB, VOLLEY, LANCE }

    /**
     * Horizontal radius of a wave, used both for its shock ring and its damage circle.
     */
    private static final double WAVE_RADIUS = 4.0;
    /**
     * Furthest a beam reaches when no block stops it.
     */
    private static final double BEAM_RANGE = 16.0;

    private final Kind kind;
    private final SlashPalette palette;

    Art(Kind kind, SlashPalette palette) {
        this.kind = kind;
        this.palette = palette;
    }

    /** Casts this art for {@code caster}; {@code at} is the ground point waves centre on. */
    public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
        // Both values come from ArtOrigin's thread-local cast when one is running, else from the
        // caster's eyes and body forward.
        Vec3 from = ArtOrigin.from(caster);
        Vec3 heading = ArtOrigin.heading(caster);
        switch (kind) {
            case WAVE -> wave(level, caster, at, damage);
            // Unrolled slashes sweep flat.
            case SLASH -> slash(level, caster, from, heading, damage, 90f);
            // NaN roll means throwSlash leaves the projectile's roll untouched. Spears fly at 1.6
            // for 30 ticks.
            case SPEAR -> throwSlash(level, caster, SlashShape.SPEAR, false, from, heading, 1.6f, damage, Float.NaN, 30);
            case BEAM -> beam(level, caster, from, heading, damage);
            // An orb is a slow, big spear that lives twice as long.
            case ORB -> throwSlash(level, caster, SlashShape.SPEAR, true, from, heading, 0.5f, damage, Float.NaN, 60);
            case VOLLEY -> {
                // Five spears fanned over 40°, each with two fifths of the damage.
                for (int i = -2; i <= 2; i++) {
                    throwSlash(level, caster, SlashShape.SPEAR, false, from,
                            heading.yRot((float) Math.toRadians(i * 10.0)), 1.4f, damage * 0.4f, Float.NaN, 30);
                }
            }
            case LANCE -> {
                // Three lances stacked on top of each other, each with half the damage.
                for (int i = -1; i <= 1; i++) {
                    throwSlash(level, caster, SlashShape.SPEAR, false, from.add(0, i * 0.4, 0), heading, 1.8f,
                            damage * 0.5f, Float.NaN, 30);
                }
            }
        }
    }

    /** Casts a slash art with {@code roll} degrees of roll; other arts cast as usual. */
    public static void moonveilFor(ServerLevel level, LivingEntity caster, Vec3 at, float damage, Art art, float roll) {
        if (art.kind != Kind.SLASH) {
            art.cast(level, caster, at, damage);
            return;
        }
        art.slash(level, caster, ArtOrigin.from(caster), ArtOrigin.heading(caster), damage, roll);
    }

    private void slash(ServerLevel level, LivingEntity caster, Vec3 from, Vec3 heading, float damage, float roll) {
        // Slash arts throw a big crescent at 1.15 for 24 ticks.
        throwSlash(level, caster, SlashShape.CRESCENT, true, from, heading, 1.15f, damage, roll, 24);
    }

    /**
     * Builds the projectile from the palette and damage, then places it and sets velocity and
     * rotation from the normalized heading.
     */
    private void throwSlash(ServerLevel level, LivingEntity caster, SlashShape shape, boolean big, Vec3 from,
                            Vec3 heading, float speed, float damage, float roll, int life) {
        SlashProjectile slash = new SlashProjectile(level, caster, big ? (byte) 1 : (byte) 0, (byte) 1, palette,
                shape, damage).withLife(life);
        if (!Float.isNaN(roll)) slash.withRoll(roll);
        Vec3 dir = heading.normalize();
        slash.setPos(from.x, from.y, from.z);
        slash.setDeltaMovement(dir.scale(speed));
        // Yaw follows the convention that yaw 0 faces +Z. Example: dir (0,0,1) gives 0°, and dir
        // (-1,0,0) gives atan2(1,0) = 90°.
        slash.setYRot((float) Math.toDegrees(Math.atan2(-dir.x, dir.z)));
        // Clamping keeps asin in its domain if rounding pushes dir.y past ±1. An upward dir gives
        // a negative pitch.
        slash.setXRot((float) Math.toDegrees(-Math.asin(Math.max(-1, Math.min(1, dir.y)))));
        level.addFreshEntity(slash);
    }

    private void wave(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
        Bursts.shockRing(level, at, 0.5, WAVE_RADIUS, palette.rgb, 1f, 10);
        Sfx.play(level, at.x, at.y, at.z, SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.PLAYERS, 1.0f, 0.6f);
        // Gales throw foes twice as far.
        double knock = this == WAVE_OF_GALES ? 1.2 : 0.6;
        // A 4-block radius box 2 blocks high each way. The loop then trims its corners to a true
        // horizontal circle.
        AABB area = new AABB(at, at).inflate(WAVE_RADIUS, 2.0, WAVE_RADIUS);
        for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class, area,
                e -> e != caster && e.isAlive() && LightningBurst.canHit(caster, e))) {
            Vec3 away = target.position().subtract(at);
            if (away.horizontalDistanceSqr() > WAVE_RADIUS * WAVE_RADIUS) continue;
            // The push only follows a hit that took effect. A target standing exactly on the
            // centre has no direction to normalize and gets none.
            if (target.hurt(source(caster), damage) && away.horizontalDistanceSqr() > 1.0e-6) {
                Vec3 push = new Vec3(away.x, 0, away.z).normalize().scale(knock);
                // Adds the horizontal push plus 0.3 upward to the target's current motion.
                target.setDeltaMovement(target.getDeltaMovement().add(push.x, 0.3, push.z));
                // Flags the velocity change so the server sends it to clients.
                target.hurtMarked = true;
            }
        }
    }

    private void beam(ServerLevel level, LivingEntity caster, Vec3 from, Vec3 heading, float damage) {
        Vec3 dir = heading.normalize();
        // Stops at the first block with a collision shape, ignoring fluids. The result is the hit
        // point or the full 16-block end.
        Vec3 to = level.clip(new ClipContext(from, from.add(dir.scale(BEAM_RANGE)), ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, caster)).getLocation();
        double length = to.distanceTo(from);
        // One spark every half block. Example: an unblocked 16-block beam draws 33, all charged to
        // the tick's VfxDensity budget.
        for (double d = 0; d <= length; d += 0.5) {
            Vec3 p = from.add(dir.scale(d));
            VfxDensity.send(level, palette.spark(), p.x, p.y, p.z, 1, 0.05, 0.05, 0.05, 0.01);
        }
        Set<LivingEntity> hit = new HashSet<>();
        // The search box spans the segment plus one block, then the clip test keeps only true
        // crossings.
        for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class, new AABB(from, to).inflate(1.0),
                e -> e != caster && e.isAlive() && LightningBurst.canHit(caster, e))) {
            // A target counts as hit when its box, grown by half a block, intersects the segment
            // from start to end. The set lets each entity take the damage at most once.
            if (hit.add(target) && target.getBoundingBox().inflate(0.5).clip(from, to).isPresent()) {
                target.hurt(source(caster), damage);
            }
        }
    }

    private static DamageSource source(LivingEntity caster) {
        // Indirect magic damage with the caster as both direct and indirect source.
        return caster.damageSources().indirectMagic(caster, caster);
    }
}
