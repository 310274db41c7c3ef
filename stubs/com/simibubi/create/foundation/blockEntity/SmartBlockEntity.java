// Stand-in for Create (com.simibubi.create): called members only.
package com.simibubi.create.foundation.blockEntity;

import com.simibubi.create.api.equipment.goggles.IHaveGoggleInformation;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** A block entity made of behaviours, with a tick, a lazy tick every lazyTickRate ticks, and NBT write/read. */
public abstract class SmartBlockEntity extends BlockEntity implements IHaveGoggleInformation {
    /**
     * Create keys behaviours by type, one per type; this list keeps duplicates.
     */
    private final List<BlockEntityBehaviour> behaviours = new ArrayList<>();
    private boolean initialized;
    protected int lazyTickRate;
    protected int lazyTickCounter;

    public SmartBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
        setLazyTickRate(10);
        addBehaviours(behaviours);
    }

    public abstract void addBehaviours(List<BlockEntityBehaviour> behaviours);

    public List<BlockEntityBehaviour> getBehaviours() {
        return behaviours;
    }

    /** Called once, on the first tick. */
    public void initialize() {
        behaviours.forEach(BlockEntityBehaviour::initialize);
        lazyTick();
    }

    public void tick() {
        if (!initialized) {
            initialized = true;
            initialize();
        }
        if (lazyTickCounter-- <= 0) {
            lazyTickCounter = lazyTickRate;
            lazyTick();
        }
        behaviours.forEach(BlockEntityBehaviour::tick);
    }

    public void lazyTick() {
        behaviours.forEach(BlockEntityBehaviour::lazyTick);
    }

    public void setLazyTickRate(int slowTickRate) {
        this.lazyTickRate = slowTickRate;
        this.lazyTickCounter = slowTickRate;
    }

    /** Marks the block entity changed; the host keeps no separate client copy to send it to. */
    public void notifyUpdate() {
        setChanged();
    }

    /** getUpdateTag: the client's share of the data. */
    @Override
    public CompoundTag m_5995_() {
        CompoundTag tag = new CompoundTag();
        write(tag, true);
        return tag;
    }

    /** getUpdatePacket: sent to the clients when the block entity changes. */
    public ClientboundBlockEntityDataPacket m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    /** onDataPacket (Forge): the client reads the update packet. */
    public void onDataPacket(Connection net, ClientboundBlockEntityDataPacket packet) {
        read(packet.m_131708_(), true);
    }

    protected void write(CompoundTag tag, boolean clientPacket) {
        behaviours.forEach(b -> b.write(tag, clientPacket));
    }

    protected void read(CompoundTag tag, boolean clientPacket) {
        behaviours.forEach(b -> b.read(tag, clientPacket));
    }

    /** load */
    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        read(tag, false);
    }

    /** saveAdditional */
    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        write(tag, false);
    }

    /** setRemoved: the block entity leaves the level. */
    @Override
    public void m_7651_() {
        super.m_7651_();
        // Every removal runs destroy here; Create runs it when the block is broken, not on chunk
        // unload.
        remove();
    }

    /** Called when the block entity is removed from the level. */
    public void remove() {
        behaviours.forEach(BlockEntityBehaviour::destroy);
    }
}
