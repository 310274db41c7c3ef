// Stand-in for the ship physics library (org.alrolio.core): joint descriptions (value types with copy).
package org.alrolio.core.internal.joints

import org.joml.Quaterniond
import org.joml.Quaterniondc
import org.joml.Vector3dc

/** A joint frame in its ship's space (world space when the ship id is null). */
data class VSJointPose(val pos: Vector3dc, val rot: Quaterniondc = Quaterniond())

sealed class VSJoint {
    abstract val shipId0: Long?
    abstract val pose0: VSJointPose
    abstract val shipId1: Long?
    abstract val pose1: VSJointPose
    /** Not part of copy(): a replaced joint's flag is carried over by hand. */
    var shouldBeSerialized: Boolean = true
}

data class VSFixedJoint(
    override val shipId0: Long?, override val pose0: VSJointPose,
    override val shipId1: Long?, override val pose1: VSJointPose,
) : VSJoint()

data class VSRevoluteJoint(
    override val shipId0: Long?, override val pose0: VSJointPose,
    override val shipId1: Long?, override val pose1: VSJointPose,
) : VSJoint()

data class VSSphericalJoint(
    override val shipId0: Long?, override val pose0: VSJointPose,
    override val shipId1: Long?, override val pose1: VSJointPose,
) : VSJoint()

/** Keeps the anchors between minDistance and maxDistance (null = unbounded). */
data class VSDistanceJoint(
    override val shipId0: Long?, override val pose0: VSJointPose,
    override val shipId1: Long?, override val pose1: VSJointPose,
    val minDistance: Float? = null,
    val maxDistance: Float? = null,
    val stiffness: Float? = null,
    val damping: Float? = null,
) : VSJoint()

data class VSD6Joint(
    override val shipId0: Long?, override val pose0: VSJointPose,
    override val shipId1: Long?, override val pose1: VSJointPose,
    /** An axis without an entry is locked. */
    val motions: Map<D6Axis, D6Motion>? = null,
    val drives: Map<D6Drive, D6JointDrive>? = null,
    val drivePosition: VSJointPose? = null,
    val driveVelocity: VSJointVelocity? = null,
) : VSJoint() {
    enum class D6Axis { X, Y, Z, TWIST, SWING1, SWING2 }
    enum class D6Motion { LOCKED, LIMITED, FREE }
    enum class D6Drive { X, Y, Z, SWING, TWIST, SLERP }
    data class D6JointDrive(
        val driveStiffness: Float = 0f,
        val driveDamping: Float = 0f,
        val driveForceLimit: Float = Float.MAX_VALUE,
        val driveIsAcceleration: Boolean = false,
    )
}

data class VSJointVelocity(val linear: Vector3dc, val angular: Vector3dc)
