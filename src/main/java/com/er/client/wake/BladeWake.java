/*
 * Turns the ribbon edges of an Epic Fight trail into wake particles and elemental swing sounds.
 * shed() only acts when the clip has a magic profile, is a death-fire clip or is inside its
 * contact window. It then takes wake parts from death fire, the magic profile, a slash override or
 * the held stack's coatings, tried in that order. A per-owner Swing in a weak map groups the
 * trails of one swing, so they share a move class, a wind direction and a single sound. Each part
 * spawns particles between random adjacent edges; inContact, ribbonWaits and elemental are public
 * checks on the same animation and item data.
 */
package com.er.client.wake;

import com.er.client.MoveClass;
import com.er.compat.ConjuredBlades;
import com.er.gameasset.VisualWindow;
import com.er.item.LegendaryGreatswordItem;
import com.er.particle.BladeWakeOptions;
import com.er.particle.ERParticles;
import com.er.vfx.Sfx;
import com.er.wake.WakeSpec;
import com.er.weapon.WeaponCoatings;
import com.er.weapon.WeaponProperties;
import com.er.weapon.WeaponProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.registries.DeferredHolder;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.ComboAttackAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.animation.property.TrailInfo;
import yesman.epicfight.client.particle.AbstractTrailParticle;
import yesman.epicfight.world.capabilities.entitypatch.EntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** Spawns blade-wake particles from a shed trail ribbon. */
public final class BladeWake {

    /** Particle-rate multiplier applied to every wake part. */
    public static final double DENSITY = 2.0;

    /** Scale of particle motion relative to blade length. */
    public static final double REACH = 0.3;

    /** Per-owner swing state: the clip and tick it started on, its move class, wind direction and its trails. */
    private record Swing(
            AssetAccessor<? extends StaticAnimation> animation,
            int tick,
            MoveClass move,
            double windAngle,
            Map<AbstractTrailParticle<?>, Boolean> trails
    ) {}

    /** Weak keys: an entry goes away with its owner. */
    private static final Map<LivingEntityPatch<?>, Swing> SWINGS = new WeakHashMap<>();

    private BladeWake() {
    }

    /** Reuses the owner's swing for a known trail or the same clip on the same tick; otherwise starts a new one. */
    private static Swing swingOf(
            LivingEntityPatch<?> owner,
            AbstractTrailParticle<?> trail,
            AssetAccessor<? extends StaticAnimation> animation,
            int tick,
            RandomSource rnd
    ) {
        Swing swing = SWINGS.get(owner);
        // A trail already in the swing, or the same accessor instance started on the same tick,
        // joins the existing swing, so trails shed together share one wind angle and one sound;
        // the accessor is compared by reference.
        if (swing != null
                && (swing.trails.containsKey(trail)
                || swing.animation == animation && swing.tick == tick)) {
            swing.trails.put(trail, Boolean.TRUE);
            return swing;
        }
        // Otherwise a new swing replaces the owner's entry, with a random wind angle in [0, 2π)
        // and a weak trail set, so finished trails drop out.
        swing = new Swing(animation, tick, MoveClass.of(owner, animation),
                rnd.nextDouble() * Math.PI * 2.0, new WeakHashMap<>());
        swing.trails.put(trail, Boolean.TRUE);
        SWINGS.put(owner, swing);
        return swing;
    }

    /** Plays the elemental swing sound for the wake's sound family. */
    private static void elementSound(ClientLevel level, LivingEntity living, String wakeKey, MoveClass move) {
        // A null clip never counts as a thrust.
        elementSound(level, living, wakeKey, move, null);
    }

    /** A clip whose name suggests a thrust plays the thrust sound instead of a swing sound. */
    private static void elementSound(
            ClientLevel level, LivingEntity living, String wakeKey,
            MoveClass move, String clip
    ) {
        Sfx.Family family = Sfx.family(wakeKey);
        // Wakes with no sound family stay silent.
        if (family == Sfx.Family.NONE) {
            return;
        }
        // The pattern matches anywhere in the name and is case-sensitive; for example, a clip
        // named spear_impale_attack gives THRUST because it contains impal.
        boolean thrust = clip != null && clip.matches(".*(thrust|stab|pierce|lunge|impal).*");
        // Without a thrust, HEAVY plays a slow swing, ATTACK a fast one and every other class a
        // medium one.
        Sfx.Moment moment = thrust ? Sfx.Moment.THRUST
                : move == MoveClass.HEAVY ? Sfx.Moment.SWING_SLOW
                : move == MoveClass.ATTACK ? Sfx.Moment.SWING_FAST : Sfx.Moment.SWING_MEDIUM;
        // Volume by move class.
        float scale = move == MoveClass.SLASH ? 0.325f
                : move == MoveClass.SKILL ? 0.275f
                : move == MoveClass.HEAVY ? 0.25f : 0.2f;
        // The sound is placed one block above the entity's Y position.
        Sfx.Client.moment(level, living.getX(), living.getY() + 1.0, living.getZ(),
                family, moment, scale);
    }

    /** Spawns wake particles along the newest {@code count} ribbon edges of a live trail. */
    public static void shed(
            AbstractTrailParticle<?> trail,
            EntityPatch<?> ownerPatch,
            TrailInfo info,
            AssetAccessor<? extends StaticAnimation> animation,
            List<AbstractTrailParticle.TrailEdge> edges,
            int count,
            boolean live
    ) {
        if (!live) return;
        // At least two edges are needed because every particle is placed between an adjacent pair.
        if (!(ownerPatch instanceof LivingEntityPatch<?> owner) || info == null
                || count <= 0 || edges.size() < 2) return;
        LivingEntity living = owner.getOriginal();
        if (living == null || !(living.level() instanceof ClientLevel level)) return;
        // A trail with no hand is treated as the main hand.
        InteractionHand hand = info.hand() == null ? InteractionHand.MAIN_HAND : info.hand();
        ItemStack stack = living.getItemInHand(hand);
        MagicalArtWake.Profile magic = MagicalArtWake.active(owner, animation);
        // A magic profile or a death-fire clip sheds regardless of timing; any other clip sheds
        // only inside its contact window, which inContact also grants when it cannot decide.
        if (magic == null
                && !DeathFireWake.matches(animation) && !inContact(owner, animation)) return;

        RandomSource rnd = living.getRandom();
        // The entity's tickCount is the swing's tick, which fresh compares against below.
        Swing swing = swingOf(owner, trail, animation, living.tickCount, rnd);
        SlashOverride.Entry slash = SlashOverride.get(living);
        String wakeKey = null;
        // First shed of a new swing on the tick it started.
        boolean fresh = swing.trails.size() == 1 && swing.tick == living.tickCount;
        List<WakeSpec.Part> parts;
        if (DeathFireWake.matches(animation)) {
            // Death fire uses the swing's own move class and always the destined_death sound key.
            parts = DeathFireWake.parts(swing.move);
            wakeKey = "destined_death";
        } else if (magic != null) {
            wakeKey = magic.key();
            // A destined_death profile reuses the death-fire parts as a skill; any other profile
            // resolves its key as SKILL with no clip id.
            parts = "destined_death".equals(wakeKey)
                    ? DeathFireWake.parts(MoveClass.SKILL)
                    : WakeConfig.resolve(wakeKey, MoveClass.SKILL, null);
        } else if (slash != null) {
            wakeKey = slash.wakeKey();
            // A missing accessor or registry name gives an empty clip, which matches none of the
            // suffixes.
            String clip = animation == null || animation.registryName() == null
                    ? "" : animation.registryName().toString();
            // These clips get no element sound here.
            boolean serverSwing = clip.endsWith("/biped_weapon_skill_giant_hunt_attack1")
                    || clip.endsWith(":biped_weapon_skill_giant_hunt_attack1")
                    || clip.endsWith("/biped_weapon_skill_glintstone_pebble_attack2")
                    || clip.endsWith(":biped_weapon_skill_glintstone_pebble_attack2");
            // Parts and sound use SLASH here, whatever class the swing itself has.
            parts = WakeConfig.resolve(slash.wakeKey(), MoveClass.SLASH, null);
            if (fresh && !serverSwing) {
                elementSound(level, living, slash.wakeKey(), MoveClass.SLASH);
            }
        } else {
            long now = level.getGameTime();
            List<String> keys;
            // An active coating supplies its visual wakes; otherwise only a charged coating can,
            // and only on an attack clip.
            if (WeaponCoatings.active(stack, now)) {
                keys = WeaponCoatings.visualWakes(stack, now);
            } else {
                // A charged coating only dresses attack animations.
                WeaponCoatings.Kind charged = WeaponCoatings.chargedKind(stack, living.getUUID(), now);
                if (charged == null || attackOf(animation) == null) return;
                keys = List.of(charged.wake);
            }
            if (keys.isEmpty()) return;
            // The first key alone sets the sound and the wake key, even when several wakes are
            // combined.
            String key = keys.get(0);
            if (keys.size() == 1) {
                parts = WakeConfig.resolve(key, swing.move, animation == null ? null : animation.registryName());
            } else {
                // Several wakes: combine all their parts.
                ArrayList<WakeSpec.Part> combined = new ArrayList<>();
                for (String element : keys) {
                    combined.addAll(WakeConfig.resolve(element, swing.move,
                            animation == null ? null : animation.registryName()));
                }
                parts = List.copyOf(combined);
            }
            // One sound per swing, on its first shed.
            if (fresh && !parts.isEmpty()) {
                // String.valueOf turns a missing name into the text null, which the thrust pattern
                // does not match.
                elementSound(level, living, key, swing.move,
                        animation == null ? null : String.valueOf(animation.registryName()));
            }
            wakeKey = key;
        }
        // With no parts, nothing spawns and no trail audio is touched.
        if (parts.isEmpty()) return;
        // Blade length is the length of the trail's end offset; it scales particle size, motion
        // and gravity, and a near-zero blade returns before any spawn.
        double blade = info.end().length();
        if (blade <= 0.001) return;
        // Trail audio is skipped only when a magic profile has a strength of zero or less.
        if (magic == null || magic.strength() > 0.0f) {
            TrailAudio.touch(living, wakeKey);
        }

        // A horizontal unit vector from the swing's angle, so every shed of one swing drifts the
        // same way.
        Vec3 windDir = new Vec3(Math.cos(swing.windAngle), 0, Math.sin(swing.windAngle));
        // Only the newest count edge pairs are used. With 10 edges and count 4, first is 6 and
        // span 4, giving pairs (5,6) to (8,9); with count 20, first is 1 and span 9. span is at
        // least 1 because there are at least two edges and count is positive.
        int first = Math.max(1, edges.size() - count);
        int span = edges.size() - first;
        // A slash override forces SLASH for throughput and reach.
        MoveClass move = slash != null ? MoveClass.SLASH : swing.move;

        // Throughput factor for this shed.
        double thin = move == MoveClass.ATTACK ? 0.9 : 0.7;
        // For example, a fresh ATTACK shed with no magic whose last attack missed gives 0.9 × 0.5
        // × 0.5 = 0.225, or 0.315 with the bloody wake.
        if (move == MoveClass.ATTACK && fresh) {
            thin *= 0.5;
        }
        if (magic != null) {
            // Magic strength scales throughput directly, and a strength of 0 spawns nothing; with
            // magic, whether the last attack hit is ignored.
            thin *= 0.5 * magic.strength();
        } else if (!owner.isLastAttackSuccess()) {
            // A swing that hit nothing sheds at half rate.
            thin *= 0.5;
        }
        if (move == MoveClass.ATTACK && "bloody".equals(wakeKey)) {
            thin *= 1.4;
        }
        for (WakeSpec.Part part : parts) {
            DeferredHolder<ParticleType<?>, ParticleType<BladeWakeOptions>> type =
                    ERParticles.WAKES.get(part.family());
            // "cloud" maps to a vanilla particle, not one of ours.
            boolean cloud = "cloud".equals(part.family());
            // Parts with no registered wake type are skipped, except cloud, which uses the vanilla
            // particle.
            if (type == null && !cloud) continue;
            double n = part.rate() * DENSITY * thin;
            // Death-fire spew is thinned further, to 65%.
            if ("death_fire_spew".equals(part.family())) n *= 0.65;
            // n is an expected count: each whole unit spawns for sure and the remaining fraction
            // spawns with that probability, so n = 2.3 gives two particles plus a third 30% of the
            // time.
            for (; n > 0; n--) {
                if (rnd.nextDouble() >= n) continue;
                // i lies in [first, size - 1], so edges i - 1 and i are always valid.
                int i = first + rnd.nextInt(span);
                // A null type tells spawn to emit a vanilla cloud; ATTACK moves get half the
                // reach.
                spawn(level, cloud ? null : type.get(), part,
                        edges.get(i - 1), edges.get(i), rnd, windDir, span, blade,
                        move == MoveClass.ATTACK ? REACH * 0.5 : REACH);
            }
        }
    }

    /** The attack behind an animation accessor, or null when the clip is not an attack or cannot be resolved. */
    private static AttackAnimation attackOf(AssetAccessor<? extends StaticAnimation> animation) {
        if (animation == null) return null;
        // Resolving the accessor can throw; that clip is then treated as not an attack.
        try {
            return animation.get() instanceof AttackAnimation attack ? attack : null;
        } catch (RuntimeException unresolvable) {
            return null;
        }
    }

    /** Whether the animation is inside a contact window; true whenever this cannot be decided. */
    public static boolean inContact(
            LivingEntityPatch<?> owner,
            AssetAccessor<? extends StaticAnimation> animation
    ) {
        // Every case that cannot be decided returns true, so shed then proceeds as if in contact.
        if (animation == null || owner == null || owner.getAnimator() == null) return true;
        AttackAnimation attack = attackOf(animation);
        if (attack == null) return true;
        AnimationPlayer play = owner.getAnimator().getPlayerFor(animation);
        // No player for this animation also counts as undecidable.
        if (play == null) return true;
        float t = play.getElapsedTime();
        // A pinned visual window takes precedence over the attack phases.
        float[] pinned = VisualWindow.of(animation);
        if (pinned != null) {
            return VisualWindow.covers(pinned, t);
        }
        // Each phase is open from preDelay to contact inclusive, and any open phase counts.
        for (AttackAnimation.Phase phase : attack.phases) {
            if (t >= phase.preDelay && t <= phase.contact) return true;
        }
        return false;
    }

    /** Whether an elemental combo or skill trail should hold its ribbon until its window opens. */
    public static boolean ribbonWaits(
            EntityPatch<?> ownerPatch,
            TrailInfo info,
            AssetAccessor<? extends StaticAnimation> animation
    ) {
        // Death-fire clips and, below, clips with a magic profile never hold their ribbon.
        if (DeathFireWake.matches(animation)) return false;
        if (!(ownerPatch instanceof LivingEntityPatch<?> owner)
                || owner.getOriginal() == null || animation == null) return false;
        StaticAnimation anim;
        try {
            anim = animation.get();
        } catch (RuntimeException unresolvable) {
            return false;
        }
        if (MagicalArtWake.active(owner, animation) != null) return false;
        // Only attacks with phases wait, and only combos or skill-class moves.
        if (!(anim instanceof AttackAnimation attack) || attack.phases.length == 0) return false;
        if (!(anim instanceof ComboAttackAnimation)
                && MoveClass.of(owner, animation) != MoveClass.SKILL) return false;
        InteractionHand hand = info != null && info.hand() != null
                ? info.hand() : InteractionHand.MAIN_HAND;
        // The held stack must carry an elemental wake at the current game time.
        if (!elemental(owner.getOriginal().getItemInHand(hand),
                owner.getOriginal().level().getGameTime())) return false;
        AnimationPlayer play = owner.getAnimator() == null ? null : owner.getAnimator().getPlayerFor(animation);
        float[] pinned = VisualWindow.of(animation);
        // The opening time is the trail's own start time when it is non-negative, else the pinned
        // window's start, else the first phase's preDelay. For example, a start time of -1 with a
        // pinned window opening at 0.2 waits until 0.2.
        float opens = info != null && info.startTime() >= 0.0F ? info.startTime()
                : pinned != null ? pinned[0] : attack.phases[0].preDelay;
        // Without an animation player, the ribbon does not wait.
        return play != null && play.getElapsedTime() < opens;
    }

    /** Whether the stack currently carries an elemental wake. */
    public static boolean elemental(ItemStack stack) {
        return elemental(stack, Long.MIN_VALUE);
    }

    /** Whether the stack carries an elemental wake at the given game time. */
    public static boolean elemental(ItemStack stack, long gameTime) {
        // Checked in order: an inactive coating state rules out every other source; then a coating
        // kind or a conjured-blade wake counts as elemental; then the weapon property's own flag
        // decides.
        if (stack == null || stack.isEmpty()) return false;
        if (!WeaponCoatings.active(stack, gameTime)) return false;
        if (WeaponCoatings.kind(stack) != null) return true;
        if (ConjuredBlades.wakeOf(stack) != null) return true;
        WeaponProperty prop = WeaponProperties.get(stack);
        if (prop != null) return prop.elemental();
        // Without a property record, legendary greatswords decide.
        return legendaryKey(stack) != null;
    }

    /** Wake key of a legendary greatsword, or null. */
    private static String legendaryKey(ItemStack stack) {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        // Matched by item path alone, in any namespace, and always gives wind.
        if (id != null && "greatsword_of_serpent_hunting".equals(id.getPath())) return "wind";
        // Otherwise a legendary greatsword with a power takes that power's wake key.
        if (stack.getItem() instanceof LegendaryGreatswordItem legendary
                && legendary.power() != null) {
            return legendary.power().wakeKey();
        }
        return null;
    }

    /**
     * Places one particle between two adjacent ribbon edges and derives its motion, size, life,
     * delay and gravity from the part, with every length scaled by the blade.
     */
    private static void spawn(
            ClientLevel level,
            ParticleType<BladeWakeOptions> type,
            WakeSpec.Part part,
            AbstractTrailParticle.TrailEdge prev,
            AbstractTrailParticle.TrailEdge cur,
            RandomSource rnd,
            Vec3 windDir,
            int span,
            double blade,
            double reach
    ) {
        // Position along the blade, optionally biased toward the tip.
        double k = (part.tipBiased()
                ? 1.0 - Math.sqrt(rnd.nextDouble()) : rnd.nextDouble()) * part.band();
        double m = rnd.nextDouble();
        // k runs from each edge's end at 0 toward its start. 1 - sqrt(u) has density 2(1 - k), so
        // tip-biased parts cluster near the end point, and band caps how far toward the start they
        // reach.
        Vec3 onPrev = prev.end.lerp(prev.start, k);
        Vec3 onCur = cur.end.lerp(cur.start, k);
        // m places the particle at a random point between the previous and the current edge.
        Vec3 at = onPrev.lerp(onCur, m);
        // Momentum is the edge-to-edge displacement scaled by span, the part's carry and the
        // reach.
        Vec3 momentum = onCur.subtract(onPrev).scale(span * part.carry() * reach);
        double angle = rnd.nextDouble() * Math.PI * 2;
        // Drift is uniform within ±drift × blade × reach along a random horizontal angle; wind
        // adds a fixed push along the swing's wind direction.
        double drift = (rnd.nextDouble() * 2 - 1) * part.drift()
                * blade * reach;
        double wind = part.wind() * blade * reach;
        double lift = part.riseMin()
                + (part.riseMax() - part.riseMin()) * rnd.nextDouble();
        float dx = (float) (Math.cos(angle) * drift + windDir.x * wind);
        // Lift is uniform between riseMin and riseMax, scaled by blade and reach like the drift.
        float dy = (float) (lift * blade * reach);
        float dz = (float) (Math.sin(angle) * drift + windDir.z * wind);

        // Size varies uniformly within ±sizeVar of its base; for example, a part size of 0.1 on a
        // blade of 2 with sizeVar 0.5 gives 0.1 to 0.3.
        float size = (float) (part.size() * blade
                * (1.0 + part.sizeVar() * (rnd.nextDouble() * 2 - 1)));
        // Life is uniform in [lifeMin, lifeMax] inclusive; when lifeMax is not above lifeMin, it
        // is exactly lifeMin.
        int life = part.lifeMin()
                + (part.lifeMax() > part.lifeMin()
                ? rnd.nextInt(part.lifeMax() - part.lifeMin() + 1) : 0);
        // With probability ignition, the delay grows by one tick.
        int delay = part.delay() + (rnd.nextDouble() < part.ignition() ? 1 : 0);
        float gravity = (float) (part.gravity() * blade);

        // The vanilla cloud gets momentum and drift summed as its velocity; size, life, gravity
        // and delay are not used.
        if (type == null) {
            // "cloud": the vanilla particle takes the combined velocity only.
            level.addParticle(ParticleTypes.CLOUD, false, at.x, at.y, at.z,
                    momentum.x + dx, momentum.y + dy, momentum.z + dz);
        } else {
            // The wake particle takes drift and lift in its options and momentum as its initial
            // velocity.
            BladeWakeOptions options = new BladeWakeOptions(type, part, size, life, dx, dy, dz, gravity, delay);
            level.addParticle(options, false, at.x, at.y, at.z, momentum.x, momentum.y, momentum.z);
        }
    }
}
