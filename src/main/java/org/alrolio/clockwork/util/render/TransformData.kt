package org.alrolio.clockwork.util.render

import org.joml.Quaternionf
import org.joml.Quaternionfc
import org.joml.Vector3f

/** A part's pose: translated by [offset], then rotated by [rotation]; both are edited in place. */
class TransformData(val offset: Vector3f, rotation: Quaternionf) {
    /** Starts as a copy of the given rotation. */
    val rotation = Rotation(rotation)

    /** A quaternion that can be turned further by another rotation. */
    class Rotation(start: Quaternionfc) : Quaternionf(start) {
        /** Applies [by] in this rotation's local frame, like Matrix4f.rotate. */
        fun rotate(by: Quaternionfc): Rotation = apply { mul(by) }
    }
}
