// Stand-in for Minecraft's net.minecraft.world.item.ProjectileWeaponItem: bows and crossbows (read
// by instanceof).
package net.minecraft.world.item;

public abstract class ProjectileWeaponItem extends Item {
    protected ProjectileWeaponItem(Properties properties) {
        super(properties);
    }
}
