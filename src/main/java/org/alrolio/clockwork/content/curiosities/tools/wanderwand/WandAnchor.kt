/*
 * Records a clicked block face, optionally on a ship, and converts it to a world-space point or an
 * NBT tag. at looks up the ship managing the position, local places a point just outside the face
 * centre, and world maps that point through the ship's transform, returning null when the ship is
 * not loaded.
 */
package org.alrolio.clockwork.content.curiosities.tools.wanderwand

import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.nbt.CompoundTag
import net.minecraft.world.level.Level
import net.minecraft.world.phys.Vec3
import org.joml.Vector3d
import org.alrolio.core.api.ships.ClientShip
import org.alrolio.mod.common.getShipManagingPos
import org.alrolio.mod.common.shipObjectWorld

// @param shipId id of the ship the anchor sits on, or -1 when it is in the world
data class WandAnchor(val pos: BlockPos, val face: Direction, val shipId: Long = -1L) {

    /**
     * The 0.505 offset lands just past the face at 0.5; for example, pos (0,0,0) with face UP
     * gives (0.5, 1.005, 0.5).
     */
    fun local(): Vec3 = Vec3.atCenterOf(pos).add(Vec3.atLowerCornerOf(face.normal).scale(0.505))

    // With render set, client ships use their render transform instead of the ship transform.
    fun world(level: Level, render: Boolean = false): Vec3? {
        val p = local()
        // A negative id means world coordinates, so the local point is returned unchanged.
        if (shipId < 0) return p
        val ship = level.shipObjectWorld.loadedShips.getById(shipId) ?: return null
        val m = if (render && ship is ClientShip) ship.renderTransform.shipToWorld else ship.shipToWorld
        return m.transformPosition(Vector3d(p.x, p.y, p.z)).let { Vec3(it.x, it.y, it.z) }
    }

    fun save(): CompoundTag = CompoundTag().apply {
        putLong("pos", pos.asLong()); putInt("face", face.ordinal); putLong("ship", shipId)
    }

    companion object {
        fun at(level: Level, pos: BlockPos, face: Direction): WandAnchor =
            WandAnchor(pos.immutable(), face, level.getShipManagingPos(pos)?.id ?: -1L)

        /**
         * The ordinal is clamped to 0..5 so a bad tag cannot index outside Direction.values().
         */
        fun load(tag: CompoundTag): WandAnchor =
            WandAnchor(
                BlockPos.of(tag.getLong("pos")),
                Direction.values()[tag.getInt("face").coerceIn(0, 5)],
                tag.getLong("ship"),
            )
    }
}
