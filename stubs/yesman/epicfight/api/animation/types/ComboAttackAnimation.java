// Stand-in for Epic Fight's yesman.epicfight.api.animation.types.ComboAttackAnimation: an attack that is a step of a basic-attack combo.
package yesman.epicfight.api.animation.types;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.model.Armature;

public class ComboAttackAnimation extends AttackAnimation {
    public ComboAttackAnimation(float transitionTime, AnimationAccessor<? extends ComboAttackAnimation> accessor,
            AssetAccessor<? extends Armature> armature, Phase... phases) {
        super(transitionTime, accessor, armature, phases);
    }
}
