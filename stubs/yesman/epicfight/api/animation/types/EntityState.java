// Stand-in for Epic Fight's yesman.epicfight.api.animation.types.EntityState: what an entity may do now, read from its animation's states.
package yesman.epicfight.api.animation.types;

import java.util.Map;

public class EntityState {
    public static final StateFactor<Boolean> TURNING_LOCKED = new StateFactor<>("turning_locked", false);
    public static final StateFactor<Boolean> MOVEMENT_LOCKED = new StateFactor<>("movement_locked", false);
    public static final StateFactor<Boolean> ATTACKING = new StateFactor<>("attacking", false);
    public static final StateFactor<Boolean> INACTION = new StateFactor<>("inaction", false);
    public static final StateFactor<Boolean> KNOCKDOWN = new StateFactor<>("knockdown", false);
    public static final StateFactor<Boolean> UPDATE_LIVING_MOTION = new StateFactor<>("update_living_motion", true);
    public static final StateFactor<Boolean> COMBO_ATTACKS_DOABLE = new StateFactor<>("combo_attacks_doable", true);
    public static final StateFactor<Boolean> SKILL_EXECUTABLE = new StateFactor<>("skill_executable", true);
    /** 0 none, 1 short, 2 long stun, 3 knockdown. */
    public static final StateFactor<Integer> HURT_LEVEL = new StateFactor<>("hurt_level", 0);
    /** 1 anticipation, 2 attacking, 3 recovery. */
    public static final StateFactor<Integer> PHASE_LEVEL = new StateFactor<>("phase_level", 0);

    public static final EntityState DEFAULT_STATE = new EntityState(Map.of());

    private final Map<StateFactor<?>, Object> states;

    public EntityState(Map<StateFactor<?>, Object> states) {
        this.states = states;
    }

    @SuppressWarnings("unchecked")
    public <T> T getState(StateFactor<T> factor) {
        return (T) states.getOrDefault(factor, factor.defaultValue());
    }

    public boolean movementLocked() {
        return getState(MOVEMENT_LOCKED);
    }

    public boolean attacking() {
        return getState(ATTACKING);
    }

    public boolean canBasicAttack() {
        return getState(COMBO_ATTACKS_DOABLE);
    }

    public boolean canUseSkill() {
        return getState(SKILL_EXECUTABLE);
    }

    public boolean inaction() {
        return getState(INACTION);
    }

    public boolean hurt() {
        return getState(HURT_LEVEL) > 0;
    }

    public boolean knockDown() {
        return getState(KNOCKDOWN);
    }

    /** A state key with the value it has when no animation sets it. */
    public static final class StateFactor<T> {
        private final String name;
        private final T defaultValue;

        public StateFactor(String name, T defaultValue) {
            this.name = name;
            this.defaultValue = defaultValue;
        }

        public T defaultValue() {
            return defaultValue;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
