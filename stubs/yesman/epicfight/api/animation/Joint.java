// Stand-in for Epic Fight's yesman.epicfight.api.animation.Joint: a named armature joint and its bind offset from the model origin.
package yesman.epicfight.api.animation;

import yesman.epicfight.api.utils.math.OpenMatrix4f;

public class Joint {
    private final String name;
    private final OpenMatrix4f toOrigin;

    public Joint(String name) {
        this(name, new OpenMatrix4f());
    }

    public Joint(String name, OpenMatrix4f toOrigin) {
        this.name = name;
        this.toOrigin = toOrigin;
    }

    public String getName() {
        return name;
    }

    /** Model-space bind transform of the joint. */
    public OpenMatrix4f getToOrigin() {
        return toOrigin;
    }
}
