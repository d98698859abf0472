// Stand-in for Epic Fight's yesman.epicfight.api.animation.types.HitAnimation: a hit reaction (not repeating).
package yesman.epicfight.api.animation.types;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;

public class HitAnimation extends StaticAnimation {
    public HitAnimation(float transitionTime, AnimationAccessor<? extends HitAnimation> accessor) {
        super(transitionTime, false, accessor);
    }
}
