// Stand-in for Epic Fight's yesman.epicfight.api.animation.LivingMotions: the built-in living motions.
package yesman.epicfight.api.animation;

public enum LivingMotions implements LivingMotion {
    IDLE, WALK, CHASE, RUN, JUMP, FALL, LANDING_RECOVERY, SNEAK, KNEEL, BLOCK
}
