/*
 * Cancels a player's jump from the ground at its start whenever AttackJumpGate reports that
 * player's Epic Fight patch blocked; living entities that are not players always jump normally.
 */
package com.er.mixin;

import com.er.combat.AttackJumpGate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

@Mixin(LivingEntity.class)
public abstract class AttackJumpGuardMixin {
    @Inject(method = "jumpFromGround", at = @At("HEAD"), cancellable = true, require = 1)
    private void er$attackJumpWindow(CallbackInfo ci) {
        if ((Object) this instanceof Player player) {
            PlayerPatch playerPatch = EpicFightCapabilities.getEntityPatch(
                    player, PlayerPatch.class);
            // The patch from getEntityPatch is passed straight through, so how a missing patch is
            // treated rests with blocked.
            if (AttackJumpGate.blocked(playerPatch)) ci.cancel();
        }
    }
}
