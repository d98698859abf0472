// Stand-in for Epic Fight's yesman.epicfight.client.events.engine.ControlEngine: turns the local player's keys into combo and skill
// requests each client tick. Shapes fixed by the mod's mixins: the private fields, inputTick's stored PlayerInputState local,
// maybeAttack's LocalPlayerPatch.canPlayAttackAnimation() call and reserveKey's literal 8 (tick length of a reservation).
package yesman.epicfight.client.events.engine;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.Input;

import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.api.client.input.InputManager;
import yesman.epicfight.api.client.input.PlayerInputState;
import yesman.epicfight.api.client.input.action.EpicFightInputAction;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlot;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;

public class ControlEngine {
    private KeyMapping reservedKey;
    private int reserveCounter;
    private SkillSlot reservedOrHoldingSkillSlot;
    private boolean attackLightPressToggle;
    private LocalPlayerPatch playerpatch;

    public LocalPlayerPatch getPlayerPatch() {
        return playerpatch;
    }

    /** One client tick: key mappings, then a pending light attack. */
    public void tick() {
        playerpatch = EpicFightCapabilities.getEntityPatch(Minecraft.getInstance().player, LocalPlayerPatch.class);
        if (playerpatch == null || playerpatch.isVanillaMode()) return;
        handleEpicFightKeyMappings();
        maybeAttack();
    }

    /** Whether the player's state lets its movement input through (no vehicles here). */
    public boolean canPlayerMove(EntityState playerState) {
        return !playerState.movementLocked();
    }

    /**
     * Reads this tick's movement input into the state Epic Fight uses, and publishes it; while the state locks
     * movement, the input is cleared (no moving, jumping or sneaking) and sprinting stops.
     */
    public PlayerInputState inputTick(Input input) {
        PlayerInputState inputState = PlayerInputState.of(input);
        InputManager.setInputState(inputState);
        if (playerpatch != null && !canPlayerMove(playerpatch.getEntityState())) {
            inputState = new PlayerInputState(0.0F, 0.0F, false, false);
            InputManager.setInputState(inputState);
            playerpatch.getOriginal().setSprinting(false);
        }
        return inputState;
    }

    /**
     * Attack clicks raise the light-press toggle; an innate-skill click reserves its slot for a few
     * ticks until the skill can run; releasing a held skill's key ends the hold. A reservation whose
     * counter ran out stays visible until the next call.
     */
    private void handleEpicFightKeyMappings() {
        if (reservedKey != null && reserveCounter == 0) {
            // The expired reservation is dropped with its slot, so it ends no hold started otherwise.
            reservedKey = null;
            reservedOrHoldingSkillSlot = null;
        }
        while (EpicFightInputAction.ATTACK.keyMapping().consumeClick()) {
            attackLightPressToggle = true;
        }
        KeyMapping innate = EpicFightInputAction.WEAPON_INNATE_SKILL.keyMapping();
        while (innate.consumeClick()) {
            reserveKey(SkillSlots.WEAPON_INNATE, innate);
        }
        if (reservedKey == null && reservedOrHoldingSkillSlot != null
                && playerpatch.getSkill(reservedOrHoldingSkillSlot).isHolding() && !innate.isDown()) {
            playerpatch.getSkill(reservedOrHoldingSkillSlot).sendHoldEndRequest();
        }
        if (reservedKey != null) {
            SkillContainer container = playerpatch.getSkill(reservedOrHoldingSkillSlot);
            if (container.getSkill() != null && container.getSkill().isExecutableState(playerpatch)) {
                container.sendCastRequest(playerpatch, this);
                reservedKey = null;
                reserveCounter = 0;
            } else if (reserveCounter > 0) {
                reserveCounter--;
            }
        }
    }

    private void reserveKey(SkillSlot slot, KeyMapping keyMapping) {
        reservedKey = keyMapping;
        reservedOrHoldingSkillSlot = slot;
        reserveCounter = 8;
    }

    /** Sends the combo request of a light press once the player may attack. */
    private void maybeAttack() {
        if (attackLightPressToggle && playerpatch.canPlayAttackAnimation()) {
            attackLightPressToggle = false;
            playerpatch.getSkill(SkillSlots.COMBO_ATTACKS).sendCastRequest(playerpatch, this);
        }
    }
}
