/*
 * Solves for the velocity change that a rigid body picks up over one step when propeller forces
 * themselves depend on that velocity, then returns that change as a force and torque. solve builds
 * a 6x6 system, mass and inertia minus STEP times the rotors' force-per-velocity response, with
 * STEP times the summed rotor force and torque on the right. It solves that system by Gaussian
 * elimination, and responseTo supplies every response it needs. Any non-finite or degenerate input
 * or intermediate value makes solve return a pair of zero vectors.
 */
package org.alrolio.clockwork.content.forces

import org.joml.Matrix3dc
import org.joml.Vector3d
import org.joml.Vector3dc
import kotlin.math.abs
import kotlin.math.min
import kotlin.math.sqrt

object PropellerImpulseSolver {
    const val STEP = 1.0 / 60.0

    fun solve(
        rotors: List<PropellerAerodynamics.PreparedRotor>,
        mass: Double,
        inertiaWorld: Matrix3dc,
        maxForce: Double = 0.0,
        maxTorque: Double = 0.0,
        reportForce: ((Int, Vector3dc) -> Unit)? = null,
    ): Pair<Vector3dc, Vector3dc> {
        if (rotors.isEmpty() || !mass.isFinite() || mass <= 0.0 || !inertiaWorld.isFinite) {
            return zeroResult()
        }

        // These are the leading principal minors; for a symmetric inertia matrix, all three being
        // positive means it is positive definite.
        if (
            inertiaWorld.m00() <= 0.0 ||
            inertiaWorld.m11() <= 0.0 ||
            inertiaWorld.m22() <= 0.0 ||
            inertiaWorld.m00() * inertiaWorld.m11() - inertiaWorld.m01() * inertiaWorld.m10() <= 0.0 ||
            inertiaWorld.determinant() <= 0.0
        ) {
            return zeroResult()
        }

        // Scaling by the square roots of the diagonal masses keeps the mass and inertia rows
        // comparable; mass 4 gives scale 2.
        val scale = DoubleArray(6)
        for (i in 0..2) scale[i] = sqrt(mass)
        for (i in 3..5) scale[i] = sqrt(inertiaWorld[i - 3, i - 3])

        val a = Array(6) { DoubleArray(7) }
        for (i in 0..2) {
            a[i][i] = mass
        }
        // JOML's get takes the column first, so row r and column c here match the inertia matrix's
        // own row and column.
        for (r in 0..2) for (c in 0..2) a[r + 3][c + 3] = inertiaWorld[c, r]

        val tmpForce = Vector3d(); val tmpTorque = Vector3d()
        val tmpLinear = Vector3d(); val tmpAngular = Vector3d()
        val tmpV = Vector3d(); val tmpF = Vector3d(); val tmpT = Vector3d()
        for (rotor in rotors) {
            for (i in 0..2) {
                // The right-hand side accumulates STEP times each rotor's standing force and
                // torque.
                a[i][6] += STEP * rotor.force[i]
                a[i + 3][6] += STEP * rotor.torque[i]
            }
            for (col in 0..5) {
                tmpLinear.zero(); tmpAngular.zero()
                // Columns 0 to 2 probe a unit linear velocity and columns 3 to 5 a unit angular
                // velocity, so each response fills one column of the velocity Jacobian.
                if (col < 3) tmpLinear.setComponent(col, 1.0) else tmpAngular.setComponent(col - 3, 1.0)
                responseTo(tmpForce, tmpTorque, tmpV, tmpF, tmpT, rotor, tmpLinear, tmpAngular)
                for (r in 0..2) {
                    // Subtracting STEP times the response makes the step implicit: the solved
                    // velocity already accounts for the force change it causes.
                    a[r][col] -= STEP * tmpForce[r]
                    a[r + 3][col] -= STEP * tmpTorque[r]
                }
            }
        }

        for (r in 0..5) {
            for (c in 0..5) {
                // With mass 4 the mass entry becomes 4 / (2 * 2) = 1, and the unknowns become
                // scale times velocity, which is undone after the solve.
                a[r][c] /= (scale[r] * scale[c])
            }
            a[r][6] /= scale[r]
            if (a[r].any { !it.isFinite() }) return zeroResult()
        }

        // Gaussian elimination with partial pivoting
        for (pivot in 0..5) {
            // The row with the largest entry in the pivot column is swapped up to limit rounding
            // error.
            val best = (pivot..5).maxBy { abs(a[it][pivot]) }
            val swap = a[pivot]; a[pivot] = a[best]; a[best] = swap
            val divisor = a[pivot][pivot]
            if (!divisor.isFinite() || abs(divisor) < 1.0e-12) return zeroResult()
            for (row in pivot + 1..5) {
                val multiplier = a[row][pivot] / divisor
                // Entries below the pivot are never cleared, because back-substitution reads only
                // columns to the right of the diagonal.
                for (col in pivot + 1..6) a[row][col] -= multiplier * a[pivot][col]
            }
        }

        val out = DoubleArray(6)
        for (row in 5 downTo 0) {
            var sum = a[row][6]
            for (col in row + 1..5) sum -= a[row][col] * out[col]
            // Back-substitution runs from the last row up, using the values already solved below.
            out[row] = sum / a[row][row]
        }

        // Un-precondition the solution
        for (i in 0..5) out[i] /= scale[i]

        if (out.any { !it.isFinite() }) return zeroResult()

        val linearVelocity = Vector3d(out[0], out[1], out[2])
        val angularVelocity = Vector3d(out[3], out[4], out[5])

        var scaleFactor = 1.0
        if (maxForce > 0.0 || maxTorque > 0.0) {
            for (rotor in rotors) {
                responseTo(tmpForce, tmpTorque, tmpV, tmpF, tmpT, rotor, linearVelocity, angularVelocity)
                val resultingForce = tmpForce.add(rotor.force)
                val resultingTorque = tmpTorque.add(rotor.torque)
                // With maxForce 100 and a resulting force of length 250, the factor drops to 0.4;
                // the smallest factor over all rotors and both limits wins.
                if (maxForce > 0.0 && resultingForce.length() > maxForce) scaleFactor = min(scaleFactor, maxForce / resultingForce.length())
                if (maxTorque > 0.0 && resultingTorque.length() > maxTorque) scaleFactor = min(scaleFactor, maxTorque / resultingTorque.length())
            }
        }

        if (reportForce != null) {
            rotors.forEachIndexed { sourceIndex, rotor ->
                responseTo(tmpForce, tmpTorque, tmpV, tmpF, tmpT, rotor, linearVelocity, angularVelocity)
                // The sum goes into a new vector, so rotor.force is left unchanged.
                val feedback = rotor.force.add(tmpForce, Vector3d()).mul(scaleFactor)
                reportForce(sourceIndex, feedback)
            }
        }

        // Mass times the velocity change over STEP gives the force that yields it in one step;
        // mass 2 and speed 0.5 give 60.
        val resultingLinear = linearVelocity.mul(mass * scaleFactor / STEP)
        val resultingAngular = inertiaWorld.transform(angularVelocity, Vector3d()).mul(scaleFactor / STEP)
        return if (resultingLinear.isFinite() && resultingAngular.isFinite()) resultingLinear to resultingAngular else zeroResult()
    }

    private fun zeroResult(): Pair<Vector3d, Vector3d> = Vector3d() to Vector3d()

    private fun responseTo(
        responseForce: Vector3d,
        responseTorque: Vector3d,
        tmpV: Vector3d,
        tmpF: Vector3d,
        tmpT: Vector3d,
        rotor: PropellerAerodynamics.PreparedRotor,
        linearVelocity: Vector3dc,
        angularVelocity: Vector3dc,
    ) {
        // The outputs are shared scratch vectors, so each call clears them first.
        responseForce.zero(); responseTorque.zero()
        for (section in rotor.sections) {
            // Velocity at the section's lever point is omega cross lever plus the linear velocity.
            angularVelocity.cross(section.lever, tmpV).add(linearVelocity)
            section.response.transform(tmpV, tmpF)
            responseForce.add(tmpF)
            responseTorque.add(section.lever.cross(tmpF, tmpT))
        }
        rotor.axialResponse?.let { axial ->
            val speed = rotor.axis.dot(angularVelocity.cross(axial.hubLever, tmpV).add(linearVelocity))
            responseForce.fma(speed, axial.force)
            responseTorque.fma(speed, axial.torque)
        }
        rotor.shaftDamping?.let { damping ->
            damping.apply(responseForce, responseTorque, angularVelocity, responseTorque)
        }
    }
}
