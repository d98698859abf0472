// Stand-in for Epic Fight's yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch: Epic Fight's state of a living entity:
// its animator (client or server), entity state, held weapon capabilities and model placement.
package yesman.epicfight.world.capabilities.entitypatch;

import net.minecraft.client.Minecraft;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.api.animation.ServerAnimator;
import yesman.epicfight.api.animation.types.DodgeAnimation;
import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.animation.ClientAnimator;
import yesman.epicfight.api.collider.Collider;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.api.utils.math.Vec3f;
import yesman.epicfight.gameasset.Armatures;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.damagesource.EpicFightDamageTypeTags;

public class LivingEntityPatch<T extends LivingEntity> extends EntityPatch<T> {
    protected final Animator animator;
    private EntityState state = EntityState.DEFAULT_STATE;
    private boolean lastAttackSuccess;
    private LivingEntity grapplingTarget;
    private LivingEntity target;

    /** Attaches itself to the entity (stand-in for the capability attachment); the animator follows the entity's side. */
    public LivingEntityPatch(T original) {
        super(original);
        this.animator = original.level().isClientSide() ? new ClientAnimator(this) : new ServerAnimator(this);
        original.epicFightPatch = this;
    }

    public Animator getAnimator() {
        return animator;
    }

    /** One tick of the entity (Epic Fight ticks its patch with it): the animator. */
    public void tick() {
        animator.tick();
    }

    /** A hand's item changed (from Epic Fight's equipment-change listener); nothing to do for a plain entity. */
    public void updateHeldItem(CapabilityItem fromCap, CapabilityItem toCap, ItemStack from, ItemStack to, InteractionHand hand) {
    }

    public Armature getArmature() {
        // This stub always returns the biped armature, whatever the entity. Epic Fight gives each
        // patch the armature of its own entity's model.
        return Armatures.BIPED.get();
    }

    public EntityState getEntityState() {
        return state;
    }

    /** Reads the state of the running animation at its current time. */
    public void updateEntityState() {
        state = animator.getEntityState();
    }

    /** Plays on this side and on the other side's copy of the entity (the packet Epic Fight sends, with the synched variables pending for it). */
    public void playAnimationSynchronized(AssetAccessor<? extends StaticAnimation> animation, float transitionTimeModifier) {
        animator.playAnimation(animation, transitionTimeModifier);
        LivingEntityPatch<?> mirror = otherSide();
        if (mirror == null) return;
        animator.getVariables().sendPending(animation, mirror.getAnimator().getVariables());
        mirror.getAnimator().playAnimation(animation, transitionTimeModifier);
    }

    /** Stops the animation here and on the other side's copy. */
    public void stopPlaying(AssetAccessor<? extends StaticAnimation> animation) {
        animator.stopPlaying(animation);
        LivingEntityPatch<?> mirror = otherSide();
        if (mirror != null) mirror.getAnimator().stopPlaying(animation);
    }

    private LivingEntityPatch<?> otherSide() {
        // The other side is found by searching, by UUID, the client level held in this same
        // process. With no such level nothing is mirrored, unlike Epic Fight, which reaches other
        // clients by sending a packet.
        if (isLogicalClient() || Minecraft.getInstance().level == null) return null;
        for (Entity entity : Minecraft.getInstance().level.getAllEntities()) {
            if (entity != original && entity.getUUID().equals(original.getUUID())) {
                return EpicFightCapabilities.getEntityPatch(entity, LivingEntityPatch.class);
            }
        }
        return null;
    }

    /** The capability of the item in the hand (CapabilityItem.EMPTY when it has none). */
    public CapabilityItem getHoldingItemCapability(InteractionHand hand) {
        return EpicFightCapabilities.getItemStackCapability(original.getItemInHand(hand));
    }

    /** The collider of the weapon in the hand. */
    public Collider getColliderMatching(InteractionHand hand) {
        return getHoldingItemCapability(hand).getWeaponCollider();
    }

    /** Model space turned to the body yaw (model +Z faces forward), at the origin: callers add the position. */
    public OpenMatrix4f getModelMatrix(float partialTicks) {
        return new OpenMatrix4f().rotateDeg(-original.getYRot(), Vec3f.Y_AXIS);
    }

    /** Whether the model is drawn mirrored (hands swapped); never here. */
    public boolean isMirrorMode() {
        return false;
    }

    public boolean isLastAttackSuccess() {
        return lastAttackSuccess;
    }

    public void setLastAttackSuccess(boolean success) {
        this.lastAttackSuccess = success;
    }

    /** The entity this one attacks or has locked on, or null. */
    public LivingEntity getTarget() {
        return target;
    }

    public void setTarget(LivingEntity target) {
        this.target = target;
    }

    /**
     * Whether a hit misses because a dodge animation is playing: as Epic Fight's dodge, only a hit with a causing
     * entity that is no explosion, magic, armour- or invulnerability-bypassing or bypass-dodge damage.
     */
    public boolean dodges(DamageSource source) {
        AnimationPlayer player = animator.getPlayerFor(null);
        return source.getEntity() != null && !source.is(DamageTypeTags.IS_EXPLOSION) && !source.is(DamageTypes.MAGIC)
                && !source.is(DamageTypeTags.BYPASSES_ARMOR) && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)
                && !source.is(EpicFightDamageTypeTags.BYPASS_DODGE)
                && !player.isEmpty() && !player.isEnd() && player.getRealAnimation().get() instanceof DodgeAnimation;
    }

    public LivingEntity getGrapplingTarget() {
        return grapplingTarget;
    }

    public void setGrapplingTarget(LivingEntity target) {
        this.grapplingTarget = target;
    }
}
