package org.alrolio.clockwork.content.contraptions.phys.gimbal

import com.simibubi.create.content.contraptions.bearing.BearingBlock
import com.simibubi.create.content.redstone.link.LinkBehaviour
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform
import net.createmod.catnip.data.Pair
import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.nbt.CompoundTag
import net.minecraft.server.level.ServerLevel
import net.minecraft.world.level.block.entity.BlockEntityType
import net.minecraft.world.level.block.state.BlockState
import org.joml.Quaterniond
import org.joml.Vector3d
import org.alrolio.clockwork.content.forces.contraption.BearingDriveSupport
import org.alrolio.clockwork.util.getGtpa
import org.alrolio.clockwork.util.updateJoint
import org.alrolio.core.internal.joints.VSD6Joint
import org.alrolio.core.internal.joints.VSJointPose
import org.alrolio.mod.common.assembly.ShipAssembler
import org.alrolio.mod.common.getShipManagingPos
import org.alrolio.mod.common.shipObjectWorld

/**
 * A bearing that turns the block it faces (with the blocks attached to it) into a ship held on a
 * D6 joint: its position is locked to the bearing's face, its rotation is driven toward a tilt set
 * by the redstone link signals on the bearing's four sides.
 */
class GimbalBearingBlockEntity(type: BlockEntityType<*>, pos: BlockPos, state: BlockState) :
    SmartBlockEntity(type, pos, state) {

    var isRunning = false
    /** Set by a player's use; the assembly itself runs on the next tick. */
    var assembleNextTick = false

    /**
     * -1 means no ship and no joint; stop() resets both to -1.
     */
    private var connectedShip = -1L
    private var jointId = -1
    /** The joint anchor in the attached ship's space. */
    private var anchorInShip: Vector3d? = null
    private var attachedBlock: BlockPos? = null
    /** Received strength (0..15) per front 1..4. */
    private var signals = IntArray(4)
    /**
     * Set whenever the target may have moved; drive() sends a new target only while this flag is
     * set.
     */
    private var driveDirty = true

    override fun addBehaviours(behaviours: MutableList<BlockEntityBehaviour>) {
        // Each front has its own frequency pair; its signal tilts the attached ship toward that side.
        for (front in 1..4) {
            val slots = Pair.of<ValueBoxTransform, ValueBoxTransform>(
                GimbalBearingFrequencySlot(true, front),
                GimbalBearingFrequencySlot(false, front)
            )
            behaviours.add(LinkBehaviour.receiver(this, slots) { strength -> setSignal(front, strength) })
        }
    }

    private fun setSignal(front: Int, strength: Int) {
        // An unchanged strength leaves driveDirty alone, so the joint is not rewritten.
        if (signals[front - 1] == strength) return
        signals[front - 1] = strength
        driveDirty = true
    }

    override fun tick() {
        super.tick()
        // Clients stop here; only the server assembles and drives.
        val level = level as? ServerLevel ?: return
        if (assembleNextTick) {
            assembleNextTick = false
            // A use while the bearing is already running is dropped.
            if (!isRunning) assemble(level)
        }
        if (isRunning) drive(level)
    }

    /** A running bearing whose ship has gone stops. */
    fun onNeighborChanged() {
        val level = level as? ServerLevel ?: return
        if (isRunning && level.shipObjectWorld.allShips.getById(connectedShip) == null) disassemble()
    }

    private fun assemble(level: ServerLevel) {
        val facing = blockState.m_61143_(BearingBlock.FACING)
        val front = blockPos.m_121945_(facing)
        // If there is nothing to attach, or more than MAX_BLOCKS blocks, the request is dropped;
        // its flag is already cleared.
        val blocks = attachedBlocks(level, front) ?: return
        val host = level.getShipManagingPos(blockPos)
        val ship = ShipAssembler.assembleToShip(level, blocks, 1.0)
        // The anchor is the middle of the bearing's front face, in the host's space.
        val anchor = Vector3d(blockPos.m_123341_() + 0.5, blockPos.m_123342_() + 0.5, blockPos.m_123343_() + 0.5)
            .add(facing.m_122429_() * 0.5, facing.m_122430_() * 0.5, facing.m_122431_() * 0.5)
        // On a host ship the anchor is moved into world space before it is taken into the new
        // ship's space.
        val world = host?.shipToWorld?.transformPosition(anchor, Vector3d()) ?: Vector3d(anchor)
        connectedShip = ship.id
        anchorInShip = ship.worldToShip.transformPosition(world, Vector3d())
        // Half a block further along FACING lands inside the first attached block.
        attachedBlock = BlockPos.m_274561_(anchorInShip!!.x + facing.m_122429_() * 0.5, anchorInShip!!.y + facing.m_122430_() * 0.5, anchorInShip!!.z + facing.m_122431_() * 0.5)
        isRunning = true
        driveDirty = true
        createJoint(level)
        setChanged()
    }

    /** The non-air blocks connected to [start], or null when there are none or too many. */
    private fun attachedBlocks(level: ServerLevel, start: BlockPos): Set<BlockPos>? {
        // An air start block gives null.
        if (level.m_8055_(start).m_60795_()) return null
        val found = linkedSetOf(start)
        val queue = ArrayDeque(listOf(start))
        while (queue.isNotEmpty()) {
            val pos = queue.removeFirst()
            for (direction in Direction.values()) {
                val next = pos.m_121945_(direction)
                // The bearing itself is never taken in.
                if (next == blockPos || next in found || level.m_8055_(next).m_60795_()) continue
                // The limit is checked before adding, so at most MAX_BLOCKS (1024) blocks come
                // back; a 1025th block fails the whole search.
                if (found.size >= MAX_BLOCKS) return null
                found += next
                queue += next
            }
        }
        return found
    }

    /**
     * Joins the attached ship (side 0) to the bearing (side 1, the world when the bearing is on no
     * ship): linear axes locked, rotation free and driven. Both frames point their X axis along
     * FACING and agree in world space at the moment of joining.
     */
    private fun createJoint(level: ServerLevel) {
        // Without an anchor or a live ship, the bearing stops instead of joining.
        val anchor = anchorInShip ?: return stop()
        val ship = level.shipObjectWorld.allShips.getById(connectedShip) ?: return stop()
        val host = level.getShipManagingPos(blockPos)
        val facing = blockState.m_61143_(BearingBlock.FACING)
        val hostAnchor = Vector3d(blockPos.m_123341_() + 0.5, blockPos.m_123342_() + 0.5, blockPos.m_123343_() + 0.5)
            .add(facing.m_122429_() * 0.5, facing.m_122430_() * 0.5, facing.m_122431_() * 0.5)
        // hostFrame turns X onto FACING.
        val hostFrame = Quaterniond().rotationTo(1.0, 0.0, 0.0, facing.m_122429_().toDouble(), facing.m_122430_().toDouble(), facing.m_122431_().toDouble())
        val hostRotation = Quaterniond(host?.transform?.shipToWorldRotation ?: Quaterniond())
        // ship inverse times host times hostFrame gives the frame on the ship's side that matches
        // hostFrame in world space at this moment.
        val shipFrame = Quaterniond(ship.transform.shipToWorldRotation).invert().mul(hostRotation).mul(hostFrame)
        // Without angular drive support the joint carries no drives, and drive() then never sends
        // a target.
        val drives = if (BearingDriveSupport.supportsAngularDrives())
            mapOf(VSD6Joint.D6Drive.SLERP to VSD6Joint.D6JointDrive(DRIVE_STIFFNESS, DRIVE_DAMPING)) else null
        val joint = VSD6Joint(
            connectedShip, VSJointPose(Vector3d(anchor), shipFrame),
            host?.id, VSJointPose(hostAnchor, hostFrame),
            motions = mapOf(
                VSD6Joint.D6Axis.TWIST to VSD6Joint.D6Motion.FREE,
                VSD6Joint.D6Axis.SWING1 to VSD6Joint.D6Motion.FREE,
                VSD6Joint.D6Axis.SWING2 to VSD6Joint.D6Motion.FREE
            ),
            drives = drives,
            drivePosition = VSJointPose(Vector3d(), Quaterniond())
        )
        // Overwrites the stored id; the new joint gets its first target on the next tick.
        jointId = level.getGtpa().addJoint(joint)
        driveDirty = true
    }

    /** Turns the link signals into a target rotation and hands it to the joint's drive. */
    private fun drive(level: ServerLevel) {
        val gtpa = level.getGtpa()
        val joint = gtpa.getJointById(jointId) as? VSD6Joint
        if (joint == null) {
            // A pasted or reloaded bearing has no joint yet; it joins its ship again.
            createJoint(level)
            return
        }
        // With no drives there is nothing to send, and the flag stays set.
        if (!driveDirty || joint.drives == null) return
        driveDirty = false
        val hostRotation = Quaterniond(level.getShipManagingPos(blockPos)?.transform?.shipToWorldRotation ?: Quaterniond())
        // Rotation of the attached ship relative to the host when the frames agree.
        val rest = Quaterniond(joint.pose1.rot).mul(Quaterniond(joint.pose0.rot).invert())
        // The target applies the host's rotation, then the tilt, then the rest rotation, so with
        // no signal the ship keeps its joined pose.
        val target = Quaterniond(hostRotation).mul(tilt()).mul(rest)
        val updated = joint.copy(drivePosition = VSJointPose(Vector3d(), BearingDriveSupport.gimbalTarget(joint, hostRotation, target)))
        // The copy keeps the old joint's saving flag.
        updated.shouldBeSerialized = joint.shouldBeSerialized
        updateJoint(gtpa, jointId, updated)
    }

    /**
     * The tilt in the host's space: each front's strength leans the attached side toward that
     * front, opposite fronts cancelling; full strength on one side gives MAX_TILT.
     */
    private fun tilt(): Quaterniond {
        val facing = blockState.m_61143_(BearingBlock.FACING)
        val lean = Vector3d()
        for (front in 1..4) {
            val direction = GimbalBearingFrequencySlot.getSlotDirection(blockState, front)
            lean.fma(signals[front - 1] / 15.0, Vector3d(direction.m_122429_().toDouble(), direction.m_122430_().toDouble(), direction.m_122431_().toDouble()))
        }
        // For example, one front at 15 gives 1, so MAX_TILT (45 degrees); strength 6 gives 0.4, so
        // 18 degrees. Two perpendicular fronts at 15 give about 1.41, capped to 1.
        val amount = lean.length().coerceAtMost(1.0)
        // A zero lean gives no axis to normalize, so no tilt is returned.
        if (amount < 1e-9) return Quaterniond()
        val axis = Vector3d(facing.m_122429_().toDouble(), facing.m_122430_().toDouble(), facing.m_122431_().toDouble()).cross(lean).normalize()
        return Quaterniond().rotateAxis(amount * MAX_TILT, axis)
    }

    /** Removes the joint and stops; the attached ship stays where it is. */
    fun disassemble() {
        (level as? ServerLevel)?.let { level -> if (jointId >= 0) level.getGtpa().removeJoint(jointId) }
        // stop() runs even when there was no joint or no server level.
        stop()
    }

    /** The block was broken or replaced: a running bearing lets go of its ship first. */
    override fun remove() {
        // The joint goes before the block entity does.
        if (isRunning) disassemble()
        super.remove()
    }

    private fun stop() {
        jointId = -1
        connectedShip = -1L
        anchorInShip = null
        attachedBlock = null
        isRunning = false
        setChanged()
    }

    override fun write(tag: CompoundTag, clientPacket: Boolean) {
        super.write(tag, clientPacket)
        // These keys have to stay as written, or saved bearings lose their ship and joint.
        tag.putBoolean("Running", isRunning)
        tag.putLong("connectedShip", connectedShip)
        tag.putInt("JointID", jointId)
        anchorInShip?.let {
            tag.putDouble("BearingPosSX", it.x)
            tag.putDouble("BearingPosSY", it.y)
            tag.putDouble("BearingPosSZ", it.z)
        }
        attachedBlock?.let { tag.putLong("AttachedBlock", it.m_121878_()) }
    }

    override fun read(tag: CompoundTag, clientPacket: Boolean) {
        super.read(tag, clientPacket)
        isRunning = tag.getBoolean("Running")
        // Missing keys fall back to -1 and null, the stopped values.
        connectedShip = if (tag.contains("connectedShip")) tag.getLong("connectedShip") else -1L
        jointId = if (tag.contains("JointID")) tag.getInt("JointID") else -1
        anchorInShip = if (tag.contains("BearingPosSX"))
            Vector3d(tag.getDouble("BearingPosSX"), tag.getDouble("BearingPosSY"), tag.getDouble("BearingPosSZ")) else null
        attachedBlock = if (tag.contains("AttachedBlock")) BlockPos.m_122022_(tag.getLong("AttachedBlock")) else null
        // After loading, the target is sent again on the first drive.
        driveDirty = true
    }

    companion object {
        const val MAX_BLOCKS = 1024
        /** Largest tilt, in radians. */
        const val MAX_TILT = Math.PI / 4
        const val DRIVE_STIFFNESS = 1.0e5f
        const val DRIVE_DAMPING = 1.0e4f
    }
}
