/*
 * Decides whether a playing clip is a magical art and how strongly it sheds. The clip must
 * classify as a skill, and the main-hand weapon must have an element taken from a coating, its own
 * nature or a conjured blade, in that order. Strength is the unplayed share of the clip, so the
 * wake thins linearly to zero at the end.
 */
package com.er.client.wake;

import com.er.client.MoveClass;
import com.er.compat.ConjuredBlades;
import com.er.weapon.WeaponCoatings;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * A weapon art cast with an elemental weapon: its wake sheds for the whole clip, not only inside
 * contact windows, and thins out as the clip runs down.
 */
public final class MagicalArtWake {
    /** The element the art sheds and how strongly, 1 at the start of the clip down to 0 at its end. */
    public record Profile(String key, float strength) {}

    private MagicalArtWake() {}

    /** The art's wake profile, or null when the clip is no skill move or the weapon has no element. */
    public static Profile active(LivingEntityPatch<?> owner, AssetAccessor<? extends StaticAnimation> animation) {
        if (owner == null || animation == null || owner.getOriginal() == null
                || MoveClass.of(owner, animation) != MoveClass.SKILL) return null;
        LivingEntity living = owner.getOriginal();
        // Only the main hand is checked; an element on an off-hand weapon does not start the wake.
        String key = elementOf(living.getMainHandItem(), living.level().getGameTime());
        if (key == null) return null;
        AnimationPlayer play = owner.getAnimator() == null ? null : owner.getAnimator().getPlayerFor(animation);
        float total;
        try {
            total = animation.get().getTotalTime();
        } catch (RuntimeException unresolvable) {
            // An animation that cannot resolve still sheds at full strength instead of throwing
            // into the caller.
            return new Profile(key, 1.0F);
        }
        // Without a player or a length the art counts as just started.
        if (play == null || total <= 0.0F) return new Profile(key, 1.0F);
        // Example: elapsed 0.6 of a total of 2.4 gives 1 - 0.25 = 0.75; elapsed past the total is
        // clamped to 0.
        float left = 1.0F - play.getElapsedTime() / total;
        return new Profile(key, Math.max(0.0F, Math.min(1.0F, left)));
    }

    /** Coating first, then the weapon's own element, then a conjured blade's. */
    private static String elementOf(ItemStack stack, long now) {
        if (stack == null || stack.isEmpty()) return null;
        String key = WeaponCoatings.wake(stack, now);
        if (key == null) key = WeaponCoatings.naturalWake(stack);
        return key != null ? key : ConjuredBlades.wakeOf(stack);
    }
}
