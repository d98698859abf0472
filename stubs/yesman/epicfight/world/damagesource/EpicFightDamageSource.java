// Stand-in for Epic Fight's yesman.epicfight.world.damagesource.EpicFightDamageSource: a vanilla damage source plus the attack
// animation that dealt it, the item used, its damage and impact modifiers and its stun.
package yesman.epicfight.world.damagesource;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.utils.math.ValueModifier;

public class EpicFightDamageSource extends DamageSource {
    private final ValueModifier.ResultCalculator damageModifier = ValueModifier.calculator();
    private final ValueModifier.ResultCalculator impactModifier = ValueModifier.calculator();
    private AnimationAccessor<? extends StaticAnimation> animation;
    private ItemStack usedItem = ItemStack.EMPTY;
    private StunType stunType = StunType.SHORT;

    public EpicFightDamageSource(DamageSource source) {
        super(source.typeHolder(), source.getDirectEntity(), source.getEntity());
    }

    public AnimationAccessor<? extends StaticAnimation> getAnimation() {
        return animation;
    }

    public EpicFightDamageSource setAnimation(AnimationAccessor<? extends StaticAnimation> animation) {
        this.animation = animation;
        return this;
    }

    public ItemStack getUsedItem() {
        return usedItem;
    }

    public EpicFightDamageSource setUsedItem(ItemStack usedItem) {
        this.usedItem = usedItem;
        return this;
    }

    /**
     * This stub stores the stun type but has no getter for it, unlike Epic Fight's class, which
     * exposes getStunType.
     */
    public EpicFightDamageSource setStunType(StunType stunType) {
        this.stunType = stunType;
        return this;
    }

    public EpicFightDamageSource attachDamageModifier(ValueModifier modifier) {
        damageModifier.attach(modifier);
        return this;
    }

    public EpicFightDamageSource attachImpactModifier(ValueModifier modifier) {
        impactModifier.attach(modifier);
        return this;
    }

    /** The attached damage modifiers, applied to a base damage by getResult. */
    public ValueModifier.ResultCalculator getDamageModifier() {
        return damageModifier;
    }
}
