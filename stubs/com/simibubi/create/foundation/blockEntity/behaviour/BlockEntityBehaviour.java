// Stand-in for Create (com.simibubi.create): called members only.
package com.simibubi.create.foundation.blockEntity.behaviour;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import net.minecraft.nbt.CompoundTag;

/** A piece of block entity logic that follows its owner through ticks, save, load and removal. */
public abstract class BlockEntityBehaviour {
    public final SmartBlockEntity blockEntity;

    protected BlockEntityBehaviour(SmartBlockEntity be) {
        this.blockEntity = be;
    }

    public void initialize() {}

    public void tick() {}

    public void lazyTick() {}

    public void read(CompoundTag nbt, boolean clientPacket) {}

    public void write(CompoundTag nbt, boolean clientPacket) {}

    public void destroy() {}
}
