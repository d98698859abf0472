/*
 * Adds flags to the argument tag that a combo attack request carries, once Skill has gathered its
 * usual arguments. A crouch attack request sets the crouch flag. Otherwise, a player with a light
 * attack gets the await-takeoff flag, which the requestCasting hook in JumpAttackCastMixin reads
 * to hold the cast until takeoff.
 */
package com.er.mixin;

import com.er.client.ERClientEvents;
import com.er.combat.JumpAttackInput;

import net.minecraft.nbt.CompoundTag;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.client.events.engine.ControlEngine;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.common.ComboAttacks;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/**
 * Tags the combo attack's request arguments as a crouch attack or as awaiting takeoff.
 */
@Mixin(Skill.class)
public abstract class JumpAttackArgumentsMixin {
    @Inject(method = "gatherArguments", at = @At("TAIL"), remap = false)
    private void er$markComboTakeoff(SkillContainer container, ControlEngine engine, CompoundTag args, CallbackInfo ci) {
        // gatherArguments is injected on Skill itself, so this check keeps the flags on
        // ComboAttacks requests and leaves every other skill's arguments alone.
        if (!((Object)this instanceof ComboAttacks)) {
            return;
        }

        PlayerPatch<?> patch = container.getExecutor();

        // The if/else makes the crouch flag win, so one request never carries both flags.
        if (ERClientEvents.requestsCrouchAttack(patch)) {
            args.putBoolean("er_animations:crouch_attack", true);
        } else if (JumpAttackInput.hasLight(patch)) {
            args.putBoolean("er_animations:await_takeoff", true);
        }
    }
}
