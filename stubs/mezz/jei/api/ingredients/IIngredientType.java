// Stand-in for JEI's mezz.jei.api.ingredients.IIngredientType: a kind of ingredient JEI lists.
package mezz.jei.api.ingredients;

public interface IIngredientType<T> {
    Class<? extends T> getIngredientClass();
}
