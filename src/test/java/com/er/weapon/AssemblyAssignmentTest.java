/*
 * Checks how items from other mods receive Epic Fight capabilities. Registering a melee item
 * starts an assignment pass over every registered item. The pass picks a weapon family from the
 * item's id, name and attack speed, and maps the family to an assembled profile. For "sword" it
 * uses the holder-set preset instead. Items without melee attributes get nothing, and
 * OWN_WEAPON_TYPES_ONLY stops foreign assignment. The second test calls family directly on sample
 * inputs.
 */
package com.er.weapon;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import static com.er.TestItems.add;
import static com.er.TestItems.item;
import static com.er.TestItems.melee;

import com.er.config.ERConfig;
import com.er.gameasset.AssembledWeapons;

import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.neoforge.common.ModConfigSpec;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.provider.CommonItemCapabilityProvider;

class AssemblyAssignmentTest {
    @Test
    void addDefaultItemsAssignsForeignMeleeItemsTheirFamilyPreset() throws ReflectiveOperationException {
        // Loads the mod environment so the capability provider and the registries exist before
        // items are added.
        FMLLoader.load();
        CommonItemCapabilityProvider provider = CommonItemCapabilityProvider.getInstance();
        // An attack speed modifier of -2.4 on the base 4.0 gives 1.6, the speed this id is given
        // in the family test below.
        Item longsword = add("simplyswords:iron_longsword", item(-2.4f));
        // A plain item with no attack attributes stays without a capability.
        Item gem = add("othermod:gem", new Item(new Item.Properties()));
        // Although it carries sword attributes, a BlockItem receives no capability.
        Item block = add("othermod:spiked_block", new BlockItem(new Item.Properties()
                .attributes(SwordItem.createAttributes(Tiers.IRON, 3, -2.4f))));
        // Even with the minecraft namespace, this axe is assigned the axe profile.
        Item axe = add("minecraft:test_axe", new AxeItem(Tiers.IRON, new Item.Properties()
                .attributes(SwordItem.createAttributes(Tiers.IRON, 5, -3.1f))));
        // Registered last: its pass assigns all of them.
        Item blade = melee("othermod:plain_blade", -2.4f);
        assertEquals(CapabilityItem.WeaponCategories.LONGSWORD, provider.get(longsword).getWeaponCategory());
        // The longsword id maps to the milady profile, matching what family returns for it below.
        assertSame(AssembledWeapons.profiles().get("milady"), AssembledWeapons.profile(longsword));
        assertSame(AssembledWeapons.profiles().get("axe"), AssembledWeapons.profile(axe));
        // "sword" has no assembled profile: the holder-set preset applies, with sword stats.
        assertEquals(CapabilityItem.WeaponCategories.SWORD, provider.get(blade).getWeaponCategory());
        assertTrue(AssemblyAssignment.usesSwordStats(blade));
        assertNull(provider.get(gem));
        assertNull(provider.get(block));

        // The config field is reached by reflection. It is reset to false in finally so that later
        // tests see foreign assignment on again.
        var ownOnly = ERConfig.class.getDeclaredField("OWN_WEAPON_TYPES_ONLY");
        ownOnly.setAccessible(true);
        ((ModConfigSpec.BooleanValue) ownOnly.get(null)).set(true);
        try {
            Item late = melee("othermod:late_longsword", -2.4f);
            // With the flag on, a newly registered foreign item gets no capability, and blade no
            // longer counts as using sword stats.
            assertNull(provider.get(late));
            assertFalse(AssemblyAssignment.usesSwordStats(blade));
        } finally {
            ((ModConfigSpec.BooleanValue) ownOnly.get(null)).set(false);
        }
    }

    @Test
    void foreignMeleeFamilies() {
        // The arguments are the full id, the name, then the attack speed.
        assertEquals("milady", AssemblyAssignment.family("simplyswords:iron_longsword", "iron_longsword", 1.6));
        assertEquals("halberd", AssemblyAssignment.family("x:iron_glaive", "iron_glaive", 1.0));
        // The capitalised name "Katana" still yields katana.
        assertEquals("katana", AssemblyAssignment.family("x:katana", "Katana", 1.6));
        assertEquals("great_katana", AssemblyAssignment.family("x:odachi", "odachi", 1.4));
        // 1.2999999523 is the value of 1.3f widened to double.
        assertEquals("heavy_thrusting_sword", AssemblyAssignment.family("x:estoc", "estoc", 1.2999999523));
        assertEquals("colossal_weapon", AssemblyAssignment.family("x:maul", "maul", 0.8));
        // At speed 1.0 this knife lands in greataxe.
        assertEquals("greataxe", AssemblyAssignment.family("x:knife", "knife", 1.0));
        assertEquals("axe", AssemblyAssignment.family("x:hatchet", "hatchet", 1.6));
        assertEquals("greatsword", AssemblyAssignment.family("x:claymore", "claymore", 1.0));
        assertEquals("dagger", AssemblyAssignment.family("x:dirk", "dirk", 2.0));
        // An unknown id with an empty name falls back to sword.
        assertEquals("sword", AssemblyAssignment.family("x:stick", "", 1.6));
    }
}
