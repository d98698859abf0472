// Stand-in for Epic Fight's yesman.epicfight.api.animation.Keyframe: a joint transform at a clip time.
package yesman.epicfight.api.animation;

import yesman.epicfight.api.utils.math.OpenMatrix4f;

public class Keyframe {
    private float time;
    private final OpenMatrix4f transform;

    public Keyframe(float time, OpenMatrix4f transform) {
        this.time = time;
        this.transform = transform;
    }

    public float time() {
        return time;
    }

    public void setTime(float time) {
        this.time = time;
    }
}
