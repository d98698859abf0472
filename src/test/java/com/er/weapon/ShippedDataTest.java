package com.er.weapon;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.er.gameasset.AssembledWeapons;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Items;
import net.neoforged.fml.loading.FMLLoader;

class ShippedDataTest {
    @Test
    void classInitialisationReadsTheShippedData() {
        FMLLoader.load();
        var item = BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("er_animations", "uchigatana_bloody"));
        assertTrue(ElementalRoster.isRetained(item));
        assertFalse(ElementalRoster.isRetained(Items.IRON_SWORD));
        assertFalse(AssembledWeapons.profiles().isEmpty());
        var serpent = BuiltInRegistries.ITEM.get(
                ResourceLocation.fromNamespaceAndPath("er_animations", "greatsword_of_serpent_hunting"));
        assertSame(WeaponRoster.all().get(0), WeaponRoster.get(serpent));
        assertNull(WeaponRoster.get(Items.IRON_SWORD));
    }
}
