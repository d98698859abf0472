// Stand-in for Epic Fight's yesman.epicfight.api.event.EpicFightEventHooks: the entity event hooks Epic Fight fires.
package yesman.epicfight.api.event;

import yesman.epicfight.api.event.types.player.DodgeSuccessEvent;
import yesman.epicfight.api.event.types.player.ModifyComboCounter;
import yesman.epicfight.api.event.types.player.SkillCastEvent;

public final class EpicFightEventHooks {
    private EpicFightEventHooks() {}

    public static final class Player {
        private Player() {}

        /** Fired when a player's combo counter is about to change (ComboAttacks.setComboCounterWithEvent). */
        public static final CancelableEventHook<ModifyComboCounter> MODIFY_COMBO_COUNTER = new CancelableEventHook<>("modify_combo_counter");
        /** Fired when a skill is cast: on the client before the request is sent, on the server before it runs. */
        public static final CancelableEventHook<SkillCastEvent> CAST_SKILL = new CancelableEventHook<>("cast_skill");
        /** Fired on the side that takes the hit when a player's dodge animation makes it miss. */
        public static final EventHook<DodgeSuccessEvent> DODGE_SUCCESS = new EventHook<>("dodge_success");
    }
}
