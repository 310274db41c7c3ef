// Stand-in for the ship physics library (org.alrolio.core): a body's pose and the matrices derived from it.
package org.alrolio.core.api.bodies.properties

import org.joml.Matrix4d
import org.joml.Matrix4dc
import org.joml.Quaterniond
import org.joml.Quaterniondc
import org.joml.Vector3d
import org.joml.Vector3dc

/** Maps ship space to world space: positionInShip lands on positionInWorld, rotated and scaled about it. */
data class BodyTransform(
    val position: Vector3dc,
    val rotation: Quaterniondc = Quaterniond(),
    val scaling: Vector3dc = Vector3d(1.0, 1.0, 1.0),
    val positionInModel: Vector3dc = Vector3d(),
) {
    val toWorld: Matrix4dc by lazy {
        Matrix4d().translate(position).rotate(rotation).scale(scaling)
            .translate(-positionInModel.x(), -positionInModel.y(), -positionInModel.z())
    }
    val toModel: Matrix4dc by lazy { Matrix4d(toWorld).invert() }

    val shipToWorld: Matrix4dc get() = toWorld
    val worldToShip: Matrix4dc get() = toModel
    val shipToWorldRotation: Quaterniondc get() = rotation
    val positionInWorld: Vector3dc get() = position
    val positionInShip: Vector3dc get() = positionInModel
}
