/*
 * Registers test-only items the way another mod would during registration, then gives them Epic
 * Fight capabilities.
 */
package com.er;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.neoforged.fml.loading.FMLLoader;
import yesman.epicfight.world.capabilities.provider.CommonItemCapabilityProvider;

/** Another mod's items, registered as during its registration (the registry is reopened for them). */
public final class TestItems {
    private TestItems() {}

    public static Item add(String id, Item item) {
        FMLLoader.load();
        try {
            // Clears the registry's frozen flag by reflection around the single registration and
            // sets it again afterwards.
            var frozen = MappedRegistry.class.getDeclaredField("frozen");
            frozen.setAccessible(true);
            frozen.set(BuiltInRegistries.ITEM, false);
            Registry.register(BuiltInRegistries.ITEM, ResourceLocation.parse(id), item);
            frozen.set(BuiltInRegistries.ITEM, true);
            return item;
        } catch (ReflectiveOperationException e) {
            // A reflection failure becomes an assertion error, so the test fails at this point.
            throw new AssertionError(e);
        }
    }

    /**
     * A melee item with iron sword damage (7) and the given speed modifier (4 + speed attacks a second),
     * given its capability as Epic Fight does after registration.
     */
    public static Item melee(String id, float speed) {
        Item item = add(id, item(speed));
        // Running Epic Fight's default item scan again picks up the newly registered item.
        CommonItemCapabilityProvider.getInstance().addDefaultItems();
        return item;
    }

    public static Item item(float speed) {
        // The iron tier with damage bonus 3 gives the sword attributes. Speed is the additive
        // modifier on a base of 4, so -2.8 gives 1.2 attacks a second, which WeaponTraits reads as
        // heavy.
        return new Item(new Item.Properties().attributes(SwordItem.createAttributes(Tiers.IRON, 3, speed)));
    }
}
