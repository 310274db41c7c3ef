// Stand-in for the ship physics library (org.alrolio.core): the game-side joint API and the physics-side level view.
package org.alrolio.core.internal.world

import org.alrolio.core.api.ships.PhysShip
import org.alrolio.core.internal.joints.VSJoint

/** Game-to-physics adapter: joint changes from the game thread (applied at once in this stand-in). */
interface VsiGameToPhysicsAdapter {
    /** Returns the new joint's id (ids are never reused within a level). */
    fun addJoint(joint: VSJoint): Int
    fun getJointById(id: Int): VSJoint?
    fun updateJoint(id: Int, joint: VSJoint): Boolean
    fun removeJoint(id: Int): Boolean
}

interface VsiPhysLevel : VsiGameToPhysicsAdapter {
    fun getShipById(id: Long): PhysShip?
    fun getJointsFromShip(shipId: Long): List<Int>
}
