/*
 * Checks PropellerImpulseSolver.solve against hand-solved cases. It compares the returned force
 * and torque pair, and the per-rotor forces handed to the callback, using near, which allows only
 * 1e-9 of error. The first test covers section, axial and shaft damping; the second covers the
 * limits and the inputs that must give zero.
 */
package org.alrolio.clockwork

import org.alrolio.clockwork.content.forces.PropellerAerodynamics.AxialResponse
import org.alrolio.clockwork.content.forces.PropellerAerodynamics.PreparedRotor
import org.alrolio.clockwork.content.forces.PropellerAerodynamics.Section
import org.alrolio.clockwork.content.forces.PropellerAerodynamics.ShaftDamping
import org.alrolio.clockwork.content.forces.PropellerImpulseSolver
import org.joml.Matrix3d
import org.joml.Vector3d
import org.joml.Vector3dc
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class PropellerImpulseSolverTest {

    private val unit = Matrix3d()
    private fun v(x: Double, y: Double, z: Double) = Vector3d(x, y, z)
    private fun near(expected: Vector3d, actual: Vector3dc) = assertTrue(expected.distance(actual) < 1e-9, "$expected != $actual")

    @Test
    fun `the implicit step damps through sections, axial inflow and the shaft, and reports each rotor`() {
        // Axial inflow (-120 per m/s along y) and shaft friction (60 per rad/s about z): (2 + 2) vy = 10/60, (1 + 1) wz = 3/60.
        val lifter = PreparedRotor(v(0.0, 10.0, 0.0), v(0.0, 0.0, 3.0), v(0.0, 1.0, 0.0),
            axialResponse = AxialResponse(Vector3d(), v(0.0, -120.0, 0.0), Vector3d()), shaftDamping = ShaftDamping(v(0.0, 0.0, 1.0), 60.0))
        // A section one block along z damping x at 60 couples vx and wy: [3 1; 1 2] (vx, wy) = (0.1, 0).
        val pusher = PreparedRotor(v(6.0, 0.0, 0.0), Vector3d(), v(1.0, 0.0, 0.0),
            sections = listOf(Section(v(0.0, 0.0, 1.0), Matrix3d().zero().m00(-60.0))))
        val reports = HashMap<Int, Vector3dc>()
        val (force, torque) = PropellerImpulseSolver.solve(listOf(lifter, pusher), 2.0, unit) { i, f -> reports[i] = f }
        // The numbers fit a 1/60 step: the lifter gets vy = 1/24, so 10 - 120/24 = 5 in y; the
        // pusher gets vx = 0.04 and wy = -0.02, so 6 - 60(0.04 - 0.02) = 4.8 in x.
        near(v(4.8, 5.0, 0.0), force)
        // On the shaft, wz = 1/40 gives 3 - 60/40 = 1.5 about z; the pusher's -1.2 section force
        // acts one block along z, giving -1.2 about y.
        near(v(0.0, -1.2, 1.5), torque)
        near(v(0.0, 5.0, 0.0), reports.getValue(0))
        near(v(4.8, 0.0, 0.0), reports.getValue(1))
    }

    @Test
    fun `limits scale the whole result by the worst excess, nonsense inputs give zero`() {
        val rotor = PreparedRotor(v(0.0, 10.0, 0.0), v(0.0, 0.0, 2.0), v(0.0, 1.0, 0.0))
        var reported: Vector3dc = Vector3d()
        // Unlimited, force and torque would be 10 and 2; against limits 4 and 1 the worst excess
        // is 2.5, so both are scaled by 0.4.
        val (force, torque) = PropellerImpulseSolver.solve(listOf(rotor), 2.0, unit, 4.0, 1.0) { _, f -> reported = f }
        near(v(0.0, 4.0, 0.0), force)
        near(v(0.0, 0.0, 0.8), torque)
        near(v(0.0, 4.0, 0.0), reported)
        near(v(0.0, 0.0, 1.0), PropellerImpulseSolver.solve(listOf(rotor), 2.0, unit, maxTorque = 1.0).second)

        // No rotors, no mass, inertia not positive definite (twice), and anti-damping that cancels the mass: singular.
        val antiDamped = PreparedRotor(v(1.0, 0.0, 0.0), Vector3d(), v(1.0, 0.0, 0.0), listOf(Section(Vector3d(), Matrix3d().zero().m00(120.0))))
        // The second inertia's [1 2; 2 1] block has eigenvalues 3 and -1, and the +120 section
        // makes the vx diagonal 2 - 120/60 = 0.
        for ((rotors, mass, inertia) in listOf(Triple(emptyList(), 2.0, unit), Triple(listOf(rotor), 0.0, unit),
            Triple(listOf(rotor), 2.0, Matrix3d().scaling(1.0, 1.0, -1.0)), Triple(listOf(rotor), 2.0, Matrix3d(1.0, 2.0, 0.0, 2.0, 1.0, 0.0, 0.0, 0.0, 1.0)),
            Triple(listOf(antiDamped), 2.0, unit))) {
            val (f, t) = PropellerImpulseSolver.solve(rotors, mass, inertia)
            near(Vector3d(), f); near(Vector3d(), t)
        }
    }
}
