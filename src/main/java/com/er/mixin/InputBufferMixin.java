package com.er.mixin;

import com.er.client.ERClientEvents;
import com.er.combat.JumpAttackInput;
import com.er.config.ERConfig;

import net.minecraft.client.KeyMapping;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.api.client.input.InputManager;
import yesman.epicfight.api.client.input.action.EpicFightInputAction;
import yesman.epicfight.client.events.engine.ControlEngine;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlot;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/**
 * Mixin into Epic Fight's ControlEngine. The shadow fields below must keep the target's exact
 * private field names, or the mixin cannot bind them.
 */
@Mixin(ControlEngine.class)
public class InputBufferMixin {
    @Shadow private KeyMapping reservedKey;
    @Shadow private int reserveCounter;
    @Shadow private SkillSlot reservedOrHoldingSkillSlot;
    @Shadow private boolean attackLightPressToggle;
    @Shadow private LocalPlayerPatch playerpatch;

    /**
     * Lets an attack through when the normal state check refuses it, if a crouch attack
     * is requested, or if the player is airborne (or about to take off) outside vanilla
     * mode and has a light attack slot.
     */
    @Redirect(method = "maybeAttack", remap = false, require = 1, at = @At(value = "INVOKE",
            target = "Lyesman/epicfight/client/world/capabilites/entitypatch/player/LocalPlayerPatch;canPlayAttackAnimation()Z"))
    private boolean er_animations$acceptJumpAttackAimedAtGround(LocalPlayerPatch patch) {
        // The original check runs first, so these extra paths only matter when it refuses. The
        // airborne path also needs non-vanilla mode and a light attack slot.
        return patch.canPlayAttackAnimation()
                || ERClientEvents.requestsCrouchAttack(patch)
                || !patch.isVanillaMode()
                    && (JumpAttackInput.inAir(patch.getOriginal()) || ERClientEvents.takeoffPending(patch))
                    && JumpAttackInput.hasLightSlot(patch);
    }

    /**
     * Turns an expired heavy attack reservation into a light attack press when the
     * combo attack can run and the heavy attack key is no longer held.
     */
    @Inject(method = "handleEpicFightKeyMappings", at = @At("TAIL"), remap = false)
    private void er_animations$salvageExpiredHeavy(CallbackInfo ci) {
        if (!ERConfig.heavyFallsBackToLight()) {
            return;
        }

        // This only acts on a reservation that is still set for the weapon innate slot and whose
        // counter has reached zero.
        if (reservedKey == null || reserveCounter != 0 || reservedOrHoldingSkillSlot != SkillSlots.WEAPON_INNATE) {
            return;
        }

        // If a light press is already pending, there is nothing to salvage.
        if (playerpatch == null || attackLightPressToggle) {
            return;
        }

        // While the heavy key is still held, the heavy reservation is left alone.
        if (InputManager.isActionActive(EpicFightInputAction.WEAPON_INNATE_SKILL)) {
            return;
        }

        SkillContainer basic = playerpatch.getSkill(SkillSlots.COMBO_ATTACKS);

        // A missing combo container or skill counts the same as a non-executable state: no light
        // press.
        if (basic == null || basic.getSkill() == null || !basic.getSkill().isExecutableState(playerpatch)) {
            return;
        }

        // Raising the toggle is the only thing done here. The heavy reservation fields are not
        // touched.
        attackLightPressToggle = true;
    }

    /**
     * Replaces Epic Fight's default reservation length of 8 ticks with the configured value.
     */
    @ModifyConstant(method = "reserveKey(Lyesman/epicfight/skill/SkillSlot;Lnet/minecraft/client/KeyMapping;)V", constant = @Constant(intValue = 8), remap = false)
    private int er_animations$inputBufferTicks(int epicFightDefault) {
        // Only the literal 8 inside reserveKey is swapped. The original value is passed through so
        // the config can fall back to it.
        return ERConfig.inputBufferTicks(epicFightDefault);
    }
}
