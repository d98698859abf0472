// Stand-in for Epic Fight's yesman.epicfight.api.animation.types.AttackAnimation: an action with hit phases.
package yesman.epicfight.api.animation.types;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class AttackAnimation extends ActionAnimation {
    public final Phase[] phases;

    public AttackAnimation(float transitionTime, AnimationAccessor<? extends AttackAnimation> accessor, Phase... phases) {
        super(transitionTime, accessor);
        this.phases = phases;
    }

    @Override
    public void begin(LivingEntityPatch<?> patch) {
        super.begin(patch);
    }

    /** A hit window: colliders open at preDelay and strike at contact (seconds). */
    public static class Phase {
        public final float preDelay;
        public final float contact;
        private final JointColliderPair[] colliders;

        public Phase(float preDelay, float contact, JointColliderPair... colliders) {
            this.preDelay = preDelay;
            this.contact = contact;
            this.colliders = colliders;
        }

        public JointColliderPair[] getColliders() {
            return colliders;
        }
    }

    /** A collider and the joint it follows; only the joint matters without physics. */
    public static class JointColliderPair {
        private final Joint joint;

        public JointColliderPair(Joint joint) {
            this.joint = joint;
        }

        public Joint getFirst() {
            return joint;
        }
    }
}
