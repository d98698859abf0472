// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.providers.number.NumberProvider: a number a loot table rolls.
package net.minecraft.world.level.storage.loot.providers.number;

public interface NumberProvider {
}
