// Stand-in for Epic Fight's yesman.epicfight.api.animation.types.MovementAnimation: a locomotion loop (walk, run).
package yesman.epicfight.api.animation.types;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.model.Armature;

public class MovementAnimation extends StaticAnimation {
    public MovementAnimation(boolean repeat, AnimationAccessor<? extends MovementAnimation> accessor,
            AssetAccessor<? extends Armature> armature) {
        super(repeat, accessor, armature);
    }
}
