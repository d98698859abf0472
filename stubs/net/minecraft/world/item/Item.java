// Stand-in for Minecraft's net.minecraft.world.item.Item: an item type, compared by identity.
package net.minecraft.world.item;

public class Item {
}
