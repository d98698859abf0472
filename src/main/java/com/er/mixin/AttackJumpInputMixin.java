/*
 * Adjusts Epic Fight's client ControlEngine input tick so attack jump windows and buffered jumps
 * agree. At the head of inputTick, BufferedJumpInput sees the raw input first, then the raw
 * jumping flag is cleared if the gate blocks. When the first PlayerInputState local is stored,
 * buffered input is applied and, if blocked, jumping is cleared again and the state is published
 * through InputManager. At return, BufferedJumpInput.clamp gets the last word on the result. A
 * false canPlayerMove result becomes true when the gate allows input to be restored.
 */
package com.er.mixin;

import com.er.client.jump.BufferedJumpInput;
import com.er.combat.AttackJumpGate;

import net.minecraft.client.player.Input;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.api.client.input.InputManager;
import yesman.epicfight.api.client.input.PlayerInputState;
import yesman.epicfight.client.events.engine.ControlEngine;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;

@Mixin(value = ControlEngine.class, priority = 1100)
public abstract class AttackJumpInputMixin {
    @Inject(method = "inputTick", at = @At("HEAD"), remap = false, require = 1)
    private void er$rememberJump(Input input, CallbackInfoReturnable<PlayerInputState> cir) {
        LocalPlayerPatch playerPatch = ((ControlEngine) (Object) this).getPlayerPatch();
        BufferedJumpInput.beforeControl(input, playerPatch);
        if (AttackJumpGate.blocked(playerPatch)) {
            // The same gate check runs again once the state object is stored, so a jump that
            // enters the state after this point is also cleared.
            input.jumping = false;
        }
    }

    @ModifyVariable(
            method = "inputTick",
            at = @At("STORE"),
            ordinal = 0,
            remap = false,
            require = 1
    )
    private PlayerInputState er$separateJumpWindow(PlayerInputState inputState) {
        LocalPlayerPatch playerPatch = ((ControlEngine) (Object) this).getPlayerPatch();
        inputState = BufferedJumpInput.apply(inputState, playerPatch);
        if (AttackJumpGate.blocked(playerPatch)) {
            inputState = inputState.withJumping(false);
            // Publishing the changed state keeps InputManager's copy in line with the value
            // written back into inputTick.
            InputManager.setInputState(inputState);
        }
        // The returned value replaces the first PlayerInputState local that inputTick stores.
        return inputState;
    }

    /**
     * Where Epic Fight locks the movement input while an action plays: it comes back in an owned
     * action's late frames once jumping is allowed again.
     */
    @Inject(method = "canPlayerMove", at = @At("RETURN"), remap = false, cancellable = true, require = 1)
    private void er$restoreTailInput(EntityState playerState, CallbackInfoReturnable<Boolean> cir) {
        // Only ever turns false into true; a true result is never changed.
        if (!cir.getReturnValueZ()
                && AttackJumpGate.canRestoreInput(((ControlEngine) (Object) this).getPlayerPatch())) {
            cir.setReturnValue(true);
        }
    }

    @Inject(method = "inputTick", at = @At("RETURN"), remap = false, cancellable = true, require = 1)
    private void er$preventHeldJumpReplay(
            Input input, CallbackInfoReturnable<PlayerInputState> cir) {
        LocalPlayerPatch playerPatch = ((ControlEngine) (Object) this).getPlayerPatch();
        // Runs after every other change made in inputTick, so the clamp applies to the final
        // state.
        cir.setReturnValue(BufferedJumpInput.clamp(cir.getReturnValue(), playerPatch));
    }
}
