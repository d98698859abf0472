// Stand-in for Epic Fight's yesman.epicfight.api.animation.types.DodgeAnimation: a dodge; attacks during it miss.
package yesman.epicfight.api.animation.types;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.model.Armature;

public class DodgeAnimation extends ActionAnimation {
    public DodgeAnimation(float transitionTime, AnimationAccessor<? extends DodgeAnimation> accessor,
            AssetAccessor<? extends Armature> armature) {
        super(transitionTime, accessor, armature);
    }
}
