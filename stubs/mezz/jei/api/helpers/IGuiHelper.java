// Stand-in for JEI (mezz.jei): called members only.
package mezz.jei.api.helpers;

import mezz.jei.api.gui.drawable.IDrawable;

public interface IGuiHelper {
    IDrawable getRecipeArrowFilled();
}
