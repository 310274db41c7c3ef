package org.alrolio.clockwork.content.forces.contraption

import org.joml.Vector3d
import org.joml.Vector3dc

/**
 * Holds all the data for a given Contraption and its collective Bearing.
 */
data class BearingData(
    /**
     * The Bearing's axis of rotation in SHIP space.
     */
    val bearingAxis: Vector3dc? = null,
    /**
     * The Bearing's angle to apply on each physics tick.
     */
    var bearingAngle: Double = 0.0,
    /**
     * The angular speed of the Bearing.
     */
    var angularSpeed: Float = 0f,
    /**
     * True if this bearing is attached to the ground and doesn't move.
     */
    var locked: Boolean = false,
    /**
     * True while Clockwork is using a kinematic motor instead of physical drive torque.
     */
    var kinematic: Boolean = false,
    /**
     * When true, Clockwork drives this joint toward the BlockState target so the
     * mounted ship snaps to the placement angle.
     */
    var aligning: Boolean = false,
    /**
     * Ship ID of a neighboring ship attached to this ship. -1 if unconnected.
     */
    var mainShipId: Long = -1L,
    /**
     * Local frame of the bearing anchor. Main is stored on the contraption side,
     * sub on the neighboring attached ship side.
     */
    var mainPos: Vector3d = Vector3d(),
    var subPos: Vector3d = Vector3d(),
    /**
     * Current bearing angle in radians, kept between ticks.
     */
    var actualAngle: Double = 0.0,
    /**
     * Most recent torque used by a locked bearing to hold position.
     */
    var lastLockedTorque: Double = 0.0,
    /**
     * Joint currently driving this bearing, -1 if none.
     */
    var jointId: Int = -1
)
