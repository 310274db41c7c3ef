/*
 * Links a placed block to a node in the Kelvin duct network and keeps that node's saved data and
 * connections in step with it. On the server, each lazy tick either applies NBT held in dataToLoad
 * once the node exists, or places the node again and marks it loaded. When the node exists, the
 * tick refreshes any queued connections, saves the node data and sends it to nearby clients. On
 * client removal, the node is dropped from the client-side network.
 */
package org.alrolio.clockwork.util.kelvin

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity

import net.minecraft.core.BlockPos
import net.minecraft.nbt.CompoundTag
import net.minecraft.network.chat.Component
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.level.block.entity.BlockEntityType
import net.minecraft.world.level.block.state.BlockState

import org.alrolio.clockwork.ClockworkConfig
import org.alrolio.clockwork.ClockworkMod
import org.alrolio.clockwork.ClockworkModClient
import org.alrolio.clockwork.ClockworkPackets
import org.alrolio.clockwork.content.logistics.gas.IClockworkNodeBE
import org.alrolio.clockwork.content.logistics.gas.IConnectable
import org.alrolio.clockwork.content.logistics.gas.duct.DuctBlock
import org.alrolio.clockwork.content.logistics.gas.duct.DuctBlockEntity
import org.alrolio.kelvin.KelvinMod
import org.alrolio.kelvin.api.DuctNodePos
import org.alrolio.kelvin.util.INodeBlock
import org.alrolio.kelvin.util.KelvinExtensions
import org.alrolio.mod.common.toWorldCoordinates

abstract class KNodeBlockEntity(type: BlockEntityType<*>?, pos: BlockPos, state: BlockState) :
    SmartBlockEntity(type, pos, state), IClockworkNodeBE {

    /**
     * Holds node NBT that was read before the network had a node here. lazyTick applies it once
     * the node is found, then clears it.
     */
    var dataToLoad: CompoundTag? = null
    /**
     * Starts true, so the first lazy tick that finds a node refreshes connections.
     * queueConnectionRefresh sets it again.
     */
    private var refreshConnectionsPending: Boolean = true

    override fun lazyTick() {
        super.lazyTick()
        val level = level ?: return
        if (level.isClientSide) {
            return
        }

        if (dataToLoad != null) {
            if (KelvinMod.getKelvinByPlatform()!!.getNodeAt(ductNodePosition) != null) {
                loadData(dataToLoad!!, ductNodePosition)
                dataToLoad = null
            } else {
                // Attempt to place the node manually, in case it wasn't placed properly beforehand.
                val block = level.getBlockState(this.blockPos).block

                if(block is INodeBlock) block.nodePlace(blockState, level, this.blockPos, Blocks.AIR.defaultBlockState(), false)

                // Ducts also recompute their block state to match their neighbours. They keep the
                // current state when getConnectedState returns null.
                if (this is DuctBlockEntity) {
                    level.setBlockAndUpdate(
                        this.blockPos,
                        (this.blockState.block as DuctBlock).getConnectedState(
                            level,
                            blockState,
                            this.blockPos
                        ) ?: blockState
                    )
                }

                ClockworkMod.getKelvin(level).markLoaded(ductNodePosition)
                refreshConnectionsIfReady()
                // dataToLoad stays set, so a later lazy tick retries the load once the node is
                // found. No sync is sent this tick.
                return
            }
        }

        // Each lazy tick with a node present saves its data again and sends a KNodeSyncPacket to
        // players within 30 blocks of the world-space position.
        if (ClockworkMod.getKelvin(level).getNodeAt(ductNodePosition) != null) {
            refreshConnectionsIfReady()
            setChanged()
            val data = CompoundTag()
            this.saveData(data, ductNodePosition)
            ClockworkPackets.sendToNear(
                level, BlockPos.containing(
                    toWorldCoordinates(
                        level, blockPos
                    )
                ), 30, KNodeSyncPacket(this.ductNodePosition, data)
            )
        }
    }

    override fun setLazyTickRate(slowTickRate: Int) {
        // The argument is ignored, and the rate always comes from the config.
        super.setLazyTickRate(ClockworkConfig.KELVIN.kelvinNodeBlockEntityLazyTickRate)
    }

    fun queueConnectionRefresh() {
        refreshConnectionsPending = true
    }

    private fun refreshConnectionsIfReady() {
        if (!refreshConnectionsPending) {
            return
        }
        // Entities that are not IConnectable clear the flag at once, since they have nothing to
        // refresh.
        val conn = this as? IConnectable ?: run {
            refreshConnectionsPending = false
            return
        }
        val currentLevel = level ?: return
        // The flag stays set while the node is missing, so a later tick retries the refresh.
        if (ClockworkMod.getKelvin(currentLevel).getNodeAt(ductNodePosition) == null) {
            return
        }
        conn.refreshConnections(currentLevel, blockPos)
        refreshConnectionsPending = false
    }

    override fun addToGoggleTooltip(tooltip: List<Component>?, isPlayerSneaking: Boolean): Boolean {
        // A null tooltip is replaced by a new list, so any lines added to it are not shown.
        return this.heatableGoggleTooltip(((tooltip as MutableList<Component>?) ?: mutableListOf()), isPlayerSneaking)
    }

    override fun write(tag: CompoundTag, clientPacket: Boolean) {
        // Node data goes only into non-client saves, and only when the node exists.
        if (!clientPacket && ensureNodeExists()) {
            this.saveData(tag, ductNodePosition, clientPacket)
        }
        super.write(tag, clientPacket)
    }

    override fun read(tag: CompoundTag, clientPacket: Boolean) {
        super.read(tag, clientPacket)
        if (!clientPacket && ensureNodeExists()) {
            loadData(tag, ductNodePosition, clientPacket)
        } else if (!clientPacket) {
            dataToLoad = tag
        }
    }

    override fun getDuctNodePosition(): DuctNodePos {
        val currentLevel = level
        if (currentLevel != null) {
            // The key includes the dimension id only when a level is attached, so it can differ
            // before and after the level is set.
            return with(KelvinExtensions) { blockPos.toDuctNodePos(currentLevel.dimension().location()) }
        }
        return with(KelvinExtensions) { blockPos.toDuctNodePos() }
    }

    override fun remove() {
        val currentLevel = level
        if (currentLevel != null && currentLevel.isClientSide) {
            // Only the client-side network is cleared here.
            ClockworkModClient.getKelvin().removeNode(ductNodePosition)
        }
        super.remove()
    }
}
