// Stand-in for Epic Fight's yesman.epicfight.api.client.input.PlayerInputState: the movement input of one client tick, as Epic Fight reads it.
package yesman.epicfight.api.client.input;

import net.minecraft.client.player.Input;

public record PlayerInputState(float leftImpulse, float forwardImpulse, boolean jumping, boolean shiftKeyDown) {
    public static PlayerInputState of(Input input) {
        return new PlayerInputState(input.leftImpulse, input.forwardImpulse, input.jumping, input.shiftKeyDown);
    }

    public PlayerInputState withJumping(boolean jumping) {
        return new PlayerInputState(leftImpulse, forwardImpulse, jumping, shiftKeyDown);
    }
}
