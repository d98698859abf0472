package com.er.weapon;

import com.er.compat.ArtsArc;
import com.er.compat.ArtsSpear;
import com.er.compat.ProjectileMana;
import com.er.compat.PropertyProjectileImpact;
import com.er.config.ERConfig;
import com.er.entity.SlashProjectile;
import com.er.entity.SlashShape;
import com.er.gameasset.AssembledWeapons;
import com.er.gameasset.ColossalGreatswordAnimations;
import com.er.gameasset.GreataxeAnimations;
import com.er.gameasset.GreatswordAnimations;
import com.er.gameasset.KatanaAnimations;
import com.er.gameasset.SwordAnimations;
import com.er.gameasset.ThrustAnimations;
import com.er.vfx.effect.AnimationRelease;
import com.er.vfx.effect.ForwardArcAim;
import com.er.vfx.effect.WeaponDirection;

import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.AnimationVariables;
import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.api.animation.ServerAnimator;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.LinkAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.registry.entries.EpicFightSynchedAnimationVariableKeys;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Server-side timing for slash projectiles: every entity tick, checks a player's current Epic Fight
 * animation and, once it reaches its release point, spawns the slash of each hand whose weapon
 * resolves an {@link EnhancementProjectile}.
 *
 * <p>The release point comes from {@link #TABLE}, from an assembled weapon's projectile release
 * ({@link AssembledWeapons#projectileRelease}), or, for generic {@code bks_weapon_arts} animations,
 * from the first phase's {@code preDelay}. A charge-scaled arc fires a big (slower) slash when the
 * charge reached {@link #BIG_CHARGE_TICKS}. Each animation play fires at most once (see {@link #FIRED}).
 */
public final class SlashFiring {
    private SlashFiring() {}

    /** Fire point (elapsed animation time) for charged ground swings. */
    private static final float FIRE_AT = 0.20f;

    /**
     * Air swings and thrusts fire later than charged ground swings, at 0.30 instead of 0.20.
     */
    private static final float FIRE_AT_AIR = 0.30f;
    private static final float FIRE_AT_THRUST = 0.30f;

    /** Shape used by every arc that doesn't name its own. */
    private static final SlashShape DEFAULT_SHAPE = SlashShape.CRESCENT;

    /** Thrust beam: a spear-shaped slash released further forward and lower. */
    private static final Arc THRUST_BEAM = new Arc((byte) 1, true, false, FIRE_AT_THRUST, SlashShape.SPEAR, 3.4, 0.15f, 0.55);
    /**
     * Vertical air slash that never grows big with charge.
     */
    private static final Arc MED_V = new Arc((byte) 1, false, false, FIRE_AT_AIR);
    /** Faster thrust beam for quicker swings. */
    private static final Arc THRUST_BEAM_FAST = new Arc((byte) 1, true, false, FIRE_AT_THRUST - 0.1f, SlashShape.SPEAR, 3.4, 0.15f, 0.55);
    /**
     * Flat arc at 0.1 that grows big on a full charge.
     */
    private static final Arc THRUST_ARC_FAST = new Arc((byte) 0, true, false, 0.1f);

    /**
     * The last released move per entity. A new slash fires only when the released move differs from
     * this entry, so a move fires once per play.
     */
    private static final WeakHashMap<LivingEntity, Fired> FIRED = new WeakHashMap<>();

    /**
     * The released move's identity: the animation plus the {@link AnimationRelease#generation} it was
     * released in. Re-fire is blocked while both match; when the move plays again the generation
     * changes, so the slash fires again.
     */
    private record Fired(Object animation, long generation) {}

    /** Default distance of the release point in front of the eyes. */
    private static final double BASE_FORWARD = 1.4;
    /** Default {@code aimAt} of an arc. */
    private static final float NO_AIM_LOCK = -1f;
    /** Default drop of the release point below eye level. */
    private static final double BASE_DOWN = 0.25;

    /**
     * How and when a slash is released.
     *
     * @param orient       slash orientation (0 flat, 1 vertical, 2 and 3 diagonals)
     * @param chargeScaled whether a full charge makes the slash big
     * @param crossPair    whether both hands fire a slash pair
     * @param fireAt       elapsed animation time at which the slash fires
     * @param roll         explicit visual roll in degrees, or NaN to derive it from {@code orient}
     */
    private record Arc(byte orient, boolean chargeScaled, boolean crossPair, float fireAt, SlashShape shape,
            double forward, float aimAt, double down, float roll) {
        /**
         * Defaults are a crescent shape, 1.4 forward, 0.25 down, no aim lock, and a roll derived
         * from orient.
         */
        Arc(byte orient, boolean chargeScaled, boolean crossPair, float fireAt) {
            this(orient, chargeScaled, crossPair, fireAt, DEFAULT_SHAPE, BASE_FORWARD, NO_AIM_LOCK, BASE_DOWN, Float.NaN);
        }

        Arc(byte orient, boolean chargeScaled, boolean crossPair, float fireAt, SlashShape shape, double forward,
                float aimAt, double down) {
            this(orient, chargeScaled, crossPair, fireAt, shape, forward, aimAt, down, Float.NaN);
        }

        /** A vertical slash with an explicit roll; air swings fire later. */
        static Arc rolled(float degrees, boolean chargeScaled, boolean air) {
            return new Arc((byte) 1, chargeScaled, false, air ? FIRE_AT_AIR : FIRE_AT, DEFAULT_SHAPE, BASE_FORWARD,
                    NO_AIM_LOCK, BASE_DOWN, degrees);
        }
    }

    /** Side offset of each half of a cross pair. */
    private static final double CROSS_SPREAD = 1.1;
    private static final double CROSS_CONVERGE = 0.2;
    /** Slash speed: normal, and slower for a big charged slash. */
    private static final float SPEED_MEDIUM = 1.15f;
    private static final float SPEED_BIG = 0.95f;

    private static final float DAMAGE_BIG = 8.0f;
    private static final float DAMAGE_MEDIUM = 5.0f;

    /** Charged heavy slash, flat. */
    private static final Arc CHARGED_H = new Arc((byte) 0, true, false, FIRE_AT);

    /** Charged heavy slash, vertical. */
    private static final Arc CHARGED_V = new Arc((byte) 1, true, false, FIRE_AT);

    /** Off-hand charged heavies with an explicit roll. */
    private static final Arc GS_OH_HEAVY = Arc.rolled(5f, true, false);

    /**
     * Second off-hand heavy, rolled -80 degrees.
     */
    private static final Arc GS_OH_HEAVY2 = Arc.rolled(-80f, true, false);

    /** Air heavies with an explicit roll. */
    private static final Arc JUMP_20 = Arc.rolled(20f, false, true);

    private static final Arc JUMP_25 = Arc.rolled(25f, false, true);

    private static final Arc JUMP_30 = Arc.rolled(30f, false, true);

    private static final Arc JUMP_5 = Arc.rolled(5f, false, true);

    /** Dual-wield air heavies: one slash per hand. */
    private static final Arc CROSS_V = new Arc((byte) 1, false, true, SlashFiring.FIRE_AT_AIR);

    /**
     * In a cross pair, orient 2 becomes mirrored diagonals, one per side (see fire).
     */
    private static final Arc CROSS_X = new Arc((byte) 2, false, true, FIRE_AT_AIR);

    /**
     * In a cross pair, orient 0 gives a flat main-hand slash and a diagonal off-hand slash, both
     * from the same point.
     */
    private static final Arc FLAT_PLUS_DIAG = new Arc((byte) 0, false, true, FIRE_AT_AIR);

    @SubscribeEvent
    public static void onLivingTick(EntityTickEvent.Pre event) {
        // Only server-side players fire slashes.
        if (!(event.getEntity() instanceof LivingEntity living) || living.level().isClientSide) return;
        if (!(living instanceof Player player)) return;
        ItemStack main = player.getMainHandItem();
        long now = player.level().getGameTime();
        ItemStack offhand = player.getOffhandItem();
        var mainProjectile = EnhancementProjectile.resolve(main, now);
        var offProjectile = EnhancementProjectile.resolve(offhand, now);
        // Neither hand resolves a projectile, so forget the last release and let the next play of
        // any move fire.
        if (mainProjectile == null && offProjectile == null) {
            FIRED.remove(living);
            return;
        }
        // Without an Epic Fight patch there is no animation to time against.
        LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(living, LivingEntityPatch.class);
        if (patch == null) {
            FIRED.remove(living);
            return;
        }

        // Find the first table animation that is currently playing (not a link animation).
        Animator animator = patch.getAnimator();
        AnimationManager.AnimationAccessor<? extends StaticAnimation> active = null;
        Arc fire = null;
        float elapsed = 0;
        // TABLE order matters: the first entry whose animation is playing wins.
        for (Entry e : TABLE) {
            Optional<AnimationPlayer> opt = animator.getPlayer(e.anim);
            AnimationPlayer animPlayer = opt == null ? null : opt.orElse(null);
            // Ended players and link animations are skipped, so only a move in progress counts.
            if (animPlayer != null && !animPlayer.isEnd() && !(animPlayer.getAnimation().get() instanceof LinkAnimation)) {
                active = e.anim;
                fire = e.fire;
                elapsed = animPlayer.getElapsedTime();
                break;
            }
        }

        // Otherwise, an assembled weapon may publish a projectile release for the current animation.
        if (active == null && animator instanceof ServerAnimator sa) {
            AnimationPlayer cur = sa.animationPlayer;
            AssetAccessor<? extends StaticAnimation> curKey = cur.getRealAnimation();
            ResourceLocation curKeyLoc = curKey == null ? null : curKey.registryName();
            // A missing key, an ended player or a link animation releases nothing here.
            if (curKeyLoc == null || cur.isEnd() || cur.getAnimation().get() instanceof LinkAnimation) {
                // Not mid-action: drop through to the FIRED cleanup.
            } else {
                AssembledWeapons.ProjectileRelease assembly = AssembledWeapons.projectileRelease(curKeyLoc.toString(), false);
                if (assembly == null) {
                    // No projectile release for this move.
                } else {
                    active = AnimationManager.byKey(curKeyLoc.toString());
                    elapsed = cur.getElapsedTime();
                    fire = assembledArc(assembly);
                }
            }
        }

        // Generic modded weapon arts fire at the first phase's preDelay.
        if (active == null && animator instanceof ServerAnimator sa) {
            AnimationPlayer cur = sa.animationPlayer;
            AssetAccessor<? extends StaticAnimation> curKey = cur.getRealAnimation();
            ResourceLocation curKeyLoc = curKey == null ? null : curKey.registryName();
            if (curKeyLoc != null
                    && !cur.isEnd()
                    && !(cur.getAnimation().get() instanceof LinkAnimation)
                    && genericArtProjectile(curKeyLoc)
                    && curKey.get() instanceof AttackAnimation attack
                    && attack.phases.length > 0
                    && Float.isFinite(attack.phases[0].preDelay)) {
                active = AnimationManager.byKey(curKeyLoc.toString());
                elapsed = cur.getElapsedTime();
                // Generic art slashes are flat, single and never big. They need a first phase with
                // a finite preDelay to time against.
                fire = new Arc(
                        (byte) 0,
                        false,
                        false,
                        attack.phases[0].preDelay);
            }
        }

        // A slash needs the main hand's projectile unless the arc is a cross pair, where either
        // hand may fire alone. Every path that sets active also sets fire, so fire is non-null
        // past the first test.
        if (active == null || (mainProjectile == null && !fire.crossPair())) {
            FIRED.remove(living);
            return;
        }
        Fired releaseId = new Fired(active, AnimationRelease.generation(living));
        // Wait for the release point. After firing, the same animation in the same generation
        // stays blocked until the move is replayed.
        if (elapsed < fire.fireAt() || releaseId.equals(FIRED.get(living))) return;

        // Aim by the caster's body direction.
        Vec3 bodyForward = WeaponDirection.bodyForward(player);
        Vec3 mainAim = bodyForward;
        Vec3 offAim = bodyForward;

        // The release is marked as fired before paying, so a denied mana payment doesn't retry on
        // every later tick of the same play.
        FIRED.put(living, releaseId);
        // Weapon-art animations don't spend projectile mana.
        boolean artCast = active.registryName().getNamespace().equals("bks_weapon_arts");
        boolean boosted = WeaponHits.boostsEnhancements(player, active);
        int charge = chargeTicksOf(patch, active);
        mainProjectile = authorize(player, main, mainProjectile, artCast);
        // The off hand pays only for a cross pair, so a single slash never spends its mana or
        // coating.
        offProjectile =
                fire.crossPair() ? authorize(player, offhand, offProjectile, artCast) : null;
        // If both hands are denied, nothing spawns, but the release stays marked.
        if (mainProjectile != null || offProjectile != null)
            fire(player, mainProjectile, offProjectile, fire, charge, boosted, mainAim, offAim);
    }

    /** Weapon-art animations get a generic projectile, except the vacuum slash art. */
    private static boolean genericArtProjectile(ResourceLocation key) {
        // Only the greatsword's vacuum slash art is excluded.
        return key.getNamespace().equals("bks_weapon_arts")
                && !key.toString().equals("bks_weapon_arts:biped/greatsword/biped_greatsword_weapon_art_vacuum_slash");
    }

    private static Arc assembledArc(AssembledWeapons.ProjectileRelease assembly) {
        // Assembled thrusts fire a vertical spear at the default forward and drop, and other
        // assembled moves fire a flat crescent. Both fire at the assembly's contact time and grow
        // big only when the assembly is charged.
        return assembly.thrust()
                ? new Arc(
                        THRUST_BEAM.orient(),
                        assembly.charged(),
                        false,
                        assembly.contact(),
                        THRUST_BEAM.shape(),
                        BASE_FORWARD,
                        NO_AIM_LOCK,
                        BASE_DOWN)
                : new Arc(
                        (byte) 0,
                        assembly.charged(),
                        false,
                        assembly.contact());
    }

    /** Pays for a projectile: spends projectile mana unless it is an art cast or intrinsic, and
     *  consumes one coating use when the projectile comes from a coating. Returns null when denied. */
    private static EnhancementProjectile authorize(
            Player player, ItemStack stack, EnhancementProjectile projectile, boolean artCast) {
        // Only a ServerPlayer can pay; any other player gets nothing.
        if (projectile == null || !(player instanceof ServerPlayer server)) return null;
        // Mana is checked first, so a failed payment never uses up a coating. Art casts and
        // intrinsic projectiles skip the mana cost but still consume a coating use.
        if (!artCast
                && !projectile.intrinsic()
                && !ProjectileMana.tryConsume(server, ERConfig.projectileManaCost())) return null;
        if (projectile.coating()) WeaponCoatings.consume(stack);
        return projectile;
    }

    /** Spawns the slash(es) of one release: a single slash, or for a cross pair one slash per hand —
     *  either from the same point (flat + diagonal) or offset to either side along facing × world-up. */
    private static void fire(
            Player player,
            EnhancementProjectile mainProjectile,
            EnhancementProjectile offProjectile,
            Arc fire,
            int chargeTicks,
            boolean boosted,
            Vec3 mainAim,
            Vec3 offAim) {
        SlashShape shape = fire.shape();
        // A big slash needs a charge-scaled arc and at least BIG_CHARGE_TICKS (10) ticks of
        // charge. At 9 ticks the slash stays medium.
        boolean big = fire.chargeScaled() && chargeTicks >= BIG_CHARGE_TICKS;
        // Every slash spawns with size 1.
        byte size = 1;

        Vec3 look = mainAim;
        // The default arc releases 1.4 blocks ahead of the eyes and 0.25 below; THRUST_BEAM
        // releases 3.4 ahead and 0.55 below.
        Vec3 origin = player.getEyePosition().add(look.scale(fire.forward())).subtract(0, fire.down(), 0);

        if (!fire.crossPair()) {
            spawn(player, mainProjectile, shape, size, fire.orient(), big, boosted, origin, look, fire.roll());
            return;
        }

        // Pairs always derive roll from orient, so an arc's explicit roll is ignored here.
        if (fire.orient() == 0) {
            spawn(player, mainProjectile, shape, size, (byte) 0, big, boosted, origin, look, Float.NaN);
            spawn(player, offProjectile, shape, size, (byte) 2, big, boosted, origin, offAim, Float.NaN);
            return;
        }

        // Mirror the pair left/right along facing × world-up (horizontal).
        Vec3 side = look.cross(new Vec3(0, 1, 0));
        if (side.lengthSqr() < 1.0e-6) side = new Vec3(1, 0, 0); // looking straight up/down — any horizontal
        side = side.normalize();

        // s = -1 is the off hand's half and s = +1 the main hand's. Each half sits 1.1 blocks to
        // its side, 2.2 apart.
        for (int s = -1; s <= 1; s += 2) {
            byte partOrient = fire.orient();
            if (partOrient == 2) {
                // The symmetric X: mirrored diagonals on the left and right halves.
                partOrient = s < 0 ? (byte) 3 : (byte) 2;
            }
            Vec3 partOrigin = origin.add(side.scale(s * CROSS_SPREAD));
            spawn(player, s < 0 ? offProjectile : mainProjectile, shape, size, partOrient, big, boosted, partOrigin, look, Float.NaN);
        }
    }

    /** Charge ticks needed for a charge-scaled arc to fire a big slash. */
    private static final int BIG_CHARGE_TICKS = 10;

    /** Reads Epic Fight's charging-ticks animation variable for {@code anim}; 0 if absent or on error. */
    static int chargeTicksOf(LivingEntityPatch<?> patch, AnimationManager.AnimationAccessor<? extends StaticAnimation> anim) {
        // Any RuntimeException while reading, including a failed cast, counts as no charge, so the
        // slash stays medium.
        try {
            return (Integer) patch.getAnimator()
                    .getVariables()
                    .get((AnimationVariables.IndependentVariableKey) EpicFightSynchedAnimationVariableKeys.CHARGING_TICKS.get(), anim)
                    .orElse(0);
        } catch (RuntimeException ignored) {
            return 0;
        }
    }

    /** Spawns one slash part. A compatible art projectile ({@link ArtsSpear} / {@link ArtsArc}) is
     *  tried first through {@link PropertyProjectileImpact#cast}; otherwise a {@link SlashProjectile}
     *  is spawned. */
    private static void spawn(
            Player player,
            EnhancementProjectile projectile,
            SlashShape shape,
            byte size,
            byte orient,
            boolean big,
            boolean boosted,
            Vec3 origin,
            Vec3 heading,
            float roll) {
        // A hand without an authorized projectile leaves out its half of a pair.
        if (projectile == null) return;
        // The slash always travels along the body's current forward direction, whatever heading is
        // passed. Crescents also take their origin from ForwardArcAim.centeredOrigin, while spears
        // keep the given origin.
        heading = WeaponDirection.bodyForward(player);
        if (shape == SlashShape.CRESCENT) {
            origin = ForwardArcAim.centeredOrigin(origin, player.position(), WeaponDirection.bodyForward(player));
        }
        float attack = (float) player.getAttributeValue(Attributes.ATTACK_DAMAGE);
        int tier = boosted ? 2 : 1; // boosting doubles damage and poise
        // With attack damage 10, damageFraction 0.5 and a boost, worth is 10 × 0.5 × 2 = 10.
        float worth = attack * projectile.damageFraction() * tier;
        // These are effectively final copies for the lambda below, since origin and heading are
        // reassigned above.
        Vec3 at = origin;
        Vec3 dir = heading;
        // Visual roll: the explicit roll, else derived from the orientation.
        float visualRoll = !Float.isNaN(roll)
                ? roll
                : switch (orient) {
                    case 0 -> 90.0f;
                    case 2 -> -45.0f;
                    case 3 -> 45.0f;
                    default -> 0.0f;
                };

        // Poise values scale with tier: 100 and 5, or 200 and 10 when boosted. A true result means
        // a compatible art projectile took over, and no SlashProjectile spawns.
        if (PropertyProjectileImpact.cast(
                100 * tier,
                5 * tier,
                () -> shape == SlashShape.SPEAR
                        ? ArtsSpear.throwWeaponMarble(
                                player, projectile.kind().palette, at, dir, big, worth)
                        : ArtsArc.throwWeaponCrescent(
                                player,
                                projectile.kind().palette,
                                at,
                                dir,
                                visualRoll,
                                worth))) {
            return;
        }

        SlashProjectile proj = new SlashProjectile(player.level(), player, size, orient, projectile.kind().palette, shape, worth);
        proj.withWeaponImpact();
        if (projectile.kind() == EnhancementProjectile.Kind.GRAVITY) proj.withGravityPull();
        proj.withFixedPoise(100 * tier, 5 * tier);
        // Only an explicit roll is set here; otherwise the projectile gets just its orient.
        if (!Float.isNaN(roll)) proj.withRoll(roll);
        proj.setPos(origin.x, origin.y, origin.z);
        proj.setDeltaMovement(
                heading.scale((big ? SPEED_BIG : SPEED_MEDIUM)));

        // Align the body with the heading (yaw from atan2(-dx, dz), pitch from -asin(dy)).
        proj.setYRot((float) Math.toDegrees(Math.atan2(-heading.x, heading.z)));
        // Clamping keeps asin defined if rounding pushes heading.y past ±1. Heading (0, 0, 1)
        // gives yaw 0 and pitch 0, and (-1, 0, 0) gives yaw 90.
        proj.setXRot((float) Math.toDegrees(-Math.asin(Math.max(-1, Math.min(1, heading.y)))));
        player.level().addFreshEntity(proj);
    }

    /** An animation that fires a slash, and how it fires. */
    private record Entry(AnimationManager.AnimationAccessor<? extends StaticAnimation> anim, Arc fire) {}

    /** Weapon animation → slash arc. Animations not listed here (or published by assembled weapons or
     *  weapon arts) fire no slash. */
    private static final Entry[] TABLE = {
        // GREATAXE
        new Entry(GreataxeAnimations.HEAVY_ATTACK, CHARGED_H),
        new Entry(GreataxeAnimations.SECOND_HEAVY_ATTACK, CHARGED_H),
        new Entry(GreataxeAnimations.OH_HEAVY_ATTACK, GS_OH_HEAVY),
        new Entry(GreataxeAnimations.OH_SECOND_HEAVY_ATTACK, GS_OH_HEAVY2),
        new Entry(GreataxeAnimations.AIR_HEAVY, JUMP_20),
        new Entry(GreataxeAnimations.OH_AIR_HEAVY, JUMP_20),
        new Entry(GreataxeAnimations.PS_AIR_HEAVY, CROSS_V),

        // GREATSWORD
        new Entry(GreatswordAnimations.HEAVY_ATTACK, CHARGED_H),
        new Entry(GreatswordAnimations.SECOND_HEAVY_ATTACK, CHARGED_H),
        new Entry(GreatswordAnimations.OH_HEAVY_ATTACK, GS_OH_HEAVY),
        new Entry(GreatswordAnimations.OH_SECOND_HEAVY_ATTACK, GS_OH_HEAVY2),
        new Entry(GreatswordAnimations.AIR_HEAVY, JUMP_20),
        new Entry(GreatswordAnimations.OH_AIR_HEAVY, JUMP_20),
        new Entry(GreatswordAnimations.PS_AIR_HEAVY, CROSS_V),

        // THRUST — claymore / colossal greatsword thrusts
        new Entry(ThrustAnimations.CLAYMORE, THRUST_BEAM),
        new Entry(ThrustAnimations.CLAYMORE_SECOND, THRUST_BEAM),
        new Entry(ColossalGreatswordAnimations.THRUST, THRUST_BEAM),
        new Entry(ColossalGreatswordAnimations.OH_THRUST, THRUST_BEAM),
        new Entry(ColossalGreatswordAnimations.CARIAN_PIERCER, THRUST_BEAM),
        new Entry(ColossalGreatswordAnimations.AIR_HEAVY, JUMP_20),
        new Entry(ColossalGreatswordAnimations.OH_AIR_HEAVY, JUMP_20),
        new Entry(ColossalGreatswordAnimations.PS_AIR_HEAVY, CROSS_V),

        // KATANA thrusts
        new Entry(ThrustAnimations.KATANA, THRUST_BEAM_FAST),
        new Entry(ThrustAnimations.KATANA_SECOND, THRUST_BEAM_FAST),
        new Entry(ThrustAnimations.KATANA_OH, THRUST_BEAM_FAST),
        new Entry(ThrustAnimations.KATANA_OH_SECOND, THRUST_ARC_FAST),

        // SWORD
        new Entry(SwordAnimations.AIR_HEAVY, MED_V),

        new Entry(SwordAnimations.OH_AIR_HEAVY, JUMP_5),

        new Entry(SwordAnimations.PS_AIR_HEAVY, CROSS_X),

        // KATANA air attacks
        new Entry(KatanaAnimations.AIR_HEAVY, JUMP_25),
        new Entry(KatanaAnimations.OH_AIR_HEAVY, JUMP_30),
        new Entry(KatanaAnimations.PS_AIR_HEAVY, FLAT_PLUS_DIAG),
    };
}
