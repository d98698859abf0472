/*
 * Runs at the head of addDefaultItems to give melee items that have no Epic Fight capability a
 * weapon type of this mod. It resets AssemblyAssignment, stops if the config limits things to the
 * mod's own weapon types, and otherwise walks the whole item registry. Items already mapped, block
 * items, projectile weapons, this mod's own items and vanilla items that are not axes are skipped.
 * An item counts only if its default stack has both an attack speed and an attack damage main-hand
 * modifier. Its family then picks a preset, and when a weapon type is registered under it, the
 * built capability goes into the map and sword stats are applied.
 */
package com.er.mixin;

import com.er.config.ERConfig;
import com.er.gameasset.AssembledWeapons;
import com.er.weapon.AssemblyAssignment;

import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ProjectileWeaponItem;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.WeaponTypeReloadListener;
import yesman.epicfight.world.capabilities.provider.CommonItemCapabilityProvider;

/**
 * Assigns a weapon type preset to melee items that have no capability yet:
 * items of other mods and vanilla axes.
 */
@Mixin(value = CommonItemCapabilityProvider.class, remap = false)
public abstract class AssemblyAssignmentMixin {
    /**
     * Item to capability map; entries already present are never overwritten, and new assignments
     * are written straight into it.
     */
    @Shadow @Final private Map<Item, CapabilityItem> capabilities;

    @Inject(method = "addDefaultItems", at = @At("HEAD"), remap = false)
    private void er_animations$assignUnconfiguredMeleeWeapons(CallbackInfo ci) {
        // The reset comes before the config check, so earlier assignment state is cleared even
        // when assignment is turned off.
        AssemblyAssignment.reset();
        if (ERConfig.ownWeaponTypesOnly()) return;
        BuiltInRegistries.ITEM.entrySet().forEach(entry -> {
            Item item = entry.getValue();
            if (this.capabilities.containsKey(item) || item instanceof BlockItem
                    || item instanceof ProjectileWeaponItem) return;
            ResourceLocation id = entry.getKey().location();
            boolean vanilla = "minecraft".equals(id.getNamespace());
            // Own items are skipped; among vanilla items only axes are assigned.
            if ("er_animations".equals(id.getNamespace())
                    || (vanilla && !(item instanceof AxeItem))) return;
            // values: attack speed (base 4 plus main-hand modifiers), has speed modifier, has damage modifier.
            ItemStack stack = item.getDefaultInstance();
            double[] values = {4.0, 0, 0};
            // Every speed modifier's amount is added regardless of its operation, so modifiers of
            // -1.0 and -0.6 give 4.0 - 1.0 - 0.6 = 2.4.
            stack.forEachModifier(EquipmentSlot.MAINHAND, (attribute, modifier) -> {
                if (attribute.equals(Attributes.ATTACK_SPEED)) {
                    values[0] += modifier.amount();
                    values[1] = 1;
                }
                if (attribute.equals(Attributes.ATTACK_DAMAGE)) values[2] = 1;
            });
            // An item missing either modifier is treated as not a melee weapon and left alone.
            if (values[1] == 0 || values[2] == 0) return;
            // Vanilla items reaching here are always axes, so they skip the family lookup.
            String family = vanilla
                    ? "axe" : AssemblyAssignment.family(id.toString(), id.getPath(), values[0]);
            // A family with an assembled profile maps to "assembly/<family>", else the family is
            // used as is; family "sword" with a profile gives er_animations:assembly/sword.
            String preset = AssembledWeapons.profiles().containsKey(family)
                    ? "assembly/" + family : family;
            var factory = WeaponTypeReloadListener.get(
                    ResourceLocation.fromNamespaceAndPath("er_animations", preset));
            // A null factory means no weapon type under that id, so the item stays without
            // capability and its stats are untouched.
            if (factory != null) {
                this.capabilities.put(item, factory.apply(item).build());
                // The flag is true only for the exact family "sword".
                AssemblyAssignment.applySwordStats(item, "sword".equals(family));
            }
        });
    }
}
