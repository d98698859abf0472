/*
 * Calls PlayerBodyCollision.separate inside LocalPlayer.tick, just before sendPosition. Any push
 * out of another player's body is therefore already applied to the position that sendPosition
 * uses.
 */
package com.er.mixin;

import com.er.combat.PlayerBodyCollision;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import net.minecraft.client.player.LocalPlayer;

/** Pushes the local player out of another player's body each tick, before its position is sent. */
@Mixin(LocalPlayer.class)
abstract class PlayerBodySeparationMixin {
    @Inject(method = "tick", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/player/LocalPlayer;sendPosition()V"))
    private void er_animations$separateBodies(CallbackInfo ci) {
        PlayerBodyCollision.separate((LocalPlayer) (Object) this);
    }
}
