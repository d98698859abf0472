/*
 * Restyles each weapon trail at render time for the entity and animation being drawn. rebuild
 * applies its checks in a fixed order. A death-fire animation first gets a fixed red glow.
 * Otherwise a per-entity colour override keeps the animation's authored shape. Otherwise the item
 * skin is copied, then a plain steel or element-coloured wake is chosen, then the lifetime and
 * reach are set by move class, and finally the end is stretched by colossus growth. Whether the
 * texture is glow, streak or neither drives both the lifetime and reach in byMove and the alpha
 * from alphaFor. Mirror mode swaps which hand's item a main-hand trail reads from.
 */
package com.er.client;

import com.er.client.wake.DeathFireWake;
import com.er.client.wake.WakeConfig;
import com.er.combat.ElementalReach;
import com.er.compat.ConjuredBlades;
import com.er.gameasset.AssembledWeapons;
import com.er.registry.ERItems;
import com.er.weapon.ColossusCollider;
import com.er.weapon.ColossusStage;
import com.er.weapon.WeaponCoatings;
import com.er.weapon.WeaponRoster;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.animation.property.ClientAnimationProperties;
import yesman.epicfight.api.client.animation.property.TrailInfo;
import yesman.epicfight.client.ClientEngine;
import yesman.epicfight.client.events.engine.RenderEngine;
import yesman.epicfight.client.renderer.patched.item.RenderItemBase;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public final class TrailBand {
    // Weapon-local Z from which the colossus band scales the trail end.
    private static final double GUARD_Z = 0.10D;
    private static final String STREAK = "er_animations:textures/particle/trail/streak.png";
    private static final String GLOW   = "er_animations:textures/particle/trail/glow.png";

    private TrailBand() {}

    /**
     * Rebuilds a trail for the weapon and move it is rendered on: skin shape, coating or
     * element colour, move-based lifetime and reach, and colossus growth.
     */
    public static TrailInfo rebuild(TrailInfo info, LivingEntityPatch<?> owner, AssetAccessor<? extends StaticAnimation> animation) {
        // With no trail or no owner, the input trail is returned unchanged.
        if (info == null || owner == null) return info;
        LivingEntity living = owner.getOriginal();
        if (living == null) return info;
        InteractionHand hand = renderedHand(info, owner);

        // The death fire check comes first, so it wins over colour overrides, coatings and
        // colossus growth. Passing true as buildup gives it the glow lifetime and a reach
        // extension.
        if (DeathFireWake.matches(animation)) {
            // The death fire wake uses a fixed red glow.
            TrailInfo fire = skinned(info, living.getItemInHand(hand)).unpackAsBuilder()
                    .texture(ResourceLocation.parse(GLOW)).r(1.0f).g(0.018f).b(0.035f).create();
            return byMove(fire, MoveClass.of(owner, animation), true);
        }
        // An override colour returns before byMove and colossus growth, so such trails keep the
        // authored lifetime rather than a move-based one.
        float[] art = TrailOverrides.colorFor(owner);
        if (art != null) {
            return artTrail(info, art, animation, hand);
        }

        ItemStack stack = living.getItemInHand(hand);
        // A conjured off-hand blade is in no slot: its provider gives the stack the off-hand trail shows.
        if (stack.isEmpty() && hand == InteractionHand.OFF_HAND) stack = ConjuredBlades.offhand(owner);
        // Coating state is checked against the current game time, so the same stack can switch
        // between the two branches below.
        boolean coated = WeaponCoatings.active(stack, living.level().getGameTime());
        TrailInfo look = skinned(info, stack);
        // The plain-steel branch is taken for an uncoated weapon with a natural wake, or for a
        // roster weapon that is uncoated or whose coating has no wake key. Every other weapon goes
        // to imbued.
        if ((!coated && WeaponCoatings.naturalWake(stack) != null)
                || (WeaponRoster.get(stack.getItem()) != null && (!coated || WeaponCoatings.wake(stack) == null))) {
            look = uncoated(look, stack);
        }
        else {
            look = imbued(look, stack, coated);
        }
        look = byMove(look, MoveClass.of(owner, animation), coated);
        // For example, a stage giving growth 1.5 on a trail with lifetime 4 and end z -2.1 yields
        // lifetime 6 and end z -3.2. A growth of 1 or below leaves the trail as it is.
        int stage = colossusStage(living, stack, hand, owner, animation);
        double growth = ColossusCollider.growth(ColossusStage.growthOf(stack), stage);
        if (growth > 1.0D) {
            return look.unpackAsBuilder()
                    .endPos(colossusBand(look, growth))
                    .lifetime(lifetimeFor(look, growth))
                    .create();
        }
        return look;
    }

    /**
     * Plain steel streak for an uncoated weapon, skinned after the item's base item when it has one.
     */
    private static TrailInfo uncoated(TrailInfo info, ItemStack stack) {
        // The base item's skin is applied after the streak texture is set, so a skin with its own
        // texture replaces the streak.
        TrailInfo ordinary = info.unpackAsBuilder()
                .r(0.8745098f).g(0.9137255f).b(1.0f)
                .texture(ResourceLocation.parse(STREAK))
                .blockLight(0)
                .skyLight(0)
                .create();
        Item base = ERItems.baseOf(stack.getItem());
        return base == null ? ordinary : skinned(ordinary, new ItemStack(base));
    }

    /**
     * Sets the wake lifetime for the move. A glow wake that is building up is also stretched
     * past its tip by the move's reach; trails on other textures are left alone unless building up.
     */
    private static TrailInfo byMove(TrailInfo info, MoveClass move, boolean buildup) {
        // An unknown texture is left alone unless it is building up, in which case it is treated
        // as glow.
        Boolean glow = glowOrStreak(info);
        if (glow == null) {
            if (!buildup) return info;
            glow = Boolean.TRUE;
        }
        TrailInfo.Builder look = info.unpackAsBuilder().lifetime(WakeConfig.trailLife(glow, move));
        // Only a glow trail that is building up is lengthened. Streak trails get the move lifetime
        // only.
        if (glow && buildup) {
            Vec3 end = info.end();
            Vec3 start = info.start();
            double blocks = ElementalReach.reachBlocks(move);
            // The squared-length check needs about 0.001 units between the points before a
            // direction is taken. For example, start z -0.3, end z -2.1 and a reach of 1 give an
            // end at z -3.1.
            if (start != null && end.distanceToSqr(start) > 1.0E-6D) {
                // Extend along the start-to-end direction.
                look.endPos(end.add(end.subtract(start).normalize().scale(blocks)));
            }
            else {
                // Degenerate authored path: fall back to plain forward reach.
                look.endPos(new Vec3(end.x, end.y, end.z - blocks));
            }
        }
        return look.create();
    }

    // Wake colours by element key.
    private static final Map<String, int[]> IMBUED_COLOURS = Map.ofEntries(
            Map.entry("fiery",   new int[] {0xFC, 0xAD, 0x3F}),
            Map.entry("frosty",  new int[] {0x8C, 0xCD, 0xFF}),
            Map.entry("holy",    new int[] {0xFF, 0xDA, 0x6E}),
            Map.entry("magic",   new int[] {0xA9, 0x8A, 0xE8}),
            Map.entry("glintstone",   new int[] {0x78, 0xE6, 0xE8}),
            Map.entry("frenzy", new int[] {0xF3, 0xB0, 0x30}),
            Map.entry("velvet", new int[] {0xC4, 0xA2, 0xE0}), // lavender
            Map.entry("dark",    new int[] {0x46, 0xC8, 0xB4}),
            Map.entry("occult",  new int[] {0x96, 0xE6, 0xDC}), // cool turquoise
            Map.entry("bloody",  new int[] {0xDF, 0x4C, 0x52}), // red
            Map.entry("poisonous",  new int[] {0x96, 0xDC, 0x5A}), 
            Map.entry("storm",   new int[] {0xb4, 0xcd, 0xff}), 
            Map.entry("lightning",  new int[] {0x9D, 0xB9, 0xFA}),
            Map.entry("death",   new int[] {0xff, 0x05, 0x09}));

    /**
     * Takes the element key from the coating when coated. Otherwise a trail that is already glow
     * is kept as it is, and any other trail falls back to the conjured blade's wake key. A missing
     * or unlisted key leaves the trail unchanged. A colour is each map byte divided by 255.
     */
    private static TrailInfo imbued(TrailInfo info, ItemStack stack, boolean coated) {
        if (stack == null || stack.isEmpty()) return info;
        String key = coated ? WeaponCoatings.wake(stack) : null;
        if (key == null && Boolean.TRUE.equals(glowOrStreak(info))) return info;
        if (key == null) key = ConjuredBlades.wakeOf(stack);
        int[] c = key == null ? null : IMBUED_COLOURS.get(key);
        if (c == null) return info;
        return info.unpackAsBuilder()
            .texture(ResourceLocation.parse(GLOW))
            .r(c[0] / 255.0f).g(c[1] / 255.0f).b(c[2] / 255.0f)
            .create(); 
    }
    
    // TRUE for the glow texture, FALSE for the streak texture, null for anything else.
    private static Boolean glowOrStreak(TrailInfo info) {
        // The texture is matched as a full namespace:path string against the two constants, so a
        // null texture counts as neither.
        String sheet = info.texturePath() == null ? "" : info.texturePath().toString();
        return GLOW.equals(sheet) ? Boolean.TRUE :
            STREAK.equals(sheet) ? Boolean.FALSE : null;
    }

    /**
     * The trail's alpha for the move. Colour-overridden trails and trails on other textures stay
     * opaque, unless the weapon in hand is building up, which treats them as glow.
     */
    public static float alphaFor(TrailInfo info, LivingEntityPatch<?> owner, AssetAccessor<? extends StaticAnimation> animation) {
        // An override colour or a null trail always gives full opacity.
        if (info == null || TrailOverrides.colorFor(owner) != null) return 1.0F;
        Boolean glow = glowOrStreak(info);
        if (glow == null) {
            LivingEntity living = owner == null ? null : owner.getOriginal();
            InteractionHand hand = renderedHand(info, owner);
            // Buildup is checked on the item in the rendered hand, matching the hand that rebuild
            // styles.
            if (living == null || !ElementalReach.hasBuildup(living.getItemInHand(hand))) return 1.0F;
            glow = Boolean.TRUE;
        }
        return WakeConfig.trailAlpha(glow, MoveClass.of(owner, animation));
    }

    /**
     * A trail with no hand counts as main hand. In mirror mode the main hand reads from the off
     * hand instead.
     */
    private static InteractionHand renderedHand(TrailInfo info, LivingEntityPatch<?> owner) {
        InteractionHand hand = info.hand() == null ? InteractionHand.MAIN_HAND : info.hand();
        return owner != null && owner.isMirrorMode() && hand == InteractionHand.MAIN_HAND
                ? InteractionHand.OFF_HAND : hand;
    }

    /**
     * Returns the trail unchanged when the client engine is not up or no item renderer or profile
     * applies.
     */
    private static TrailInfo skinned(TrailInfo info, ItemStack stack) {
        if (stack == null || stack.isEmpty()) return info;
        if (ClientEngine.getInstance() == null) return info;
        RenderItemBase renderer = RenderEngine.getInstance().getItemRenderer(stack);
        TrailInfo skin = renderer == null ? null : renderer.trailInfo();
        // Without a complete skin trail, an assembled weapon spans its own blade. For example,
        // halfLength 0.9 gives an end at z -1.8.
        if (skin == null || skin.end() == null || skin.start() == null) {
            AssembledWeapons.Weapon profile = AssembledWeapons.profile(stack.getItem());
            if (profile == null) return info;
            // Without a skin trail, span the assembled weapon's blade length.
            return info.unpackAsBuilder()
                    .startPos(new Vec3(0.0D, 0.0D, -0.04D))
                    .endPos(new Vec3(0.0D, 0.0D, -2.0D * profile.halfLength()))
                    .create();
        }
        TrailInfo.Builder builder = info.unpackAsBuilder();
        // Copy the skin's geometry, and its colour when all channels are set.
        if (skin.start() != null) builder.startPos(skin.start());
        if (skin.end() != null) builder.endPos(skin.end());
        // A negative colour channel means the skin leaves colour unset, and any one negative
        // channel keeps all three of the current channels.
        if (skin.rCol() >= 0.0F && skin.gCol() >= 0.0F && skin.bCol() >= 0.0F)
            builder.r(skin.rCol()).g(skin.gCol()).b(skin.bCol());
        // Lifetime and interpolation only when the skin sets them.
        if (skin.trailLifetime() > 0) builder.lifetime(skin.trailLifetime());
        if (skin.interpolateCount() > 0) builder.interpolations(skin.interpolateCount());
        if (skin.texturePath() != null) builder.texture(skin.texturePath());
        return builder.create();
    }
    // Applies an override colour, keeping the animation's authored trail geometry for this hand.
    private static TrailInfo artTrail(TrailInfo info, float[] rgb, AssetAccessor<? extends StaticAnimation> animation, InteractionHand hand) {
        // rgb must hold at least three values. Only the authored shape, lifetime and interpolation
        // are copied; the override colour always wins.
        TrailInfo.Builder builder = info.unpackAsBuilder().r(rgb[0]).g(rgb[1]).b(rgb[2]);
        TrailInfo authored = authoredTrail(animation, hand);
        if (authored != null) {
            if (authored.start() != null) builder.startPos(authored.start());
            if (authored.end() != null) builder.endPos(authored.end());
            if (authored.trailLifetime() > 0) builder.lifetime(authored.trailLifetime());
            if (authored.interpolateCount() > 0) builder.interpolations(authored.interpolateCount());
        }
        return builder.create();
    }

    /**
     * Prefers the authored trail for this hand and falls back to the first one listed. A failing
     * asset lookup or an empty list gives null.
     */
    private static TrailInfo authoredTrail(AssetAccessor<? extends StaticAnimation> animation, InteractionHand hand) {
        if (animation == null) return null;
        StaticAnimation clip;
        try {
            clip = animation.get();
        } catch (RuntimeException ignored) {
            return null;
        }
        if (clip == null) return null;
        Optional<List<TrailInfo>> trails = clip.getProperty(ClientAnimationProperties.TRAIL_EFFECT);
        if (trails.isEmpty() || trails.get().isEmpty()) return null;
        for (TrailInfo t : trails.get()) {
            if (t.hand() == hand) return t;
        }
        return trails.get().get(0);
    }

    /**
     * Only the main hand can grow, and the stack must be the very instance in the main-hand slot,
     * compared by reference. Negative stages count as 0.
     */
    private static int colossusStage(LivingEntity living, ItemStack stack, InteractionHand hand, LivingEntityPatch<?> owner, AssetAccessor<? extends StaticAnimation> animation) {
        if (hand != InteractionHand.MAIN_HAND || !ColossusStage.isColossus(stack)) return 0;
        if (living.getMainHandItem() != stack) return 0;
        return Math.max(0, ColossusStage.of(owner, animation));
    }

    private static Vec3 colossusBand(TrailInfo info, double growth) {
        Vec3 end = info.end();
        return new Vec3(end.x, end.y, GUARD_Z + (end.z - GUARD_Z) * growth);
    }

    /**
     * For example, base 4 with growth 1.3 gives round(5.2) = 5. The result never drops below the
     * base, and the base is at least 1.
     */
    private static int lifetimeFor(TrailInfo info, double growth) {
        int base = Math.max(1, info.trailLifetime());
        return Math.max(base, (int) Math.round(base * growth));
    }
}
