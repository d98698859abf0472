/*
 * Intercepts the server's combo cast and greatsword heavy hold requests before they run. Both
 * paths first call supersedePending and then look for the await-takeoff flag. If the player is
 * still on the ground, the hook removes the flag, copies the arguments and hands deferToTakeoff a
 * closure that repeats the same call. It then reports success so the original call stops. The
 * replayed call re-enters this hook without the flag and passes straight through.
 */
package com.er.mixin;

import com.er.combat.JumpAttackInput;
import com.er.combat.SneakAttackTracker;
import com.er.skill.GreatswordHeavySkill;

import net.minecraft.nbt.CompoundTag;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.common.ComboAttacks;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/**
 * Holds back combo and heavy requests tagged to await takeoff while the player is
 * still on the ground, and replays them once the takeoff happens.
 */
@Mixin(SkillContainer.class)
public abstract class JumpAttackCastMixin {
    @Inject(method = "requestCasting", at = @At("HEAD"), cancellable = true, remap = false)
    private void er$waitForJumpLight(ServerPlayerPatch patch, CompoundTag args, CallbackInfoReturnable<Boolean> ci) {
        SkillContainer container = (SkillContainer)(Object)this;

        // The other skill containers are left untouched; only ComboAttacks casts are checked here.
        if (!(container.getSkill() instanceof ComboAttacks)) {
            return;
        }

        JumpAttackInput.supersedePending(patch);

        // A sneak attack that trySneakAttack takes over ends the request as successful before the
        // takeoff check runs.
        if (SneakAttackTracker.trySneakAttack(patch, args)) {
            ci.setReturnValue(true);
            return;
        }

        // Removing the flag before copying means the deferred copy carries no flag, so the replay
        // cannot be deferred a second time.
        if (args != null && args.getBoolean("er_animations:await_takeoff") && JumpAttackInput.hasLightSlot(patch)) {
            args.remove("er_animations:await_takeoff");
            CompoundTag deferred = args.copy();

            /* Already airborne: cast right away. */
            if (!patch.getOriginal().onGround()) {
                // Returning without a value lets the original requestCasting run at once, with the
                // flag already stripped.
                return;
            }

            JumpAttackInput.deferToTakeoff(patch, () -> container.requestCasting(patch, deferred), true);
            // True cancels the original requestCasting; the cast itself happens later, through the
            // closure.
            ci.setReturnValue(true);
        }
    }

    /**
     * Withholds a jump heavy whose takeoff had not been confirmed.
     */
    @Inject(method = "requestHold", at = @At("HEAD"), cancellable = true, remap = false)
    private void er$waitForJumpHeavy(ServerPlayerPatch patch, CompoundTag args, CallbackInfoReturnable<Boolean> ci) {
        SkillContainer container = (SkillContainer)(Object)this;

        // Only GreatswordHeavySkill holds are checked; unlike the combo path, no light slot is
        // required.
        if (!(container.getSkill() instanceof GreatswordHeavySkill)) {
            return;
        }

        JumpAttackInput.supersedePending(patch);

        if (args == null || !args.getBoolean("er_animations:await_takeoff")) {
            return;
        }

        args.remove("er_animations:await_takeoff");
        // As in the combo path, the copy is taken after the removal, so the replayed requestHold
        // passes through.
        CompoundTag deferred = args.copy();

        /* Already airborne: start the hold right away. */
        if (!patch.getOriginal().onGround()) {
            return;
        }

        JumpAttackInput.deferToTakeoff(patch, () -> container.requestHold(patch, deferred), false);
        ci.setReturnValue(true);
    }
}
