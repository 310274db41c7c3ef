package org.alrolio.clockwork.content.physicalities.extendon

import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour
import net.minecraft.core.BlockPos
import net.minecraft.nbt.CompoundTag
import net.minecraft.world.level.Level
import net.minecraft.world.level.block.entity.BlockEntityType
import net.minecraft.world.level.block.state.BlockState
import org.joml.Quaterniond
import org.joml.Vector3d
import org.joml.Vector3dc
import org.alrolio.clockwork.ClockworkMod
import org.alrolio.clockwork.content.logistics.gas.IConnectable
import org.alrolio.clockwork.util.getGtpa
import org.alrolio.clockwork.util.kelvin.KNodeBlockEntity
import org.alrolio.clockwork.util.updateJoint
import org.alrolio.core.api.ships.Ship
import org.alrolio.core.internal.joints.VSDistanceJoint
import org.alrolio.core.internal.joints.VSJointPose
import org.alrolio.core.internal.joints.VSSphericalJoint
import org.alrolio.mod.api.toJOML
import org.alrolio.mod.common.getShipManagingPos

/**
 * One end of an Extendon tendon. The main end holds a distance joint and a spherical joint to its
 * partner; the distance joint's length follows the gas in the main end's duct node, moving at most
 * [MAX_STEP] blocks a tick.
 */
class ExtendonBlockEntity(type: BlockEntityType<*>, pos: BlockPos, state: BlockState) :
    KNodeBlockEntity(type, pos, state), IConnectable {

    /** True on the end that holds the joints and drives the length. */
    var isMain = false

    /**
     * Live partner, null until linked. Only partnerPos is saved.
     */
    private var partner: ExtendonBlockEntity? = null
    private var partnerPos: BlockPos? = null
    /** The distance joint as last sent, read while the adapter has no joint under the id. */
    private var cachedJoint: VSDistanceJoint? = null
    private var cachedSpherical: VSSphericalJoint? = null
    /**
     * Ids under which the adapter holds the joints, null while not connected.
     */
    private var distanceJointId: Int? = null
    private var sphericalJointId: Int? = null
    /** Current target length of the tendon. */
    private var length = 0.0
    /**
     * Set by read. Then tick tries restore until the partner is found or the attempts run out.
     */
    private var restorePending = false
    private var restoreAttempts = 0
    /** Joints held before a reload that the loaded data no longer names. */
    private val staleJointIds = mutableListOf<Int>()

    override fun addBehaviours(behaviours: MutableList<BlockEntityBehaviour>) = Unit

    fun getConnectedBe(): ExtendonBlockEntity? = partner

    fun setConnectedBe(be: ExtendonBlockEntity?) {
        partner = be
    }

    fun setConnectedJoint(joint: VSDistanceJoint?) {
        cachedJoint = joint
    }

    fun getDistanceJointId(): Int? = distanceJointId

    fun getSphericalJointId(): Int? = sphericalJointId

    /**
     * Prefers the adapter's joint. Falls back to the cached copy when the id is unknown or there
     * is no level.
     */
    fun getDistanceJoint(): VSDistanceJoint? =
        distanceJointId?.let { id -> level?.getGtpa()?.getJointById(id) as? VSDistanceJoint } ?: cachedJoint

    fun getSphericalJoint(): VSSphericalJoint? =
        sphericalJointId?.let { id -> level?.getGtpa()?.getJointById(id) as? VSSphericalJoint } ?: cachedSpherical

    /**
     * Joins this end (which becomes the main one) to [other]: a distance joint starting at their
     * current separation, and a spherical joint whose frames agree in world space, so the two
     * keep the orientation they have now.
     */
    fun connectTo(other: ExtendonBlockEntity) {
        val level = level ?: return
        // Joints are made on the server only, and a link to itself is refused.
        if (level.isClientSide || other === this) return
        // Both ends drop their old links first, so neither keeps joints to a third end.
        disconnect()
        other.disconnect()
        val shipA = level.getShipManagingPos(blockPos)
        val shipB = level.getShipManagingPos(other.blockPos)
        // Anchors stay in each block's own coordinates, and only the separation is measured in
        // world space.
        val anchorA = blockPos.m_252807_().toJOML()
        val anchorB = other.blockPos.m_252807_().toJOML()
        val separation = toWorld(shipA, anchorA).distance(toWorld(shipB, anchorB))
        // Min and max are equal, so the joint holds one length. followGas later moves both
        // together.
        val distance = VSDistanceJoint(
            shipA?.id, VSJointPose(anchorA), shipB?.id, VSJointPose(anchorB),
            minDistance = separation.toFloat(),
            maxDistance = separation.toFloat(),
            stiffness = STIFFNESS,
            damping = DAMPING,
        )
        // Each frame undoes its ship's rotation, so both are the world frame right now.
        val spherical = VSSphericalJoint(
            shipA?.id, VSJointPose(anchorA, rotation(shipA).invert()),
            shipB?.id, VSJointPose(anchorB, rotation(shipB).invert()),
        )
        val gtpa = level.getGtpa()
        // The ids are kept so the joints can be updated and removed later.
        distanceJointId = gtpa.addJoint(distance)
        sphericalJointId = gtpa.addJoint(spherical)
        cachedJoint = distance
        cachedSpherical = spherical
        // The target starts at the present separation, so the first tick does not jump.
        length = separation
        link(other)
        setChanged()
    }

    /** Removes both joints and unlinks both ends. */
    fun disconnect() {
        // Taken before partner is cleared, for the unlink of the other end below.
        val other = partner
        level?.getGtpa()?.let { gtpa ->
            listOfNotNull(distanceJointId, sphericalJointId).forEach(gtpa::removeJoint)
        }
        distanceJointId = null
        sphericalJointId = null
        cachedJoint = null
        cachedSpherical = null
        partner = null
        partnerPos = null
        isMain = false
        // The partner may hold the joints; it unlinks too, and stops here since it no longer sees us.
        if (other != null && other.partner === this) other.disconnect()
        setChanged()
    }

    /**
     * Both ends point at each other, and the caller becomes the main end.
     */
    private fun link(other: ExtendonBlockEntity) {
        partner = other
        partnerPos = other.blockPos
        other.partner = this
        other.partnerPos = blockPos
        isMain = true
        other.isMain = false
    }

    override fun tick() {
        super.tick()
        val level = level ?: return
        if (level.isClientSide) return
        // Restore runs before followGas, so a restored connection can move in the same tick.
        if (restorePending) restore(level)
        if (isMain) followGas(level)
    }

    /** Moves the target length toward the one the node's gas asks for, at most MAX_STEP a tick. */
    private fun followGas(level: Level) {
        // Only the end holding a distance joint drives the length.
        val id = distanceJointId ?: return
        val gtpa = level.getGtpa()
        val joint = gtpa.getJointById(id) as? VSDistanceJoint ?: return
        // Example: a length of 2.0 and a target of 2.5 give 2.15 after one tick.
        val next = length + (targetLength(level) - length).coerceIn(-MAX_STEP, MAX_STEP)
        // The joint is not updated when the change is negligible.
        if (Math.abs(next - length) < 1e-6) return
        length = next
        val updated = joint.copy(minDistance = next.toFloat(), maxDistance = next.toFloat())
        updated.shouldBeSerialized = joint.shouldBeSerialized
        updateJoint(gtpa, id, updated)
        cachedJoint = updated
    }

    /**
     * The length the gas asks for: MIN_LENGTH when empty, LENGTH_PER_MASS more per unit of gas mass,
     * at most MAX_LENGTH.
     */
    private fun targetLength(level: Level): Double {
        // A missing node counts as empty.
        val mass = ClockworkMod.getKelvin(level).nodeInfo[ductNodePosition]?.currentGasMasses?.values?.sum() ?: 0.0
        // Example: 3 units of gas give 1.5 + 3 * 2 = 7.5. From 7.25 units upward the length is the
        // 16 cap.
        return (MIN_LENGTH + mass.coerceAtLeast(0.0) * LENGTH_PER_MASS).coerceAtMost(MAX_LENGTH)
    }

    /**
     * Brings back the saved connection once the partner is there: with both joints still held by
     * the adapter they are kept (an old joint without stiffness becomes a damped one starting from
     * the measured separation); otherwise a new connection is built.
     */
    private fun restore(level: Level) {
        val other = partnerPos?.let { level.m_7702_(it) as? ExtendonBlockEntity }
        if (other == null) {
            // The partner may load a little later; give up after a while.
            if (++restoreAttempts > MAX_RESTORE_ATTEMPTS) restorePending = false
            return
        }
        // Cleared once the partner is found, so restore runs only once per load.
        restorePending = false
        val gtpa = level.getGtpa()
        // Joints from before the reload that the tag no longer names are removed first.
        staleJointIds.forEach(gtpa::removeJoint)
        staleJointIds.clear()
        val distanceId = distanceJointId
        val distance = distanceId?.let { gtpa.getJointById(it) as? VSDistanceJoint }
        val spherical = sphericalJointId?.let { gtpa.getJointById(it) as? VSSphericalJoint }
        // If the adapter no longer has either joint, the connection is rebuilt from scratch.
        if (distanceId == null || distance == null || spherical == null) {
            connectTo(other)
            return
        }
        val current = if (distance.stiffness == null) {
            val separation = separation(level, other)
            distance.copy(
                minDistance = separation.toFloat(),
                maxDistance = separation.toFloat(),
                stiffness = STIFFNESS,
                damping = DAMPING,
            ).also {
                it.shouldBeSerialized = distance.shouldBeSerialized
                updateJoint(gtpa, distanceId, it)
            }
        } else distance
        // Continues from the joint's current length, or the measured separation when the joint has
        // none.
        length = current.minDistance?.toDouble() ?: separation(level, other)
        cachedJoint = current
        cachedSpherical = spherical
        link(other)
    }

    private fun separation(level: Level, other: ExtendonBlockEntity): Double =
        toWorld(level.getShipManagingPos(blockPos), blockPos.m_252807_().toJOML())
            .distance(toWorld(level.getShipManagingPos(other.blockPos), other.blockPos.m_252807_().toJOML()))

    /**
     * A block on no ship is already in world coordinates.
     */
    private fun toWorld(ship: Ship?, pos: Vector3dc): Vector3d =
        ship?.transform?.shipToWorld?.transformPosition(pos, Vector3d()) ?: Vector3d(pos)

    /**
     * Copied, so callers can invert it without touching the ship's transform.
     */
    private fun rotation(ship: Ship?): Quaterniond = Quaterniond(ship?.transform?.shipToWorldRotation ?: Quaterniond())

    override fun write(tag: CompoundTag, clientPacket: Boolean) {
        super.write(tag, clientPacket)
        // Joint and partner data go only into saved data, never into client packets.
        if (clientPacket) return
        distanceJointId?.let { tag.putInt("DistanceJointId", it) }
        sphericalJointId?.let { tag.putInt("SphericalJointId", it) }
        partnerPos?.let { tag.putLong("ConnectedPos", it.m_121878_()) }
        tag.putBoolean("Main", isMain)
    }

    override fun read(tag: CompoundTag, clientPacket: Boolean) {
        super.read(tag, clientPacket)
        if (clientPacket) return
        val distanceId = if (tag.contains("DistanceJointId")) tag.getInt("DistanceJointId") else null
        val sphericalId = if (tag.contains("SphericalJointId")) tag.getInt("SphericalJointId") else null
        // Ids held now but not named by the loaded tag are queued for removal at restore.
        listOfNotNull(distanceJointId, sphericalJointId)
            .filter { it != distanceId && it != sphericalId }
            .forEach(staleJointIds::add)
        distanceJointId = distanceId
        sphericalJointId = sphericalId
        partnerPos = if (tag.contains("ConnectedPos")) BlockPos.m_122022_(tag.getLong("ConnectedPos")) else null
        // The end holding joint ids restores them; without ids the main end builds a new connection.
        restorePending = partnerPos != null && (distanceId != null || tag.getBoolean("Main"))
        // Each load gets a fresh count of MAX_RESTORE_ATTEMPTS ticks.
        restoreAttempts = 0
    }

    companion object {
        /** Most the target length moves in one tick, in blocks. */
        const val MAX_STEP = 0.15
        /**
         * Lengths are in blocks.
         */
        const val MIN_LENGTH = 1.5
        const val MAX_LENGTH = 16.0
        /** Extra length per unit of gas mass in the node. */
        const val LENGTH_PER_MASS = 2.0
        const val STIFFNESS = 2000f
        const val DAMPING = 200f
        /**
         * Ticks restore waits for the partner, about five seconds at 20 ticks a second.
         */
        const val MAX_RESTORE_ATTEMPTS = 100
    }
}
