// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.predicates.LootItemCondition: a condition a loot pool checks.
package net.minecraft.world.level.storage.loot.predicates;

public interface LootItemCondition {
    @FunctionalInterface
    interface Builder {
        LootItemCondition build();
    }
}
