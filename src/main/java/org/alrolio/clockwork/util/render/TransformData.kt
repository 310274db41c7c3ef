package org.alrolio.clockwork.util.render

import org.joml.Quaternionf
import org.joml.Quaternionfc
import org.joml.Vector3f

/**
 * A part's pose: translated by [offset], then rotated by [rotation] (the matrix rotation * translate(offset));
 * both are edited in place, each like a further local transform of that matrix.
 */
class TransformData(val offset: Vector3f, rotation: Quaternionf) {
    /** Starts as a copy of the given rotation. */
    val rotation = Rotation(rotation)

    /** A quaternion that can be turned further by another rotation. */
    inner class Rotation(start: Quaternionfc) : Quaternionf(start) {
        /** Applies [by] in this rotation's local frame, like Matrix4f.rotate; the offset is carried into the turned frame. */
        fun rotate(by: Quaternionfc): Rotation = apply { mul(by); by.transformInverse(offset) }
    }
}
