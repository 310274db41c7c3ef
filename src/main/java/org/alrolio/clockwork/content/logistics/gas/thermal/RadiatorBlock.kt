/*
 * Makes a radiator block that takes an axis and acts as a node in the kelvin duct network, linking
 * only to neighbors along its own axis. Its outline is cached per axis as a central pillar with
 * ribs around it. When placed, it registers its node and then, on the server, has the block entity
 * rebuild all its connections. When a neighbor changes, the block entity rechecks that one
 * direction. On removal the node is dropped, but if the block is only rotated, its edges are
 * cleared and a reconnect is queued.
 */
package org.alrolio.clockwork.content.logistics.gas.thermal

import com.simibubi.create.content.equipment.wrench.IWrenchable
import com.simibubi.create.foundation.block.IBE
import net.minecraft.ChatFormatting
import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.network.chat.Component
import net.minecraft.network.chat.MutableComponent
import net.minecraft.world.level.BlockGetter
import net.minecraft.world.level.Level
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.RotatedPillarBlock
import net.minecraft.world.level.block.entity.BlockEntityType
import net.minecraft.world.level.block.state.BlockBehaviour
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.phys.shapes.CollisionContext
import net.minecraft.world.phys.shapes.Shapes
import net.minecraft.world.phys.shapes.VoxelShape
import org.alrolio.clockwork.ClockworkBlockEntities
import org.alrolio.clockwork.ClockworkConfig
import org.alrolio.clockwork.ClockworkMod
import org.alrolio.clockwork.content.logistics.gas.duct.IDuct
import org.alrolio.clockwork.util.gui.IHaveDuctStats
import org.alrolio.kelvin.api.DuctNode
import org.alrolio.kelvin.api.DuctNodePos
import org.alrolio.kelvin.api.nodes.PipeDuctNode

class RadiatorBlock(properties: BlockBehaviour.Properties) :
    RotatedPillarBlock(properties),
    IBE<RadiatorBlockEntity>,
    IDuct,
    IHaveDuctStats,
    IWrenchable {

    /**
     * Built once for each axis so the shape lookup is just a map read. The core spans 3..13 on the
     * cross axes and 0..16 along the axis, so it runs the full length of the block.
     */
    private val shapes: Map<Direction.Axis, VoxelShape> = Direction.Axis.entries.associateWith { axis ->
        val core = box(axis, 3.0, 0.0, 13.0, 16.0)
        val ribs = listOf(
            box(axis, 2.0, 4.0, 14.0, 12.0),
            box(axis, 2.0, 6.0, 14.0, 10.0),
        )
        Shapes.m_83124_(core, *ribs.toTypedArray()).m_83296_()
    }

    /**
     * The map has an entry for every axis, so getValue cannot fail for the axis stored in the
     * state.
     */
    override fun m_5940_(
        state: BlockState,
        level: BlockGetter,
        pos: BlockPos,
        context: CollisionContext,
    ): VoxelShape = shapes.getValue(state.m_61143_(RotatedPillarBlock.f_55923_))

    // Connects only along the block's own axis.
    override fun canConnectTo(self: BlockPos, other: BlockPos, direction: Direction, level: BlockGetter): Boolean {
        // Reads the state at self from the level, not from a passed-in state. For example, a
        // Y-axis radiator accepts only UP and DOWN, so a radiator beside it on the X axis is
        // rejected.
        return direction.m_122434_() == level.m_8055_(self).m_61143_(RotatedPillarBlock.f_55923_)
    }

    /**
     * Read from the server config on each access, so nodes created after a config change use the
     * new volume.
     */
    override val internalVolume: Double
        get() = ClockworkConfig.SERVER.ductVolume

    /**
     * The volume and limits are read when the node is created, so existing nodes keep the values
     * they were built with.
     */
    override fun createNode(pos: DuctNodePos): DuctNode = PipeDuctNode(
        pos,
        null,
        internalVolume,
        getMaximumPressure(),
        getMaximumTemperature(),
        44.9,
    )

    override fun m_6807_(state: BlockState, level: Level, pos: BlockPos, oldState: BlockState, isMoving: Boolean) {
        super.m_6807_(state, level, pos, oldState, isMoving)
        // The node is registered before the connection refresh so the refresh has a node to attach
        // edges to.
        nodePlace(state, level, pos, oldState, isMoving)
        // Connection work runs only when f_46443_ is false; node registration above runs in both
        // cases.
        if (level.f_46443_) return
        withBlockEntityDo(level, pos) { be -> be.refreshConnections(level, pos) }
    }

    @Suppress("DEPRECATION")
    override fun m_6861_(
        state: BlockState,
        level: Level,
        pos: BlockPos,
        neighborBlock: Block,
        neighborPos: BlockPos,
        movedByPiston: Boolean,
    ) {
        super.m_6861_(state, level, pos, neighborBlock, neighborPos, movedByPiston)
        if (level.f_46443_) return
        // The direction comes from the position offset. For example, a neighbor at x+1 gives (1,
        // 0, 0). If no direction results, nothing is updated.
        val direction = Direction.m_122378_(
            neighborPos.m_123341_() - pos.m_123341_(),
            neighborPos.m_123342_() - pos.m_123342_(),
            neighborPos.m_123343_() - pos.m_123343_(),
        ) ?: return
        withBlockEntityDo(level, pos) { be -> be.updateConnection(level, pos, direction) }
    }

    @Suppress("DEPRECATION")
    override fun m_6810_(state: BlockState, level: Level, pos: BlockPos, newState: BlockState, isMoving: Boolean) {
        // Removed: drop the node. Rotated in place: drop all of its edges and let the
        // block entity reconnect along the new axis.
        if (!level.f_46443_) {
            withBlockEntityDo(level, pos) { be ->
                val kelvin = ClockworkMod.getKelvin(level)
                val node = be.getDuctNodePosition()
                // Checks whether the new state is a different block. If so, the node and its edges
                // are removed together.
                if (!state.m_60713_(newState.m_60734_())) {
                    kelvin.removeNode(node)
                } else if (state.m_61143_(RotatedPillarBlock.f_55923_) != newState.m_61143_(RotatedPillarBlock.f_55923_)) {
                    // Copies the edges into a list first, so removing them does not change the
                    // collection being walked.
                    kelvin.getNodeAt(node)
                        ?.getEdges()
                        ?.toList()
                        ?.forEach { kelvin.removeEdge(it.getNodeA(), it.getNodeB()) }
                    be.queueConnectionRefresh()
                }
            }
        }
        // The superclass call comes last, after the cleanup above that still needs the block
        // entity.
        super.m_6810_(state, level, pos, newState, isMoving)
    }

    override fun getBlockEntityClass(): Class<RadiatorBlockEntity> = RadiatorBlockEntity::class.java

    override fun getBlockEntityType(): BlockEntityType<out RadiatorBlockEntity> =
        ClockworkBlockEntities.RADIATOR.get()

    override fun getAdditionalInfoLines(): List<MutableComponent> = listOf(
        Component.m_237115_("vs_clockwork.radiator.function").m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC),
    )

    /** A box spanning [from]..[to] along [axis] and [min]..[max] on the other two axes. */
    private fun box(axis: Direction.Axis, min: Double, from: Double, max: Double, to: Double): VoxelShape {
        // For example, the Y-axis core (min 3, from 0, max 13, to 16) becomes x 3..13, y 0..16, z
        // 3..13.
        return when (axis) {
            Direction.Axis.X -> Block.m_49796_(from, min, min, to, max, max)
            Direction.Axis.Y -> Block.m_49796_(min, from, min, max, to, max)
            Direction.Axis.Z -> Block.m_49796_(min, min, from, max, max, to)
        }
    }

}
