// Stand-in for Epic Fight's yesman.epicfight.api.animation.AnimationPlayer: the clock of what an animator plays.
package yesman.epicfight.api.animation;

import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;

public class AnimationPlayer {
    private AssetAccessor<? extends DynamicAnimation> animation;
    private AssetAccessor<? extends StaticAnimation> realAnimation;
    private float elapsedTime;
    private float prevElapsedTime;
    private boolean isEnd;

    /** Seconds into the animation now shown (the link while blending). */
    public float getElapsedTime() {
        return elapsedTime;
    }

    /** Elapsed time before the last tick. */
    public float getPrevElapsedTime() {
        return prevElapsedTime;
    }

    /** What is shown now: a link while blending, else the real animation. */
    public AssetAccessor<? extends DynamicAnimation> getAnimation() {
        return animation;
    }

    /** The animation being played, also while its link blends in. */
    public AssetAccessor<? extends StaticAnimation> getRealAnimation() {
        return realAnimation;
    }

    public boolean isEnd() {
        return isEnd;
    }

    public boolean isEmpty() {
        return animation == null;
    }

    void play(AssetAccessor<? extends DynamicAnimation> shown, AssetAccessor<? extends StaticAnimation> real,
            float elapsed) {
        animation = shown;
        realAnimation = real;
        elapsedTime = elapsed;
        prevElapsedTime = elapsed;
        isEnd = false;
    }

    void setElapsedTime(float elapsed) {
        prevElapsedTime = elapsedTime;
        elapsedTime = elapsed;
    }

    void markEnd() {
        isEnd = true;
    }
}
