/*
 * Replaces the construction of the request packet inside sendCastRequest, so that a greatsword
 * heavy hold started in the air carries the await-takeoff flag. Every other request is built
 * exactly as before, with the two-argument constructor.
 */
package com.er.mixin;

import com.er.combat.JumpAttackInput;
import com.er.skill.GreatswordHeavySkill;

import net.minecraft.nbt.CompoundTag;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import yesman.epicfight.network.client.CPSkillRequest;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlot;

/**
 * Tags a greatsword heavy charge begun in the air as awaiting takeoff.
 */
@Mixin(SkillContainer.class)
public abstract class JumpHeavyArgumentsMixin {
    @Redirect(method = "sendCastRequest", remap = false, require = 1, at = @At(value = "NEW",
            target = "(Lyesman/epicfight/skill/SkillSlot;Lyesman/epicfight/network/client/CPSkillRequest$WorkType;)Lyesman/epicfight/network/client/CPSkillRequest;"))
    private CPSkillRequest er$heavyTakeoffArguments(SkillSlot slot, CPSkillRequest.WorkType work) {
        SkillContainer container = (SkillContainer)(Object)this;

        // All three must hold for the flag: a HOLD_START work type, a GreatswordHeavySkill, and
        // inAir true for the executor's entity.
        if (work != CPSkillRequest.WorkType.HOLD_START
                || !(container.getSkill() instanceof GreatswordHeavySkill)
                || !JumpAttackInput.inAir(container.getExecutor().getOriginal())) {
            return new CPSkillRequest(slot, work);
        }

        // The fresh tag holds only the flag. The requestHold hook in JumpAttackCastMixin removes
        // it, and defers the hold while the player is still on the ground.
        CompoundTag args = new CompoundTag();
        args.putBoolean("er_animations:await_takeoff", true);
        return new CPSkillRequest(slot, work, args);
    }
}
