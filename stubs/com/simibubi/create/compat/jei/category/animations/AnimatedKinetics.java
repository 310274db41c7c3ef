// Stand-in for Create (com.simibubi.create): called members only.
package com.simibubi.create.compat.jei.category.animations;

import mezz.jei.api.gui.drawable.IDrawable;

/** Base of the animated block scenes drawn in JEI; they draw nothing here. */
public abstract class AnimatedKinetics implements IDrawable {
    @Override
    public int getWidth() { return 50; }

    @Override
    public int getHeight() { return 50; }
}
