// Stand-in for Epic Fight's yesman.epicfight.world.capabilities.item.WeaponCapability: a weapon's capability: per-style combos,
// innate skills and living-motion animations and the style its holder uses.
package yesman.epicfight.world.capabilities.item;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.LivingMotion;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public class WeaponCapability extends CapabilityItem {
    private final Map<Style, List<AnimationAccessor<? extends AttackAnimation>>> autoAttackMotions;
    private final Map<Style, Function<ItemStack, ? extends Supplier<? extends Skill>>> innateSkill;
    private final Map<Style, Map<LivingMotion, AnimationAccessor<? extends StaticAnimation>>> livingMotionModifiers;
    private final Function<LivingEntityPatch<?>, Style> styleProvider;
    /**
     * The stub stores these two values but no method reads them, while Epic Fight's class uses
     * them when judging what the off hand may hold.
     */
    private final Function<LivingEntityPatch<?>, Boolean> weaponCombinationPredicator;
    private final boolean canBePlacedOffhand;

    protected WeaponCapability(Builder builder) {
        super(builder);
        this.autoAttackMotions = Map.copyOf(builder.comboAnimations);
        this.innateSkill = Map.copyOf(builder.innateSkill);
        this.livingMotionModifiers = Map.copyOf(builder.livingMotionModifiers);
        this.styleProvider = builder.styleProvider;
        this.weaponCombinationPredicator = builder.weaponCombinationPredicator;
        this.canBePlacedOffhand = builder.canBePlacedOffhand;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public Style getStyle(LivingEntityPatch<?> entitypatch) {
        return styleProvider.apply(entitypatch);
    }

    @Override
    public List<AnimationAccessor<? extends AttackAnimation>> getAutoAttackMotion(PlayerPatch<?> playerpatch) {
        return autoAttackMotions.get(getStyle(playerpatch));
    }

    @Override
    public Skill getInnateSkill(PlayerPatch<?> playerpatch, ItemStack itemstack) {
        Function<ItemStack, ? extends Supplier<? extends Skill>> skill = innateSkill.get(getStyle(playerpatch));
        return skill == null ? null : skill.apply(itemstack).get();
    }

    /** The living-motion animations of the holder's style (the main hand's only). */
    @Override
    public Map<LivingMotion, AnimationAccessor<? extends StaticAnimation>> getLivingMotionModifier(
            LivingEntityPatch<?> entitypatch, InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? livingMotionModifiers.getOrDefault(getStyle(entitypatch), Map.of()) : Map.of();
    }

    /**
     * This stub's builder keeps only combos, innate skills, living motions, style and off-hand
     * settings; Epic Fight's builder also takes sounds, hit particles and a passive skill.
     */
    public static class Builder extends CapabilityItem.Builder<Builder> {
        private final Map<Style, List<AnimationAccessor<? extends AttackAnimation>>> comboAnimations = new HashMap<>();
        private final Map<Style, Function<ItemStack, ? extends Supplier<? extends Skill>>> innateSkill = new HashMap<>();
        private final Map<Style, Map<LivingMotion, AnimationAccessor<? extends StaticAnimation>>> livingMotionModifiers = new HashMap<>();
        private Function<LivingEntityPatch<?>, Style> styleProvider = patch -> Styles.ONE_HAND;
        private Function<LivingEntityPatch<?>, Boolean> weaponCombinationPredicator = patch -> false;
        private boolean canBePlacedOffhand = true;

        public Builder canBePlacedOffhand(boolean canBePlacedOffhand) {
            this.canBePlacedOffhand = canBePlacedOffhand;
            return this;
        }

        public Builder styleProvider(Function<LivingEntityPatch<?>, Style> styleProvider) {
            this.styleProvider = styleProvider;
            return this;
        }

        public Builder weaponCombinationPredicator(Function<LivingEntityPatch<?>, Boolean> predicator) {
            this.weaponCombinationPredicator = predicator;
            return this;
        }

        @SafeVarargs
        public final Builder newStyleCombo(Style style, AnimationAccessor<? extends AttackAnimation>... animations) {
            comboAnimations.put(style, Arrays.asList(animations.clone()));
            return this;
        }

        public Map<Style, List<AnimationAccessor<? extends AttackAnimation>>> getComboAnimations() {
            return comboAnimations;
        }

        public Builder innateSkill(Style style, Function<ItemStack, ? extends Supplier<? extends Skill>> innateSkill) {
            this.innateSkill.put(style, innateSkill);
            return this;
        }

        public Builder livingMotionModifier(Style style, LivingMotion motion,
                AnimationAccessor<? extends StaticAnimation> animation) {
            livingMotionModifiers.computeIfAbsent(style, s -> new HashMap<>()).put(motion, animation);
            return this;
        }

        @Override
        public WeaponCapability build() {
            return new WeaponCapability(this);
        }
    }
}
