/*
 * Loads a JSON catalog of weapon profiles, attack moves and idle stances once, when the class
 * initialises, and turns it into Epic Fight animations and weapon capabilities. `build` must run
 * while animations are registered: it creates accessors for spear locomotion, idle holds, charge
 * holds and every catalog attack. `configure` then records each item's profile in the shared
 * `ITEMS` map and wires combos, idles and locomotion into capability builders from those
 * accessors, so it depends on `build` having run. Assembled attacks split each move into one phase
 * per contact window, collide only along per-hand contact segments, scale damage and poise by
 * share and charge, and on the server detect downward weapon-tip sweeps into the ground. Public
 * helpers pick the move for an input name, find charge holds, read chain windows and classify
 * poise tiers.
 */
package com.er.gameasset;

import com.er.client.GreatswordTrails;
import com.er.registry.ERItems;
import com.er.skill.ERSkills;
import com.er.weapon.WeaponRoster;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.stream.Collectors;

import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import yesman.epicfight.api.animation.AnimationClip;
import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.AnimationVariables;
import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.Keyframe;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.animation.TransformSheet;
import yesman.epicfight.api.animation.property.AnimationEvent;
import yesman.epicfight.api.animation.property.AnimationProperty;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.ComboAttackAnimation;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.api.animation.types.LinkAnimation;
import yesman.epicfight.api.animation.types.MovementAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.collider.MultiOBBCollider;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.api.utils.math.ValueModifier;
import yesman.epicfight.api.utils.math.Vec3f;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.gameasset.Armatures;
import yesman.epicfight.model.armature.HumanoidArmature;
import yesman.epicfight.registry.entries.EpicFightSynchedAnimationVariableKeys;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.Style;
import yesman.epicfight.world.capabilities.item.WeaponCapability;
import yesman.epicfight.world.damagesource.EpicFightDamageSource;
import yesman.epicfight.world.damagesource.StunType;

/** Builds weapon capabilities and attack animations from
 *  /assets/er_animations/weapon_assembly.json. */
public final class AssembledWeapons {
    /**
     * Fixed blend length, in seconds: the default blend into a charge hold, the exact length of a
     * release link, and the lead added after a chain start when a phase's recovery point is
     * placed.
     */
    private static final float ATTACK_BLEND_SECONDS = 0.15F;
    /**
     * One game tick at 20 ticks per second; blends are rounded to it and links are kept a tick
     * ahead of the first contact.
     */
    private static final float TICK_SECONDS = 0.05F;

    private AssembledWeapons() {}

    /**
     * One hit of a move. `start`/`end` bound the hit window. Each entry of `contacts` is a segment
     * `[from, to, handFlag]`, where a flag of 0 means the right (main) hand. `right` and `left`
     * weight each hand's weapon damage for paired moves, and `share` scales damage and poise for
     * this hit.
     */
    private record Contact(float start, float end, List<float[]> contacts,
        float right, float left, float share) {}

    /**
     * One catalog attack. `chain` and `r2Chain` are `[start, end]` windows for light and heavy
     * follow-ups, `end` is the move's full length, `hold` is the animation path of its charge
     * hold, and `heldLead` is the link length used when releasing a long charge.
     */
    private record Move(String id, List<Contact> contacts, float[] chain,
        float[] r2Chain, float end, float blend, boolean paired, float damage,
        float poise, float stance, boolean longStagger, boolean chargeScaled,
        boolean heavy, boolean jump, String hold, float heldLead) {}

    /**
     * Profile of a weapon family. `category` must be the name of an Epic Fight weapon category
     * constant, because `configure` passes it to `valueOf`. `styles` maps a grip name
     * ("One-handed", "Two-handed", "Powerstance") to a map from input name to move id.
     */
    public record Weapon(String category, float speed, float damage,
        double halfLength, Map<String, Map<String, String>> styles) {}

    /**
     * Root of the JSON document. Gson binds its fields to these components by name; `idles` maps
     * profile name to grip name to idle animation path.
     */
    private record Catalog(Map<String, Weapon> weapons, List<Move> attacks,
        Map<String, Map<String, String>> idles) {}

    /**
     * Read during static initialisation. If `read` throws, the first use of the class fails with
     * an initializer error.
     */
    private static final Catalog CATALOG = read();
    /**
     * Index of moves by id. `toUnmodifiableMap` throws on a duplicate id, so every id in the
     * catalog must be unique.
     */
    private static final Map<String, Move> MOVES_BY_ID =
        CATALOG.attacks.stream().collect(
            Collectors.toUnmodifiableMap(Move::id, Function.identity()));
    /**
     * Item to profile name. Only `configure` fills it; items it never saw have no profile and make
     * every lookup below miss.
     */
    private static final Map<Item, String> ITEMS = new ConcurrentHashMap<>();

    /**
     * A missing resource and an I/O failure both end as `IllegalStateException`;
     * try-with-resources closes the stream on either path.
     */
    private static Catalog read() {
        try (InputStream in = AssembledWeapons.class
            .getResourceAsStream("/assets/er_animations/weapon_assembly.json")) {
            // `getResourceAsStream` reports a missing resource with null rather than an exception.
            if (in == null)
                throw new IllegalStateException(
                    "Missing Armaments weapon assembly catalog");
            return new Gson().fromJson(new InputStreamReader(
                in, StandardCharsets.UTF_8), Catalog.class);
        } catch (IOException e) {
            throw new IllegalStateException(
                "Cannot read Armaments weapon assembly catalog", e);
        }
    }

    /**
     * `contact` is the start time of the move's first hit, `charged` mirrors the move's charge
     * scaling, and `thrust` marks heavy thrusting-family moves.
     */
    public record ProjectileRelease(float contact, boolean charged, boolean thrust) {}

    /**
     * Returns null for an unknown id, for a move with no contacts, and for a light move unless
     * `allowLight` is set. Because `&&` binds tighter than `||`, a light move passes the first
     * check only when `allowLight` is true.
     */
    public static ProjectileRelease projectileRelease(String move, boolean allowLight) {
        Move assembled = MOVES_BY_ID.get(move);
        if (assembled == null || !assembled.heavy && !allowLight || assembled.contacts.isEmpty())
            return null;
        // Only heavy, non-jump moves under the rapier, heavy thrusting sword, spear or greatspear
        // paths count as thrusts. Light moves are never thrusts.
        boolean thrust = assembled.heavy && !assembled.jump && (
            move.startsWith("er_animations:biped/bk_assembly/rapier/")
                || move.startsWith("er_animations:biped/bk_assembly/heavy_thrusting_sword/")
                || move.startsWith("er_animations:biped/bk_assembly/spear/")
                || move.startsWith("er_animations:biped/bk_assembly/greatspear/"));
        return new ProjectileRelease(
            assembled.contacts.get(0).start, assembled.chargeScaled, thrust);
    }

    public record WeaponContact(float right, float left) {}

    /**
     * Yields the hand weights of the hit in progress, but only when the damage comes from a paired
     * assembled attack that the attacker is still playing. In every other case it returns null.
     */
    public static WeaponContact pairedContact(LivingEntity attacker, EpicFightDamageSource damage) {
        if (damage.getAnimation() == null ||
            !(damage.getAnimation().get() instanceof AssemblyAttack assembly) ||
            !assembly.move.paired)
            return null;
        LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(
            attacker, LivingEntityPatch.class);
        if (patch == null)
            return null;
        Optional<AnimationPlayer> player = patch.getAnimator()
            .getPlayer(assembly.getAccessor());
        if (player.isEmpty())
            return null;
        // Every phase of an `AssemblyAttack` is built by `make` as an `AssemblyPhase`, so this
        // cast holds; the elapsed time picks the hit being dealt.
        Contact contact = ((AssemblyPhase)assembly.getPhaseByTime(
            player.get().getElapsedTime())).hit;
        return new WeaponContact(contact.right, contact.left);
    }

    public static boolean isChargeableHeavy(String move) {
        Move assembled = MOVES_BY_ID.get(move);
        return assembled != null && assembled.chargeScaled;
    }

    public static boolean isHeavy(String move) {
        Move assembled = MOVES_BY_ID.get(move);
        return assembled != null && assembled.heavy;
    }

    /**
     * Hands out the catalog's own map rather than a copy.
     */
    public static Map<String, Weapon> profiles() { return CATALOG.weapons; }

    /**
     * Null for items `configure` never recorded, or whose recorded name is not a catalog weapon.
     */
    public static Weapon profile(Item item) {
        return CATALOG.weapons.get(ITEMS.getOrDefault(item, ""));
    }

    /**
     * Only the main-hand item decides this; an assembled weapon held only in the off hand does not
     * count.
     */
    public static boolean has(LivingEntityPatch<?> patch) {
        return profile(patch.getOriginal().getMainHandItem().getItem()) != null;
    }

    /**
     * Maps the item's profile name to a poise tier name. For example, an item configured as
     * "spear" yields "LIGHT_GREATSWORD", while "greataxe" and unconfigured items fall to null.
     */
    public static String poiseTier(Item item) {
        return switch (ITEMS.getOrDefault(item, "")) {
            case "dagger" -> "ASSEMBLY_DAGGER";
            case "rapier", "curved_sword" -> "ASSEMBLY_LIGHT";
            case "milady", "spear" -> "LIGHT_GREATSWORD";
            case "axe", "mace", "heavy_thrusting_sword" -> "ASSEMBLY_MEDIUM";
            case "halberd", "greatspear", "great_katana", "reaper" -> "ASSEMBLY_POLEARM";
            case "colossal_weapon" -> "COLOSSAL";
            default -> null;
        };
    }

    /** Accessors registered in {@code build}: attacks and charge holds keyed
     *  by namespace-qualified move id, idle holds by animation path. */
    private static final Map<String, AnimationManager.AnimationAccessor<
        ? extends AttackAnimation>> ADDED = new ConcurrentHashMap<>();
    /**
     * Charge holds keyed by the id of the move they lead into. `isChargeHold` checks membership
     * among the values.
     */
    private static final Map<String,
        AnimationManager.AnimationAccessor<StaticAnimation>>
        CHARGE_HOLDS = new ConcurrentHashMap<>();
    /**
     * Idle holds keyed by animation path. `computeIfAbsent` in `build` registers a path used by
     * several profiles or grips only once.
     */
    private static final Map<String,
        AnimationManager.AnimationAccessor<StaticAnimation>>
        HOLDS = new ConcurrentHashMap<>();

    /**
     * Must be called once during animation registration, before any `configure`. A second call
     * would replace the spear locomotion sets and the attack and charge-hold accessors, while
     * existing idle holds would be kept.
     */
    public static void build(AnimationManager.AnimationBuilder builder, HumanoidArmature arm) {
        // These two sets are stored in static fields that `locomotionFor` reads when `configure`
        // binds spear-family grips.
        spearOneHanded = registerSpearLocomotion(builder, "onehanded", "sneak", "sneak_idle");
        spearTwoHanded = registerSpearLocomotion(builder, "twohanded", "crouch_walk", "crouch_idle");
        for (Map<String, String> styles : CATALOG.idles.values())
            for (String path : styles.values())
                HOLDS.computeIfAbsent(path, key -> builder.nextAccessor(key,
                    accessor -> new StaticAnimation(true, accessor, Armatures.BIPED)));
        for (Move move : CATALOG.attacks) {
            // Only moves that name a hold get a charge-hold accessor, keyed by the move id so
            // `chargeHold` can find it from the selected attack.
            if (move.hold != null)
                CHARGE_HOLDS.put(move.id, builder.nextAccessor(move.hold,
                    accessor -> new AssemblyCharge(accessor)));
            // The accessor is registered under the id without its namespace, but `ADDED` keeps the
            // full id. For example, "er_animations:biped/bk_assembly/rapier/x" registers as
            // "biped/bk_assembly/rapier/x"; an id without a colon gives `indexOf` -1, so the whole
            // id is kept.
            String path = move.id.substring(move.id.indexOf(':') + 1);
            ADDED.put(move.id, builder.nextAccessor(path, accessor -> make(accessor, move, arm)));
        }
    }

    /**
     * Builds one phase per contact and then adds chain-window states and events. Each move must
     * have at least one contact, because `transition` reads the first one.
     */
    private static AssemblyAttack make(AnimationManager.AnimationAccessor<
        ? extends ComboAttackAnimation> accessor, Move move, HumanoidArmature arm) {
        AssemblyPhase[] phases = new AssemblyPhase[move.contacts.size()];
        for (int i = 0; i < phases.length; i++) {
            Contact hit = move.contacts.get(i);
            // Neighbouring phases meet halfway between their contacts.
            float start = i == 0 ? 0.0F
                : (move.contacts.get(i - 1).end + hit.start) * 0.5F;
            // Example: contacts 0.3–0.5 and 0.7–0.9 with a move end of 1.4 give phases 0–0.6 and
            // 0.6–1.4.
            float end = i + 1 == phases.length ? move.end
                : (hit.end + move.contacts.get(i + 1).start) * 0.5F;
            phases[i] = new AssemblyPhase(move, hit, arm, start, end);
            // In light-greatsword powerstance moves, a hit that starts at or before the previous
            // hit ends gets an empty swing sound, so overlapping swings play one sound.
            if (i > 0 && move.id.contains("/light_greatsword/powerstance/")
                && hit.start <= move.contacts.get(i - 1).end)
                phases[i].addProperty(AnimationProperty.AttackPhaseProperty.SWING_SOUND,
                    SoundEvents.EMPTY);
        }
        AssemblyAttack result = new AssemblyAttack(accessor, move, phases);
        if (move.jump)
            GreatswordAnimations.airborne(result);
        // The chain window controls when combos are doable. Example: chain 0.6–0.9 on a move
        // ending at 1.4 gives no combos during 0–0.6, combos during 0.6–0.9, and combos again from
        // 0.9 to 1.4, with a jump to the first auto attack queued at 0.9.
        if (move.chain != null) {
            float start = move.chain[0];
            float end = move.chain[1];
            // A server event fires at the window start only when the window is non-empty: jump,
            // running, dash and heavy-1 moves continue at the second auto attack when one exists,
            // and heavy-2 moves at the first.
            if (end > start) {
                if (move.jump || move.id.contains("/running_") || move.id.endsWith("/dash")
                    || move.id.contains("/heavy_1_"))
                    result.addEvents(AnimationEvent.InTimeEvent.create(start,
                        AUTO_TWO_ENTRY, AnimationEvent.Side.SERVER));
                else if (move.id.contains("/heavy_2_"))
                    result.addEvents(AnimationEvent.InTimeEvent.create(start,
                        GreatswordAnimations.ENTER_AT_AUTO1, AnimationEvent.Side.SERVER));
            }
            // Skipped when the window opens at time zero, to avoid an empty time pair.
            if (start > 0.0F)
                result.newTimePair(0.0F, start)
                    .addStateRemoveOld(EntityState.COMBO_ATTACKS_DOABLE, false);
            if (end > start)
                result.newTimePair(start, end)
                    .addState(EntityState.COMBO_ATTACKS_DOABLE, true);
            // Only when the move runs past the window does it get the trailing doable span and the
            // event that enters the first auto attack at the window's end.
            if (move.end > end) {
                result.newTimePair(end, move.end)
                    .addState(EntityState.COMBO_ATTACKS_DOABLE, true);
                result.addEvents(AnimationEvent.InTimeEvent.create(end,
                    GreatswordAnimations.ENTER_AT_AUTO1, AnimationEvent.Side.SERVER));
            }
        }
        return result;
    }

    /** Continues at the second auto attack when the current grip has one. */
    private static final AnimationEvent.E0 AUTO_TWO_ENTRY = (patch, clip, params) -> {
        // For an item with no catalog profile, only a greataxe outside powerstance gets the
        // second-auto entry; any other unprofiled item fires nothing.
        Weapon weapon = profile(patch.getOriginal().getMainHandItem().getItem());
        if (weapon == null) {
            if (ERWeapons.isGreataxe(patch.getOriginal().getMainHandItem().getItem())
                && patch.getHoldingItemCapability(InteractionHand.MAIN_HAND).getStyle(patch)
                    != ERStyles.POWERSTANCE)
                GreatswordAnimations.ENTER_AT_AUTO2.fire(patch, clip, params);
            return;
        }
        String grip = style(patch, weapon);
        Map<String, String> autos = weapon.styles.get(grip);
        boolean paired = clip.get() instanceof AssemblyAttack swing && swing.move.paired;
        // The first auto attack is used for a paired move in powerstance, for a grip without a
        // move set, or for a set without "Auto 2". Any other case enters "Auto 2".
        if (paired && "Powerstance".equals(grip) || autos == null || !autos.containsKey("Auto 2"))
            GreatswordAnimations.ENTER_AT_AUTO1.fire(patch, clip, params);
        else
            GreatswordAnimations.ENTER_AT_AUTO2.fire(patch, clip, params);
    };

    /**
     * Attack phase tied to one `Contact`. It keeps the contact so damage, poise and collision code
     * can read its share, hand weights and segments.
     */
    private static final class AssemblyPhase extends AttackAnimation.Phase {
        private final Contact hit;
        private final HumanoidArmature arm;

        AssemblyPhase(Move move, Contact hit, HumanoidArmature arm,
            float start, float end) {
            // The hit window runs from `hit.start` to `hit.end`. The recovery point is the later
            // of `hit.end` and the chain start plus the blend (or the move's end when there is no
            // chain), capped at the phase end. Example: hit end 0.5, chain start 0.6, phase end
            // 1.4 gives min(1.4, max(0.5, 0.75)) = 0.75. A positive `right` weight puts the phase
            // in the main hand.
            super(start, hit.start, hit.start, hit.end,
                Math.min(end, Math.max(hit.end,
                    move.chain == null ? move.end : move.chain[0] + ATTACK_BLEND_SECONDS)), end,
                hit.right > 0 ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND,
                hit.right > 0 ? arm.toolR : arm.toolL, null);
            this.arm = arm;
            this.hit = hit;
            addProperty(AnimationProperty.AttackPhaseProperty.STUN_TYPE,
                move.longStagger ? StunType.LONG : StunType.SHORT);
            // Paired moves get no multiplier here; `getEpicFightDamageSource` sets their damage
            // from both hands' weapons instead.
            if (!move.paired)
                addProperty(AnimationProperty.AttackPhaseProperty.DAMAGE_MODIFIER,
                    ValueModifier.multiplier(move.damage * hit.share));
        }

        /**
         * Collides only along contact segments that overlap this frame, each clipped to the frame
         * and run on that segment's hand collider and joint. Example: frame 0.40–0.45 and segment
         * [0.42, 0.60, 1] sweep the off-hand collider over 0.42–0.45 with the left tool joint.
         */
        @Override
        public List<Entity> getCollidingEntities(LivingEntityPatch<?> patch,
            AttackAnimation animation, float previous, float current, float speed) {
            // The linked set keeps each entity once even when both hands reach it, and keeps the
            // order in which they were found.
            LinkedHashSet<Entity> entities = new LinkedHashSet<>();
            for (float[] segment : hit.contacts) {
                if (current < segment[0] || previous > segment[1])
                    continue;
                // A flag of 0 means the right hand; any other value means the left.
                boolean right = segment[2] == 0;
                InteractionHand hand = right
                    ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
                entities.addAll(patch.getColliderMatching(hand)
                    .updateAndSelectCollideEntity(patch, animation,
                        Math.max(previous, segment[0]),
                        Math.min(current, segment[1]),
                        right ? arm.toolR : arm.toolL, speed));
            }
            return new ArrayList<>(entities);
        }
    }

    private static final class AssemblyAttack extends ComboAttackAnimation {
        private final Move move;
        /**
         * Held by the animation instance, so contact windows are registered for trails once, on
         * the first client-side begin for any entity.
         */
        private boolean contactTrailsBound;

        /**
         * On the logical client, every hit's segments are flattened into one list and handed to
         * the trail renderer before normal start-up.
         */
        @Override public void begin(LivingEntityPatch<?> patch) {
            if (patch.isLogicalClient() && !contactTrailsBound) {
                ArrayList<float[]> contacts = new ArrayList<>();
                for (Contact hit : move.contacts) contacts.addAll(hit.contacts);
                GreatswordTrails.addContactWindows(this, contacts);
                contactTrailsBound = true;
            }
            super.begin(patch);
        }

        AssemblyAttack(AnimationManager.AnimationAccessor<
            ? extends ComboAttackAnimation> accessor, Move move,
            AssemblyPhase[] phases) {
            // The clamped value from `transition` becomes the base transition time, so the default
            // blend can never reach into the first hit.
            super(transition(move), accessor, Armatures.BIPED, phases);
            this.move = move;
            addProperty(AnimationProperty.ActionAnimationProperty.CANCELABLE_MOVE, true);
        }

        /** The initial transition must finish before the first collider window opens. */
        private static float transition(Move move) {
            // Base blend is 0.05 s for jumps, 0.2 s for heavies and 0.15 s otherwise, then held to
            // at most one tick before the first contact, but not below 0.001. Example: a heavy
            // whose first contact is at 0.2 s gets min(0.2, 0.15) = 0.15; a contact at 0.03 s gets
            // 0.001.
            float blend = move.jump ? 0.05F : move.heavy ? 0.2F : 0.15F;
            return Math.min(blend, Math.max(0.001F,
                move.contacts.get(0).start - TICK_SECONDS));
        }

        /**
         * Plays at a fixed speed of 1, so attack-speed values do not stretch assembled attacks.
         */
        @Override public float getPlaySpeed(LivingEntityPatch<?> patch,
            DynamicAnimation animation) { return 1.0F; }

        @Override public void setLinkAnimation(
            AssetAccessor<? extends DynamicAnimation> from, Pose pose,
            boolean onPlayer, float modifier, LivingEntityPatch<?> patch,
            LinkAnimation link) {
            // A release is a negative (explicit-length) link into a move that has a charge hold,
            // coming from a charge-hold animation.
            boolean release = modifier < 0.0F && move.hold != null &&
                isChargeHold(from);
            // Zero and negative modifiers are replaced by a computed negative link length;
            // positive modifiers pass through unchanged.
            if (modifier <= 0.0F) {
                float blend = transition(move);
                // Accounts for the blend being rounded up to whole ticks, and
                // keeps the link shorter than the lead-in to the first contact.
                // Negative modifiers are link durations. Blend time appears to be rounded up to
                // whole ticks, so the rounding excess is also taken off the safe lead-in. For
                // example, a blend of 0.12 s becomes three ticks (0.15 s), leaving a remainder of
                // 0.03. With a first contact at 0.4 s, safe = 0.4 - 0.05 - 0.03 = 0.32.
                float remainder = Math.max(0.0F, (float)Math.ceil(blend / TICK_SECONDS) * TICK_SECONDS - blend);
                float safe = Math.max(0.0F, move.contacts.get(0).start - TICK_SECONDS - remainder);
                // With a hold and a negative modifier, the requested length is used, plus the
                // fixed blend on release. Otherwise the blend is extended by the modifier's
                // magnitude. Example: -0.3 on a release gives 0.45 before the cap at `safe`.
                float duration = modifier < 0.0F && move.hold != null
                    ? -modifier + (release ? ATTACK_BLEND_SECONDS : 0.0F) : blend - modifier;
                // Two-handed great katana moves, other than jumps, get two extra ticks (0.1 s) of
                // link, still capped by `safe`.
                if (!move.jump && move.id.startsWith(
                    "er_animations:biped/bk_assembly/great_katana/twohanded/"))
                    duration += 2.0F * TICK_SECONDS;
                modifier = -Math.min(duration, safe);
            }
            super.setLinkAnimation(from, pose, onPlayer, modifier, patch, link);
            // The release link is always compressed or stretched to exactly the fixed blend by
            // rescaling every keyframe. Example: a 0.3 s link with a keyframe at 0.15 s ends at
            // 0.15 s with that keyframe at 0.075 s.
            if (release) {
                AnimationClip clip = link.getAnimationClip();
                float seconds = link.getTotalTime();
                for (TransformSheet sheet : clip.getJointTransforms().values())
                    for (Keyframe keyframe : sheet.getKeyframes())
                        keyframe.setTime(keyframe.time() * ATTACK_BLEND_SECONDS / seconds);
                link.setTotalTime(ATTACK_BLEND_SECONDS);
            }
            // For the one-handed halberd jump heavy, used with a halberd, the link clip is
            // lengthened by two ticks and its keyframes are spread in proportion. Example: a 0.2 s
            // clip becomes 0.3 s and a keyframe at 0.1 s moves to 0.15 s.
            if (move.id.startsWith("er_animations:biped/bk_assembly/halberd/onehanded/jump_heavy")
                && "halberd".equals(ITEMS.get(patch.getOriginal().getMainHandItem().getItem()))) {
                AnimationClip clip = link.getAnimationClip();
                float old = clip.getClipTime();
                float target = old + 2.0F * TICK_SECONDS;
                for (TransformSheet sheet : clip.getJointTransforms().values()) {
                    for (Keyframe keyframe : sheet.getKeyframes()) {
                        keyframe.setTime(keyframe.time() * target / old);
                    }
                }
                clip.setClipTime(target);
            }
        }

        /**
         * Ground-impact detection runs only on the server, and only while this animation is the
         * one the player is actually playing.
         */
        @Override public void tick(LivingEntityPatch<?> patch) {
            super.tick(patch);
            LivingEntity living = patch.getOriginal();
            if (living.level().isClientSide) {
                return;
            }
            AnimationPlayer player = patch.getAnimator().getPlayerFor(getAccessor());
            if (player == null || player.getAnimation().get() != this) {
                return;
            }
            float previous = player.getPrevElapsedTime();
            float time = player.getElapsedTime();
            // Light halberd jump attacks test once per hit, at the tick that crosses the hit's
            // end, and then return without the swept check below.
            boolean halberdJump = move.jump && !move.heavy
                && "halberd".equals(ITEMS.get(living.getMainHandItem().getItem()));
            if (halberdJump) {
                for (Contact segment : move.contacts) {
                    if (previous < segment.end && time >= segment.end) {
                        HumanoidArmature arm = Armatures.BIPED.get();
                        // The entity's model matrix is combined with a half turn about Y; joint
                        // transforms are carried through it, and the entity position is added to
                        // reach world coordinates.
                        OpenMatrix4f model = new OpenMatrix4f()
                            .rotateDeg(180.0f, Vec3f.Y_AXIS)
                            .mulBack(patch.getModelMatrix(1.0F));
                        Weapon weapon = profile(living.getMainHandItem().getItem());
                        OpenMatrix4f pose = arm.getBoundTransformFor(
                            getPoseByTime(patch, segment.end, 1.0F), arm.toolR).mulFront(model);
                        // The tip lies along -Z at the roster reach, or twice the profile's half
                        // length when the item has no roster entry. Example: a half length of 1.2
                        // puts the tip 2.4 blocks out.
                        Vec3 tip = OpenMatrix4f.transform(pose, new Vec3(0.0, 0.0,
                            -(WeaponRoster.get(living.getMainHandItem().getItem()) == null ? 2.0 * weapon.halfLength : WeaponRoster.get(living.getMainHandItem().getItem()).reach()))).add(living.position());
                        // A ray from two blocks above the tip to three below; only a hit on a
                        // block's top face triggers a shatter.
                        BlockHitResult ground = living.level().clip(new ClipContext(
                            tip.add(0.0, 2.0, 0.0), tip.add(0.0, -3.0, 0.0),
                            ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, living));
                        if (ground.getType() == HitResult.Type.BLOCK
                            && ground.getDirection() == Direction.UP) {
                            GreatswordAnimations.shatterAtGroundContact(
                                living, ground.getLocation());
                        }
                    }
                }
                return;
            }
            // Cheap early exit when this frame lies wholly before the first hit or after the last.
            if (time < move.contacts.get(0).start ||
                previous > move.contacts.get(move.contacts.size() - 1).end)
                return;

            HumanoidArmature arm = Armatures.BIPED.get();
            OpenMatrix4f model = new OpenMatrix4f()
                .rotateDeg(180.0f, Vec3f.Y_AXIS)
                .mulBack(patch.getModelMatrix(1.0F));

            for (Contact segment : move.contacts) {
                if (time < segment.start || previous > segment.end)
                    continue;
                for (float[] wedge : segment.contacts) {
                    if (time < wedge[0] || previous > wedge[1])
                        continue;
                    boolean right = wedge[2] == 0;
                    InteractionHand hand = right
                        ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
                    Item item = living.getItemInHand(hand).getItem();
                    Weapon weapon = profile(item);
                    if (weapon == null)
                        continue;
                    // Weapons faster than 1.0 are skipped unless their category is AXE, except
                    // that heavy jumps with the heavy thrusting sword profile are always checked.
                    // Example: a speed-1.2 rapier is skipped; a speed-1.2 axe is checked.
                    boolean thrustingJump = move.jump && move.heavy
                        && weapon == CATALOG.weapons.get(
                            "heavy_thrusting_sword");
                    if (!thrustingJump && weapon.speed > 1.0F &&
                        !"AXE".equals(weapon.category))
                        continue;
                    Joint joint = right ? arm.toolR : arm.toolL;
                    Vec3 tip = new Vec3(0.0, 0.0,
                        -(WeaponRoster.get(item) == null
                        ? 2.0 * weapon.halfLength
                        : WeaponRoster.get(item).reach()));
                    // The sweep starts up to one tick before the segment opens, so the first frame
                    // inside the segment still has a path. Example: segment 0.5–0.7, previous
                    // 0.45, time 0.5 sweeps 0.45 to 0.5.
                    float from = Math.max(previous, wedge[0] - TICK_SECONDS);
                    float to = Math.min(time, wedge[1]);
                    OpenMatrix4f fromPose = arm.getBoundTransformFor(
                        getPoseByTime(patch, from, 1.0F), joint).mulFront(model);
                    OpenMatrix4f toPose = arm.getBoundTransformFor(
                        getPoseByTime(patch, to, 1.0F), joint).mulFront(model);
                    Vec3 fromPosition = OpenMatrix4f.transform(fromPose, tip)
                        .add(living.position());
                    Vec3 toPosition = OpenMatrix4f.transform(toPose, tip)
                        .add(living.position());
                    // Only a tip moving downward counts, and it must end no more than 0.25 above
                    // the entity's feet.
                    if (fromPosition.y <= toPosition.y)
                        continue;
                    if (toPosition.y > living.getY() + 0.25)
                        continue;
                    BlockHitResult ground = living.level().clip(new ClipContext(
                        fromPosition, toPosition, ClipContext.Block.COLLIDER,
                        ClipContext.Fluid.NONE, living));
                    // The ray must hit a block's top face, and the sweep must start strictly above
                    // the impact point, so a tip already resting on the surface does not count. At
                    // most one shatter happens per tick.
                    if (ground.getType() == HitResult.Type.BLOCK &&
                        ground.getDirection() == Direction.UP &&
                        fromPosition.y > ground.getLocation().y + 0.00001) {
                        GreatswordAnimations.shatterAtGroundContact(
                            living, ground.getLocation());
                        return;
                    }
                }
            }
        }

        @Override public EpicFightDamageSource getEpicFightDamageSource(
            DamageSource source, LivingEntityPatch<?> patch,
            Entity target, AttackAnimation.Phase phase) {
            // Impact (poise) is scaled by move poise and hit share, and by 1.8 once the charge
            // reaches eight ticks. Non-paired moves also gain ×1.15 damage from eight ticks and
            // ×1.3 from twelve.
            EpicFightDamageSource damage =
                super.getEpicFightDamageSource(source, patch, target, phase);
            Contact hit = ((AssemblyPhase) phase).hit;
            int charge = charge(patch);
            damage.attachImpactModifier(ValueModifier.multiplier(
                move.poise * hit.share * (charge >= 8 ? 1.8F : 1.0F)));
            if (charge >= 8 && !move.paired)
                damage.attachDamageModifier(ValueModifier.multiplier(
                    charge >= 12 ? 1.3F : 1.15F));
            // Paired moves set damage outright to 0.75 × move damage × the weighted weapon damage
            // of both hands. Example: damage 1.0, weights 1 and 0.5, main-hand value 8, off-hand
            // value 5 give 0.75 × (8 + 2.5) = 7.875.
            if (move.paired) {
                LivingEntity living = patch.getOriginal();
                ItemStack right = living.getMainHandItem();
                ItemStack left = living.getOffhandItem();
                float damageValue = (float)(0.75 * move.damage *
                    (hit.right * weaponDamage(right) +
                     hit.left * weaponDamage(left)));
                damage.attachDamageModifier(ValueModifier.setter(damageValue));
            }
            return damage;
        }

        /**
         * Charge ticks count only for charge-scaled moves. The value is read from the synched
         * charging-ticks variable stored for this animation, and is 0 when unset.
         */
        int charge(LivingEntityPatch<?> patch) {
            if (!move.chargeScaled)
                return 0;
            AnimationVariables.IndependentVariableKey<Integer> key =
                EpicFightSynchedAnimationVariableKeys.CHARGING_TICKS.get();
            return patch.getAnimator().getVariables()
                .get(key, getAccessor()).orElse(0);
        }
    }

    public static String explicitLongReaction(
        LivingEntity entity, StaticAnimation animation) {
        // Only assembled attacks flagged for long stagger return "long"; every other animation
        // returns null.
        return animation instanceof AssemblyAttack assembly &&
            assembly.move.longStagger ? "long" : null;
    }

    /**
     * Multiplies the playing hit's share by the move's stance or poise value, and by 1.8 at eight
     * or more charge ticks. Example: share 0.5, poise 1.2, ten ticks gives 1.08. Returns 1 when
     * the animation is not assembled, there is no patch, or it is not playing.
     */
    public static double poiseMultiplier(LivingEntity entity,
        DynamicAnimation animation, boolean stance) {
        if (!(animation instanceof AssemblyAttack assembly))
            return 1.0D;
        LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(
            entity, LivingEntityPatch.class);
        if (patch == null)
            return 1.0D;
        Optional<AnimationPlayer> player = patch.getAnimator()
            .getPlayer(assembly.getAccessor());
        if (player.isEmpty())
            return 1.0D;
        AssemblyPhase phase = (AssemblyPhase) assembly.getPhaseByTime(
            player.get().getElapsedTime());
        return phase.hit.share *
            (stance ? assembly.move.stance : assembly.move.poise) *
            (assembly.charge(patch) >= 8 ? 1.8D : 1.0D);
    }

    /**
     * Returns 1 plus the amount of every attack-damage modifier the stack grants in the main-hand
     * slot, whatever its operation; an empty stack gives 0. Off-hand stacks are also read with
     * main-hand modifiers. Example: a single +6 modifier gives 7.
     */
    private static double weaponDamage(ItemStack stack) {
        if (stack.isEmpty())
            return 0.0D;
        // A one-element array lets the lambda add to the running total.
        double[] sum = {1.0D};
        stack.forEachModifier(EquipmentSlot.MAINHAND, (attribute, modifier) -> {
            if (attribute.equals(Attributes.ATTACK_DAMAGE))
                sum[0] += modifier.amount();
        });
        return sum[0];
    }

    /**
     * Returns null when the style set is absent or lacks the input. Otherwise it prefers the
     * accessor built from the catalog, and looks up other ids in the animation manager's registry.
     */
    private static AnimationManager.AnimationAccessor<
        ? extends AttackAnimation> motion(
        Map<String, String> style, String key) {
        if (style == null || !style.containsKey(key))
            return null;
        String id = style.get(key);
        AnimationManager.AnimationAccessor<? extends AttackAnimation> added = ADDED.get(id);
        return added != null ? added : AnimationManager.byKey(id);
    }

    /**
     * An empty off hand picks "Two-handed" when the profile has it. A matching off-hand family
     * picks "Powerstance" when the profile has it. Anything else is "One-handed", even when the
     * profile lacks that set.
     */
    private static String style(LivingEntityPatch<?> patch, Weapon weapon) {
        LivingEntity living = patch.getOriginal();
        ItemStack offhand = living.getOffhandItem();
        if (offhand.isEmpty() && weapon.styles.containsKey("Two-handed"))
            return "Two-handed";
        String weaponFamily = ITEMS.get(living.getMainHandItem().getItem());
        String offhandFamily = ITEMS.get(offhand.getItem());
        if (weapon.styles.containsKey("Powerstance")
            && matches(weaponFamily, offhandFamily))
            return "Powerstance";
        return "One-handed";
    }

    /**
     * True for the same family in both hands, or any mix of axe and mace. For example, axe with
     * mace is true, axe with dagger is false, and a null family is always false.
     */
    private static boolean matches(String weapon, String offhand) {
        return weapon != null && offhand != null && (weapon.equals(offhand)
            || (("axe".equals(weapon) || "mace".equals(weapon))
                && ("axe".equals(offhand) || "mace".equals(offhand))));
    }

    /**
     * Overrides are tried in a fixed order. First, heavies are refused for items using the
     * separate heavy set. Next, heavy 1 and 2 for the greataxe profile come from the greatsword
     * animation set. Then other greataxe heavies come from the colossal weapon's two-handed set or
     * the greataxe one-handed set. Only after that does the item's own profile resolve the input.
     */
    public static AnimationManager.AnimationAccessor<
        ? extends AttackAnimation> select(LivingEntityPatch<?> patch,
        String requestedName) {
        Item item = patch.getOriginal().getMainHandItem().getItem();
        if (WeaponRoster.usesLeontielHeavies(item) &&
            requestedName.startsWith("Heavy "))
            return null;
        if ("greataxe".equals(ITEMS.get(item)) &&
            (requestedName.startsWith("Heavy 1 ") || requestedName.startsWith("Heavy 2 "))) {
            boolean second = requestedName.startsWith("Heavy 2 ");
            Style style = patch.getHoldingItemCapability(InteractionHand.MAIN_HAND).getStyle(patch);
            if (style == CapabilityItem.Styles.TWO_HAND)
                return second ? GreatswordAnimations.SECOND_HEAVY_ATTACK : GreatswordAnimations.HEAVY_ATTACK;
            return second ? GreatswordAnimations.OH_SECOND_HEAVY_ATTACK : GreatswordAnimations.OH_HEAVY_ATTACK;
        }
        if (requestedName.startsWith("Heavy ") && ERWeapons.isGreataxe(item)) {
            Style style = patch.getHoldingItemCapability(InteractionHand.MAIN_HAND).getStyle(patch);
            if (style == CapabilityItem.Styles.TWO_HAND)
                return motion(CATALOG.weapons().get("colossal_weapon").styles().get("Two-handed"), requestedName);
            return motion(CATALOG.weapons().get("greataxe").styles().get("One-handed"), requestedName);
        }
        Weapon weapon = profile(item);
        if (weapon == null)
            return null;
        String grip = style(patch, weapon);
        Map<String, String> exact = weapon.styles.get(grip);
        // In powerstance, running and jump lights (and a greatspear's running heavy) come from the
        // one-handed set when it has them.
        if ("Powerstance".equals(grip) &&
            ("Running Light".equals(requestedName)
            || "Jump Light".equals(requestedName)
            || ("greatspear".equals(ITEMS.get(item))
                && "Running Heavy".equals(requestedName)))) {
            AnimationManager.AnimationAccessor<
                ? extends AttackAnimation> oneHand =
                motion(weapon.styles.get("One-handed"), requestedName);
            if (oneHand != null)
                return oneHand;
        }
        AnimationManager.AnimationAccessor<
            ? extends AttackAnimation> result =
            moveForInput(exact, grip, requestedName);
        // A powerstance heavy missing from the powerstance set falls back to the one-handed set.
        if (result == null && "Powerstance".equals(grip)
            && requestedName.startsWith("Heavy "))
            result = motion(weapon.styles.get("One-handed"), requestedName);
        // A missing "Heavy 2 X" falls back to "Heavy 1 X" in the same grip, then, for powerstance,
        // in the one-handed set. For example, "Heavy 2 (Charged)" tries "Heavy 1 (Charged)".
        if (result == null && requestedName.startsWith("Heavy 2 ")) {
            String first = "Heavy 1 " + requestedName.substring("Heavy 2 ".length());
            result = motion(exact, first);
            if (result == null && "Powerstance".equals(grip))
                result = motion(weapon.styles.get("One-handed"), first);
        }
        return result;
    }

    private static AnimationManager.AnimationAccessor<
        ? extends AttackAnimation> moveForInput(
        Map<String, String> exact, String grip, String requestedName) {
        // Powerstance sets may lack some inputs; substitute a related move.
        AnimationManager.AnimationAccessor<
            ? extends AttackAnimation> result =
            motion(exact, requestedName);
        // Substitutes apply only in powerstance. Running inputs map to "Dash" and "Dash" maps to
        // "Running Light". "Jump Light" maps to "Jump", then "Jump Heavy", and "Jump Heavy" maps
        // to "Jump".
        if (result == null && "Powerstance".equals(grip)) result =
            switch (requestedName) {
                case "Running Light", "Running Heavy" ->
                    motion(exact, "Dash");
                case "Dash" -> motion(exact, "Running Light");
                case "Jump Light" -> {
                    var shared = motion(exact, "Jump");
                    yield shared != null ? shared : motion(exact, "Jump Heavy");
                }
                case "Jump Heavy" -> motion(exact, "Jump");
                default -> null;
            };
        return result;
    }

    /**
     * Charge hold played before a charged heavy. For its first 1.05 s it locks movement and stops
     * living-motion updates, marks the entity as in action, and disallows combos.
     */
    private static final class AssemblyCharge extends StaticAnimation {
        AssemblyCharge(AnimationManager.AnimationAccessor<
            ? extends StaticAnimation> accessor) {
            super(ATTACK_BLEND_SECONDS, true, accessor, Armatures.BIPED);
            newTimePair(0.0F, 1.05F)
                .addStateRemoveOld(EntityState.MOVEMENT_LOCKED, true)
                .addStateRemoveOld(EntityState.UPDATE_LIVING_MOTION, false)
                .addStateRemoveOld(EntityState.INACTION, true)
                .addStateRemoveOld(EntityState.COMBO_ATTACKS_DOABLE, false);
            GreatswordAnimations.aimThenCommit(this);
        }

        /**
         * Non-zero modifiers, positive or negative, pass through unchanged.
         */
        @Override
        public void setLinkAnimation(AssetAccessor<? extends DynamicAnimation> from,
            Pose pose, boolean onPlayer, float modifier, LivingEntityPatch<?> patch,
            LinkAnimation link) {
            // A zero modifier is replaced by a fixed blend into the hold.
            super.setLinkAnimation(from, pose, onPlayer,
                modifier == 0.0F ? -ATTACK_BLEND_SECONDS : modifier, patch, link);
        }
    }

    /**
     * Chooses the charged heavy 1 or heavy 2 for the current grip and returns its hold. The result
     * is null when the selection is not an assembled attack or that move has no hold.
     */
    public static AnimationManager.AnimationAccessor<StaticAnimation>
        chargeHold(LivingEntityPatch<?> patch, boolean second) {
        var attack = select(patch,
            second ? "Heavy 2 (Charged)" : "Heavy 1 (Charged)");
        return attack != null && attack.get() instanceof AssemblyAttack assembly
            ? CHARGE_HOLDS.get(assembly.move.id) : null;
    }

    /** Start of an assembled attack's chain window, or NaN if it has none. */
    public static float jumpRecoveryStart(StaticAnimation animation) {
        // A window whose end is not after its start also counts as none.
        if (animation instanceof AssemblyAttack assembly &&
                assembly.move.chain != null &&
                assembly.move.chain[1] > assembly.move.chain[0])
            return assembly.move.chain[0];
        return Float.NaN;
    }

    /**
     * Linear scan over the registered holds.
     */
    public static boolean isChargeHold(AssetAccessor<?> animation) {
        return animation != null && CHARGE_HOLDS.containsValue(animation);
    }

    /** Heavy input window of an assembled attack, or null for any other animation. */
    public static float[] sourceHeavyChain(AssetAccessor<?> animation) {
        // Also null for an assembled move whose catalog entry has no heavy window.
        return animation != null && animation.get() instanceof AssemblyAttack assembly
            ? assembly.move.r2Chain : null;
    }

    /** Elapsed time mapped onto the target animation while a link plays. */
    public static float sourceAnimationTime(AnimationPlayer player) {
        // During a link, time is counted back from the target's start time and clamped at zero.
        // Example: link length 0.2, next start 0.1, elapsed 0.15 gives 0.05; at the link's end it
        // reaches 0.1.
        if (player.getAnimation().get() instanceof LinkAnimation link)
            return Math.max(0.0F, player.getElapsedTime()
                - link.getTotalTime() + link.getNextStartTime());
        return player.getElapsedTime();
    }

    /** True/false inside or outside the playing move's heavy chain;
     *  null when no move with such a window is playing. */
    public static Boolean sourceHeavyInputAllowed(LivingEntityPatch<?> patch) {
        AnimationPlayer player = patch.getAnimator().getPlayerFor(null);
        if (player == null || player.isEmpty() || player.isEnd())
            return null;
        float[] range = sourceHeavyChain(player.getRealAnimation());
        if (range == null)
            return null;
        float time = sourceAnimationTime(player);
        // The window includes its start and excludes its end.
        return time >= range[0] && time < range[1];
    }

    /**
     * After a charge of 16 or more ticks, an assembled attack gets its held lead as a negative,
     * explicit link length for `setLinkAnimation`. Shorter charges, and other attacks, return 0,
     * which keeps the default blend. Example: 20 ticks and a lead of 0.2 give -0.2.
     */
    public static float releaseLink(
        AnimationManager.AnimationAccessor<? extends AttackAnimation> attack,
        int ticks) {
        return ticks >= 16 && attack.get() instanceof AssemblyAttack assembly
            ? -assembly.move.heldLead : 0.0F;
    }

    /**
     * True when the move currently selected for "Jump Heavy" or "Running Heavy" is playing on any
     * of the animator's players.
     */
    public static boolean isInstant(LivingEntityPatch<?> patch) {
        for (String name : List.of("Jump Heavy", "Running Heavy")) {
            AnimationManager.AnimationAccessor<
                ? extends AttackAnimation> move = select(patch, name);
            if (move != null && patch.getAnimator().getPlayer(move).isPresent())
                return true;
        }
        return false;
    }

    /**
     * `profileName` must be a catalog weapon. The item is recorded first, so grip resolution,
     * matching and poise tiers see it. With a `source` builder, only the collider and combos are
     * replaced, and the one-handed combo is also copied to the mixed style.
     */
    public static WeaponCapability.Builder configure(String profileName,
        Item item, WeaponCapability.Builder source) {
        Weapon weapon = CATALOG.weapons().get(profileName);
        ITEMS.put(item, profileName);
        WeaponCapability.Builder builder = source == null
            ? WeaponCapability.builder() : source;
        WeaponRoster.Definition definition = WeaponRoster.get(item);
        // Half length is half the roster reach when the item has one, otherwise the catalog value.
        // Two specific spear items without a roster entry get their own lengths.
        double halfLength = definition == null ?
            weapon.halfLength : definition.reach() / 2.0;
        if (definition == null && "spear".equals(profileName)) {
            if (item == ERItems.SHORT_SPEAR.get()) {
                halfLength = 0.928078;
            } else if (item == ERItems.ARMAMENTS_SPEAR.get()) {
                halfLength = 1.091596;
            }
        }
        // A three-part oriented-box collider, 0.1 by 0.2 in cross-section with half length along
        // Z, centred one half length down -Z. It spans from the grip to the tip that `tick` places
        // at twice the half length.
        builder.collider(new MultiOBBCollider(3, 0.1, 0.2, halfLength, 0.0, 0.0, -halfLength));

        if (source == null) {
            // `valueOf` throws when the catalog category is not an existing constant name.
            builder.category(CapabilityItem.WeaponCategories.valueOf(weapon.category));
            builder.canBePlacedOffhand(true);
            // The grip is resolved afresh from the entity's current hands on each call, with the
            // same rules as `select`.
            builder.styleProvider(patch -> {
                String style = style(patch, weapon);
                return switch (style) {
                    case "Powerstance" -> ERStyles.POWERSTANCE;
                    case "Two-handed" -> CapabilityItem.Styles.TWO_HAND;
                    default -> CapabilityItem.Styles.ONE_HAND;
                };
            });
            // Dual wielding is allowed only when the off-hand item's recorded family matches this
            // profile.
            builder.weaponCombinationPredicator(patch -> matches(profileName,
                ITEMS.get(patch.getOriginal().getOffhandItem().getItem())));
        }

        for (Map.Entry<String, Map<String, String>> entry : weapon.styles.entrySet()) {
            String styleName = entry.getKey();
            Style style = switch (styleName) {
                case "Powerstance" -> ERStyles.POWERSTANCE;
                case "Two-handed" -> CapabilityItem.Styles.TWO_HAND;
                default -> CapabilityItem.Styles.ONE_HAND;
            };
            List<AnimationManager.AnimationAccessor<? extends AttackAnimation>> baseCombo =
                builder.getComboAnimations().get(style);
            List<AnimationManager.AnimationAccessor<? extends AttackAnimation>> combo =
                new ArrayList<>();
            // Collects "Auto 1", "Auto 2", … up to the first gap. For example, a set with Auto 1,
            // Auto 2 and Auto 4 yields two autos.
            for (int auto = 1;; auto++) {
                AnimationManager.AnimationAccessor<
                    ? extends AttackAnimation> move = motion(
                    entry.getValue(), "Auto " + auto);
                if (move == null)
                    break;
                combo.add(move);
            }
            if (!combo.isEmpty()) {
                // The last two combo slots are the dash and jump attacks.
                Map<String, String> movementStyle = "Powerstance".equals(styleName)
                    ? weapon.styles.get("One-handed") : entry.getValue();
                // Powerstance first takes run and jump from the one-handed set, then from
                // substitutes in its own set. Failing those, it uses the base builder's last two
                // combo entries, which must exist, or repeats Auto 1 when there is no base combo.
                var run = motion(movementStyle, "Running Light");
                var jump = motion(movementStyle, "Jump Light");
                if (run == null) run = moveForInput(
                    entry.getValue(), styleName, "Running Light");
                if (jump == null) jump = moveForInput(
                    entry.getValue(), styleName, "Jump Light");
                combo.add(run != null ? run : baseCombo == null
                    ? combo.get(0) : baseCombo.get(baseCombo.size() - 2));
                combo.add(jump != null ? jump : baseCombo == null
                    ? combo.get(0) : baseCombo.get(baseCombo.size() - 1));
                setCombo(builder, style, combo);
                if (source != null && style == CapabilityItem.Styles.ONE_HAND)
                    setCombo(builder, ERStyles.MIXED, combo);
            }
            if (source == null) {
                // Two-handed great katana gets the thrust skill; every other profile and grip gets
                // the greatsword heavy skill.
                builder.innateSkill(style, stack -> "great_katana".equals(profileName)
                    && style == CapabilityItem.Styles.TWO_HAND
                    ? ERSkills.CLAYMORE_THRUST : ERSkills.GREATSWORD_HEAVY);
                AnimationManager.AnimationAccessor<StaticAnimation> hold;
                // A default idle is chosen by family and grip; a catalog idle path for this
                // profile and grip overrides it. If neither yields a hold, configuration fails.
                switch (profileName) {
                    case "spear", "halberd", "reaper", "greatspear" ->
                        hold = style == CapabilityItem.Styles.TWO_HAND
                            ? Animations.BIPED_HOLD_SPEAR : GreatswordAnimations.OH_HOLD;
                    case "great_katana" -> hold = style == CapabilityItem.Styles.TWO_HAND
                        ? GreatswordAnimations.HOLD : GreatswordAnimations.OH_HOLD;
                    default -> hold = style == CapabilityItem.Styles.TWO_HAND
                        ? Animations.BIPED_HOLD_LONGSWORD : Animations.BIPED_IDLE;
                }
                String holdPath = CATALOG.idles().getOrDefault(
                    profileName, Map.of()).get(styleName);
                if (holdPath != null)
                    hold = HOLDS.get(holdPath);
                if (hold == null)
                    throw new IllegalStateException(
                        "Missing assembled stance: " + profileName + " / " + styleName);
                builder.livingMotionModifier(style, LivingMotions.IDLE, hold);
                // Locomotion is bound before block, which always uses the greatsword guard.
                locomotionFor(profileName, style).bind(builder, style);
                builder.livingMotionModifier(style, LivingMotions.BLOCK, GreatswordAnimations.GUARD);
            }
        }
        return builder;
    }

    private record GripLocomotion(
        AnimationManager.AnimationAccessor<? extends StaticAnimation> walk,
        AnimationManager.AnimationAccessor<? extends StaticAnimation> run,
        AnimationManager.AnimationAccessor<? extends StaticAnimation> jump,
        AnimationManager.AnimationAccessor<? extends StaticAnimation> fall,
        AnimationManager.AnimationAccessor<? extends StaticAnimation> land,
        AnimationManager.AnimationAccessor<? extends StaticAnimation> crouchWalk,
        AnimationManager.AnimationAccessor<? extends StaticAnimation> crouchIdle) {
        /**
         * Walk also serves chasing; sneak uses the crouch walk and kneel uses the crouch idle.
         */
        void bind(WeaponCapability.Builder b, Style style) {
            b.livingMotionModifier(style, LivingMotions.WALK, walk);
            b.livingMotionModifier(style, LivingMotions.CHASE, walk);
            b.livingMotionModifier(style, LivingMotions.RUN, run);
            b.livingMotionModifier(style, LivingMotions.JUMP, jump);
            b.livingMotionModifier(style, LivingMotions.FALL, fall);
            b.livingMotionModifier(style, LivingMotions.LANDING_RECOVERY, land);
            b.livingMotionModifier(style, LivingMotions.SNEAK, crouchWalk);
            b.livingMotionModifier(style, LivingMotions.KNEEL, crouchIdle);
        }
    }

    private static GripLocomotion registerSpearLocomotion(
        AnimationManager.AnimationBuilder builder,
        String variant, String crouchWalk, String crouchIdle) {
        // Paths follow "biped/spear/biped_spear_<variant>_<name>". For example, the one-handed
        // crouch walk is "biped/spear/biped_spear_onehanded_sneak". Jump, fall and landing blend
        // in over 0.1 s, and crouch idle over 0.15 s.
        String prefix = "biped/spear/biped_spear_" + variant + "_";
        return new GripLocomotion(
            builder.nextAccessor(prefix + "walk", accessor -> new MovementAnimation(
                true, accessor, Armatures.BIPED)),
            builder.nextAccessor(prefix + "run", accessor -> new MovementAnimation(
                true, accessor, Armatures.BIPED)),
            builder.nextAccessor(prefix + "jump", accessor -> new StaticAnimation(
                0.1F, false, accessor, Armatures.BIPED)),
            builder.nextAccessor(prefix + "fall", accessor -> new StaticAnimation(
                0.1F, true, accessor, Armatures.BIPED)),
            builder.nextAccessor(prefix + "landing", accessor -> new StaticAnimation(
                0.1F, false, accessor, Armatures.BIPED)),
            builder.nextAccessor(prefix + crouchWalk, accessor -> new MovementAnimation(
                true, accessor, Armatures.BIPED)),
            builder.nextAccessor(prefix + crouchIdle, accessor -> new StaticAnimation(
                0.15F, true, accessor, Armatures.BIPED)));
    }

    /**
     * Null until `build` runs; `configure` binds them for spear-family grips.
     */
    private static GripLocomotion spearOneHanded;
    private static GripLocomotion spearTwoHanded;

    /**
     * Spear families share the two registered sets. Greatsword-like families and all others get a
     * new record from fixed animation sets on each call.
     */
    private static GripLocomotion locomotionFor(String profileName, Style style) {
        boolean twoHand = style == CapabilityItem.Styles.TWO_HAND;
        return switch (profileName) {
            case "spear", "greatspear", "halberd", "reaper" ->
                twoHand ? spearTwoHanded : spearOneHanded;
            case "great_katana", "banished_knight_greatsword", "greataxe", "colossal_weapon" ->
                twoHand ? new GripLocomotion(
                    GreatswordAnimations.WALK, GreatswordAnimations.RUN,
                    GreatswordAnimations.GREATSWORD_JUMP, GreatswordAnimations.GREATSWORD_FALL,
                    GreatswordAnimations.GREATSWORD_LANDING, GreatswordAnimations.GREATSWORD_SNEAK_WALK,
                    GreatswordAnimations.GREATSWORD_SNEAK_IDLE)
                    : new GripLocomotion(
                        GreatswordAnimations.OH_WALK, GreatswordAnimations.OH_RUN,
                        GreatswordAnimations.OH_JUMP_MOTION, GreatswordAnimations.OH_FALL,
                        GreatswordAnimations.OH_LANDING, GreatswordAnimations.OH_SNEAK_WALK,
                        GreatswordAnimations.OH_SNEAK_IDLE);
            default -> twoHand ? new GripLocomotion(
                KatanaAnimations.WALK, KatanaAnimations.RUN,
                KatanaAnimations.JUMP_MOTION, KatanaAnimations.FALL,
                KatanaAnimations.LANDING, KatanaAnimations.SNEAK_WALK,
                KatanaAnimations.SNEAK_IDLE)
                : new GripLocomotion(
                    KatanaAnimations.OH_WALK, KatanaAnimations.OH_RUN,
                    KatanaAnimations.OH_JUMP_MOTION, KatanaAnimations.OH_FALL,
                    KatanaAnimations.OH_LANDING, KatanaAnimations.OH_SNEAK_WALK,
                    KatanaAnimations.OH_SNEAK_IDLE);
        };
    }

    private static void setCombo(WeaponCapability.Builder b,
        Style style, List<AnimationManager.AnimationAccessor<? extends AttackAnimation>> combo) {
        // The combo list becomes an accessor array in the list's order, so the run and jump
        // entries stay at the end.
        b.newStyleCombo(style,
            combo.toArray(AnimationManager.AnimationAccessor[]::new));
    }
}
