package org.alrolio.clockwork.content.forces

import org.joml.Matrix3dc
import org.joml.Vector3d
import org.joml.Vector3dc

/**
 * Aerodynamic state of propellers prepared for one physics step. Every response here is linear in
 * the ship's velocities, so PropellerImpulseSolver can build its Jacobian from unit velocities.
 */
object PropellerAerodynamics {

    /**
     * One rotor at the current velocities: [force] and [torque] act now, the rest says how they
     * change when the velocities change.
     */
    class PreparedRotor(
        val force: Vector3dc,
        val torque: Vector3dc,
        /** The rotor's spin axis in world space, unit length. */
        val axis: Vector3dc,
        val sections: List<Section> = emptyList(),
        val axialResponse: AxialResponse? = null,
        val shaftDamping: ShaftDamping? = null,
    )

    /**
     * A blade section at [lever] from the centre of mass; [response] maps the velocity at the
     * section (w x lever + v) to the change of its force.
     */
    class Section(val lever: Vector3dc, val response: Matrix3dc)

    /**
     * Inflow along the rotor axis: per unit of axial speed at the hub ([hubLever] from the centre
     * of mass) the rotor gains [force] and [torque].
     */
    class AxialResponse(val hubLever: Vector3dc, val force: Vector3dc, val torque: Vector3dc)

    /**
     * Friction of the shaft: a torque of -[coefficient] per unit of angular speed about [axis].
     */
    class ShaftDamping(val axis: Vector3dc, val coefficient: Double) {
        /**
         * Writes [torque] plus the damping torque for [angularVelocity] into [dest], which may be
         * [torque] itself. The shaft carries no force, so [force] is left as it is.
         */
        fun apply(force: Vector3d, torque: Vector3dc, angularVelocity: Vector3dc, dest: Vector3d): Vector3d {
            // The spin is taken before dest is written, so dest may also be the same vector as
            // angularVelocity.
            val spin = axis.dot(angularVelocity)
            // With a unit axis, a coefficient of 2 and a spin of 3 give a damping torque of -6
            // along the axis, added to the given torque.
            return dest.set(torque).fma(-coefficient * spin, axis)
        }
    }
}
