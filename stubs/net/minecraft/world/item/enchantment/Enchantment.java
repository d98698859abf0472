// Stand-in for Minecraft's net.minecraft.world.item.enchantment.Enchantment: a data-driven
// enchantment's description and level cap (read from data/<ns>/enchantment/<id>.json).
package net.minecraft.world.item.enchantment;

import net.minecraft.network.chat.Component;

public record Enchantment(Component description, int maxLevel) {
    public int getMaxLevel() {
        return maxLevel;
    }
}
