// Stand-in for Minecraft's net.minecraft.world.item.AxeItem: a tiered axe (read by instanceof).
package net.minecraft.world.item;

/**
 * Minecraft's AxeItem extends DiggerItem.
 */
public class AxeItem extends TieredItem {
    public AxeItem(Tier tier, Properties properties) {
        super(tier, properties);
    }
}
