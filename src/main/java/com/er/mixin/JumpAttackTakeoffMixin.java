package com.er.mixin;

import com.er.client.jump.BufferedJumpInput;

import net.minecraft.client.player.LocalPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Reports to the buffered jump input each time the local player's position has been sent.
 */
@Mixin(LocalPlayer.class)
public abstract class JumpAttackTakeoffMixin {
    @SuppressWarnings("target")
    @Inject(method = "sendPosition", at = @At("TAIL"), require = 1)
    private void er$recordPositionSent(CallbackInfo ci) {
        // This runs after sendPosition finishes, so each report comes after that tick's position
        // has gone out.
        BufferedJumpInput.positionReported((LocalPlayer)(Object)this);
    }
}
