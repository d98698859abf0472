// Stand-in for Epic Fight's yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch: the client's own player patch
// (Epic Fight or vanilla mode, living motion, the living animations bound for the held weapon).
package yesman.epicfight.client.world.capabilites.entitypatch.player;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.api.animation.LivingMotion;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.api.client.animation.ClientAnimator;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

public class LocalPlayerPatch extends PlayerPatch<LocalPlayer> {
    public LivingMotion currentLivingMotion = LivingMotions.IDLE;
    /**
     * Nothing in this stub sets this, so it stays false and the player is always in Epic Fight
     * mode; Epic Fight switches it from its mode key.
     */
    private boolean vanillaMode;

    public LocalPlayerPatch(LocalPlayer original) {
        super(original);
        modifyLivingMotionByCurrentItem();
    }

    @Override
    public void updateHeldItem(CapabilityItem fromCap, CapabilityItem toCap, ItemStack from, ItemStack to, InteractionHand hand) {
        modifyLivingMotionByCurrentItem();
    }

    /** Binds Epic Fight's own idle, then the living animations of the main-hand weapon's style over it. */
    public void modifyLivingMotionByCurrentItem() {
        ClientAnimator animator = getClientAnimator();
        animator.resetLivingAnimations();
        animator.addLivingAnimation(LivingMotions.IDLE, Animations.BIPED_IDLE);
        getHoldingItemCapability(InteractionHand.MAIN_HAND).getLivingMotionModifier(this, InteractionHand.MAIN_HAND)
                .forEach(animator::addLivingAnimation);
    }

    public ClientAnimator getClientAnimator() {
        return (ClientAnimator) animator;
    }

    public boolean isVanillaMode() {
        return vanillaMode;
    }

    /** In Epic Fight mode, when the state allows a basic attack. */
    public boolean canPlayAttackAnimation() {
        return !vanillaMode && getEntityState().canBasicAttack();
    }

    /** Picks the living motion from what the player does (kept while inaction unless considerInaction is false). */
    public void updateMotion(boolean considerInaction) {
        if (considerInaction && getEntityState().inaction()) return;
        // Only fall, run and idle are picked here, while Epic Fight also picks walking and other
        // motions.
        currentLivingMotion = !original.onGround() ? LivingMotions.FALL
                : original.isSprinting() ? LivingMotions.RUN : LivingMotions.IDLE;
    }
}
