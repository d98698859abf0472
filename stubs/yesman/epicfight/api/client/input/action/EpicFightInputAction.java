// Stand-in for Epic Fight's yesman.epicfight.api.client.input.action.EpicFightInputAction: Epic Fight's input actions and their keys.
package yesman.epicfight.api.client.input.action;

import net.minecraft.client.KeyMapping;

public enum EpicFightInputAction implements InputAction {
    ATTACK(new KeyMapping("key.epicfight.attack", 0, "key.epicfight.combat")),
    WEAPON_INNATE_SKILL(new KeyMapping("key.epicfight.weapon_innate_skill", 1, "key.epicfight.combat"));

    private final KeyMapping keyMapping;

    EpicFightInputAction(KeyMapping keyMapping) {
        this.keyMapping = keyMapping;
    }

    @Override
    public KeyMapping keyMapping() {
        return keyMapping;
    }
}
