// Stand-in for Epic Fight's yesman.epicfight.api.animation.types.HitAnimation: a hit reaction; the entity counts as hurt while it plays.
package yesman.epicfight.api.animation.types;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.model.Armature;

public class HitAnimation extends StaticAnimation {
    /** Stand-in only: a hit reaction without an armature. */
    public HitAnimation(float transitionTime, AnimationAccessor<? extends HitAnimation> accessor) {
        this(transitionTime, accessor, null);
    }

    public HitAnimation(float transitionTime, AnimationAccessor<? extends HitAnimation> accessor,
            AssetAccessor<? extends Armature> armature) {
        super(transitionTime, false, accessor, armature);
        newTimePair(0.0F, Float.MAX_VALUE)
                .addState(EntityState.MOVEMENT_LOCKED, true)
                .addState(EntityState.CAN_BASIC_ATTACK, false)
                .addState(EntityState.CAN_SKILL_EXECUTION, false)
                .addState(EntityState.HURT_LEVEL, 1);
    }
}
