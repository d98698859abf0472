// Stand-in for Minecraft's net.minecraft.world.item.Tiers: the vanilla tool materials.
package net.minecraft.world.item;

/**
 * Holds only uses and damage bonus, while Minecraft's tiers hold more stats.
 */
public enum Tiers implements Tier {
    WOOD(59, 0.0F),
    STONE(131, 1.0F),
    IRON(250, 2.0F),
    DIAMOND(1561, 3.0F),
    GOLD(32, 0.0F),
    NETHERITE(2031, 4.0F);

    private final int uses;
    private final float damage;

    Tiers(int uses, float damage) {
        this.uses = uses;
        this.damage = damage;
    }

    @Override
    public int getUses() { return uses; }

    @Override
    public float getAttackDamageBonus() { return damage; }
}
