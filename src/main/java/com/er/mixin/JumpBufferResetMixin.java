package com.er.mixin;

import com.er.client.jump.BufferedJumpInput;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Tells the buffered jump input whenever an animation begins, so it can discard a
 * jump that the animation interrupts.
 */
@Mixin(StaticAnimation.class)
public abstract class JumpBufferResetMixin {
    @SuppressWarnings("target")
    @Inject(method = "begin", at = @At("HEAD"), remap = false, require = 1)
    private void er$discardInterruptedJump(LivingEntityPatch<?> patch, CallbackInfo ci) {
        // At HEAD, this runs before the animation's own begin logic. The patch can be any living
        // entity, not only the local player.
        BufferedJumpInput.animationStarted((StaticAnimation)(Object)this, patch);
    }
}
