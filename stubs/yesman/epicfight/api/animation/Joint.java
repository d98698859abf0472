// Stand-in for Epic Fight's yesman.epicfight.api.animation.Joint: a named armature joint.
package yesman.epicfight.api.animation;

public class Joint {
    private final String name;

    public Joint(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
