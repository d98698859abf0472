// Stand-in for Epic Fight's yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch: the client's own player patch
// (Epic Fight or vanilla mode, living motion).
package yesman.epicfight.client.world.capabilites.entitypatch.player;

import net.minecraft.client.player.LocalPlayer;

import yesman.epicfight.api.animation.LivingMotion;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.api.client.animation.ClientAnimator;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public class LocalPlayerPatch extends PlayerPatch<LocalPlayer> {
    public LivingMotion currentLivingMotion = LivingMotions.IDLE;
    private boolean vanillaMode;

    public LocalPlayerPatch(LocalPlayer original) {
        super(original);
    }

    public ClientAnimator getClientAnimator() {
        return (ClientAnimator) animator;
    }

    public boolean isVanillaMode() {
        return vanillaMode;
    }

    /** Switches between Epic Fight and vanilla mode (Epic Fight's mode key). */
    public void toggleMode() {
        vanillaMode = !vanillaMode;
    }

    /** In Epic Fight mode, when the state allows a basic attack. */
    public boolean canPlayAttackAnimation() {
        return !vanillaMode && getEntityState().canBasicAttack();
    }

    /** Picks the living motion from what the player does (kept while inaction unless considerInaction is false). */
    public void updateMotion(boolean considerInaction) {
        if (considerInaction && getEntityState().inaction()) return;
        currentLivingMotion = !original.onGround() ? LivingMotions.FALL
                : original.isSprinting() ? LivingMotions.RUN : LivingMotions.IDLE;
    }
}
