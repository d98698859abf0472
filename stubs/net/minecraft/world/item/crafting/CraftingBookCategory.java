// Stand-in for Minecraft's net.minecraft.world.item.crafting.CraftingBookCategory: the recipe book
// tab of a crafting recipe, saved by its lower-case name.
package net.minecraft.world.item.crafting;

import java.util.Locale;

import com.mojang.serialization.Codec;

public enum CraftingBookCategory {
    BUILDING, REDSTONE, EQUIPMENT, MISC;

    /**
     * Unlike the real codec, names decode here in any letter case.
     */
    public static final Codec<CraftingBookCategory> CODEC =
            Codec.STRING.xmap(name -> valueOf(name.toUpperCase(Locale.ROOT)), c -> c.name().toLowerCase(Locale.ROOT));
}
