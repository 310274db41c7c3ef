/*
 * Estimates how much rotational inertia a bearing's motor must move, and provides small helpers
 * for joint drives. effectiveInertia places the joint's pivot in world space, then searches
 * outward from each side of the joint across load-bearing joints. Along the way it sums each
 * dynamic ship's inertia about the bearing axis and notes whether that side reaches a static ship
 * or the world. The two sides are then combined as a reduced inertia, so a grounded side adds
 * nothing and the lighter side dominates. No member keeps state, so calls can come in any order.
 */
package org.alrolio.clockwork.content.forces.contraption

import org.joml.Quaterniond
import org.joml.Quaterniondc
import org.joml.Vector3d
import org.joml.Vector3dc
import org.alrolio.core.api.ships.PhysShip
import org.alrolio.core.impl.api_impl.config.ConfigPhysicsBackendType
import org.alrolio.core.impl.config.VSCoreConfig
import org.alrolio.core.internal.joints.VSD6Joint
import org.alrolio.core.internal.joints.VSFixedJoint
import org.alrolio.core.internal.joints.VSJoint
import org.alrolio.core.internal.joints.VSRevoluteJoint
import org.alrolio.core.internal.joints.VSSphericalJoint
import org.alrolio.core.internal.world.VsiPhysLevel

object BearingDriveSupport {

    /**
     * Result of one side's search: the summed inertia, whether that side is held by a static ship
     * or the world, and every ship id visited, static ones included.
     */
    private data class Load(
        val inertia: Double,
        val anchored: Boolean,
        val bodies: Set<Long>
    )

    /**
     * True for every configured physics backend except KRUNCH_CLASSIC.
     */
    fun supportsAngularDrives(): Boolean {
        return VSCoreConfig.SERVER.physics.physicsBackend != ConfigPhysicsBackendType.KRUNCH_CLASSIC
    }

    /**
     * Returns the inertia seen by a motor along a bearing axis.
     *
     * If both sides of the joint belong to the same connected system, only the
     * two directly joined bodies are sampled. Otherwise each side contributes the
     * inertia of everything reachable through rigid joints, excluding this joint.
     */
    fun effectiveInertia(
        level: VsiPhysLevel,
        jointId: Int,
        joint: VSJoint,
        axisWorld: Vector3dc
    ): Double {
        // A zero, tiny or non-finite axis cannot be normalized, so the motor is treated as having
        // no load.
        if (!axisWorld.lengthSquared().isFinite() || axisWorld.lengthSquared() < 1e-12) return 0.0
        val shipA = joint.shipId0?.let { level.getShipById(it) }
        val shipB = joint.shipId1?.let { level.getShipById(it) }
        // The pivot is pose0 mapped into world space; without ship A, pose0 is taken as already
        // being in world coordinates.
        val centre = shipA?.transform?.shipToWorld?.transformPosition(
            joint.pose0.pos, Vector3d()
        ) ?: Vector3d(joint.pose0.pos)
        val axis = Vector3d(axisWorld).normalize()
        val loadA = load(level, joint.shipId0, jointId, centre, axis)
        val loadB = load(level, joint.shipId1, jointId, centre, axis)

        // If the sides share a ship, or both are grounded, the load closes through another path
        // and summing whole systems would count bodies twice, so only the two joined ships are
        // used.
        val sameSystem = loadA.bodies.any { it in loadB.bodies } || loadA.anchored && loadB.anchored
        val inertiaA = if (sameSystem) inertia(shipA, centre, axis) else loadA.inertia
        val inertiaB = if (sameSystem) inertia(shipB, centre, axis) else loadB.inertia
        val groundA = if (sameSystem) shipA?.isStatic ?: true else loadA.anchored
        val groundB = if (sameSystem) shipB?.isStatic ?: true else loadB.anchored
        // Reduced inertia, for example with 2 and 6 the inverse is 0.5 + 0.1667 = 0.6667, giving
        // 1.5; if side A is grounded the result is just 6, and two grounded sides give 0.
        val inverse = (if (groundA || inertiaA <= 0.0) 0.0 else 1.0 / inertiaA) +
            (if (groundB || inertiaB <= 0.0) 0.0 else 1.0 / inertiaB)
        return if (inverse > 0 && inverse.isFinite()) 1.0 / inverse else 0.0
    }

    private fun load(
        level: VsiPhysLevel,
        start: Long?,
        excludedJoint: Int,
        centre: Vector3dc,
        axis: Vector3dc
    ): Load {
        // A missing ship id means the joint is fixed to the world, so that side is anchored and
        // carries no inertia.
        if (start == null) return Load(0.0, true, emptySet())
        val visited = HashSet<Long>()
        val queue = ArrayDeque<Long>()
        queue.add(start)
        var sum = 0.0
        var anchored = false
        while (queue.isNotEmpty()) {
            val shipId = queue.removeFirst()
            if (!visited.add(shipId)) continue
            val ship = level.getShipById(shipId)
            if (ship == null) continue
            // Static ships anchor the side but are not expanded, so the search stops at them.
            if (ship.isStatic) {
                anchored = true
                continue
            }
            sum += inertia(ship, centre, axis)
            for (rawJointId in level.getJointsFromShip(shipId)) {
                val id = rawJointId.toInt()
                if (id == excludedJoint) continue
                val joint = level.getJointById(id) ?: continue
                if (!supportsLoad(joint)) continue
                val other = if (joint.shipId0 == shipId) joint.shipId1 else joint.shipId0
                // A joint with no ship on its far side ties this ship to the world.
                if (other == null) anchored = true
                else if (other !in visited) queue.add(other)
            }
        }
        return Load(sum, anchored, visited)
    }

    private fun supportsLoad(joint: VSJoint): Boolean {
        if (joint is VSFixedJoint || joint is VSRevoluteJoint || joint is VSSphericalJoint) {
            return true
        }
        // A D6 joint only carries load when its X, Y and Z motions are all locked; a missing map
        // or entry counts as locked.
        if (joint is VSD6Joint) {
            return listOf(VSD6Joint.D6Axis.X, VSD6Joint.D6Axis.Y, VSD6Joint.D6Axis.Z).all {
                (joint.motions?.get(it) ?: VSD6Joint.D6Motion.LOCKED) == VSD6Joint.D6Motion.LOCKED
            }
        }
        return false
    }

    private fun inertia(ship: PhysShip?, centre: Vector3dc, axis: Vector3dc): Double {
        if (ship == null || ship.isStatic) return 0.0
        // The moment of inertia is in ship space, so the axis is rotated into that frame first.
        val localAxis = Vector3d(axis).apply {
            ship.transform.shipToWorldRotation.transformInverse(this)
        }
        // Parallel-axis term, for example mass 10, lever (3,0,4) and axis (0,0,1) give along 4 and
        // offset (3,0,0), which adds 10 × 9 = 90.
        val lever = Vector3d(centre).sub(ship.transform.positionInWorld)
        val along = lever.dot(axis)
        val offset = lever.sub(Vector3d(axis).mul(along))

        val value = ship.momentOfInertia.transform(localAxis, Vector3d()).dot(localAxis) +
            ship.mass * offset.lengthSquared()
        return if (value.isFinite() && value > 0.0) value else 0.0
    }

    /**
     * Converts a world-space target rotation into the joint's drive frame.
     */
    fun gimbalTarget(
        joint: VSJoint,
        hostRotation: Quaterniondc,
        targetRotation: Quaterniondc
    ): Quaterniond = Quaterniond(targetRotation).mul(joint.pose0.rot).invert()
        .mul(hostRotation).mul(joint.pose1.rot).normalize()

    /**
     * Returns true when there is nothing to clear, meaning a non-D6 joint or no drives; otherwise
     * it returns the result of updateJoint.
     */
    fun clearDrive(level: VsiPhysLevel, jointId: Int): Boolean {
        val joint = level.getJointById(jointId) as? VSD6Joint ?: return true
        if (joint.drives == null) return true
        val updated = joint.copy(drives = null, drivePosition = null, driveVelocity = null)
        // Set after the copy so the replacement joint keeps the original's serialization flag.
        updated.shouldBeSerialized = joint.shouldBeSerialized
        return level.updateJoint(jointId, updated)
    }

    /**
     * NaN or infinity gives 0; finite values are clamped to between 0 and Float.MAX_VALUE, so -5
     * becomes 0.
     */
    fun finiteGain(value: Double): Float =
        if (value.isFinite()) value.coerceIn(0.0, Float.MAX_VALUE.toDouble()).toFloat() else 0f
}
