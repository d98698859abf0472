/*
 * Builds Epic Fight weapon-trail descriptions and stores them on animations under the TRAIL_EFFECT
 * client property. Each public helper turns one or more time windows into TrailInfo values made
 * from the previewer default trail, then attaches them as an immutable list. Every path moves the
 * start earlier by START_LEAD and clamps it at zero. skinTrail leaves the blade shape to the item
 * skin of the chosen hand. buildTrail fixes an explicit hilt-to-tip span, colour, lifetime and
 * interpolation count. bindLegacyContactWindows derives its windows from an attack's phases and
 * colliders instead of taking them as arguments.
 */
package com.er.client;

import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.Vec3;

import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.client.animation.property.ClientAnimationProperties;
import yesman.epicfight.api.client.animation.property.TrailInfo;

public final class GreatswordTrails {
    private GreatswordTrails() {}

    // Trail start (near the hilt) and end (blade tip), along negative Z of the tool joint.
    private static final Vec3 TIP_NEAR = new Vec3(0, 0, -0.3);
    /**
     * The far point sits 1.8 units beyond TIP_NEAR, so that is the blade span a trail from
     * buildTrail covers.
     */
    private static final Vec3 TIP_FAR  = new Vec3(0, 0, -2.1);

    // Blade tip for katana-length weapons.
    private static final Vec3 KATANA_TIP_FAR = new Vec3(0, 0, -1.88);

    // Base trail colour.
    private static final float TRAIL_R = 0.847f, TRAIL_G = 0.847f, TRAIL_B = 0.847f;

    // Trail lifetime in ticks.
    private static final int TRAIL_LIFETIME = 4;
    // Longer lifetime for lingering trails.
    private static final int LINGER_LIFETIME = 6;
    // Trail interpolation count.
    private static final int TRAIL_INTERPOLATIONS = 4;

    // Trails begin this long before the given start time.
    private static final float START_LEAD = 0.05f;

    /**
     * Each window is read as {start, end, hand flag}, so every array needs at least three
     * elements. A flag of exactly 0 selects the main hand and any other value selects the off
     * hand. For example, {0.2, 0.5, 1} gives a Tool_L trail from 0.15 to 0.5. An empty list stores
     * an empty trail list.
     */
    public static void addContactWindows(StaticAnimation anim, List<float[]> windows) {
        java.util.ArrayList<TrailInfo> trails = new java.util.ArrayList<>(windows.size());
        for (float[] window : windows) {
            InteractionHand hand = window[2] == 0f ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
            trails.add(skinTrail(jointOf(hand), hand, window[0], window[1]));
        }
        // Copying into an unmodifiable list keeps the animation's property separate from the local
        // ArrayList.
        anim.addProperty(ClientAnimationProperties.TRAIL_EFFECT, List.copyOf(trails));
    }

    // Attack animations already bound, so each one is processed only once.
    private static final Set<AttackAnimation> LEGACY_CONTACT_TRAILS =
            Collections.newSetFromMap(new WeakHashMap<>());

    /**
     * Used only by addVortex, which gives it a longer-lived, more finely interpolated trail than
     * the defaults of 4 and 4.
     */
    private static final int VORTEX_LIFETIME = 13;
    private static final int VORTEX_INTERPOLATIONS = 12;

    /**
     * Replaces the trails of this mod's melee attack animations with one trail per phase and
     * tool joint its colliders use, timed to the phase's pre-delay and contact. An existing
     * trail for the same hand is reused with the new timing where there is one.
     */
    public static void bindLegacyContactWindows(AttackAnimation attack) {
        // Skips animations that have no registry name or come from another namespace, leaving
        // their trails as they are.
        ResourceLocation id = attack.getAccessor().registryName();
        if (id == null || !id.getNamespace().equals("er_animations")) return;
        String path = id.getPath();
        if (!(path.startsWith("biped/greatsword/") || path.startsWith("biped/greataxe/")
                || path.startsWith("biped/sword/") || path.startsWith("biped/katana/")
                || path.startsWith("biped/tachi/") || path.startsWith("biped/lefthand/"))) return;
        // Set.add returns false for an animation already seen, so repeated calls are no-ops. Weak
        // keys let an unloaded animation drop out of the set.
        if (!LEGACY_CONTACT_TRAILS.add(attack)) return;

        // The old trails are read before they are replaced, so their styling can be reused below.
        List<TrailInfo> original = attack.getProperty(ClientAnimationProperties.TRAIL_EFFECT).orElse(List.of());
        java.util.ArrayList<TrailInfo> trails = new java.util.ArrayList<>();
        for (AttackAnimation.Phase phase : attack.phases) {
            // A phase only yields a trail when its window is finite and preDelay does not come
            // after contact.
            if (phase.preDelay > phase.contact || !Float.isFinite(phase.preDelay) || !Float.isFinite(phase.contact)) continue;
            EnumSet<InteractionHand> hands = EnumSet.noneOf(InteractionHand.class);
            for (AttackAnimation.JointColliderPair collider : phase.getColliders()) {
                Joint joint = collider.getFirst();
                if (joint == null) continue;
                // Only the two tool joints count. EnumSet removes duplicates, so several colliders
                // on the same tool joint still give one trail per hand and phase.
                if ("Tool_R".equals(joint.getName())) hands.add(InteractionHand.MAIN_HAND);
                if ("Tool_L".equals(joint.getName())) hands.add(InteractionHand.OFF_HAND);
            }
            for (InteractionHand hand : hands) {
                // For example, preDelay 0.3 gives a start of 0.25, while preDelay 0.03 clamps to
                // 0.
                float start = Math.max(0f, phase.preDelay - START_LEAD);
                // Among the old trails for this hand, picks the one whose start time lies nearest
                // the new start.
                Optional<TrailInfo> prior = original.stream()
                        .filter(t -> t.hand() == hand)
                        .min(Comparator.comparingDouble(t -> Math.abs(t.startTime() - start)));
                // The reused trail keeps its joint, shape and colour and only takes new times. It
                // gets start directly, which already includes the lead. skinTrail gets the raw
                // preDelay and subtracts the lead itself, so both branches end up with the same
                // start.
                trails.add(prior.isPresent()
                        ? prior.get().unpackAsBuilder().time(start, phase.contact).create()
                        : skinTrail(jointOf(hand), hand, phase.preDelay, phase.contact));
            }
        }
        // When no phase produced a trail, the existing property is left untouched.
        if (!trails.isEmpty()) attack.addProperty(ClientAnimationProperties.TRAIL_EFFECT, List.copyOf(trails));
    }

    public static void add(StaticAnimation anim, float startTime, float endTime) {
        anim.addProperty(ClientAnimationProperties.TRAIL_EFFECT,
                List.of(skinTrail("Tool_R", InteractionHand.MAIN_HAND, startTime, endTime)));
    }

    /**
     * Unlike add, gives an explicit hilt-to-tip span and a lifetime of 6 instead of 4.
     */
    public static void addLingering(StaticAnimation anim, float startTime, float endTime) {
        anim.addProperty(ClientAnimationProperties.TRAIL_EFFECT,
                List.of(buildTrail("Tool_R", InteractionHand.MAIN_HAND, startTime, endTime, TIP_FAR, LINGER_LIFETIME)));
    }

    // A long, smooth trail reaching past the blade (see VORTEX_TIP_FAR).
    public static void addVortex(StaticAnimation anim, float startTime, float endTime) {
        // Spans from 0.3 to 2.6 units along negative Z, 0.5 longer than TIP_FAR, and lives 13
        // ticks with 12 interpolations.
        TrailInfo trail = buildTrail("Tool_R", InteractionHand.MAIN_HAND,
                startTime, endTime, VORTEX_TIP_FAR, VORTEX_LIFETIME, VORTEX_INTERPOLATIONS);
        anim.addProperty(ClientAnimationProperties.TRAIL_EFFECT, List.of(trail));
    }

    private static final Vec3 VORTEX_TIP_FAR = new Vec3(0, 0, -2.6);

    public static void addKatana(StaticAnimation anim, float startTime, float endTime) {
        anim.addProperty(ClientAnimationProperties.TRAIL_EFFECT,
                List.of(skinTrail("Tool_R", InteractionHand.MAIN_HAND, startTime, endTime)));
    }

    // Trails on both hands over the same window.
    public static void addDual(StaticAnimation anim, float startTime, float endTime) {
        anim.addProperty(ClientAnimationProperties.TRAIL_EFFECT, List.of(
                skinTrail("Tool_R", InteractionHand.MAIN_HAND, startTime, endTime),
                skinTrail("Tool_L", InteractionHand.OFF_HAND, startTime, endTime)));
    }

    public static void addDualKatana(StaticAnimation anim, float startTime, float endTime) {
        anim.addProperty(ClientAnimationProperties.TRAIL_EFFECT, List.of(
                skinTrail("Tool_R", InteractionHand.MAIN_HAND, startTime, endTime),
                skinTrail("Tool_L", InteractionHand.OFF_HAND, startTime, endTime)));
    }

    // Two trails, each with its own hand and time window.
    public static void addKatanaPerPhase(StaticAnimation anim,
            InteractionHand hand1, float start1, float end1,
            InteractionHand hand2, float start2, float end2) {
        anim.addProperty(ClientAnimationProperties.TRAIL_EFFECT, List.of(
                skinTrail(jointOf(hand1), hand1, start1, end1),
                skinTrail(jointOf(hand2), hand2, start2, end2)));
    }

    /**
     * Any hand other than the main hand maps to the left tool joint.
     */
    private static String jointOf(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? "Tool_R" : "Tool_L";
    }

    public static void addLeft(StaticAnimation anim, float startTime, float endTime) {
        anim.addProperty(ClientAnimationProperties.TRAIL_EFFECT,
                List.of(skinTrail("Tool_L", InteractionHand.OFF_HAND, startTime, endTime)));
    }

    // Trail following the item skin of the given hand; main-hand trails also get a fixed colour.
    private static TrailInfo skinTrail(String joint, InteractionHand hand, float startTime, float endTime) {
        // Off-hand trails keep the default colour and light values. Only main-hand trails get the
        // grey tint and zeroed block and sky light.
        if (hand == InteractionHand.OFF_HAND) {
            return TrailInfo.PREVIEWER_DEFAULT_TRAIL
                    .unpackAsBuilder()
                    .joint(joint)
                    .time(Math.max(0.0f, startTime - START_LEAD), endTime)
                    .itemSkinHand(hand)
                    .create();
        }
        return TrailInfo.PREVIEWER_DEFAULT_TRAIL
                .unpackAsBuilder()
                .joint(joint)
                .time(Math.max(0.0f, startTime - START_LEAD), endTime)
                .r(0.84705883f).g(0.84705883f).b(0.84705883f)
                // Light values fixed at zero.
                .blockLight(0)
                .skyLight(0)
                .itemSkinHand(hand)
                .create();
    }

    private static TrailInfo buildTrail(String joint, InteractionHand hand,
                                        float startTime, float endTime, Vec3 far) {
        return buildTrail(joint, hand, startTime, endTime, far, TRAIL_LIFETIME);
    }

    /**
     * Overload chain: missing arguments fall back to TRAIL_LIFETIME and then TRAIL_INTERPOLATIONS,
     * so every route ends in the seven-argument builder.
     */
    private static TrailInfo buildTrail(String joint, InteractionHand hand,
                                        float startTime, float endTime, Vec3 far, int lifetime) {
        return buildTrail(joint, hand, startTime, endTime, far, lifetime, TRAIL_INTERPOLATIONS);
    }

    private static TrailInfo buildTrail(String joint, InteractionHand hand,
                                        float startTime, float endTime, Vec3 far, int lifetime, int interpolations) {
        // For example, startTime 0.3 and endTime 0.6 give a trail shown from 0.25 to 0.6.
        return TrailInfo.PREVIEWER_DEFAULT_TRAIL
                .unpackAsBuilder()
                .joint(joint)
                .startPos(TIP_NEAR)
                .endPos(far)
                .time(Math.max(0.0f, startTime - START_LEAD), endTime)
                .r(TRAIL_R).g(TRAIL_G).b(TRAIL_B)
                .lifetime(lifetime)
                .interpolations(interpolations)
                .itemSkinHand(hand)
                .create();
    }
}
