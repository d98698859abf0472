// Stand-in for Epic Fight's yesman.epicfight.api.client.input.action.InputAction: a client input action and its key.
package yesman.epicfight.api.client.input.action;

import net.minecraft.client.KeyMapping;

public interface InputAction {
    KeyMapping keyMapping();
}
