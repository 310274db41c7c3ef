// Stand-in for the ship physics library (org.alrolio.core): the ships and joints of one dimension and their plain physics tick.
package org.alrolio.core.impl.world

import org.alrolio.core.api.ships.PhysShip
import org.alrolio.core.api.ships.QueryableShipData
import org.alrolio.core.api.ships.ServerShip
import org.alrolio.core.api.ships.ShipForcesInducer
import org.alrolio.core.api.ships.ShipPhysicsListener
import org.alrolio.core.api.ships.ShipTeleportData
import org.alrolio.core.internal.joints.VSDistanceJoint
import org.alrolio.core.internal.joints.VSJoint
import org.alrolio.core.internal.world.VsiGameToPhysicsAdapter
import org.alrolio.core.internal.world.VsiPhysLevel
import org.joml.Vector3d
import org.joml.Vector3dc
import java.util.concurrent.atomic.AtomicLong

class ShipObjectWorld(val dimensionId: String) : VsiPhysLevel {
    private val ships = LinkedHashMap<Long, ShipObject>()
    private val joints = LinkedHashMap<Int, VSJoint>()
    private var nextJointId = 0
    private val stored = LinkedHashMap<Long, Pair<ShipObject, Map<Class<*>, ByteArray>>>()

    /** Told of each stored ship that becomes loaded again. */
    var onShipLoad: (ShipObject) -> Unit = {}

    /** Every ship counts as loaded in this stand-in. */
    val loadedShips = QueryableShipData(ships)
    val allShips get() = loadedShips
    val aerodynamicUtils get() = AerodynamicUtils
    val gtpa: VsiGameToPhysicsAdapter get() = this

    fun addShip(ship: ShipObject): ShipObject = ship.also { ships[it.id] = it }

    fun deleteShip(ship: ServerShip) {
        ships.remove(ship.id)
        joints.values.removeIf { it.shipId0 == ship.id || it.shipId1 == ship.id }
    }

    /** Unloads [ship] as when its chunks unload: it leaves the loaded ships and is stored. */
    fun unloadShip(ship: ServerShip) {
        val body = ships.remove(ship.id) ?: return
        stored[body.id] = body to body.store()
    }

    /** Loads the stored ship [id] again, as on a world reload. */
    fun loadShip(id: Long): ShipObject? {
        val (body, attachments) = stored.remove(id) ?: return null
        body.load(attachments)
        ships[id] = body
        onShipLoad(body)
        return body
    }

    fun teleportShip(ship: ServerShip, data: ShipTeleportData) {
        val body = ships[ship.id] ?: return
        body.transform = body.transform.copy(position = Vector3d(data.newPos), rotation = data.newRot)
        body.velocity.set(data.newVel); body.angularVelocity.set(data.newOmega)
    }

    override fun getShipById(id: Long): PhysShip? = ships[id]
    override fun getJointsFromShip(shipId: Long): List<Int> =
        joints.filterValues { it.shipId0 == shipId || it.shipId1 == shipId }.keys.toList()
    override fun addJoint(joint: VSJoint): Int = nextJointId++.also { joints[it] = joint }
    override fun getJointById(id: Int): VSJoint? = joints[id]
    override fun updateJoint(id: Int, joint: VSJoint): Boolean =
        if (id in joints) { joints[id] = joint; true } else false
    override fun removeJoint(id: Int): Boolean = joints.remove(id) != null

    /** One physics step of [TICK_SECONDS]: listeners add forces, bodies integrate, distance joints clamp. */
    fun tick() {
        val bodies = ships.values.toList()
        bodies.forEach { it.prevTickTransform = it.transform }
        for (ship in bodies) for (attachment in ship.attachmentValues) {
            if (attachment is ShipForcesInducer) attachment.applyForces(ship)
            if (attachment is ShipPhysicsListener) attachment.physTick(ship, this)
        }
        bodies.forEach { it.integrate(TICK_SECONDS, GRAVITY_Y) }
        joints.values.filterIsInstance<VSDistanceJoint>().forEach(::keepDistance)
    }

    /** Moves the joint's non-static ship along the joint axis until the anchors are within [min, max]. */
    private fun keepDistance(joint: VSDistanceJoint) {
        val ship0 = joint.shipId0?.let { ships[it] ?: return }
        val ship1 = joint.shipId1?.let { ships[it] ?: return }
        val moving = listOfNotNull(ship1, ship0).firstOrNull { !it.isStatic } ?: return
        val anchor0 = anchor(ship0, joint.pose0.pos)
        val anchor1 = anchor(ship1, joint.pose1.pos)
        val axis = if (moving === ship1) anchor1.sub(anchor0) else anchor0.sub(anchor1)
        val distance = axis.length()
        if (distance < 1e-9) return
        axis.div(distance)
        val target = distance.coerceIn((joint.minDistance ?: 0f).toDouble(), (joint.maxDistance ?: Float.MAX_VALUE).toDouble())
        if (target == distance) return
        moving.moveBy(Vector3d(axis).mul(target - distance))
        // Drop the velocity that pushes further out of the allowed range.
        val along = moving.velocity.dot(axis)
        if ((target < distance && along > 0) || (target > distance && along < 0)) moving.velocity.fma(-along, axis)
    }

    private fun anchor(ship: ShipObject?, pos: Vector3dc): Vector3d =
        ship?.transform?.shipToWorld?.transformPosition(pos, Vector3d()) ?: Vector3d(pos)

    companion object {
        const val GRAVITY_Y = -10.0
        const val TICK_SECONDS = 0.05
        /** Shipyard: ship n's blocks start at x = SHIPYARD_X + n * REGION_SIZE, z = SHIPYARD_Z (same y as in the world). */
        const val SHIPYARD_X = 1_000_000
        const val SHIPYARD_Z = 1_000_000
        const val REGION_SIZE = 10_000
        private val ids = AtomicLong()
        fun nextShipId(): Long = ids.getAndIncrement()

        /** The id of the ship whose shipyard region holds (x, z), or null outside the shipyard. */
        fun shipIdAt(x: Int, z: Int): Long? {
            val half = REGION_SIZE / 2
            if (Math.abs(z - SHIPYARD_Z) >= half || x < SHIPYARD_X - half) return null
            return Math.floorDiv(x - SHIPYARD_X + half, REGION_SIZE).toLong()
        }
    }
}

object AerodynamicUtils {
    /** Standard atmosphere: 288.15 K at sea level (y = 63, one block = 1 m), -6.5 K per 1000 m, clamped. */
    fun getAirTemperatureForY(y: Double, dimensionId: String): Double =
        (288.15 - 0.0065 * (y - 63.0)).coerceIn(216.65, 300.0)
}
