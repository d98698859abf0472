// Stand-in for Epic Fight's yesman.epicfight.api.animation.types.StaticAnimation: a registered animation with properties and timed states.
package yesman.epicfight.api.animation.types;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.property.AnimationProperty;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class StaticAnimation extends DynamicAnimation {
    /** States set over [start, end) seconds; a later pair overrides an earlier one. */
    private record TimePair(float start, float end, Map<EntityState<?>, Object> states) {}

    private final boolean repeat;
    private final Map<AnimationProperty<?>, Object> properties = new HashMap<>();
    private final List<TimePair> stateSpectrum = new ArrayList<>();

    public StaticAnimation(float transitionTime, boolean repeat, AnimationAccessor<? extends StaticAnimation> accessor) {
        super(transitionTime, accessor);
        this.repeat = repeat;
    }

    public boolean isRepeat() {
        return repeat;
    }

    /** Called by the animator when this animation starts playing. */
    public void begin(LivingEntityPatch<?> patch) {
    }

    /** Called by the animator when this animation stops: replaced by next, or at its natural end (isEnd). */
    public void end(LivingEntityPatch<?> patch, AssetAccessor<? extends DynamicAnimation> next, boolean isEnd) {
    }

    public <V> StaticAnimation addProperty(AnimationProperty<V> property, V value) {
        properties.put(property, value);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <V> Optional<V> getProperty(AnimationProperty<V> property) {
        return Optional.ofNullable((V) properties.get(property));
    }

    public StaticAnimation newTimePair(float start, float end) {
        stateSpectrum.add(new TimePair(start, end, new HashMap<>()));
        return this;
    }

    /** Sets a state over the time pair made last by newTimePair. */
    public <T> StaticAnimation addState(EntityState<T> state, T value) {
        if (stateSpectrum.isEmpty()) {
            throw new IllegalStateException("addState before newTimePair");
        }
        stateSpectrum.get(stateSpectrum.size() - 1).states().put(state, value);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> T getState(EntityState<T> state, LivingEntityPatch<?> patch, float time) {
        for (int i = stateSpectrum.size() - 1; i >= 0; i--) {
            TimePair pair = stateSpectrum.get(i);
            if (pair.start() <= time && time < pair.end() && pair.states().containsKey(state)) {
                return (T) pair.states().get(state);
            }
        }
        return state.defaultValue();
    }
}
