// Stand-in for JEI (mezz.jei): called members only.
package mezz.jei.api.gui.ingredient;

/** The laid-out slots of one recipe, handed to a category when it draws. */
public interface IRecipeSlotsView {}
