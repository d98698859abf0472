// Stand-in for JEI's mezz.jei.api.ingredients.IIngredientTypeWithSubtypes: an ingredient type whose
// ingredients have a base (ItemStack's is Item).
package mezz.jei.api.ingredients;

public interface IIngredientTypeWithSubtypes<B, I> extends IIngredientType<I> {
}
