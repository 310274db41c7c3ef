/*
 * Tests a batch in which a Wanderlite block and slab are assembled into a ship, checking that the
 * ship's recorded Wanderlite positions and masses follow assembly, reconciliation and later block
 * edits. Before the batch, physics sync is switched on and the force multiplier set, with the old
 * values saved in companion fields; after the batch, the recorded ships are deleted, forced chunks
 * released, observers closed and both settings restored. The shared collections are static, so one
 * cleanup covers every test that adds to them. The test waits for the ship to load and rise, then
 * runs its edit checks in a single step.
 */
package org.alrolio.clockwork.forge.gametest

import net.minecraft.core.BlockPos
import net.minecraft.gametest.framework.AfterBatch
import net.minecraft.gametest.framework.BeforeBatch
import net.minecraft.gametest.framework.GameTest
import net.minecraft.gametest.framework.GameTestAssertException
import net.minecraft.gametest.framework.GameTestHelper
import net.minecraft.server.level.ServerLevel
import net.minecraft.world.InteractionResult
import net.minecraft.world.level.ChunkPos
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.level.block.SlabBlock
import net.minecraft.world.level.block.state.properties.SlabType
import net.minecraftforge.gametest.GameTestHolder
import net.minecraftforge.gametest.PrefixGameTestTemplate
import org.joml.Vector3d
import org.alrolio.clockwork.ClockworkBlocks
import org.alrolio.clockwork.ClockworkConfig
import org.alrolio.clockwork.content.forces.WanderShipControl
import org.alrolio.core.api.ships.LoadedServerShip
import org.alrolio.core.impl.config.VSCoreConfig
import org.alrolio.mod.common.BlockStateInfo
import org.alrolio.mod.common.assembly.ShipAssembler
import org.alrolio.mod.common.shipObjectWorld
import org.alrolio.mod.common.util.toJOML

/**
 * With the prefix disabled, the template name below is used exactly as written rather than
 * prefixed with the class name.
 */
@PrefixGameTestTemplate(false)
@GameTestHolder("vs_clockwork")
class WanderliteGameTests {

    companion object {
        private const val BATCH = "wanderlite"
        private const val TEMPLATE = "clockworkforgegametests.bladetestpositive"
        /**
         * Ids of ships built by tests; the linked set keeps insertion order and ignores
         * duplicates.
         */
        private val ships = linkedSetOf<Long>()
        /**
         * Holds only chunks whose forcing call returned true, so cleanup never unforces a chunk
         * that was already forced by something else.
         */
        private val forcedChunks = linkedSetOf<ChunkPos>()
        private val observers = mutableListOf<ShipTestObserver>()
        /**
         * Captured in configurePhysics; these initial values matter only if cleanup runs without
         * it.
         */
        private var previousPhysicsSync = false
        private var previousLiftMultiplier = 0.0

        @BeforeBatch(batch = BATCH)
        @JvmStatic
        fun configurePhysics(level: ServerLevel) {
            previousPhysicsSync = VSCoreConfig.SERVER.pt.synchronizePhysics
            previousLiftMultiplier = ClockworkConfig.SERVER.wanderOreForceMultiplier
            VSCoreConfig.SERVER.pt.synchronizePhysics = true
            ClockworkConfig.SERVER.wanderOreForceMultiplier = 2.0
        }

        @AfterBatch(batch = BATCH)
        @JvmStatic
        fun cleanup(level: ServerLevel) {
            // A ship that no longer exists returns null here and is simply skipped.
            ships.forEach { id ->
                level.shipObjectWorld.allShips.getById(id)?.let { level.shipObjectWorld.deleteShip(it) }
            }
            forcedChunks.forEach { chunk -> level.setChunkForced(chunk.x, chunk.z, false) }
            ships.clear()
            forcedChunks.clear()
            observers.forEach(ShipTestObserver::close)
            observers.clear()
            VSCoreConfig.SERVER.pt.synchronizePhysics = previousPhysicsSync
            ClockworkConfig.SERVER.wanderOreForceMultiplier = previousLiftMultiplier
        }

        @GameTest(template = TEMPLATE, batch = BATCH, timeoutTicks = 100)
        @JvmStatic
        fun liftFollowsTheBlocksThroughAssemblyAndEdits(helper: GameTestHelper) {
            val level = helper.level
            // The relative position (1, 1, 1) is converted to world coordinates, then moved to
            // height 220, keeping the build clear of the test structure.
            val origin = helper.absolutePos(BlockPos(1, 1, 1)).atY(220)
            observers.add(ShipTestObserver(level, origin))
            val slabPosition = origin.east()
            val block = ClockworkBlocks.WANDERLITE_BLOCK.get()
            val slab = ClockworkBlocks.SMOOTH_WANDERLITE_SLAB.defaultState
            level.setBlockAndUpdate(origin, block.defaultBlockState())
            level.setBlockAndUpdate(slabPosition, slab)

            val assembly = ShipAssembler.assembleToShipFull(level, setOf(origin, slabPosition))
            val shipId = assembly.ship.id
            ships.add(shipId)
            // Translation from world space to shipyard space, used to find where each assembled
            // block now sits.
            val offset = Vector3d(assembly.toCenter).sub(assembly.fromCenter)
            // The added 0.5 aims at the block centre, so floating error is tolerated: for origin x
            // 10 and offset 99.9999, 110.4999 floors to 110, whereas dropping the 0.5 would give
            // 109.
            val baseShipPos = BlockPos.containing(
                origin.x + offset.x + 0.5,
                origin.y + offset.y + 0.5,
                origin.z + offset.z + 0.5)
            val slabShipPos = baseShipPos.east()
            // Both shipyard chunks stay loaded for the test; if both positions share a chunk, the
            // set forces it once.
            setOf(ChunkPos(baseShipPos), ChunkPos(slabShipPos)).forEach { chunk ->
                if (level.setChunkForced(chunk.x, chunk.z, true)) forcedChunks.add(chunk)
            }
            val baseKey = baseShipPos.toJOML()
            val slabKey = slabShipPos.toJOML()
            // The first element of the BlockStateInfo pair is used as the mass; !! throws if the
            // state has no entry.
            val blockMass = BlockStateInfo.get(block.defaultBlockState())!!.first
            val slabMass = BlockStateInfo.get(slab)!!.first
            val expected = mapOf(
                baseKey to blockMass,
                slabKey to slabMass)

            helper.startSequence()
                .thenWaitUntil {
                    val ship = level.shipObjectWorld.loadedShips.getById(shipId) as LoadedServerShip?
                        ?: throw GameTestAssertException("Wanderlite ship has not loaded")
                    val control = WanderShipControl.getOrCreate(ship)
                    helper.assertTrue(control.wanderBlocks == expected,
                        "Assembly did not register both lift blocks at their shipyard positions")
                    helper.assertTrue(ship.velocity.y() > 0.0, "The assembled Wanderlite did not lift the ship")
                }
                .thenExecute {
                    val ship = level.shipObjectWorld.loadedShips.getById(shipId)!! as LoadedServerShip
                    val control = WanderShipControl.getOrCreate(ship)
                    // Move the block's lift to a wrong position so reconciliation has to repair it
                    val staleKey = baseShipPos.above().toJOML()
                    control.wanderBlocks.remove(baseKey)
                    control.wanderBlocks[staleKey] = blockMass
                    // The load hook runs first, then reconcileBlocks must drop the stale entry and
                    // restore the base entry so the map equals the expected one again.
                    control.onShipLoad()
                    control.reconcileBlocks(level, ship)
                    helper.assertTrue(control.wanderBlocks == expected,
                        "Reconciliation did not restore missing lift and remove stale lift")
                    // On a ship, the block must return PASS so normal interaction is not consumed.
                    helper.assertTrue(block.activate(level, baseShipPos) == InteractionResult.PASS,
                        "Wanderlite on a ship consumed normal block interaction")
                    // Switching to a double slab keeps the entry but expects its mass to match the
                    // new state.
                    val doubleSlab = slab.setValue(SlabBlock.TYPE, SlabType.DOUBLE)
                    level.setBlockAndUpdate(slabShipPos, doubleSlab)
                    helper.assertTrue(control.wanderBlocks[slabKey] == BlockStateInfo.get(doubleSlab)!!.first,
                        "Changing the slab state removed its lift")
                    // Stone has no Wanderlite entry, so only the base block's mass should remain.
                    level.setBlockAndUpdate(slabShipPos, Blocks.STONE.defaultBlockState())
                    helper.assertTrue(control.wanderBlocks == mapOf(baseKey to blockMass),
                        "Replacing Wanderlite left lift at the old position")
                }
                .thenSucceed()
        }
    }
}
