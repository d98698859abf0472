// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.entries.LootItem: a loot entry yielding an item.
package net.minecraft.world.level.storage.loot.entries;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;

/**
 * Keeps only its item; Minecraft's entry also has weight, quality, conditions and functions.
 */
public class LootItem extends LootPoolSingletonContainer {
    private final Item item;

    private LootItem(Item item) {
        this.item = item;
    }

    public static LootPoolSingletonContainer.Builder<?> lootTableItem(ItemLike item) {
        return new ItemBuilder(item.asItem());
    }

    private static final class ItemBuilder extends LootPoolSingletonContainer.Builder<ItemBuilder> {
        private final Item item;

        private ItemBuilder(Item item) {
            this.item = item;
        }

        @Override
        public LootItem build() {
            return new LootItem(item);
        }
    }
}
