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
                .addState(EntityState.TURNING_LOCKED, true)
                .addState(EntityState.MOVEMENT_LOCKED, true)
                .addState(EntityState.UPDATE_LIVING_MOTION, false)
                .addState(EntityState.COMBO_ATTACKS_DOABLE, false)
                .addState(EntityState.SKILL_EXECUTABLE, false)
                .addState(EntityState.INACTION, true)
                .addState(EntityState.HURT_LEVEL, 1);
    }
}
