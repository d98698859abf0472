// Stand-in for Epic Fight's yesman.epicfight.api.animation.types.StaticAnimation: a registered animation with properties, timed states and events.
package yesman.epicfight.api.animation.types;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.animation.property.AnimationEvent;
import yesman.epicfight.api.animation.property.AnimationProperty;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.animation.ClientAnimator;
import yesman.epicfight.api.client.animation.property.ClientAnimationProperties;
import yesman.epicfight.api.client.animation.property.TrailInfo;
import yesman.epicfight.client.particle.AnimationTrailParticle;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class StaticAnimation extends DynamicAnimation {
    public static final float DEFAULT_TRANSITION_TIME = 0.15F;

    /** States set over [start, end) seconds; a later pair overrides an earlier one. */
    private record TimePair(float start, float end, Map<EntityState.StateFactor<?>, Object> states) {}

    private final boolean repeat;
    protected final AssetAccessor<? extends Armature> armature;
    private final Map<AnimationProperty<?>, Object> properties = new HashMap<>();
    protected final List<TimePair> stateSpectrumBlueprint = new ArrayList<>();
    private final List<AnimationEvent> events = new ArrayList<>();

    /** Stand-in only: an animation without an armature. */
    public StaticAnimation(float transitionTime, boolean repeat, AnimationAccessor<? extends StaticAnimation> accessor) {
        this(transitionTime, repeat, accessor, null);
    }

    public StaticAnimation(boolean repeat, AnimationAccessor<? extends StaticAnimation> accessor,
            AssetAccessor<? extends Armature> armature) {
        this(DEFAULT_TRANSITION_TIME, repeat, accessor, armature);
    }

    public StaticAnimation(float transitionTime, boolean repeat, AnimationAccessor<? extends StaticAnimation> accessor,
            AssetAccessor<? extends Armature> armature) {
        super(transitionTime, accessor);
        this.repeat = repeat;
        this.armature = armature;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public ResourceLocation getRegistryName() {
        return getAccessor() == null ? null : getAccessor().registryName();
    }

    /** Called by the animator when this animation starts playing: fires events set at time 0; on the client spawns its trails. */
    public void begin(LivingEntityPatch<?> patch) {
        fireEvents(patch, -1.0F, 0.0F);
        if (patch.getAnimator() instanceof ClientAnimator animator) {
            for (TrailInfo trail : getProperty(ClientAnimationProperties.TRAIL_EFFECT).orElse(List.of())) {
                animator.addTrail(new AnimationTrailParticle(patch, getAccessor(), trail));
            }
        }
    }

    /** Fires the events whose time playback passed this tick. */
    @Override
    public void tick(LivingEntityPatch<?> patch) {
        AnimationPlayer player = patch.getAnimator().getPlayerFor(getAccessor());
        if (player != null && player.getRealAnimation() != null && player.getRealAnimation().get() == this) {
            fireEvents(patch, player.getPrevElapsedTime(), player.getElapsedTime());
        }
    }

    private void fireEvents(LivingEntityPatch<?> patch, float prev, float elapsed) {
        for (AnimationEvent event : events) {
            if (event.isTriggered(prev, elapsed)) event.execute(patch, getAccessor());
        }
    }

    /** Called by the animator when this animation stops: replaced by next, or at its natural end (isEnd). */
    public void end(LivingEntityPatch<?> patch, AssetAccessor<? extends DynamicAnimation> next, boolean isEnd) {
    }

    /**
     * Shapes the link played before this animation: a negative modifier is the link's length, zero
     * the transition time, a positive one starts this animation that far in after the transition.
     */
    public void setLinkAnimation(AssetAccessor<? extends DynamicAnimation> from, Pose pose, boolean onSameLayer,
            float modifier, LivingEntityPatch<?> patch, LinkAnimation link) {
        link.setTotalTime(modifier < 0.0F ? -modifier : getTransitionTime());
        link.setNextStartTime(Math.max(0.0F, modifier));
    }

    /** The pose at a time; without keyframe files every joint keeps its bind transform. */
    public Pose getPoseByTime(LivingEntityPatch<?> patch, float time, float partialTicks) {
        // The patch, time and partial ticks are ignored here, and each call returns a new empty
        // Pose, unlike Epic Fight's, which samples the animation clip's keyframes at the given
        // time.
        return new Pose();
    }

    public <V> StaticAnimation addProperty(AnimationProperty.StaticAnimationProperty<V> property, V value) {
        properties.put(property, value);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <V> Optional<V> getProperty(AnimationProperty<V> property) {
        return Optional.ofNullable((V) properties.get(property));
    }

    public StaticAnimation addEvents(AnimationEvent... added) {
        events.addAll(List.of(added));
        return this;
    }

    public StaticAnimation newTimePair(float start, float end) {
        stateSpectrumBlueprint.add(new TimePair(start, end, new HashMap<>()));
        return this;
    }

    /** Sets a state over the time pair made last by newTimePair. */
    public <T> StaticAnimation addState(EntityState.StateFactor<T> state, T value) {
        stateSpectrumBlueprint.get(stateSpectrumBlueprint.size() - 1).states().put(state, value);
        return this;
    }

    /** Like addState, after removing the state from every earlier time pair. */
    public <T> StaticAnimation addStateRemoveOld(EntityState.StateFactor<T> state, T value) {
        for (int i = 0; i < stateSpectrumBlueprint.size() - 1; i++) stateSpectrumBlueprint.get(i).states().remove(state);
        return addState(state, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T getState(EntityState.StateFactor<T> state, LivingEntityPatch<?> patch, float time) {
        for (int i = stateSpectrumBlueprint.size() - 1; i >= 0; i--) {
            TimePair pair = stateSpectrumBlueprint.get(i);
            if (pair.start() <= time && time < pair.end() && pair.states().containsKey(state)) {
                return (T) pair.states().get(state);
            }
        }
        return state.defaultValue();
    }

    /** Every state set at the time, as the patch's entity state. */
    public EntityState getStatesMap(LivingEntityPatch<?> patch, float time) {
        Map<EntityState.StateFactor<?>, Object> states = new HashMap<>();
        for (TimePair pair : stateSpectrumBlueprint) {
            if (pair.start() <= time && time < pair.end()) states.putAll(pair.states());
        }
        return new EntityState(states);
    }
}
