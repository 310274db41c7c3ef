/*
 * Game tests for the Extendon block: one test uses a fixed world anchor and one uses an anchor on
 * a static ship, and each connects two Extendons and checks that joints form at the real
 * separation. Both tests share the companion's lists of ships, forced chunks, placed blocks and
 * observers, which grow across the batch and are released only by cleanup after it. Each test
 * builds its fixture, then runs one chain of steps on a shared set of local variables. The chain
 * connects the pair, lets the payload move while checking its motion, feeds gas and reloads the
 * upper entity from its saved data. It then checks that disconnecting removes both joints.
 */
package org.alrolio.clockwork.forge.gametest

import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.gametest.framework.AfterBatch
import net.minecraft.gametest.framework.BeforeBatch
import net.minecraft.gametest.framework.GameTest
import net.minecraft.gametest.framework.GameTestHelper
import net.minecraft.server.level.ServerLevel
import net.minecraft.world.level.ChunkPos
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.level.block.state.properties.BlockStateProperties
import net.minecraftforge.gametest.GameTestHolder
import net.minecraftforge.gametest.PrefixGameTestTemplate
import org.joml.Quaterniond
import org.alrolio.clockwork.ClockworkBlocks
import org.alrolio.clockwork.ClockworkGasses
import org.alrolio.clockwork.ClockworkMod
import org.alrolio.clockwork.content.physicalities.extendon.ExtendonBlockEntity
import org.alrolio.clockwork.util.getGtpa
import org.alrolio.clockwork.util.updateJoint
import org.alrolio.core.api.ships.ServerShip
import org.alrolio.core.impl.config.VSCoreConfig
import org.alrolio.mod.api.toJOML
import org.alrolio.mod.common.assembly.ShipAssembler
import org.alrolio.mod.common.shipObjectWorld
import org.alrolio.mod.common.vsCore
import kotlin.math.abs

@GameTestHolder("vs_clockwork")
@PrefixGameTestTemplate(false)
class ExtendonGameTests {

    companion object {
        private const val BATCH = "extendon"
        /**
         * With prefixing turned off on the class, this name is used as the full template name,
         * without the class name added in front.
         */
        private const val TEMPLATE = "clockworkforgegametests.bladetestpositive"
        /**
         * Ships assembled by either test; cleanup deletes each one after the batch.
         */
        private val ships = mutableListOf<ServerShip>()
        /**
         * Holds only chunks for which forceChunk's call returned true, so cleanup reverses only
         * calls that took effect.
         */
        private val forcedChunks = mutableSetOf<ChunkPos>()
        private val fixtureBlocks = mutableSetOf<BlockPos>()
        /**
         * Observers stay open for the whole batch and are closed together in cleanup.
         */
        private val observers = mutableListOf<ShipTestObserver>()
        /**
         * Stores the physics-sync setting from before the batch so cleanup can restore it;
         * configurePhysics must run before cleanup, or cleanup writes back false.
         */
        private var previousPhysicsSync = false

        @JvmStatic
        @BeforeBatch(m_177037_ = BATCH)
        fun configurePhysics(level: ServerLevel) {
            previousPhysicsSync = VSCoreConfig.SERVER.pt.synchronizePhysics
            VSCoreConfig.SERVER.pt.synchronizePhysics = true
        }

        @JvmStatic
        @AfterBatch(m_177036_ = BATCH)
        fun cleanup(level: ServerLevel) {
            // Teardown order: placed blocks are removed, then ships are deleted, then chunks are
            // released, and finally the collections are emptied so a later batch starts with no
            // entries.
            for (pos in fixtureBlocks) level.m_7471_(pos, false)
            for (ship in ships) ShipAssembler.deleteShip(level, ship, true, false)
            for (chunk in forcedChunks) level.m_8602_(chunk.f_45578_, chunk.f_45579_, false)
            fixtureBlocks.clear(); ships.clear(); forcedChunks.clear()
            observers.forEach(ShipTestObserver::close); observers.clear()
            VSCoreConfig.SERVER.pt.synchronizePhysics = previousPhysicsSync
        }

        private fun fixturePosition(helper: GameTestHelper) =
            helper.m_177449_(BlockPos(2, 0, 2)).m_175288_(220)

        private fun forceChunk(level: ServerLevel, pos: BlockPos) {
            val chunk = ChunkPos(pos)
            // The chunk is recorded only on a true return, so a chunk that a call did not change
            // is never released by cleanup.
            if (level.m_8602_(chunk.f_45578_, chunk.f_45579_, true)) forcedChunks += chunk
        }

        /**
         * Both tests share the template, the batch and the 360 setting, and differ only in whether
         * the upper Extendon sits on a ship.
         */
        @GameTest(m_177046_ = TEMPLATE, m_177043_ = BATCH, m_177042_ = 360)
        @JvmStatic
        fun extendonConnectsAndChangesLengthWithoutViolentCorrection(helper: GameTestHelper) {
            extendonStability(helper, shipMounted = false)
        }

        @GameTest(m_177046_ = TEMPLATE, m_177043_ = BATCH, m_177042_ = 360)
        @JvmStatic
        fun extendonPreservesRotatedShipAlignmentAndRestoresOldJoints(helper: GameTestHelper) {
            extendonStability(helper, shipMounted = true)
        }

        private fun extendonStability(helper: GameTestHelper, shipMounted: Boolean) {
            val level = helper.m_177100_()
            val start = fixturePosition(helper)
            // The observer is tied to the fixture start and lives until cleanup closes it.
            observers += ShipTestObserver(level, start)
            val top = start.m_6630_(8)
            fixtureBlocks += top
            fixtureBlocks += start
            fixtureBlocks += start.m_7495_()
            level.m_46597_(
                top,
                ClockworkBlocks.EXTENDON.defaultState.m_61124_(BlockStateProperties.f_61372_, Direction.DOWN)
            )
            // When ship-mounted, the upper block becomes its own static ship, so distance() must
            // map it through that ship's transform.
            val host = if (shipMounted) {
                ShipAssembler.assembleToShip(level, setOf(top), 1.0).also { it.isStatic = true; ships += it }
            } else null
            // The ship's AABB minimum corner gives the block's position in ship space; with no
            // host, the world position is used.
            val topPos = host?.shipAABB?.let { BlockPos(it.minX(), it.minY(), it.minZ()) } ?: top
            forceChunk(level, topPos)
            level.m_46597_(
                start,
                ClockworkBlocks.EXTENDON.defaultState.m_61124_(BlockStateProperties.f_61372_, Direction.UP)
            )
            level.m_46597_(start.m_7495_(), Blocks.f_50721_.m_49966_())
            // The lower Extendon and the block under it form the payload ship, which stays static
            // until joints exist.
            val child = ShipAssembler.assembleToShip(level, setOf(start, start.m_7495_()), 1.0).also {
                ships += it; it.isStatic = true
            }
            val box = child.shipAABB!!
            // Start was the upper of the two assembled blocks, so the lower Extendon is on the top
            // layer of the ship box at maxY - 1.
            val bottomPos = BlockPos(box.minX(), box.maxY() - 1, box.minZ())
            forceChunk(level, bottomPos)
            lateinit var upper: ExtendonBlockEntity
            lateinit var lower: ExtendonBlockEntity
            var initialRotation = Quaterniond()
            // Starts at 8, the offset passed to m_6630_ for top, and is replaced by the real joint
            // length once the joint exists.
            var lastLength = 8.0
            var contracted = 0.0
            var restoredLength = 0.0

            // Measures between block centres in world space, converting each end through its ship
            // transform where there is one.
            fun distance(): Double {
                val upperWorld = host?.transform?.shipToWorld?.transformPosition(topPos.m_252807_().toJOML())
                    ?: topPos.m_252807_().toJOML()
                return child.transform.shipToWorld.transformPosition(bottomPos.m_252807_().toJOML())
                    .distance(upperWorld)
            }

            // Called on each step of a motion span. Non-finite motion fails first, then speed at
            // or above 14 or spin at or above 3. The joint target may move at most 0.201 per call:
            // from 8.0, 7.85 passes and 7.7 fails. A missing stiffness or damping counts as 0 and
            // fails.
            fun checkMotion(helper: GameTestHelper) {
                helper.m_246336_(child.velocity.isFinite && child.angularVelocity.isFinite, "Extendon produced non-finite motion")
                helper.m_246336_(child.velocity.length() < 14.0, "Extendon launched its payload: ${child.velocity}")
                helper.m_246336_(child.angularVelocity.length() < 3.0, "Extendon violently rotated its payload: ${child.angularVelocity}")
                val current = upper.getDistanceJoint()!!
                val length = current.minDistance!!.toDouble()
                helper.m_246336_(abs(length - lastLength) <= 0.201, "Extendon target jumped from $lastLength to $length")
                helper.m_246336_((current.stiffness ?: 0f) > 0f && (current.damping ?: 0f) > 0f, "Extendon lost its stiffness or damping")
                // The baseline moves forward, so the step limit applies per call and not to the
                // total change.
                lastLength = length
            }

            helper.m_177425_()
                .m_177552_ {
                    helper.m_246336_(
                        level.shipObjectWorld.loadedShips.getById(child.id) != null,
                        "Extendon payload did not load"
                    )
                    // Later steps use these lateinit entities, so this lookup must come first;
                    // reading them earlier would throw.
                    upper = level.m_7702_(topPos) as ExtendonBlockEntity
                    lower = level.m_7702_(bottomPos) as ExtendonBlockEntity
                }
                .m_177562_ {
                    // The payload is turned 0.8 rad about Y while the host stays unrotated, so the
                    // joint frames must make up for different orientations.
                    if (shipMounted) {
                        level.shipObjectWorld.teleportShip(
                            child,
                            vsCore.newShipTeleportData(
                                child.transform.positionInWorld,
                                Quaterniond().rotateY(0.8)
                            )
                        )
                    }
                }
                .m_177544_(3)
                .m_177562_ {
                    // Taken after the turn, so the later 0.98 check compares against the turned
                    // orientation.
                    initialRotation = Quaterniond(child.transform.shipToWorldRotation)
                    upper.connectTo(lower)
                    val joint = upper.getDistanceJoint()!!
                    // The distance joint must start within 0.01 of the measured gap, so connecting
                    // does not pull the payload at once.
                    helper.m_246336_(
                        abs(joint.minDistance!! - distance()) < 0.01,
                        "Extendon did not start at its actual separation"
                    )
                    val angular = upper.getSphericalJoint()!!
                    // Each side's joint pose is composed with its ship's world rotation. An
                    // absolute dot above 0.9999 means both give the same orientation, since q and
                    // -q are the same rotation.
                    val rot0 = Quaterniond(host?.transform?.shipToWorldRotation ?: Quaterniond()).mul(angular.pose0.rot)
                    val rot1 = Quaterniond(child.transform.shipToWorldRotation).mul(angular.pose1.rot)
                    helper.m_246336_(abs(rot0.dot(rot1)) > 0.9999, "Extendon starts with mismatched angular frames")
                    // The baseline is reset to the real starting length so that the first motion
                    // check does not compare against 8.
                    lastLength = joint.minDistance.toDouble()
                }
                .m_177552_ { helper.m_246336_((upper.getDistanceJointId() ?: -1) >= 0 && (upper.getSphericalJointId() ?: -1) >= 0, "Extendon joints were not created") }
                .m_177562_ { child.isStatic = false }
                .m_177559_(65) { checkMotion(helper) }
                .m_177562_ {
                    // After the first motion span the gap must fall below 3 without the payload
                    // turning away from its start; the gap is saved as the base for the extension
                    // check.
                    contracted = distance()
                    helper.m_246336_(contracted < 3.0, "Extendon did not retract: $contracted")
                    helper.m_246336_(abs(initialRotation.dot(child.transform.shipToWorldRotation)) > 0.98, "Extendon forced the connected ship away from its original orientation")
                    // Adds 8.0 of helium at 300.0 at the upper duct node; a false return fails the
                    // test.
                    helper.m_246336_(
                        ClockworkMod.getKelvin(level).addGasAtTemperature(upper.ductNodePosition, ClockworkGasses.HELIUM, 8.0, 300.0),
                        "Could not supply Extendon gas"
                    )
                }
                .m_177559_(55) { checkMotion(helper) }
                .m_177562_ {
                    // Extension must add more than 2.0 to the contracted gap.
                    helper.m_246336_(distance() > contracted + 2.0, "Extendon did not extend after receiving gas: ${distance()}")
                    if (shipMounted) {
                        // Ship-mounted only: the payload is fixed again and the live distance
                        // joint is replaced with one that has no stiffness, which the reload must
                        // replace.
                        child.isStatic = true
                        upper.isMain = false
                        val distanceJoint = upper.getDistanceJoint()!!
                        // Swap in an old-style joint without stiffness so it has to be restored on reload
                        val legacy = distanceJoint.copy(
                            minDistance = 0.5f,
                            maxDistance = 1000f,
                            stiffness = null,
                            damping = 1000f
                        )
                        updateJoint(level.getGtpa(), upper.getDistanceJointId()!!, legacy)
                    }
                }
                .m_177544_(2)
                .m_177562_ {
                    // Reload the upper block entity from its own saved data
                    val saved = upper.m_187482_()
                    // In the fixed-anchor case the stored joint ids are dropped, so the reload has
                    // no ids to reuse. The ship-mounted case keeps them, pointing at the legacy
                    // joint.
                    if (!shipMounted) {
                        saved.m_128473_("DistanceJointId")
                        saved.m_128473_("SphericalJointId")
                    }
                    // Both sides are unlinked before loading, so a later link to lower can only
                    // come from the saved data.
                    upper.setConnectedJoint(null)
                    upper.setConnectedBe(null)
                    lower.setConnectedJoint(null)
                    lower.setConnectedBe(null)
                    upper.m_142466_(saved)
                }
                .m_177544_(3)
                .m_177562_ {
                    // Passing needs the reload to reconnect to the same lower entity and to have a
                    // stiffness, which the legacy joint lacked.
                    helper.m_246336_(
                        upper.getConnectedBe() === lower && upper.getDistanceJoint()!!.stiffness != null,
                        "Extendon failed to restore a damped connection"
                    )
                    if (shipMounted) {
                        // The restart tolerance here is 0.7, looser than the 0.01 used for the
                        // first connection.
                        helper.m_246336_(
                            abs(upper.getDistanceJoint()!!.minDistance!! - distance()) < 0.7,
                            "Legacy Extendon did not restart from its actual separation"
                        )
                    }
                    restoredLength = upper.getDistanceJoint()!!.minDistance!!.toDouble()
                    lastLength = restoredLength
                }
                .m_177559_(12) { checkMotion(helper) }
                .m_177562_ {
                    // Over the twelve-step span, gas must push the target more than 0.5 past its
                    // restored value.
                    helper.m_246336_(
                        upper.getDistanceJoint()!!.minDistance!! > restoredLength + 0.5,
                        "Restored Extendon stopped responding to its gas supply"
                    )
                    // Ids are read before disconnecting so that the delayed check looks up the
                    // exact joints this connection held.
                    val distanceId = upper.getDistanceJointId()!!
                    val angularId = upper.getSphericalJointId()!!
                    upper.disconnect()
                    // After a delay of 3, neither joint may still be found by its id.
                    helper.m_177306_(3L) {
                        helper.m_246336_(
                            level.getGtpa().getJointById(distanceId) == null &&
                                level.getGtpa().getJointById(angularId) == null,
                            "Extendon left constraints behind after disconnecting"
                        )
                        helper.m_177412_()
                    }
                }
        }
    }
}
