// Stand-in for Minecraft's net.minecraft.world.item.CreativeModeTab: a creative tab whose contents
// are built from its display-items generator, then passed through NeoForge's
// BuildCreativeModeTabContentsEvent on the mod bus.
package net.minecraft.world.item;

import java.util.List;
import java.util.function.Supplier;

import it.unimi.dsi.fastutil.Hash;
import it.unimi.dsi.fastutil.objects.ObjectLinkedOpenCustomHashSet;
import it.unimi.dsi.fastutil.objects.ObjectSortedSet;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ItemLike;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;

public class CreativeModeTab {
    private final Component displayName;
    private final Supplier<ItemStack> iconGenerator;
    private final DisplayItemsGenerator displayItemsGenerator;
    private List<ItemStack> displayItems = List.of();
    private List<ItemStack> searchItems = List.of();

    CreativeModeTab(Component displayName, Supplier<ItemStack> iconGenerator, DisplayItemsGenerator generator) {
        this.displayName = displayName;
        this.iconGenerator = iconGenerator;
        this.displayItemsGenerator = generator;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** Runs the generator, then lets the mod bus's listeners add and remove entries. */
    public void buildContents(ItemDisplayParameters parameters) {
        ObjectSortedSet<ItemStack> parent = new ObjectLinkedOpenCustomHashSet<>(TYPE_AND_COMPONENTS);
        ObjectSortedSet<ItemStack> search = new ObjectLinkedOpenCustomHashSet<>(TYPE_AND_COMPONENTS);
        // Any stack count is accepted; Minecraft throws unless each stack added has a count of
        // exactly 1.
        displayItemsGenerator.accept(parameters, (stack, visibility) -> {
            if (visibility != TabVisibility.SEARCH_TAB_ONLY) parent.add(stack);
            if (visibility != TabVisibility.PARENT_TAB_ONLY) search.add(stack);
        });
        ResourceKey<CreativeModeTab> key = ResourceKey.create(Registries.CREATIVE_MODE_TAB,
                BuiltInRegistries.CREATIVE_MODE_TAB.getKey(this));
        FMLLoader.load().container().getEventBus()
                .post(new BuildCreativeModeTabContentsEvent(key, parameters, parent, search));
        displayItems = List.copyOf(parent);
        searchItems = List.copyOf(search);
    }

    public List<ItemStack> getDisplayItems() {
        return displayItems;
    }

    public List<ItemStack> getSearchTabDisplayItems() {
        return searchItems;
    }

    /** A tab's entries hold a stack once per item and components, as NeoForge's linked stack set does. */
    private static final Hash.Strategy<ItemStack> TYPE_AND_COMPONENTS = new Hash.Strategy<>() {
        // This hashes by item only; Minecraft's linked stack set also hashes the components, which
        // changes speed but not which stacks merge.
        @Override
        public int hashCode(ItemStack stack) { return stack == null ? 0 : stack.getItem().hashCode(); }

        @Override
        public boolean equals(ItemStack a, ItemStack b) {
            return a == b || a != null && b != null && ItemStack.isSameItemSameComponents(a, b);
        }
    };

    public record ItemDisplayParameters(boolean hasPermissions, HolderLookup.Provider holders) {}

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters parameters, Output output);
    }

    @FunctionalInterface
    public interface Output {
        void accept(ItemStack stack, TabVisibility visibility);

        default void accept(ItemStack stack) {
            accept(stack, TabVisibility.PARENT_AND_SEARCH_TABS);
        }

        default void accept(ItemLike item) {
            accept(new ItemStack(item));
        }
    }

    public enum TabVisibility {
        PARENT_AND_SEARCH_TABS, PARENT_TAB_ONLY, SEARCH_TAB_ONLY
    }

    public static class Builder {
        private Component displayName = Component.empty();
        private Supplier<ItemStack> iconGenerator = () -> ItemStack.EMPTY;
        private DisplayItemsGenerator displayItemsGenerator = (parameters, output) -> {};

        public Builder title(Component title) {
            this.displayName = title;
            return this;
        }

        public Builder icon(Supplier<ItemStack> icon) {
            this.iconGenerator = icon;
            return this;
        }

        public Builder displayItems(DisplayItemsGenerator generator) {
            this.displayItemsGenerator = generator;
            return this;
        }

        public CreativeModeTab build() {
            return new CreativeModeTab(displayName, iconGenerator, displayItemsGenerator);
        }
    }
}
