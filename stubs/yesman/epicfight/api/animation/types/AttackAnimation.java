// Stand-in for Epic Fight's yesman.epicfight.api.animation.types.AttackAnimation: an action with hit phases; on the server its colliders
// hurt what they touch between each phase's preDelay and contact.
package yesman.epicfight.api.animation.types;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.WeakHashMap;

import com.mojang.datafixers.util.Pair;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.property.AnimationProperty.AttackPhaseProperty;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.collider.Collider;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.damagesource.EpicFightDamageSource;

public class AttackAnimation extends ActionAnimation {
    public final Phase[] phases;
    // Entities each playing patch has hit in this run, per phase, so one swing hits a target once.
    private final Map<LivingEntityPatch<?>, Set<String>> struck = new WeakHashMap<>();

    /** Stand-in only: an attack without an armature. */
    public AttackAnimation(float transitionTime, AnimationAccessor<? extends AttackAnimation> accessor, Phase... phases) {
        this(transitionTime, accessor, null, phases);
    }

    public AttackAnimation(float transitionTime, AnimationAccessor<? extends AttackAnimation> accessor,
            AssetAccessor<? extends Armature> armature, Phase... phases) {
        super(transitionTime, accessor, armature);
        this.phases = phases;
        // The action's locks give way to each phase's own windows.
        stateSpectrumBlueprint.clear();
        float total = 0.0F;
        for (Phase phase : phases) {
            total = Math.max(total, Float.isFinite(phase.end) && phase.end < Float.MAX_VALUE ? phase.end : phase.recovery);
            bindPhaseState(phase);
        }
        setTotalTime(total);
    }

    /** Skills wait for contact, movement and combos for recovery; the phase ends the action and the turning lock. */
    protected void bindPhaseState(Phase phase) {
        newTimePair(phase.start, phase.preDelay).addState(EntityState.PHASE_LEVEL, 1)
                .newTimePair(phase.start, phase.contact).addState(EntityState.SKILL_EXECUTABLE, false)
                .newTimePair(phase.start, phase.recovery).addState(EntityState.MOVEMENT_LOCKED, true)
                .addState(EntityState.UPDATE_LIVING_MOTION, false).addState(EntityState.COMBO_ATTACKS_DOABLE, false)
                .newTimePair(phase.start, phase.end).addState(EntityState.INACTION, true)
                .newTimePair(phase.antic, phase.end).addState(EntityState.TURNING_LOCKED, true)
                .newTimePair(phase.preDelay, phase.contact).addState(EntityState.ATTACKING, true)
                .addState(EntityState.PHASE_LEVEL, 2)
                .newTimePair(phase.contact, phase.end).addState(EntityState.PHASE_LEVEL, 3);
    }

    @Override
    public void begin(LivingEntityPatch<?> patch) {
        struck.remove(patch);
        super.begin(patch);
    }

    /** The phase holding the time (the first whose end is not before it), else the last. */
    public Phase getPhaseByTime(float time) {
        for (Phase phase : phases) {
            if (time <= phase.end) return phase;
        }
        return phases[phases.length - 1];
    }

    @Override
    public void tick(LivingEntityPatch<?> patch) {
        super.tick(patch);
        if (patch.isLogicalClient()) return;
        AnimationPlayer player = patch.getAnimator().getPlayerFor(getAccessor());
        if (player == null || player.isEmpty() || player.getAnimation().get() != this) return;
        float prev = player.getPrevElapsedTime();
        float now = player.getElapsedTime();
        for (Phase phase : phases) {
            if (now < phase.preDelay || prev > phase.contact) continue;
            hurtCollidingEntities(patch, prev, now, getStatesMap(patch, prev), getStatesMap(patch, now), phase);
        }
    }

    /** Hurts, once a run, what the phase's colliders touch within its preDelay..contact window. */
    protected void hurtCollidingEntities(LivingEntityPatch<?> patch, float prevElapsedTime, float elapsedTime,
            EntityState prevState, EntityState state, Phase phase) {
        for (Entity entity : phase.getCollidingEntities(patch, this, Math.max(prevElapsedTime, phase.preDelay),
                Math.min(elapsedTime, phase.contact), getPlaySpeed(patch, this))) {
            if (entity instanceof LivingEntity target && struck.computeIfAbsent(patch, p -> new HashSet<>())
                    .add(List.of(phases).indexOf(phase) + ":" + target.getId())) {
                hurt(patch, target, phase);
            }
        }
    }

    private void hurt(LivingEntityPatch<?> patch, LivingEntity target, Phase phase) {
        LivingEntity attacker = patch.getOriginal();
        DamageSource base = attacker instanceof Player player ? attacker.damageSources().playerAttack(player)
                : attacker.damageSources().mobAttack(attacker);
        EpicFightDamageSource source = getEpicFightDamageSource(base, patch, target, phase);
        float damage = source.getDamageModifier().getResult((float) attacker.getAttributeValue(Attributes.ATTACK_DAMAGE));
        if (target.hurt(source, damage)) patch.setLastAttackSuccess(true);
    }

    /** The damage source of a hit in the phase: this animation, the hand's item and the phase's modifiers and stun. */
    public EpicFightDamageSource getEpicFightDamageSource(DamageSource source, LivingEntityPatch<?> patch,
            Entity target, Phase phase) {
        EpicFightDamageSource damage = new EpicFightDamageSource(source);
        damage.setAnimation(getAccessor());
        damage.setUsedItem(patch.getOriginal().getItemInHand(phase.hand));
        phase.getProperty(AttackPhaseProperty.DAMAGE_MODIFIER).ifPresent(damage::attachDamageModifier);
        phase.getProperty(AttackPhaseProperty.IMPACT_MODIFIER).ifPresent(damage::attachImpactModifier);
        phase.getProperty(AttackPhaseProperty.STUN_TYPE).ifPresent(damage::setStunType);
        return damage;
    }

    /** A hit window: colliders open at preDelay and strike until contact (seconds); recovery ends the swing. */
    public static class Phase {
        public final float start;
        public final float antic;
        public final float preDelay;
        public final float contact;
        public final float recovery;
        public final float end;
        public final InteractionHand hand;
        private final JointColliderPair[] colliders;
        private final Map<AttackPhaseProperty<?>, Object> properties = new HashMap<>();

        /** Stand-in only: a main-hand window from preDelay to contact. */
        public Phase(float preDelay, float contact, JointColliderPair... colliders) {
            this(0.0F, preDelay, preDelay, contact, contact, contact, InteractionHand.MAIN_HAND, colliders);
        }

        /** A null collider means the held weapon's collider. */
        public Phase(float start, float antic, float preDelay, float contact, float recovery, float end,
                InteractionHand hand, Joint joint, Collider collider) {
            this(start, antic, preDelay, contact, recovery, end, hand, new JointColliderPair(joint, collider));
        }

        private Phase(float start, float antic, float preDelay, float contact, float recovery, float end,
                InteractionHand hand, JointColliderPair... colliders) {
            this.start = start;
            this.antic = antic;
            this.preDelay = preDelay;
            this.contact = contact;
            this.recovery = recovery;
            this.end = end;
            this.hand = hand;
            this.colliders = colliders;
        }

        public JointColliderPair[] getColliders() {
            return colliders;
        }

        public <V> Phase addProperty(AttackPhaseProperty<V> property, V value) {
            properties.put(property, value);
            return this;
        }

        @SuppressWarnings("unchecked")
        public <V> Optional<V> getProperty(AttackPhaseProperty<V> property) {
            return Optional.ofNullable((V) properties.get(property));
        }

        /** What this phase's colliders touch over [prev, current] seconds. */
        public List<Entity> getCollidingEntities(LivingEntityPatch<?> patch, AttackAnimation animation,
                float prevElapsedTime, float elapsedTime, float attackSpeed) {
            List<Entity> entities = new ArrayList<>();
            for (JointColliderPair pair : colliders) {
                Collider collider = pair.getSecond() != null ? pair.getSecond() : patch.getColliderMatching(hand);
                for (Entity entity : collider.updateAndSelectCollideEntity(patch, animation, prevElapsedTime,
                        elapsedTime, pair.getFirst(), attackSpeed)) {
                    if (!entities.contains(entity)) entities.add(entity);
                }
            }
            return entities;
        }
    }

    /** A joint and the collider it carries (null: the held weapon's). */
    public static class JointColliderPair extends Pair<Joint, Collider> {
        /** Stand-in only: the joint with the held weapon's collider. */
        public JointColliderPair(Joint joint) {
            this(joint, null);
        }

        public JointColliderPair(Joint joint, Collider collider) {
            super(joint, collider);
        }
    }
}
