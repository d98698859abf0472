// Stand-in for Epic Fight's yesman.epicfight.world.capabilities.item.CapabilityItem: what Epic Fight knows about an item
// (category, held style, combo, innate skill, collider); EMPTY for items without a capability.
package yesman.epicfight.world.capabilities.item;

import java.util.List;
import java.util.Map;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.LivingMotion;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.collider.Collider;
import yesman.epicfight.api.collider.OBBCollider;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/**
 * Gives every item the one-hand style, no combo, no innate skill and no living-motion animations
 * in this stub; only the weapon category (NOT_WEAPON unless the builder sets one) and the collider
 * come from the builder, and the fist box stands in when no collider was set.
 */
public class CapabilityItem {
    public static final CapabilityItem EMPTY = new CapabilityItem(new Builder());
    /** A bare hand's reach: a small box in front of the hand. */
    private static final Collider FIST = new OBBCollider(0.4, 0.4, 0.4, 0.0, 0.0, -0.4);

    protected final WeaponCategory weaponCategory;
    protected final Collider collider;

    protected CapabilityItem(Builder<?> builder) {
        this.weaponCategory = builder.category;
        this.collider = builder.collider;
    }

    public WeaponCategory getWeaponCategory() {
        return weaponCategory;
    }

    public Style getStyle(LivingEntityPatch<?> entitypatch) {
        return Styles.ONE_HAND;
    }

    /** The basic-attack combo (autos, then dash and jump attacks), or null for a non-weapon. */
    public List<AnimationAccessor<? extends AttackAnimation>> getAutoAttackMotion(PlayerPatch<?> playerpatch) {
        return null;
    }

    public Skill getInnateSkill(PlayerPatch<?> playerpatch, ItemStack itemstack) {
        return null;
    }

    /** The living-motion animations (idle, walk, ...) holding the item in the hand gives; none here. */
    public Map<LivingMotion, AnimationAccessor<? extends StaticAnimation>> getLivingMotionModifier(
            LivingEntityPatch<?> entitypatch, InteractionHand hand) {
        return Map.of();
    }

    public Collider getWeaponCollider() {
        return collider != null ? collider : FIST;
    }

    @SuppressWarnings("unchecked")
    public static class Builder<T extends Builder<T>> {
        protected WeaponCategory category = WeaponCategories.NOT_WEAPON;
        protected Collider collider;

        public T category(WeaponCategory category) {
            this.category = category;
            return (T) this;
        }

        public T collider(Collider collider) {
            this.collider = collider;
            return (T) this;
        }

        public CapabilityItem build() {
            return new CapabilityItem(this);
        }
    }

    public enum Styles implements Style {
        COMMON(true), ONE_HAND(true), TWO_HAND(false);

        private final boolean canUseOffhand;
        private final int id;

        Styles(boolean canUseOffhand) {
            this.canUseOffhand = canUseOffhand;
            this.id = Style.ENUM_MANAGER.assign(this);
        }

        @Override
        public int universalOrdinal() {
            return id;
        }

        @Override
        public boolean canUseOffhand() {
            return canUseOffhand;
        }
    }

    public enum WeaponCategories implements WeaponCategory {
        NOT_WEAPON, AXE, FIST, GREATSWORD, HOE, PICKAXE, SHOVEL, SWORD, UCHIGATANA, SPEAR, TACHI, TRIDENT, LONGSWORD,
        DAGGER, SHIELD, RANGED
    }
}
