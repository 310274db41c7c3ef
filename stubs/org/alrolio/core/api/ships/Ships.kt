// Stand-in for the ship physics library (org.alrolio.core): the ship views the mod reads and the force hooks it implements.
package org.alrolio.core.api.ships

import org.alrolio.core.api.bodies.properties.BodyTransform
import org.alrolio.core.internal.world.VsiPhysLevel
import org.joml.Matrix3dc
import org.joml.Matrix4dc
import org.joml.Quaterniond
import org.joml.Quaterniondc
import org.joml.Vector3d
import org.joml.Vector3dc
import org.joml.primitives.AABBdc
import org.joml.primitives.AABBic

interface Ship {
    val id: Long
    val transform: BodyTransform
    val shipToWorld: Matrix4dc get() = transform.shipToWorld
    val worldToShip: Matrix4dc get() = transform.worldToShip
    val velocity: Vector3dc
    val angularVelocity: Vector3dc
    /** Shipyard block bounds: min inclusive, max exclusive. */
    val shipAABB: AABBic?
    val worldAABB: AABBdc
}

interface ServerShip : Ship {
    var isStatic: Boolean
    fun <T> getAttachment(clazz: Class<T>): T?
    /** Stores (or with null removes) the ship's attachment of that class; attachments that are
     *  [ShipForcesInducer] or [ShipPhysicsListener] are called every physics tick. */
    fun <T> saveAttachment(clazz: Class<T>, value: T?)
}

interface LoadedServerShip : ServerShip

interface ClientShip : Ship {
    val renderTransform: BodyTransform
    val prevTickTransform: BodyTransform
    val transformProvider: ClientShipTransformProvider?
    val renderAABB: AABBdc
}

fun interface ClientShipTransformProvider {
    fun provideNextRenderTransform(prevShipTransform: BodyTransform, shipTransform: BodyTransform, partialTick: Float): BodyTransform?
}

/** The physics-side view of a ship. Forces are "invariant": given in world axes, applied for one tick. */
interface PhysShip {
    val id: Long
    val transform: BodyTransform
    val isStatic: Boolean
    val mass: Double
    /** About the centre of mass, in ship axes. */
    val momentOfInertia: Matrix3dc
    val velocity: Vector3dc
    val angularVelocity: Vector3dc
    fun applyInvariantForce(force: Vector3dc)
    /** pos is relative to the centre of mass, in world axes. */
    fun applyInvariantForceToPos(force: Vector3dc, pos: Vector3dc)
    fun applyInvariantTorque(torque: Vector3dc)
}

fun interface ShipForcesInducer {
    fun applyForces(physShip: PhysShip)
}

fun interface ShipPhysicsListener {
    fun physTick(physShip: PhysShip, physLevel: VsiPhysLevel)
}

class QueryableShipData<out S : Ship>(private val ships: Map<Long, S>) : Iterable<S> {
    fun getById(id: Long): S? = ships[id]
    override fun iterator(): Iterator<S> = ships.values.toList().iterator()
}

data class ShipTeleportData(
    val newPos: Vector3dc,
    val newRot: Quaterniondc = Quaterniond(),
    val newVel: Vector3dc = Vector3d(),
    val newOmega: Vector3dc = Vector3d(),
)
