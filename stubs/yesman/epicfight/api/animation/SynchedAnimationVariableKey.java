// Stand-in for Epic Fight's yesman.epicfight.api.animation.SynchedAnimationVariableKey: an animation variable key whose values
// Epic Fight sends to the other side's copy of the entity.
package yesman.epicfight.api.animation;

public interface SynchedAnimationVariableKey<T> {
    /** Stand-in form: no default supplier or codec, which nothing here reads. */
    static <T> SynchedIndependentAnimationVariableKey<T> independent() {
        return new SynchedIndependentAnimationVariableKey<>();
    }

    class SynchedIndependentAnimationVariableKey<T> implements SynchedAnimationVariableKey<T>, AnimationVariables.IndependentVariableKey<T> {
        protected SynchedIndependentAnimationVariableKey() {}
    }
}
