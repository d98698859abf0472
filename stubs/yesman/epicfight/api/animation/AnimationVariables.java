// Stand-in for Epic Fight's yesman.epicfight.api.animation.AnimationVariables: values an animator keeps per animation (e.g. charge ticks).
package yesman.epicfight.api.animation;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.asset.AssetAccessor;

public class AnimationVariables {
    private final Map<IndependentVariableKey<?>, Map<AssetAccessor<? extends DynamicAnimation>, Object>> values = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> Optional<T> get(IndependentVariableKey<T> key, AssetAccessor<? extends DynamicAnimation> animation) {
        Map<AssetAccessor<? extends DynamicAnimation>, Object> byAnimation = values.get(key);
        return byAnimation == null ? Optional.empty() : Optional.ofNullable((T) byAnimation.get(animation));
    }

    public <T> void put(IndependentVariableKey<T> key, AssetAccessor<? extends DynamicAnimation> animation, T value) {
        values.computeIfAbsent(key, k -> new HashMap<>()).put(animation, value);
    }

    /** A variable kept per animation, outliving the animation's run. */
    public static class IndependentVariableKey<T> {
        private final String name;

        public IndependentVariableKey(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
