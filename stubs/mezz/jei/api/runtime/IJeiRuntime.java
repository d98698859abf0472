// Stand-in for JEI's mezz.jei.api.runtime.IJeiRuntime: JEI once it runs.
package mezz.jei.api.runtime;

public interface IJeiRuntime {
    IIngredientManager getIngredientManager();
}
