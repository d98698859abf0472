// Stand-in for Epic Fight's yesman.epicfight.api.client.input.InputManager: the client's current input state and action keys.
package yesman.epicfight.api.client.input;

import yesman.epicfight.api.client.input.action.EpicFightInputAction;

public final class InputManager {
    private static PlayerInputState inputState = new PlayerInputState(0.0F, 0.0F, false, false);

    private InputManager() {}

    public static PlayerInputState getInputState() {
        return inputState;
    }

    public static void setInputState(PlayerInputState state) {
        inputState = state;
    }

    /** Whether the action's key is held. */
    public static boolean isActionActive(EpicFightInputAction action) {
        return action.keyMapping().isDown();
    }
}
