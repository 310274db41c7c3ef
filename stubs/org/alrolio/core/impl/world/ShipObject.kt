// Stand-in for the ship physics library (org.alrolio.core): one ship body; it is every ship view at once.
package org.alrolio.core.impl.world

import com.fasterxml.jackson.databind.ObjectMapper
import org.alrolio.core.api.bodies.properties.BodyTransform
import org.alrolio.core.api.ships.ClientShip
import org.alrolio.core.api.ships.ClientShipTransformProvider
import org.alrolio.core.api.ships.LoadedServerShip
import org.alrolio.core.api.ships.PhysShip
import org.joml.Matrix3d
import org.joml.Matrix3dc
import org.joml.Quaterniond
import org.joml.Vector3d
import org.joml.Vector3dc
import org.joml.primitives.AABBd
import org.joml.primitives.AABBdc
import org.joml.primitives.AABBi
import org.joml.primitives.AABBic

class ShipObject(
    override val id: Long,
    override var transform: BodyTransform,
    override val mass: Double,
    override val momentOfInertia: Matrix3dc,
    override val shipAABB: AABBic?,
) : LoadedServerShip, ClientShip, PhysShip {
    override var isStatic = false
    override val velocity = Vector3d()
    override val angularVelocity = Vector3d()
    override var prevTickTransform = transform
    override var transformProvider: ClientShipTransformProvider? = null
    override val renderTransform: BodyTransform get() = transform
    override val worldAABB: AABBdc
        get() = shipAABB?.let { box -> AABBd(box.minX().toDouble(), box.minY().toDouble(), box.minZ().toDouble(),
            box.maxX().toDouble(), box.maxY().toDouble(), box.maxZ().toDouble()).transform(transform.shipToWorld) }
            ?: AABBd(transform.position, transform.position)
    override val renderAABB: AABBdc get() = worldAABB

    private val attachments = LinkedHashMap<Class<*>, Any>()
    internal val attachmentValues: List<Any> get() = attachments.values.toList()

    @Suppress("UNCHECKED_CAST")
    override fun <T> getAttachment(clazz: Class<T>): T? = attachments[clazz] as T?
    override fun <T> saveAttachment(clazz: Class<T>, value: T?) {
        if (value == null) attachments.remove(clazz) else attachments[clazz] = value
    }

    /** Stores the ship as the library does: each attachment keeps only what Jackson writes of it. */
    internal fun store(): Map<Class<*>, ByteArray> = attachments.mapValues { (_, value) -> MAPPER.writeValueAsBytes(value) }

    /** Loads the stored ship again: its attachments are read back from what was written. */
    internal fun load(stored: Map<Class<*>, ByteArray>) {
        attachments.clear()
        stored.forEach { (clazz, bytes) -> attachments[clazz] = MAPPER.readValue(bytes, clazz) }
    }

    private val force = Vector3d()
    private val torque = Vector3d()
    override fun applyInvariantForce(force: Vector3dc) { this.force.add(force) }
    override fun applyInvariantForceToPos(force: Vector3dc, pos: Vector3dc) {
        this.force.add(force); torque.add(pos.cross(force, Vector3d()))
    }
    override fun applyInvariantTorque(torque: Vector3dc) { this.torque.add(torque) }

    /** Semi-implicit Euler over dt seconds with the given gravity on y; static ships only drop their forces. */
    internal fun integrate(dt: Double, gravityY: Double) {
        if (!isStatic && mass > 0.0) {
            velocity.fma(dt / mass, force).add(0.0, gravityY * dt, 0.0)
            val rot = Matrix3d().rotation(transform.rotation)
            val inverse = Matrix3d(momentOfInertia)
            if (Math.abs(inverse.determinant()) > 1e-12) {
                inverse.invert()
                val worldInverse = Matrix3d(rot).mul(inverse).mul(Matrix3d(rot).transpose())
                angularVelocity.add(worldInverse.transform(torque, Vector3d()).mul(dt))
            }
            val newPos = Vector3d(transform.position).fma(dt, velocity)
            val newRot = Quaterniond(transform.rotation)
            val speed = angularVelocity.length()
            if (speed * dt > 1e-12) {
                Quaterniond().fromAxisAngleRad(angularVelocity.x / speed, angularVelocity.y / speed,
                    angularVelocity.z / speed, speed * dt).mul(newRot, newRot).normalize()
            }
            transform = transform.copy(position = newPos, rotation = newRot)
        }
        force.zero(); torque.zero()
    }

    internal fun moveBy(delta: Vector3dc) {
        transform = transform.copy(position = Vector3d(transform.position).add(delta))
    }

    companion object {
        private val MAPPER = ObjectMapper()

        /** Shipyard bounds from inclusive block corners. */
        fun blockBounds(min: org.joml.Vector3ic, max: org.joml.Vector3ic): AABBi =
            AABBi(min.x(), min.y(), min.z(), max.x() + 1, max.y() + 1, max.z() + 1)
    }
}
