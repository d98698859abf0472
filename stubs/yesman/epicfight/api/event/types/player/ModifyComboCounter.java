// Stand-in for Epic Fight's yesman.epicfight.api.event.types.player.ModifyComboCounter: a player's combo counter about to change;
// listeners may change the next value.
package yesman.epicfight.api.event.types.player;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.event.Event;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

public class ModifyComboCounter extends Event {
    private final Causal causal;
    private final ServerPlayerPatch playerPatch;
    private final AnimationAccessor<? extends StaticAnimation> animation;
    private final int prevValue;
    private int nextValue;

    public ModifyComboCounter(Causal causal, ServerPlayerPatch playerPatch, AnimationAccessor<? extends StaticAnimation> animation,
            int prevValue, int nextValue) {
        this.causal = causal;
        this.playerPatch = playerPatch;
        this.animation = animation;
        this.prevValue = prevValue;
        this.nextValue = nextValue;
    }

    public Causal getCausal() {
        return causal;
    }

    public ServerPlayerPatch getPlayerPatch() {
        return playerPatch;
    }

    /** The animation that caused the change (null when none did). */
    public AnimationAccessor<? extends StaticAnimation> getAnimation() {
        return animation;
    }

    public int getPrevValue() {
        return prevValue;
    }

    public int getNextValue() {
        return nextValue;
    }

    public void setNextValue(int nextValue) {
        this.nextValue = nextValue;
    }

    public enum Causal {
        /** A basic attack advanced the combo. */
        BASIC_ATTACK,
        /** Another action animation began, which resets the combo. */
        ANOTHER_ACTION_ANIMATION,
        /** The player idled too long, which resets the combo. */
        TIME_EXPIRED
    }
}
