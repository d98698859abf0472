package com.er.weapon;

import com.er.ERAnimations;
import com.er.compat.ArtsArc;
import com.er.compat.ArtsSpear;
import com.er.entity.SlashPalette;
import com.er.entity.SlashProjectile;
import com.er.entity.SlashShape;
import com.er.vfx.effect.AimLock;
import com.er.vfx.effect.ForwardArcAim;
import com.er.vfx.effect.WeaponDirection;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

/**
 * Spawns Arts slash projectiles, either thrown from a given position or fired from the caster's aim.
 */
public final class ArtSlash {
    private ArtSlash() {
    }

    /**
     * Throws a slash from {@code origin} along {@code heading}. The compat spear or crescent projectile is tried
     * first; otherwise a {@link SlashProjectile} is spawned. Returns whether a projectile was spawned.
     */
    public static boolean throwFor(LivingEntity caster, Vec3 origin, Vec3 heading, String element,
            float roll, float damage, double poise, double stance, boolean big, boolean spear) {
        // Server side only. A heading with squared length under 1e-6 cannot be normalised into a
        // usable direction, so nothing is spawned.
        if (caster == null || caster.level().isClientSide || origin == null || heading == null
                || heading.lengthSqr() < 1.0e-6) return false;
        // Crescents are re-centred on the caster's forward arc.
        if (!spear) origin = ForwardArcAim.centeredOrigin(origin, caster.position(),
                WeaponDirection.bodyForward(caster));

        SlashPalette palette = SlashPalette.byElement(element);
        // Compat projectiles take over when they can; otherwise the generated projectile below is used.
        if (spear) {
            // Damage is floored at 0.5 on every path, so a zero or negative damage still spawns a
            // hurting projectile.
            if (ArtsSpear.throwMarble(caster, palette, origin, heading, big, Math.max(0.5f, damage))) return true;
        } else {
            if (ArtsArc.throwCrescent(caster, palette, origin, heading, roll, Math.max(0.5f, damage))) return true;
        }
        // The generated slash always passes 1 in the slot that fire fills from Spec.vertical.
        SlashProjectile slash = new SlashProjectile(caster.level(), caster,
                big ? (byte) 1 : (byte) 0, (byte) 1, palette,
                spear ? SlashShape.SPEAR : SlashShape.CRESCENT, Math.max(0.5f, damage)).withPoise(poise, stance);
        // A NaN roll means no roll is set, and the projectile keeps its own.
        if (!Float.isNaN(roll)) slash.withRoll(roll);
        Vec3 direction = heading.normalize();
        slash.setPos(origin.x, origin.y, origin.z);
        // Big slashes travel slower: 0.95 against 1.15 blocks per tick.
        slash.setDeltaMovement(direction.scale(big ? 0.95 : 1.15));
        // Yaw from atan2(-x, z): a heading of (0, 0, 1) gives 0°, and (-1, 0, 0) gives 90°.
        slash.setYRot((float) Math.toDegrees(Math.atan2(-direction.x, direction.z)));
        // Rounding in normalize can leave y just past ±1, which would make asin return NaN, so y
        // is clamped first. Straight down (y = -1) gives a pitch of 90°.
        slash.setXRot((float) Math.toDegrees(-Math.asin(Math.max(-1.0, Math.min(1.0, direction.y)))));
        boolean live = caster.level().addFreshEntity(slash);
        // The counter is never reset, so only the first three generated throws of the whole run
        // are logged.
        if (DOOR_LOGGED < 3) {
            DOOR_LOGGED++;
            ERAnimations.LOGGER.info("[arc door] {} {} rolled {} from {} along {} - live: {}", palette,
                    spear ? "spearhead" : "crescent", roll, origin, direction, live);
        }
        // Reports whether the level accepted the entity, not whether a compat projectile was
        // tried.
        return live;
    }

    // Only the first few generated throws are logged.
    private static int DOOR_LOGGED;

    /**
     * Per-attack parameters of a fired slash.
     */
    public record Spec(float damageMultiplier, double poiseMultiplier, double stanceMultiplier,
                       boolean big, boolean vertical, float speed, double forward, double down, SlashPalette palette,
                       SlashShape shape, int lifeTicks, boolean sparksOnly) {
    }

    /**
     * Fires one slash from the caster's eyes along its aim, with damage scaled from the caster's attack damage.
     */
    public static void fire(LivingEntity caster, Spec spec) {
        WeaponDirection.run(caster, () -> {
            if (caster.level().isClientSide) return;
            // Crescents use the forward-arc aim; other shapes use the locked aim or the look direction.
            Vec3 direction = spec.shape() == SlashShape.CRESCENT
                    ? ForwardArcAim.direction(caster)
                    : AimLock.lookOr(caster);
            // The spawn point is the eyes pushed `forward` along the aim, then dropped `down`.
            // With forward 1.5 and down 0.3 looking level, it sits 1.5 ahead and 0.3 below the
            // eyes.
            Vec3 spawn = caster.getEyePosition().add(direction.scale(spec.forward())).subtract(0, spec.down(), 0);
            double attack = caster.getAttributeValue(Attributes.ATTACK_DAMAGE);
            // Unlike throwFor, there is no damage floor here. Attack damage 8 with multiplier 1.5
            // gives 12.
            float damage = (float) (attack * spec.damageMultiplier());

            SlashProjectile slash = new SlashProjectile(caster.level(), caster,
                    spec.big() ? (byte) 1 : (byte) 0,
                    spec.vertical() ? (byte) 1 : (byte) 0,
                    spec.palette(), spec.shape(), damage)
                    .withPoise(spec.poiseMultiplier(), spec.stanceMultiplier())
                    .withLife(spec.lifeTicks());
            if (spec.sparksOnly()) slash.sparksOnly();
            slash.setPos(spawn.x, spawn.y, spawn.z);
            slash.setDeltaMovement(direction.scale(spec.speed()));
            slash.setYRot((float) Math.toDegrees(Math.atan2(-direction.x, direction.z)));
            slash.setXRot((float) Math.toDegrees(-Math.asin(Math.max(-1, Math.min(1, direction.y)))));
            caster.level().addFreshEntity(slash);
        });
    }
}
