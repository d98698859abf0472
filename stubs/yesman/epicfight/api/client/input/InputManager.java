// Stand-in for Epic Fight's yesman.epicfight.api.client.input.InputManager: the client's current input state and action keys.
package yesman.epicfight.api.client.input;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

import yesman.epicfight.api.client.input.action.InputAction;

public final class InputManager {
    private static PlayerInputState inputState = new PlayerInputState(0.0F, 0.0F, false, false);

    private InputManager() {}

    /** Publishes the state and writes it into the local player's vanilla input. */
    public static void setInputState(PlayerInputState state) {
        inputState = state;
        LocalPlayer player = Minecraft.getInstance().player;
        if (player != null) {
            player.input.leftImpulse = state.leftImpulse();
            player.input.forwardImpulse = state.forwardImpulse();
            player.input.jumping = state.jumping();
            player.input.shiftKeyDown = state.shiftKeyDown();
        }
    }

    /** Whether the action's key is held. */
    public static boolean isActionActive(InputAction action) {
        return action.keyMapping().isDown();
    }
}
