// Stand-in for Epic Fight's yesman.epicfight.model.armature.HumanoidArmature: the biped skeleton with its tool joints.
package yesman.epicfight.model.armature;

import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.api.utils.math.OpenMatrix4f;

public class HumanoidArmature extends Armature {
    // Hand joints sit at shoulder-height offsets of a 1.8-block biped (model space, blocks).
    public final Joint toolR = new Joint("Tool_R", OpenMatrix4f.createTranslation(-0.375F, 0.75F, 0.0F));
    public final Joint toolL = new Joint("Tool_L", OpenMatrix4f.createTranslation(0.375F, 0.75F, 0.0F));

    /** The joint's bind transform with the pose's transform of it applied. */
    public OpenMatrix4f getBoundTransformFor(Pose pose, Joint joint) {
        return new OpenMatrix4f(joint.getToOrigin()).mulBack(pose.getOrDefaultTransform(joint.getName()));
    }
}
