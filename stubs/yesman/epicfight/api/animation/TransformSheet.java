// Stand-in for Epic Fight's yesman.epicfight.api.animation.TransformSheet: one joint's keyframes.
package yesman.epicfight.api.animation;

public class TransformSheet {
    private final Keyframe[] keyframes;

    public TransformSheet(Keyframe... keyframes) {
        this.keyframes = keyframes;
    }

    public Keyframe[] getKeyframes() {
        return keyframes;
    }
}
