package org.alrolio.clockwork.content.forces

import com.fasterxml.jackson.annotation.JsonAutoDetect
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.util.concurrent.ConcurrentHashMap
import net.minecraft.core.BlockPos
import net.minecraft.world.level.Level
import net.minecraft.world.level.block.state.BlockState
import org.joml.Vector3d
import org.joml.Vector3ic
import org.alrolio.clockwork.ClockworkConfig
import org.alrolio.clockwork.content.curiosities.GenericWanderliteBlock
import org.alrolio.clockwork.content.curiosities.WanderliteSlabBlock
import org.alrolio.core.api.ships.LoadedServerShip
import org.alrolio.core.api.ships.PhysShip
import org.alrolio.core.api.ships.ShipPhysicsListener
import org.alrolio.core.internal.world.VsiPhysLevel
import org.alrolio.mod.common.BlockStateInfo
import org.alrolio.mod.common.getLoadedShipManagingPos
import org.alrolio.mod.common.util.toJOML

/**
 * Lift of the wanderlite blocks on one ship. Keeps each wanderlite block's mass by its shipyard
 * position and, every physics tick, pushes the ship up by that mass times gravity times the
 * configured multiplier. Only fields are serialized, and the block map is rebuilt from the ship's
 * blocks, so nothing of it is stored.
 */
@JsonAutoDetect(
    getterVisibility = JsonAutoDetect.Visibility.NONE,
    isGetterVisibility = JsonAutoDetect.Visibility.NONE,
    setterVisibility = JsonAutoDetect.Visibility.NONE,
    fieldVisibility = JsonAutoDetect.Visibility.ANY
)
/**
 * Stored fields this class does not have are skipped instead of failing the load.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class WanderShipControl : ShipPhysicsListener {

    /** Mass of each wanderlite block, keyed by its shipyard position. Read by the physics thread. */
    @Transient
    val wanderBlocks: MutableMap<Vector3ic, Double> = ConcurrentHashMap()

    /**
     * A freshly loaded ship carries no block map; the old one is dropped so that reconcileBlocks
     * rebuilds it from the blocks really there.
     */
    fun onShipLoad() {
        wanderBlocks.clear()
    }

    /**
     * Makes the map match the wanderlite blocks inside the ship's shipyard box: missing blocks are
     * added, entries with no wanderlite block left are dropped, masses follow the current states.
     */
    fun reconcileBlocks(level: Level, ship: LoadedServerShip) {
        // Without a shipyard box there is nothing to scan, and the map is left as it is.
        val box = ship.shipAABB ?: return
        // Collected apart so the live map, which the physics thread reads, is never emptied during
        // the scan.
        val found = HashMap<Vector3ic, Double>()
        // The box's max corner is exclusive.
        for (x in box.minX() until box.maxX()) for (y in box.minY() until box.maxY()) for (z in box.minZ() until box.maxZ()) {
            val pos = BlockPos(x, y, z)
            // Blocks that are not wanderlite, and states with no known mass, are skipped.
            val mass = liftMass(level.m_8055_(pos)) ?: continue
            found[pos.toJOML()] = mass
        }
        // Stale keys go first, and putAll then adds new entries and overwrites the masses of
        // changed states.
        wanderBlocks.keys.retainAll(found.keys)
        wanderBlocks.putAll(found)
    }

    override fun physTick(physShip: PhysShip, physLevel: VsiPhysLevel) {
        // Iteration over a ConcurrentHashMap is weakly consistent, so edits made meanwhile by
        // reconcileBlocks or track may be partly seen.
        val mass = wanderBlocks.values.sum()
        // An empty map or a zero total applies no force.
        if (mass <= 0.0) return
        // Example: four blocks of mass 1000 with a multiplier of 1 give 4 * 1000 * 10 = 40,000
        // upward.
        val lift = mass * GRAVITY * ClockworkConfig.SERVER.wanderOreForceMultiplier
        // A NaN or infinite mass or multiplier would make the lift non-finite, and then no force
        // is applied.
        if (!lift.isFinite()) return
        physShip.applyInvariantForce(Vector3d(0.0, lift, 0.0))
    }

    companion object {
        /** Gravity the lift works against, in blocks per second squared. */
        const val GRAVITY = 10.0

        /**
         * On first use a new control is made and saved on the ship.
         */
        fun getOrCreate(ship: LoadedServerShip): WanderShipControl {
            return ship.getAttachment(WanderShipControl::class.java)
                ?: WanderShipControl().also { ship.saveAttachment(WanderShipControl::class.java, it) }
        }

        fun isWanderlite(state: BlockState): Boolean {
            val block = state.m_60734_()
            return block is GenericWanderliteBlock || block is WanderliteSlabBlock
        }

        /** The lift mass of a wanderlite state, null for any other block. */
        private fun liftMass(state: BlockState): Double? =
            if (isWanderlite(state)) BlockStateInfo.get(state)?.first else null

        /**
         * Called by the wanderlite blocks when the state at [pos] becomes [state]: on a ship its
         * entry takes the new state's mass, or goes away when the block is no longer wanderlite.
         */
        fun track(level: Level, pos: BlockPos, state: BlockState) {
            if (level.f_46443_) return
            // A block on no loaded ship has no entry to keep.
            val ship = level.getLoadedShipManagingPos(pos) ?: return
            val control = getOrCreate(ship)
            val mass = liftMass(state)
            // Keyed by the same shipyard position form that reconcileBlocks uses, so both paths
            // edit one entry.
            if (mass == null) control.wanderBlocks.remove(pos.toJOML()) else control.wanderBlocks[pos.toJOML()] = mass
        }
    }
}
