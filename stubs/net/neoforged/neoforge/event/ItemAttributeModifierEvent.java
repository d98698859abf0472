// Stand-in for NeoForge's ItemAttributeModifierEvent: fired when a stack's attribute modifiers are
// read, letting listeners add or remove modifiers on a copy of the default ones.
package net.neoforged.neoforge.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.neoforged.bus.api.Event;

public class ItemAttributeModifierEvent extends Event {
    private final ItemStack stack;
    private final List<ItemAttributeModifiers.Entry> entries;

    public ItemAttributeModifierEvent(ItemStack stack, ItemAttributeModifiers defaults) {
        this.stack = stack;
        // Only the defaults' modifiers are copied, and build always passes true as the tooltip
        // flag, while NeoForge keeps the defaults' own setting.
        this.entries = new ArrayList<>(defaults.modifiers());
    }

    public ItemStack getItemStack() { return stack; }

    public boolean addModifier(Holder<Attribute> attribute, AttributeModifier modifier, EquipmentSlotGroup slot) {
        for (ItemAttributeModifiers.Entry entry : entries) {
            if (entry.attribute().equals(attribute) && entry.modifier().id().equals(modifier.id())) return false;
        }
        return entries.add(new ItemAttributeModifiers.Entry(attribute, modifier, slot));
    }

    public boolean removeModifier(Holder<Attribute> attribute, ResourceLocation id) {
        return entries.removeIf(e -> e.attribute().equals(attribute) && e.modifier().id().equals(id));
    }

    public boolean removeAllModifiersFor(Holder<Attribute> attribute) {
        return entries.removeIf(e -> e.attribute().equals(attribute));
    }

    /** The modifiers as the listeners left them. */
    public ItemAttributeModifiers build() { return new ItemAttributeModifiers(List.copyOf(entries), true); }
}
