// Stand-in for JEI (mezz.jei): called members only.
package mezz.jei.api.helpers;

public interface IJeiHelpers {
    IGuiHelper getGuiHelper();
}
