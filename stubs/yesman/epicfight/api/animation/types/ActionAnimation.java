// Stand-in for Epic Fight's yesman.epicfight.api.animation.types.ActionAnimation: a one-shot action (not repeating).
package yesman.epicfight.api.animation.types;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;

public class ActionAnimation extends StaticAnimation {
    public ActionAnimation(float transitionTime, AnimationAccessor<? extends ActionAnimation> accessor) {
        super(transitionTime, false, accessor);
    }
}
