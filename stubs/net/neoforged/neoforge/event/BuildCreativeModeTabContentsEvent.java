// Stand-in for NeoForge's BuildCreativeModeTabContentsEvent: fired per creative tab while its parent
// and search entries are built; listeners add or remove stacks.
package net.neoforged.neoforge.event;

import it.unimi.dsi.fastutil.objects.ObjectSortedSet;
import it.unimi.dsi.fastutil.objects.ObjectSortedSets;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;

public class BuildCreativeModeTabContentsEvent extends Event {
    private final ResourceKey<CreativeModeTab> tabKey;
    private final CreativeModeTab.ItemDisplayParameters parameters;
    private final ObjectSortedSet<ItemStack> parentEntries;
    private final ObjectSortedSet<ItemStack> searchEntries;

    public BuildCreativeModeTabContentsEvent(ResourceKey<CreativeModeTab> tabKey, CreativeModeTab.ItemDisplayParameters parameters,
                                             ObjectSortedSet<ItemStack> parentEntries, ObjectSortedSet<ItemStack> searchEntries) {
        this.tabKey = tabKey;
        this.parameters = parameters;
        this.parentEntries = parentEntries;
        this.searchEntries = searchEntries;
    }

    public ResourceKey<CreativeModeTab> getTabKey() { return tabKey; }
    public CreativeModeTab.ItemDisplayParameters getParameters() { return parameters; }
    public ObjectSortedSet<ItemStack> getParentEntries() { return ObjectSortedSets.unmodifiable(parentEntries); }
    public ObjectSortedSet<ItemStack> getSearchEntries() { return ObjectSortedSets.unmodifiable(searchEntries); }

    public void accept(ItemStack stack, CreativeModeTab.TabVisibility visibility) {
        // No checks are made on the stack here; NeoForge's accept rejects empty stacks, counts
        // other than one and entries already in the tab.
        if (visibility != CreativeModeTab.TabVisibility.SEARCH_TAB_ONLY) parentEntries.add(stack);
        if (visibility != CreativeModeTab.TabVisibility.PARENT_TAB_ONLY) searchEntries.add(stack);
    }

    public void remove(ItemStack stack, CreativeModeTab.TabVisibility visibility) {
        if (visibility != CreativeModeTab.TabVisibility.SEARCH_TAB_ONLY) parentEntries.removeIf(s -> ItemStack.matches(s, stack));
        if (visibility != CreativeModeTab.TabVisibility.PARENT_TAB_ONLY) searchEntries.removeIf(s -> ItemStack.matches(s, stack));
    }
}
