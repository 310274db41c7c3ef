// Stand-in for Create (com.simibubi.create): called members only.
package com.simibubi.create.content.contraptions;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** A contraption entity turned by a block (bearing); holds its contraption. */
public class ControlledContraptionEntity extends Entity {
    public Contraption contraption = new Contraption();

    public ControlledContraptionEntity(Level level) {
        super(level);
    }
}
