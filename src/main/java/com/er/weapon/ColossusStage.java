/*
 * Decides whether a stack is a colossus blade and how it grows. A growth from ConjuredBlades takes
 * priority; otherwise the stack's own unique power or enhancement decides, with crystal as the
 * default. of combines the main-hand stack with the charge ticks SlashFiring reports for the
 * playing move and maps them to a stage through stageAt.
 */
package com.er.weapon;

import com.er.compat.ConjuredBlades;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Growth stages of a colossus blade: the longer a heavy is charged, the further the blade grows,
 * up to its growth's highest stage. Conjured-blade providers may supply the growth of their own
 * stacks.
 */
public final class ColossusStage {
    /** Charge ticks per stage after the first; matches the 8 and 16 tick charge tiers. */
    private static final int TICKS_PER_STAGE = 8;

    private ColossusStage() {}

    /** How a blade grows. Any growth but SERPENT is crystal. */
    public enum Growth {
        /**
         * Crystal reaches stage 3. Its colour is the RGB used for storm effects.
         */
        CRYSTAL(3, 0xE2E8EC),
        /**
         * Serpent stops at stage 2.
         */
        SERPENT(2, 0xF2E2B0);

        private final int max;
        private final int color;

        Growth(int max, int color) {
            this.max = max;
            this.color = color;
        }

        /** The highest stage, at most 3. */
        public int max() {
            return max;
        }
    }

    /** True for the Colossus power's weapons, Serpent Hunter weapons and provider-grown stacks. */
    public static boolean isColossus(ItemStack stack) {
        // Null and empty stacks are never colossi. Otherwise either source of growth qualifies the
        // stack.
        return stack != null && !stack.isEmpty()
                && (ConjuredBlades.growthOf(stack) != null || ownGrowth(stack) != null);
    }

    /** The stack's growth; never null, crystal when nothing else applies. */
    public static Growth growthOf(ItemStack stack) {
        Growth conjured = ConjuredBlades.growthOf(stack);
        if (conjured != null) return conjured;
        // An own growth is looked up only for a real stack. Anything else falls back to crystal
        // below.
        Growth own = stack == null || stack.isEmpty() ? null : ownGrowth(stack);
        return own == null ? Growth.CRYSTAL : own;
    }

    /** RGB of the blade's storm effects. */
    public static int colorOf(ItemStack stack) {
        return growthOf(stack).color;
    }

    /**
     * The growth stage of the move the owner plays with a colossus in the main hand: 0 uncharged,
     * then one stage per charge tier. -1 when there is no colossus or no move.
     */
    public static int of(LivingEntityPatch<?> owner, AssetAccessor<? extends StaticAnimation> animation) {
        LivingEntity living = owner == null ? null : owner.getOriginal();
        StaticAnimation clip = animation == null ? null : animation.get();
        // No entity or no clip gives -1, as does a main hand without a colossus below.
        if (living == null || clip == null) return -1;
        ItemStack main = living.getMainHandItem();
        if (!isColossus(main)) return -1;
        return stageAt(main, SlashFiring.chargeTicksOf(owner, clip.getAccessor()));
    }

    /** The stage a colossus reaches after {@code ticks} of charge. */
    public static int stageAt(ItemStack stack, int ticks) {
        // 1 to 7 ticks give stage 1, 8 to 15 stage 2, 16 and more stage 3, capped by the growth.
        return ticks <= 0 ? 0 : Math.min(growthOf(stack).max(), 1 + ticks / TICKS_PER_STAGE);
    }

    private static Growth ownGrowth(ItemStack stack) {
        // The Colossus unique power is checked before the Serpent Hunter enhancement, so a stack
        // with both grows as crystal.
        if (UniquePower.forStack(stack) == UniquePower.COLOSSUS) return Growth.CRYSTAL;
        return LegendaryEnhancements.slots(stack).contains(LegendaryEnhancements.Power.SERPENT_HUNTER)
                ? Growth.SERPENT : null;
    }
}
