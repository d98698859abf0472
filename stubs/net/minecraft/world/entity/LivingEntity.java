// Stand-in for Minecraft's net.minecraft.world.entity.LivingEntity: health, plus the Epic Fight patch it carries.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public abstract class LivingEntity extends Entity {
    /** Stand-in for Epic Fight's capability attachment; a new LivingEntityPatch sets itself here. */
    public LivingEntityPatch<?> epicFightPatch;
    private float maxHealth = 20.0F;
    private float health = maxHealth;

    protected LivingEntity(Level level) {
        super(level);
    }

    public float getHealth() {
        return health;
    }

    public float getMaxHealth() {
        return maxHealth;
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(maxHealth, health));
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && health > 0.0F;
    }

    // The patch's animator advances with its entity, as Epic Fight ticks it each entity tick.
    @Override
    public void tick() {
        super.tick();
        if (epicFightPatch != null) {
            epicFightPatch.getAnimator().tick();
        }
    }
}
