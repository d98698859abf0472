/*
 * Defines the flying slash entity and its registration. A caller builds one with the public
 * constructor and tunes it with the with* methods. After that only the server does work in tick:
 * it clips the step against blocks, strikes the nearest living entities in the step's swept box
 * while pierce remains, moves, and sends the palette's particles. Hit entity ids are kept in
 * struck, so each target is hit once, and life, hitsLeft and block contact decide when the slash
 * is discarded.
 */
package com.er.entity;

import com.er.combat.PoiseStanceIntegration;
import com.er.compat.StatusScaling;
import com.er.status.LightningBurst;
import com.er.vfx.VfxDensity;
import com.er.vfx.effect.Bursts;

import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.joml.Vector3f;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * A flying slash. Each server tick it moves by its velocity, hits the nearest living entities its
 * swept body touches (up to its shape's pierce), shows its palette's sparks and body, and is gone
 * after its life or when it meets a block.
 */
public class SlashProjectile extends Projectile {
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "er_animations");
    /**
     * noSave keeps slashes out of saved chunks; update interval 1 sends the position to tracking
     * clients every tick.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<SlashProjectile>> TYPE = ENTITY_TYPES.register(
            "slash", () -> EntityType.Builder.<SlashProjectile>of(SlashProjectile::new, MobCategory.MISC)
                    .sized(0.5f, 0.5f).clientTrackingRange(8).updateInterval(1).noSave().build("slash"));

    private static final int DEFAULT_LIFE = 24;
    /** Big slashes (size 1) are half again as wide. */
    private static final double BIG_SCALE = 1.5;

    /**
     * 1 means big; any other value is treated as medium by reach and the dust size.
     */
    private byte size;
    private float roll;
    private SlashPalette palette = SlashPalette.WIND;
    private SlashShape shape = SlashShape.CRESCENT;
    private float damage;
    private double poiseMultiplier = 1.0;
    private double stanceMultiplier = 1.0;
    /**
     * NaN marks unset; any real fixedPoise switches hits from the multipliers to fixed values.
     */
    private double fixedPoise = Double.NaN;
    private double fixedStance = Double.NaN;
    private int life = DEFAULT_LIFE;
    private boolean sparksOnly;
    private boolean weaponImpact;
    private boolean gravityPull;
    private int age;
    private int hitsLeft;
    /**
     * Entity ids already hit, kept across ticks so a target inside several steps' boxes is hit
     * only once.
     */
    private final Set<Integer> struck = new HashSet<>();

    private SlashProjectile(EntityType<? extends SlashProjectile> type, Level level) {
        super(type, level);
    }

    /**
     * @param size   1 for a big slash, 0 for a medium one
     * @param orient 0 flat, 1 vertical, 2 and 3 the diagonals; sets the roll unless one is given
     */
    public SlashProjectile(Level level, LivingEntity owner, byte size, byte orient, SlashPalette palette,
                           SlashShape shape, float damage) {
        this(TYPE.get(), level);
        setOwner(owner);
        this.size = size;
        this.palette = palette == null ? SlashPalette.WIND : palette;
        this.shape = shape == null ? SlashShape.CRESCENT : shape;
        this.damage = damage;
        this.hitsLeft = this.shape.pierce;
        // Orient 2 gives -45, while 1 and any unlisted value give 0, upright.
        this.roll = switch (orient) {
            case 0 -> 90f;
            case 2 -> -45f;
            case 3 -> 45f;
            default -> 0f;
        };
    }

    /** Poise and stance multipliers sent to the poise API on each hit. */
    public SlashProjectile withPoise(double poiseMultiplier, double stanceMultiplier) {
        this.poiseMultiplier = poiseMultiplier;
        this.stanceMultiplier = stanceMultiplier;
        return this;
    }

    /** Fixed poise and stance per hit; replaces the multipliers. */
    public SlashProjectile withFixedPoise(double poise, double stance) {
        this.fixedPoise = poise;
        this.fixedStance = stance;
        return this;
    }

    public SlashProjectile withLife(int ticks) {
        // With life n the slash acts on n ticks, since age is raised before the check, e.g. 24 by
        // default.
        this.life = Math.max(1, ticks);
        return this;
    }

    /** Visual roll in degrees: 0 upright, 90 flat. */
    public SlashProjectile withRoll(float degrees) {
        this.roll = degrees;
        return this;
    }

    /** Shows sparks only, without the coloured body. */
    public SlashProjectile sparksOnly() {
        this.sparksOnly = true;
        return this;
    }

    /** Hits count as the owner's own weapon strike rather than magic. */
    public SlashProjectile withWeaponImpact() {
        this.weaponImpact = true;
        return this;
    }

    /** Hit targets are pulled toward the owner. */
    public SlashProjectile withGravityPull() {
        this.gravityPull = true;
        return this;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // Everything the slash shows is sent as particles, so nothing is synched.
    }

    @Override
    public void tick() {
        super.tick();
        if (!(level() instanceof ServerLevel level)) return;
        if (++age > life) {
            discard();
            return;
        }
        Vec3 from = position();
        // One step is the current velocity, which this class never changes, so the slash flies
        // straight at constant speed.
        Vec3 to = from.add(getDeltaMovement());
        BlockHitResult block = level.clip(new ClipContext(from, to, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, this));
        boolean blocked = block.getType() != HitResult.Type.MISS;
        // A block in the step cuts the swept path short at the hit point, so targets behind it are
        // not struck.
        if (blocked) to = block.getLocation();

        strikeAlong(from, to);
        setPos(to.x, to.y, to.z);
        show(level);
        // Discarding after the move and particles still shows where the slash stopped; a shape
        // with pierce 0 strikes nothing and goes after one tick.
        if (blocked || hitsLeft <= 0) discard();
    }

    private double reach() {
        // Half-width 1.0 and half-height 0.5 give 1.0, or 1.5 for a big slash.
        return Math.max(shape.halfWidth, shape.halfHeight) * (size == 1 ? BIG_SCALE : 1.0);
    }

    private void strikeAlong(Vec3 from, Vec3 to) {
        LivingEntity owner = getOwner() instanceof LivingEntity le ? le : null;
        AABB swept = new AABB(from, to).inflate(reach());
        List<LivingEntity> targets = level().getEntitiesOfClass(LivingEntity.class, swept,
                e -> e.isAlive() && e != owner && !struck.contains(e.getId())
                        && (owner == null || LightningBurst.canHit(owner, e)));
        // The nearest targets along the path are hit first.
        targets.sort(Comparator.comparingDouble(e -> e.distanceToSqr(from)));
        for (LivingEntity target : targets) {
            if (hitsLeft <= 0) return;
            // The id is recorded and pierce spent before hurt, so a target that takes no damage
            // still uses up a hit and is not tried again.
            struck.add(target.getId());
            hitsLeft--;
            strike(target, owner);
        }
    }

    private void strike(LivingEntity target, LivingEntity owner) {
        // Weapon-impact hits need an owner to be credited to; otherwise the damage is indirect
        // magic from the slash, with the owner as cause.
        DamageSource source = weaponImpact && owner != null
                ? Bursts.damage(owner)
                : damageSources().indirectMagic(this, owner);
        // Poise and the pull follow only a hit that hurt returned true for, and only when an owner
        // exists.
        if (!target.hurt(source, damage) || owner == null) return;
        if (!Double.isNaN(fixedPoise)) {
            StatusScaling.fixedPoise(target, owner, fixedPoise, fixedStance);
        } else {
            PoiseStanceIntegration.externalHit(target, owner, poiseMultiplier, stanceMultiplier);
        }
        if (gravityPull) {
            Vec3 pull = owner.position().subtract(target.position());
            // Skipped when owner and target share a position, where no direction exists.
            if (pull.lengthSqr() > 1.0e-6) {
                // Only the horizontal pull is kept and a fixed 0.15 lift added: an owner 3 blocks
                // east adds (0.6, 0.15, 0) to the target's motion.
                pull = pull.normalize().scale(0.6);
                target.setDeltaMovement(target.getDeltaMovement().add(pull.x, 0.15, pull.z));
                target.hurtMarked = true;
            }
        }
    }

    /** Sparks around the slash and, unless sparks-only, its body as a line of palette dust. */
    private void show(ServerLevel level) {
        double r = reach();
        VfxDensity.send(level, palette.spark(), getX(), getY(), getZ(), sparksOnly ? 4 : 2,
                r * 0.4, r * 0.3, r * 0.4, 0.02);
        if (sparksOnly) return;
        Vec3 heading = getDeltaMovement().lengthSqr() < 1.0e-6 ? new Vec3(0, 0, 1) : getDeltaMovement().normalize();
        // Each channel is shifted out of rgb and scaled to 0..1, e.g. 0x102030 gives 16/255,
        // 32/255 and 48/255.
        DustParticleOptions dust = new DustParticleOptions(new Vector3f(
                (palette.rgb >> 16 & 0xFF) / 255f, (palette.rgb >> 8 & 0xFF) / 255f, (palette.rgb & 0xFF) / 255f),
                size == 1 ? 1.4f : 1.0f);
        if (shape == SlashShape.SPEAR) {
            // A spear's body is five dots trailing back from the position, 0.4 apart, reaching 1.6
            // behind.
            for (int i = 0; i < 5; i++) {
                Vec3 p = position().subtract(heading.scale(i * 0.4));
                VfxDensity.send(level, dust, p.x, p.y, p.z, 1, 0, 0, 0, 0);
            }
            return;
        }
        Vec3 side = heading.cross(new Vec3(0, 1, 0));
        // Heading straight up or down makes the cross product vanish, so +X stands in as the side.
        side = side.lengthSqr() < 1.0e-6 ? new Vec3(1, 0, 0) : side.normalize();
        Vec3 up = side.cross(heading);
        // At roll 90 the cosine is 0 and the axis is side; at -45 or 45 it leans between up and
        // side.
        double rad = Math.toRadians(roll);
        // Roll 0 stands the crescent upright; 90 lays it flat.
        Vec3 axis = up.scale(Math.cos(rad)).add(side.scale(Math.sin(rad)));
        for (int i = -4; i <= 4; i++) {
            // Nine dots with t from -1 to 1 in quarters; with reach 1, t 0.5 sits 0.5 out and 0.1
            // back, and the tips 1 out and 0.4 back.
            double t = i / 4.0;
            // The tips trail behind the middle, giving the crescent bow.
            Vec3 p = position().add(axis.scale(t * r)).subtract(heading.scale(t * t * r * 0.4));
            VfxDensity.send(level, dust, p.x, p.y, p.z, 1, 0, 0, 0, 0);
        }
    }
}
