// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.entries.LootItem: a loot entry yielding an item.
package net.minecraft.world.level.storage.loot.entries;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;

public class LootItem {
    private final Item item;

    private LootItem(Item item) {
        this.item = item;
    }

    public static Builder lootTableItem(ItemLike item) {
        return new Builder(item.asItem());
    }

    public static class Builder {
        private final Item item;

        private Builder(Item item) {
            this.item = item;
        }

        public LootItem build() {
            return new LootItem(item);
        }
    }
}
