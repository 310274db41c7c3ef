// Stand-in for JEI (mezz.jei): called members only.
package mezz.jei.api.ingredients;

/** Names a kind of ingredient (item stacks, fluids, gases) by its class. */
@FunctionalInterface
public interface IIngredientType<T> {
    Class<? extends T> getIngredientClass();
}
