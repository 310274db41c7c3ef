// Stand-in for JEI (mezz.jei): called members only.
package mezz.jei.api.recipe;

/** What the player is looking up; the categories here do not read it. */
public interface IFocusGroup {}
