// Stand-in for Minecraft's net.minecraft.world.entity.LivingEntity: health and damage (with NeoForge's
// damage and heal events), attributes fed by the held items, equipment, effects, jumping and death; plus
// the Epic Fight patch it carries.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingHealEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public abstract class LivingEntity extends Entity {
    /** Stand-in for Epic Fight's capability attachment; a new LivingEntityPatch sets itself here. */
    public LivingEntityPatch<?> epicFightPatch;
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new HashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<EquipmentSlot, ItemStack> appliedEquipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private float health;
    private float lastHurt;
    private boolean jumping;
    private int noJumpDelay;
    public int hurtTime;
    public int deathTime;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.health = getMaxHealth();
    }

    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        // Makes any attribute on first use, so this never returns null; the game returns null for
        // an attribute the entity type was not given.
        return attributes.computeIfAbsent(attribute, AttributeInstance::new);
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        return getAttribute(attribute).getValue();
    }

    public float getHealth() {
        return health;
    }

    public float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(getMaxHealth(), health));
    }

    public boolean isDeadOrDying() {
        return health <= 0.0F;
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && health > 0.0F;
    }

    public boolean isInvulnerableTo(DamageSource source) {
        // Always false here; the game's check also covers removed, invulnerable and fire-immune
        // entities.
        return false;
    }

    /**
     * As NeoForge's patched hurt: LivingIncomingDamageEvent may cancel or change the amount; within the
     * invulnerability window only damage above the last hit counts, by its excess; the health loss is
     * then reported by LivingDamageEvent.Post.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source) || level().isClientSide() || isDeadOrDying()) return false;
        // Epic Fight: a hit met during a dodge animation misses.
        if (epicFightPatch != null && epicFightPatch.dodges(source)) return false;
        LivingIncomingDamageEvent incoming = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount));
        if (incoming.isCanceled()) return false;
        amount = incoming.getAmount();
        // The bypasses_cooldown damage-type tag is not checked here; in the game such damage skips
        // this window.
        if (invulnerableTime > 10) {
            if (amount <= lastHurt) return false;
            actuallyHurt(source, amount - lastHurt);
            lastHurt = amount;
        } else {
            lastHurt = amount;
            invulnerableTime = 20;
            hurtTime = 10;
            actuallyHurt(source, amount);
        }
        // No knockback, death handling or LivingDeathEvent follows the hit here, unlike the game's
        // hurt.
        return true;
    }

    protected void actuallyHurt(DamageSource source, float amount) {
        if (amount <= 0.0F) return;
        // The whole amount comes off health: there is no armor, effect, enchantment or absorption
        // reduction and no LivingDamageEvent.Pre, all of which the game applies first.
        setHealth(health - amount);
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, source, amount));
    }

    /** NeoForge's LivingHealEvent may change the amount or cancel the healing. */
    public void heal(float amount) {
        LivingHealEvent event = NeoForge.EVENT_BUS.post(new LivingHealEvent(this, amount));
        amount = event.isCanceled() ? 0.0F : event.getAmount();
        if (amount > 0.0F && health > 0.0F) setHealth(health + amount);
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        ItemStack from = getItemBySlot(slot);
        equipment.put(slot, stack);
        refreshEquipmentModifiers();
        // Epic Fight's LivingEquipmentChangeEvent listener: a changed hand item reaches the patch.
        if (epicFightPatch != null && slot.ordinal() <= EquipmentSlot.OFFHAND.ordinal() && !ItemStack.matches(from, stack)) {
            epicFightPatch.updateHeldItem(EpicFightCapabilities.getItemStackCapability(from),
                    EpicFightCapabilities.getItemStackCapability(stack), from, stack,
                    slot == EquipmentSlot.MAINHAND ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND);
        }
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack getOffhandItem() {
        return getItemBySlot(EquipmentSlot.OFFHAND);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    // As the game's equipment update: the previous items' modifiers leave, the current items' join.
    private void refreshEquipmentModifiers() {
        appliedEquipment.forEach((slot, stack) -> stack.forEachModifier(slot,
                (attribute, modifier) -> getAttribute(attribute).removeModifier(modifier.id())));
        appliedEquipment.clear();
        equipment.forEach((slot, stack) -> {
            stack.forEachModifier(slot, (attribute, modifier) -> getAttribute(attribute).addOrUpdateTransientModifier(modifier));
            appliedEquipment.put(slot, stack.copy());
        });
    }

    public boolean addEffect(MobEffectInstance effect) {
        // Replaces any instance of the same effect and always succeeds; the game can refuse the
        // effect and merges a new instance into an existing one.
        activeEffects.put(effect.getEffect().value(), effect);
        return true;
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return activeEffects.containsKey(effect.value());
    }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return activeEffects.get(effect.value());
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        return activeEffects.remove(effect.value()) != null;
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return activeEffects.values();
    }

    public boolean onClimbable() {
        return false;
    }

    public boolean isFallFlying() {
        return false;
    }

    public boolean isSleeping() {
        return false;
    }

    public void setJumping(boolean jumping) {
        this.jumping = jumping;
    }

    /** The jump impulse; the stand-in world has no terrain, so motion is set but not integrated. */
    public void jumpFromGround() {
        Vec3 motion = getDeltaMovement();
        // A fixed 0.42 rise with no sprint boost, jump boost, block factor or LivingJumpEvent, all
        // of which the game's jump applies.
        setDeltaMovement(new Vec3(motion.x, 0.42F, motion.z));
        hurtMarked = true;
    }

    // One tick: the entity's own, the effects', invulnerability and hurt timers, the jump (as aiStep),
    // death (removed 20 ticks after), and the Epic Fight patch, as Epic Fight ticks it each entity tick.
    @Override
    public void tick() {
        super.tick();
        for (MobEffectInstance effect : List.copyOf(activeEffects.values())) {
            if (!effect.tick(this)) activeEffects.remove(effect.getEffect().value(), effect);
        }
        refreshEquipmentModifiers();
        if (invulnerableTime > 0) invulnerableTime--;
        if (hurtTime > 0) hurtTime--;
        if (noJumpDelay > 0) noJumpDelay--;
        if (jumping && onGround() && noJumpDelay == 0) {
            jumpFromGround();
            noJumpDelay = 10;
        }
        if (isDeadOrDying() && ++deathTime >= 20) remove(RemovalReason.KILLED);
        if (epicFightPatch != null) {
            epicFightPatch.tick();
        }
        // As travel: a rise carried through the tick leaves the ground (no gravity here brings it back).
        if (getDeltaMovement().y > 0.0) setOnGround(false);
    }
}
