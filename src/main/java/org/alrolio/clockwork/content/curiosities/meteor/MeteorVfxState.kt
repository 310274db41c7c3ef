package org.alrolio.clockwork.content.curiosities.meteor

import org.joml.Vector3d

/**
 * What the meteor effects remember about one ship between ticks: its meteor blocks and its
 * heading. The vectors are edited in place.
 */
class MeteorVfxState(var blocks: List<MeteorShipBlock> = emptyList()) {
    /** Unit heading of this tick, zero until a heading is known. */
    val direction = Vector3d()
    /** Heading of the previous tick, blended toward [direction] within a frame. */
    val previousDirection = Vector3d()
    /**
     * Tells an unknown heading apart from a known one, since direction is zero until set.
     */
    var hasDirection = false

    /** World centre at the last tick, used for a heading when the ship reports no velocity. */
    val lastPosition = Vector3d()
    /**
     * lastPosition means nothing until this is set.
     */
    var hasLastPosition = false
}
