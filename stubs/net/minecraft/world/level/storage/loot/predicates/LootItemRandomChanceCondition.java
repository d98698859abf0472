// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition:
// passes with a fixed probability.
package net.minecraft.world.level.storage.loot.predicates;

public record LootItemRandomChanceCondition(float probability) {
    public static Builder randomChance(float probability) {
        return () -> new LootItemRandomChanceCondition(probability);
    }

    @FunctionalInterface
    public interface Builder {
        LootItemRandomChanceCondition build();
    }
}
