// Stand-in for Minecraft's net.minecraft.world.entity.projectile.Projectile: an entity fired by an owner.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class Projectile extends Entity {
    private Entity owner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void setOwner(Entity owner) {
        this.owner = owner;
    }

    public Entity getOwner() {
        // Keeps a removed owner; Minecraft re-finds owners by UUID.
        return owner;
    }
}
