// Stand-in for Epic Fight's yesman.epicfight.api.animation.property.AnimationProperty: typed keys of animation and phase properties.
package yesman.epicfight.api.animation.property;

import net.minecraft.sounds.SoundEvent;

import yesman.epicfight.api.utils.math.ValueModifier;
import yesman.epicfight.world.damagesource.StunType;

public abstract class AnimationProperty<T> {
    private final String name;

    protected AnimationProperty(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    public static class StaticAnimationProperty<T> extends AnimationProperty<T> {
        public StaticAnimationProperty(String name) {
            super(name);
        }
    }

    public static class ActionAnimationProperty<T> extends StaticAnimationProperty<T> {
        /** Whether moving input may cancel the action once combos are doable. */
        public static final ActionAnimationProperty<Boolean> CANCELABLE_MOVE = new ActionAnimationProperty<>("cancelable_move");
        /** Whether the clip's root motion moves the entity vertically. */
        public static final ActionAnimationProperty<Boolean> MOVE_VERTICAL = new ActionAnimationProperty<>("move_vertical");

        public ActionAnimationProperty(String name) {
            super(name);
        }
    }

    public static class AttackPhaseProperty<T> extends AnimationProperty<T> {
        public static final AttackPhaseProperty<ValueModifier> DAMAGE_MODIFIER = new AttackPhaseProperty<>("damage_modifier");
        public static final AttackPhaseProperty<ValueModifier> IMPACT_MODIFIER = new AttackPhaseProperty<>("impact_modifier");
        public static final AttackPhaseProperty<StunType> STUN_TYPE = new AttackPhaseProperty<>("stun_type");
        public static final AttackPhaseProperty<SoundEvent> SWING_SOUND = new AttackPhaseProperty<>("swing_sound");

        public AttackPhaseProperty(String name) {
            super(name);
        }
    }
}
