// Stand-in for Epic Fight's yesman.epicfight.api.animation.AnimationClip: per-joint keyframe sheets and the clip length.
package yesman.epicfight.api.animation;

import java.util.LinkedHashMap;
import java.util.Map;

public class AnimationClip {
    private final Map<String, TransformSheet> jointTransforms = new LinkedHashMap<>();
    private float clipTime;

    public Map<String, TransformSheet> getJointTransforms() {
        return jointTransforms;
    }

    public float getClipTime() {
        return clipTime;
    }

    public void setClipTime(float clipTime) {
        this.clipTime = clipTime;
    }
}
