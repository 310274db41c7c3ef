// Stand-in for the ship physics library's game side (org.alrolio.mod): ship world per level, shipyard lookups, block masses.
package org.alrolio.mod.common

import net.minecraft.core.BlockPos
import net.minecraft.world.level.Level
import net.minecraft.world.level.block.SlabBlock
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.level.block.state.properties.SlabType
import net.minecraft.world.phys.Vec3
import net.minecraftforge.common.MinecraftForge
import org.alrolio.core.api.VsCore
import org.alrolio.core.impl.world.ShipObject
import org.alrolio.core.impl.world.ShipObjectWorld
import org.alrolio.mod.api.AlroLio
import org.alrolio.mod.api.events.ShipLoadEvent
import org.joml.Vector3d
import java.util.WeakHashMap

val vsCore = VsCore()

private val worlds = WeakHashMap<Level, ShipObjectWorld>()

/**
 * The level's ship world, created on first use; it then steps its physics on every tick of the level
 * and posts [ShipLoadEvent] for each ship that loads again.
 */
val Level.shipObjectWorld: ShipObjectWorld
    get() = worlds.getOrPut(this) {
        ShipObjectWorld(AlroLio.getDimensionIdNonnull(this)).also { world ->
            addTickHook { world.tick() }
            world.onShipLoad = { MinecraftForge.EVENT_BUS.post(ShipLoadEvent(this, it)) }
        }
    }

/** The ship whose shipyard region holds pos, or null for a world position. */
fun Level?.getShipManagingPos(pos: BlockPos): ShipObject? {
    val id = ShipObjectWorld.shipIdAt(pos.m_123341_(), pos.m_123343_()) ?: return null
    return this?.shipObjectWorld?.loadedShips?.getById(id)
}

fun Level?.getLoadedShipManagingPos(pos: BlockPos): ShipObject? = getShipManagingPos(pos)

/** The block's centre in world space (through its ship's transform when it sits in a shipyard). */
fun Level?.toWorldCoordinates(pos: BlockPos): Vec3 {
    val centre = Vector3d(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5)
    getShipManagingPos(pos)?.shipToWorld?.transformPosition(centre)
    return Vec3(centre.x, centre.y, centre.z)
}

@JvmName("toWorldCoordinatesOf")
fun toWorldCoordinates(level: Level?, pos: BlockPos): Vec3 = level.toWorldCoordinates(pos)

enum class BlockType { AIR, SOLID }

object BlockStateInfo {
    const val FULL_BLOCK_MASS = 1000.0

    /** (mass in kg, type): air weighs nothing, a single slab half a full block. */
    fun get(state: BlockState): Pair<Double, BlockType>? = when {
        state.m_60795_() -> 0.0 to BlockType.AIR
        state.m_60734_() is SlabBlock && state.getValue(SlabBlock.TYPE) != SlabType.DOUBLE -> FULL_BLOCK_MASS / 2 to BlockType.SOLID
        else -> FULL_BLOCK_MASS to BlockType.SOLID
    }
}
