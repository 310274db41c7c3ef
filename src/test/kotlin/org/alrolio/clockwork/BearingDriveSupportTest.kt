/*
 * Tests BearingDriveSupport on a standalone ship world. effectiveInertia combines the two sides of
 * a joint in series, adds ships hanging off each side through load-carrying joints, and gives zero
 * for a bad axis or a static side. clearDrive strips drive data. finiteGain clamps bad gains.
 * supportsAngularDrives follows the configured physics backend.
 */
package org.alrolio.clockwork

import org.alrolio.clockwork.content.forces.contraption.BearingDriveSupport
import org.alrolio.core.api.bodies.properties.BodyTransform
import org.alrolio.core.impl.api_impl.config.ConfigPhysicsBackendType
import org.alrolio.core.impl.config.VSCoreConfig
import org.alrolio.core.impl.world.ShipObject
import org.alrolio.core.impl.world.ShipObjectWorld
import org.alrolio.core.internal.joints.*
import org.joml.Matrix3d
import org.joml.Quaterniond
import org.joml.Vector3d
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class BearingDriveSupportTest {

    /**
     * An identity pose at the origin, shared by every joint here.
     */
    private val o = VSJointPose(Vector3d())
    private val world = ShipObjectWorld("test")
    /**
     * Every ship has mass 1 and a diagonal inertia tensor scaled by inertia, placed at x on the x
     * axis.
     */
    private fun ship(id: Long, inertia: Double, x: Double = 0.0, static: Boolean = false) =
        world.addShip(ShipObject(id, BodyTransform(Vector3d(x, 0.0, 0.0)), 1.0, Matrix3d().scaling(inertia), null)).also { it.isStatic = static }
    /**
     * Adds the joint to the world unless an id is passed. The axis of length 3 still gives 1.5, so
     * the axis length does not scale the result.
     */
    private fun inertia(joint: VSJoint, id: Int = world.addJoint(joint), axis: Vector3d = Vector3d(0.0, 0.0, 3.0)) =
        BearingDriveSupport.effectiveInertia(world, id, joint, axis)

    @Test
    fun `series inertia of both sides, summed through load-carrying joints, grounded sides adding nothing`() {
        ship(1, 2.0); ship(2, 6.0)
        val bearing = VSRevoluteJoint(1L, o, 2L, o)
        val id = world.addJoint(bearing)
        // In series, 1 / (1/2 + 1/6) = 1.5. A zero axis or a NaN component gives 0.
        assertEquals(1.5, inertia(bearing, id), 1e-12)
        assertEquals(0.0, inertia(bearing, id, Vector3d()))
        assertEquals(0.0, inertia(bearing, id, Vector3d(Double.NaN, 0.0, 1.0)))
        // Ship 3 hangs on ship 1 by a fixed joint 3 blocks off the axis (1 + 3^2); a D6 joint with a free axis carries nothing.
        ship(3, 1.0, x = 3.0); world.addJoint(VSFixedJoint(1L, o, 3L, o))
        ship(4, 1000.0); world.addJoint(VSD6Joint(1L, o, 4L, o, motions = mapOf(VSD6Joint.D6Axis.X to VSD6Joint.D6Motion.FREE)))
        // Ship 3 adds 1 + 9 = 10 to ship 1, making 12. Ship 4's 1000 adds nothing, so the result
        // is 1 / (1/12 + 1/6) = 4.
        assertEquals(1 / (1 / 12.0 + 1 / 6.0), inertia(bearing, id), 1e-12)
        ship(6, 6.0); ship(5, 4.0, static = true)
        // A joint to the ground leaves only the ship's own 6. A static ship gives 0.
        assertEquals(6.0, inertia(VSRevoluteJoint(6L, o, null, o)), 1e-12)
        assertEquals(0.0, inertia(VSRevoluteJoint(5L, o, null, o)))
    }

    @Test
    fun `clearDrive keeps the flag, gains stay finite, classic backend has no angular drives`() {
        // A D6 joint with a slerp drive and a rotated drive target, set not to be serialized.
        val driven = VSD6Joint(1L, o, null, o, drives = mapOf(VSD6Joint.D6Drive.SLERP to VSD6Joint.D6JointDrive(1f, 1f)),
            drivePosition = VSJointPose(Vector3d(), Quaterniond().rotateX(1.0)))
        driven.shouldBeSerialized = false
        val id = world.addJoint(driven)
        assertTrue(BearingDriveSupport.clearDrive(world, id))
        val cleared = world.getJointById(id) as VSD6Joint
        // The drives and the target are cleared while the serialization flag stays false.
        assertTrue(cleared.drives == null && cleared.drivePosition == null && !cleared.shouldBeSerialized)
        val fixed = VSFixedJoint(1L, o, null, o)
        val fixedId = world.addJoint(fixed)
        // A fixed joint has no drive to clear. clearDrive still returns true, and the world keeps
        // the same joint object.
        assertTrue(BearingDriveSupport.clearDrive(world, fixedId))
        assertSame(fixed, world.getJointById(fixedId))

        // NaN, infinity and negative gains become 0, a value past float range becomes
        // Float.MAX_VALUE, and 2.5 passes through.
        assertEquals(listOf(0f, 0f, 0f, Float.MAX_VALUE, 2.5f), listOf(Double.NaN, Double.POSITIVE_INFINITY, -2.0, 1e300, 2.5).map(BearingDriveSupport::finiteGain))
        // The global backend setting is restored in finally, so other tests see it unchanged even
        // if an assertion fails.
        val backend = VSCoreConfig.SERVER.physics.physicsBackend
        try {
            VSCoreConfig.SERVER.physics.physicsBackend = ConfigPhysicsBackendType.KRUNCH_CLASSIC
            assertFalse(BearingDriveSupport.supportsAngularDrives())
            VSCoreConfig.SERVER.physics.physicsBackend = ConfigPhysicsBackendType.PHYSX
            assertTrue(BearingDriveSupport.supportsAngularDrives())
        } finally {
            VSCoreConfig.SERVER.physics.physicsBackend = backend
        }
    }
}
