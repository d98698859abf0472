// Stand-in for Minecraft's net.minecraft.world.effect.MobEffectInstance: an effect on an entity, with its
// remaining duration and amplifier.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.LivingEntity;

public class MobEffectInstance {
    private final Holder<MobEffect> effect;
    private int duration;
    private final int amplifier;

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public Holder<MobEffect> getEffect() {
        return effect;
    }

    public int getAmplifier() {
        return amplifier;
    }

    /** One tick on its bearer; false once it has run out (or its tick ended it). */
    public boolean tick(LivingEntity entity) {
        // A duration of -1, which the game treats as infinite and never counts down, ends at once
        // here.
        if (duration <= 0) return false;
        MobEffect type = effect.value();
        if (type.shouldApplyEffectTickThisTick(duration, amplifier) && !type.applyEffectTick(entity, amplifier)) {
            return false;
        }
        return --duration > 0;
    }

    @Override
    public String toString() {
        return effect.value() + " x " + (amplifier + 1) + ", Duration: " + duration;
    }
}
