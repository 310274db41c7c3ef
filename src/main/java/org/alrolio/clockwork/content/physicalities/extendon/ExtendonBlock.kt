/*
 * The block of an Extendon. Every state carries FACING, UP by default. Its node is a pipe node
 * built from the configured duct volume and this class's limits. On placement the node is made,
 * and then the server has the block entity try all six directions. A neighbour change reconnects
 * only toward that neighbour. Replacement by a different block breaks the tendon and removes the
 * node before the base removal runs.
 */
package org.alrolio.clockwork.content.physicalities.extendon

import com.simibubi.create.foundation.block.IBE
import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.world.level.Level
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.entity.BlockEntityType
import net.minecraft.world.level.block.state.BlockBehaviour
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.level.block.state.StateDefinition
import net.minecraft.world.level.block.state.properties.BlockStateProperties
import net.minecraft.world.level.block.state.properties.DirectionProperty
import org.alrolio.clockwork.ClockworkBlockEntities
import org.alrolio.clockwork.ClockworkConfig
import org.alrolio.clockwork.ClockworkMod
import org.alrolio.kelvin.api.DuctNode
import org.alrolio.kelvin.api.DuctNodePos
import org.alrolio.kelvin.api.nodes.PipeDuctNode
import org.alrolio.kelvin.util.INodeBlock

/**
 * A gas-driven tendon end. FACING points toward its partner; its duct node holds the gas that sets
 * the tendon's length.
 */
class ExtendonBlock(properties: BlockBehaviour.Properties) : Block(properties), IBE<ExtendonBlockEntity>, INodeBlock {

    init {
        registerDefaultState(defaultBlockState().m_61124_(FACING, Direction.UP))
    }

    override fun m_7926_(builder: StateDefinition.Builder<Block, BlockState>) {
        builder.m_61104_(FACING)
    }

    /**
     * The duct volume is read from the config on each call, so a changed value only reaches nodes
     * created afterwards.
     */
    override fun createNode(pos: DuctNodePos): DuctNode = PipeDuctNode(
        pos,
        null,
        ClockworkConfig.SERVER.ductVolume,
        MAX_PRESSURE,
        MAX_TEMPERATURE,
        HEAT_CAPACITY,
    )

    override fun m_6807_(state: BlockState, level: Level, pos: BlockPos, oldState: BlockState, isMoving: Boolean) {
        super.m_6807_(state, level, pos, oldState, isMoving)
        // The node comes first, so the connection pass has a node to attach edges to.
        nodePlace(state, level, pos, oldState, isMoving)
        // The node is placed on both sides, but edges are only added when f_46443_ is false.
        if (level.f_46443_) return
        withBlockEntityDo(level, pos) { be -> be.refreshConnections(level, pos) }
    }

    override fun m_6861_(state: BlockState, level: Level, pos: BlockPos, block: Block, fromPos: BlockPos, isMoving: Boolean) {
        super.m_6861_(state, level, pos, block, fromPos, isMoving)
        if (level.f_46443_) return
        // The offset to the changed neighbour picks the direction; for example, fromPos one block
        // above gives (0, 1, 0). Offsets with no matching direction give null and are ignored.
        val direction = Direction.m_122378_(
            fromPos.m_123341_() - pos.m_123341_(),
            fromPos.m_123342_() - pos.m_123342_(),
            fromPos.m_123343_() - pos.m_123343_(),
        ) ?: return
        withBlockEntityDo(level, pos) { be -> be.updateConnection(level, pos, direction) }
    }

    override fun m_6810_(state: BlockState, level: Level, pos: BlockPos, newState: BlockState, isMoving: Boolean) {
        // A different block replaced this one: the tendon lets go and the node goes away.
        if (!level.f_46443_ && !newState.m_60713_(this)) {
            withBlockEntityDo(level, pos) { be ->
                be.disconnect()
                // The node is removed only after disconnect has released both joints.
                ClockworkMod.getKelvin(level).removeNode(be.ductNodePosition)
            }
        }
        // The base call comes last, so the block entity is used while it is still in place.
        super.m_6810_(state, level, pos, newState, isMoving)
    }

    override fun getBlockEntityClass(): Class<ExtendonBlockEntity> = ExtendonBlockEntity::class.java

    override fun getBlockEntityType(): BlockEntityType<out ExtendonBlockEntity> =
        ClockworkBlockEntities.EXTENDON.get()

    companion object {
        val FACING: DirectionProperty = BlockStateProperties.f_61372_
        const val MAX_PRESSURE = 2_000_000.0
        const val MAX_TEMPERATURE = 1500.0
        const val HEAT_CAPACITY = 44.9
    }
}
