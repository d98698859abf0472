// Stand-in for Minecraft's net.minecraft.world.item.BlockItem: the item form of a block (read by
// instanceof; there are no blocks to place here).
package net.minecraft.world.item;

public class BlockItem extends Item {
    /**
     * Minecraft's BlockItem constructor also takes the Block.
     */
    public BlockItem(Properties properties) {
        super(properties);
    }
}
