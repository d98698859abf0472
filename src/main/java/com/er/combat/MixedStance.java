/*
 * Tells whether a player patch is in the mixed stance by asking the main-hand weapon's capability
 * for its style for that patch and comparing it with ERStyles.MIXED; a null patch, player or
 * weapon means no.
 */
package com.er.combat;

import com.er.gameasset.ERStyles;

import net.minecraft.world.InteractionHand;

import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

/** The mixed stance: a one-handed weapon in each hand, fighting with both. */
public final class MixedStance {
    private MixedStance() {}

    /** Whether the main-hand weapon currently resolves to the mixed style. */
    public static boolean isActive(PlayerPatch<?> patch) {
        if (patch == null || patch.getOriginal() == null) return false;
        CapabilityItem weapon = patch.getHoldingItemCapability(InteractionHand.MAIN_HAND);
        return weapon != null && weapon.getStyle(patch) == ERStyles.MIXED;
    }
}
