package org.alrolio.clockwork.content.contraptions.phys.infuser

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour
import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.nbt.CompoundTag
import net.minecraft.nbt.ListTag
import net.minecraft.nbt.Tag
import net.minecraft.server.level.ServerLevel
import net.minecraft.world.entity.player.Player
import net.minecraft.world.level.Level
import net.minecraft.world.level.block.entity.BlockEntityType
import net.minecraft.world.level.block.state.BlockState
import org.joml.Vector3d
import org.joml.primitives.AABBic
import org.alrolio.clockwork.content.curiosities.tools.wanderwand.WandSelectionMath
import org.alrolio.clockwork.content.curiosities.tools.wanderwand.WanderwandItem
import org.alrolio.mod.common.assembly.ShipAssembler

/**
 * Runs the infuser's sequence: a use charges it, and at the impact every region (a connected group
 * of blocks inside [selection]) is assembled into its own ship.
 */
class PhysicsInfuserBlockEntity(
    type: BlockEntityType<*>,
    pos: BlockPos,
    state: BlockState,
) : SmartBlockEntity(type, pos, state) {

    /** The running or last sequence; null before the first use. */
    var sequence: InfuserSequence? = null
        /**
         * Changes only through use, impact and read.
         */
        private set
    var regions: List<InfuserRegion> = emptyList()
        private set
    /** The selection tag, read with [WanderwandItem.readAABBSetFromNBT]. */
    var selection = CompoundTag()
        private set
    /**
     * Whether the running sequence has already assembled its regions; use reads it to tell a skip
     * from a restart.
     */
    private var impacted = false

    override fun addBehaviours(behaviours: MutableList<BlockEntityBehaviour>) = Unit

    override fun tick() {
        super.tick()
        val level = f_58857_ ?: return
        // On this side only the effects follow the sequence; it never reaches the impact here.
        if (level.f_46443_) {
            InfuserEffects.track(this)
            return
        }
        val running = sequence ?: return
        // Passing impacted lets the sequence fire once; impact sets it before assembling anything.
        if (running.shouldImpact(level.m_46467_(), impacted)) impact(level as ServerLevel)
    }

    /**
     * Before the impact a use skips ahead to it; once the last sequence has finished, a use starts
     * a new one, long on the player's very first infuser use. Uses in between do nothing.
     */
    fun use(player: Player) {
        val level = f_58857_ as? ServerLevel ?: return
        val now = level.m_46467_()
        val current = sequence
        if (current != null && !impacted) {
            // Only a skip that changed something is sent on.
            if (current.skip(now)) notifyUpdate()
            return
        }
        // After the impact and before the sequence finishes, uses are ignored.
        if (current != null && current.age(now) < current.finished) return
        val firstUse = InfuserProgress.get(level).activate(player.uuid)
        val boxes = boxes()
        val claimed = HashSet<BlockPos>()
        val found = ArrayList<InfuserRegion>()
        // Each region is seeded by the first block met in box order that no earlier region holds.
        for (box in boxes) for (x in box.minX() until box.maxX()) for (y in box.minY() until box.maxY())
            for (z in box.minZ() until box.maxZ()) {
                val seed = BlockPos(x, y, z)
                if (seed !in claimed && connected(level, seed, boxes, claimed).isNotEmpty()) found += InfuserRegion(seed)
            }
        // Only seeds are kept; blocks are found again at the impact, so edits made while charging
        // count.
        regions = found
        sequence = InfuserSequence(now, firstUse)
        impacted = false
        notifyUpdate()
    }

    /** Every region's blocks, as they are now, become a ship; the region records where it went. */
    private fun impact(level: ServerLevel) {
        impacted = true
        val boxes = boxes()
        // A fresh claimed set: regions are flooded anew, and a region whose blocks now join an
        // earlier one finds nothing.
        val claimed = HashSet<BlockPos>()
        for (region in regions) {
            val blocks = connected(level, region.seed, boxes, claimed)
            // A seed that was removed or taken by an earlier region gives no ship, and the region
            // keeps no ship id or offset.
            if (blocks.isEmpty()) continue
            val assembly = ShipAssembler.assembleToShipFull(level, blocks)
            // The seed's shipyard position: shifted by the move between the two centres, taken at
            // the block centre so a fractional shift cannot drop into the neighbour.
            val shift = Vector3d(assembly.toCenter).sub(assembly.fromCenter)
            // With a shift of 99.9999 for 100, x = 2 gives 102.4999, so block 102; without the 0.5
            // it would be 101.9999, so block 101.
            val moved = BlockPos.containing(
                region.seed.x + shift.x + 0.5, region.seed.y + shift.y + 0.5, region.seed.z + shift.z + 0.5
            )
            region.shipId = assembly.ship.id
            region.offset = moved.m_121996_(region.seed)
        }
        notifyUpdate()
    }

    private fun boxes(): List<AABBic> = WanderwandItem.readAABBSetFromNBT(selection).toList()

    /** The blocks joined face to face with [seed] inside the boxes, not yet in [claimed]; the infuser never counts. */
    private fun connected(level: Level, seed: BlockPos, boxes: List<AABBic>, claimed: MutableSet<BlockPos>): Set<BlockPos> {
        val found = LinkedHashSet<BlockPos>()
        // Empty when the seed is outside the boxes, is the infuser, is a block for which m_60795_
        // holds, or is already claimed.
        if (!isPart(level, seed, boxes) || !claimed.add(seed)) return found
        val queue = ArrayDeque<BlockPos>().apply { add(seed) }
        // Positions already queued stay claimed even when the cap stops the flood before reaching
        // them.
        while (queue.isNotEmpty() && found.size < MAX_REGION_BLOCKS) {
            val pos = queue.removeFirst()
            found += pos
            for (direction in Direction.values()) {
                val next = pos.m_121945_(direction)
                // Claimed on queueing, so a position enters the queue at most once.
                if (isPart(level, next, boxes) && claimed.add(next)) queue += next
            }
        }
        return found
    }

    /**
     * The infuser's own position is never part of a region, so it is never assembled into a ship.
     */
    private fun isPart(level: Level, pos: BlockPos, boxes: List<AABBic>) =
        pos != m_58899_() && boxes.any { WandSelectionMath.contains(it, pos.x, pos.y, pos.z) } &&
            !level.m_8055_(pos).m_60795_()

    override fun write(tag: CompoundTag, clientPacket: Boolean) {
        super.write(tag, clientPacket)
        // The sequence tag is written only when there is one; read turns a missing tag back into
        // null.
        sequence?.let {
            tag.put("sequence", CompoundTag().apply {
                putLong("startedAt", it.startedAt)
                putBoolean("firstUse", it.firstUse)
                putInt("skippedAt", it.skippedAt)
            })
        }
        tag.putBoolean("impacted", impacted)
        tag.put("regions", ListTag().apply { regions.forEach { add(it.save()) } })
        // A copy, so later edits to the written tag do not reach this field.
        tag.put("selection", selection.copy())
    }

    override fun read(tag: CompoundTag, clientPacket: Boolean) {
        super.read(tag, clientPacket)
        // A missing skippedAt reads as -1.
        sequence = if (!tag.contains("sequence")) null else tag.getCompound("sequence").let {
            InfuserSequence(
                it.getLong("startedAt"), it.getBoolean("firstUse"),
                if (it.contains("skippedAt")) it.getInt("skippedAt") else -1,
            )
        }
        impacted = tag.getBoolean("impacted")
        regions = tag.getList("regions", Tag.TAG_COMPOUND).map { InfuserRegion.load(it as CompoundTag) }
        selection = tag.getCompound("selection")
    }

    companion object {
        /** Caps one region, so a selection over open terrain cannot flood without end. */
        private const val MAX_REGION_BLOCKS = 32768
    }
}
