// Stand-in for Minecraft's net.minecraft.world.item.crafting.ShapedRecipePattern: a shaped grid of
// ingredients built from pattern rows and a symbol key; matches as drawn or mirrored.
package net.minecraft.world.item.crafting;

import java.util.List;
import java.util.Map;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public final class ShapedRecipePattern {
    private final int width;
    private final int height;
    private final NonNullList<Ingredient> ingredients;
    private final Map<Character, Ingredient> key;
    private final List<String> pattern;

    private ShapedRecipePattern(Map<Character, Ingredient> key, List<String> pattern) {
        this.key = Map.copyOf(key);
        this.pattern = List.copyOf(pattern);
        this.height = pattern.size();
        this.width = pattern.isEmpty() ? 0 : pattern.get(0).length();
        this.ingredients = NonNullList.create();
        for (String row : pattern) {
            if (row.length() != width) throw new IllegalArgumentException("Pattern rows differ in width");
            for (char symbol : row.toCharArray()) {
                Ingredient ingredient = symbol == ' ' ? Ingredient.EMPTY : key.get(symbol);
                if (ingredient == null) throw new IllegalArgumentException("Symbol '" + symbol + "' is not in the key");
                ingredients.add(ingredient);
            }
        }
    }

    /**
     * Blank border rows and columns are kept and unused key symbols allowed; the real of trims the
     * border and rejects unused symbols, so here a pattern with a blank border never matches the
     * trimmed CraftingInput.
     */
    public static ShapedRecipePattern of(Map<Character, Ingredient> key, List<String> pattern) {
        return new ShapedRecipePattern(key, pattern);
    }

    public boolean matches(CraftingInput input) {
        if (input.width() != width || input.height() != height) return false;
        return matches(input, false) || matches(input, true);
    }

    private boolean matches(CraftingInput input, boolean mirrored) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                Ingredient ingredient = ingredients.get((mirrored ? width - 1 - x : x) + y * width);
                ItemStack stack = input.getItem(x, y);
                if (!ingredient.test(stack)) return false;
            }
        }
        return true;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    public NonNullList<Ingredient> ingredients() {
        return ingredients;
    }

    Map<Character, Ingredient> key() {
        return key;
    }

    List<String> pattern() {
        return pattern;
    }
}
