// Stand-in for Epic Fight's yesman.epicfight.api.animation.Pose: joint transforms at one instant (none without clip files).
package yesman.epicfight.api.animation;

import java.util.HashMap;
import java.util.Map;

import yesman.epicfight.api.utils.math.OpenMatrix4f;

public class Pose {
    private final Map<String, OpenMatrix4f> jointTransforms = new HashMap<>();

    public OpenMatrix4f getOrDefaultTransform(String joint) {
        return jointTransforms.getOrDefault(joint, new OpenMatrix4f());
    }
}
