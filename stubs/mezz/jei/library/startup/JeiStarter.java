// Stand-in for JEI's mezz.jei.library.startup.JeiStarter: constructs the @JeiPlugin classes, lets
// them register recipes, lists every registered item and every enchanted book level as an ingredient, then hands each plugin the
// runtime. Its state is what JEI would show: recipes per type and the ingredient list.
package mezz.jei.library.startup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.runtime.IIngredientManager;
import mezz.jei.api.runtime.IJeiRuntime;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.neoforged.fml.loading.FMLLoader;

public final class JeiStarter implements IRecipeRegistration, IIngredientManager, IJeiRuntime {
    public final Map<RecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();
    private final Map<IIngredientType<?>, List<Object>> ingredients = new LinkedHashMap<>();

    /** Starts JEI with the plugins its annotation scan finds in the loaded mod files. */
    public JeiStarter() throws ReflectiveOperationException {
        this(FMLLoader.annotated(JeiPlugin.class));
    }

    /** Starts JEI with the plugin classes (those annotated @JeiPlugin, as the loader's scan finds them). */
    public JeiStarter(List<Class<?>> pluginClasses) throws ReflectiveOperationException {
        List<IModPlugin> plugins = new ArrayList<>();
        for (Class<?> type : pluginClasses) {
            // A plugin whose construction throws stops start-up here, unlike JEI, which logs the
            // error and loads the rest.
            plugins.add((IModPlugin) type.getDeclaredConstructor().newInstance());
        }
        List<Object> stacks = new ArrayList<>();
        for (var item : BuiltInRegistries.ITEM) {
            if (item != Items.AIR) stacks.add(new ItemStack(item));
        }
        // JEI lists an enchanted book for every level of every enchantment.
        Registry<Enchantment> enchantments = RegistryAccess.INTEGRATED.registryOrThrow(Registries.ENCHANTMENT);
        for (Enchantment enchantment : enchantments) {
            for (int level = 1; level <= enchantment.getMaxLevel(); level++) {
                stacks.add(EnchantedBookItem.createForEnchantment(
                        new EnchantmentInstance(enchantments.wrapAsHolder(enchantment), level)));
            }
        }
        ingredients.put(VanillaTypes.ITEM_STACK, stacks);
        // A plugin that throws stops the remaining plugins here, unlike JEI, which logs each
        // plugin's error and goes on.
        plugins.forEach(plugin -> plugin.registerRecipes(this));
        plugins.forEach(plugin -> plugin.onRuntimeAvailable(this));
    }

    @Override
    public <T> void addRecipes(RecipeType<T> recipeType, List<T> added) {
        recipes.computeIfAbsent(recipeType, type -> new ArrayList<>()).addAll(added);
    }

    @Override
    public IIngredientManager getIngredientManager() {
        return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <V> Collection<V> getAllIngredients(IIngredientType<V> type) {
        return (List<V>) List.copyOf(ingredients.getOrDefault(type, List.of()));
    }

    @Override
    public <V> void removeIngredientsAtRuntime(IIngredientType<V> type, Collection<V> removed) {
        List<Object> listed = ingredients.get(type);
        if (listed == null) return;
        listed.removeIf(ingredient -> removed.stream().anyMatch(r -> r == ingredient
                || r instanceof ItemStack a && ingredient instanceof ItemStack b && ItemStack.matches(a, b)));
    }
}
