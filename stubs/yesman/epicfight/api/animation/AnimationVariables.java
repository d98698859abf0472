// Stand-in for Epic Fight's yesman.epicfight.api.animation.AnimationVariables: values an animator keeps per animation (e.g. charge ticks);
// a synched key's value waits to go to the other side's copy of the entity with the animation's play.
package yesman.epicfight.api.animation;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.asset.AssetAccessor;

public class AnimationVariables {
    private final Map<IndependentVariableKey<?>, Map<AssetAccessor<? extends DynamicAnimation>, Object>> values = new HashMap<>();
    // Synched values put for an animation not yet sent (Epic Fight's pending variables).
    private final Map<AssetAccessor<? extends DynamicAnimation>, Map<IndependentVariableKey<?>, Object>> pending = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> Optional<T> get(IndependentVariableKey<T> key, AssetAccessor<? extends DynamicAnimation> animation) {
        Map<AssetAccessor<? extends DynamicAnimation>, Object> byAnimation = values.get(key);
        return byAnimation == null ? Optional.empty() : Optional.ofNullable((T) byAnimation.get(animation));
    }

    public <T> void put(IndependentVariableKey<T> key, AssetAccessor<? extends DynamicAnimation> animation, T value) {
        values.computeIfAbsent(key, k -> new HashMap<>()).put(animation, value);
        if (key.isSynched()) pending.computeIfAbsent(animation, a -> new HashMap<>()).put(key, value);
    }

    /** Puts the synched values pending for the animation into the other side's variables, as its play packet carries them. */
    public void sendPending(AssetAccessor<? extends DynamicAnimation> animation, AnimationVariables receiver) {
        Map<IndependentVariableKey<?>, Object> sent = pending.remove(animation);
        if (sent != null) sent.forEach((key, value) -> receiver.values.computeIfAbsent(key, k -> new HashMap<>()).put(animation, value));
    }

    /** A variable kept per animation, outliving the animation's run. */
    public interface IndependentVariableKey<T> {
        default boolean isSynched() {
            return this instanceof SynchedAnimationVariableKey;
        }
    }
}
