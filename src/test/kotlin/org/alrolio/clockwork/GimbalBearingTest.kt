/*
 * Tests the gimbal bearing block. Use toggles assembly of the stones above into a ship held to the
 * world by a D6 joint, and placed stone or a neighbour change stops a running bearing. Paste data
 * is remapped onto new ship ids and centres, redstone link fronts tilt the joint's drive target,
 * and the shape and link slots are checked for all six facings. Each test makes a fresh server
 * overworld and a bearing facing up with two stones above it, at its own x position.
 */
package org.alrolio.clockwork

import com.mojang.blaze3d.vertex.PoseStack
import com.simibubi.create.content.contraptions.bearing.BearingBlock
import com.simibubi.create.content.redstone.link.LinkBehaviour
import net.minecraft.client.multiplayer.ClientLevel
import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.nbt.CompoundTag
import net.minecraft.server.MinecraftServer
import net.minecraft.world.InteractionHand
import net.minecraft.world.InteractionResult.*
import net.minecraft.world.entity.player.Player
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.context.UseOnContext
import net.minecraft.world.level.Level
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.phys.BlockHitResult
import net.minecraft.world.phys.Vec3
import net.minecraft.world.phys.shapes.CollisionContext
import org.alrolio.clockwork.content.contraptions.phys.gimbal.GimbalBearingBlockEntity
import org.alrolio.clockwork.content.contraptions.phys.gimbal.GimbalBearingFrequencySlot
import org.alrolio.core.internal.joints.VSD6Joint
import org.alrolio.mod.common.assembly.ShipAssembler
import org.alrolio.mod.common.shipObjectWorld
import org.joml.Quaterniond
import org.joml.Vector3d
import org.joml.Vector3f
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class GimbalBearingTest {
    init { ClockworkMod() }

    private val block = ClockworkBlocks.GIMBAL_BEARING.get()
    private val stone = Blocks.STONE.defaultBlockState()
    private fun state(facing: Direction) = block.defaultBlockState().m_61124_(BearingBlock.FACING, facing)
    private fun hit(pos: BlockPos) = BlockHitResult(Vec3.atCenterOf(pos), Direction.NORTH, pos, false)
    /**
     * Calls m_6227_ with a hit on the block centre from the north side; by default a fresh player
     * uses the main hand.
     */
    private fun use(level: Level, pos: BlockPos, player: Player = Player(level), hand: InteractionHand = InteractionHand.MAIN_HAND) =
        block.m_6227_(level.m_8055_(pos), level, pos, player, hand, hit(pos))

    /**
     * An up-facing bearing with two stones stacked above; the first use turns both into a ship.
     */
    private fun bearing(level: Level, pos: BlockPos): GimbalBearingBlockEntity {
        level.m_46597_(pos, state(Direction.UP))
        level.m_46597_(pos.above(), stone)
        level.m_46597_(pos.above(2), stone)
        return level.m_7702_(pos) as GimbalBearingBlockEntity
    }

    /**
     * Every joint on the ship, cast to VSD6Joint; the cast throws if a joint of another type was
     * made.
     */
    private fun joints(level: Level, ship: Long) =
        level.shipObjectWorld.getJointsFromShip(ship).map { level.shipObjectWorld.getJointById(it) as VSD6Joint }

    @Test
    fun `use assembles the faced blocks into a ship on a D6 joint next tick, a second use disassembles`() {
        val level = MinecraftServer().overworld()
        val pos = BlockPos(0, 100, 0)
        val be = bearing(level, pos)
        // Use only sets assembleNextTick, so the stone above is still in the world until the next
        // tick.
        assertEquals(SUCCESS, use(level, pos))
        assertTrue(be.assembleNextTick && !be.isRunning)
        assertEquals(stone, level.m_8055_(pos.above()))

        level.tick()
        assertTrue(be.isRunning)
        // The stone two above the bearing also leaves the world, so assembly takes more than the
        // block touching the face.
        assertTrue(level.m_8055_(pos.above(2)).m_60795_())
        val ship = level.shipObjectWorld.allShips.single()
        val joint = joints(level, ship.id).single()
        // shipId1 null puts the world on that side of the joint. pose1 at (0.5, 101, 0.5) is the
        // centre of the bearing's top face in world coordinates.
        assertEquals(null, joint.shipId1)
        assertEquals(Vector3d(0.5, 101.0, 0.5), joint.pose1.pos)
        // Where the ship was when joined (the stand-in physics has no joint solver and lets it fall).
        assertTrue(ship.prevTickTransform.shipToWorld.transformPosition(Vector3d(joint.pose0.pos)).distance(0.5, 101.0, 0.5) < 1e-9)
        // Only the twist axis is set FREE; X has no entry in motions at all.
        assertEquals(VSD6Joint.D6Motion.FREE, joint.motions!![VSD6Joint.D6Axis.TWIST])
        assertNull(joint.motions!![VSD6Joint.D6Axis.X])

        assertEquals(SUCCESS, use(level, pos))
        assertFalse(be.isRunning)
        assertTrue(joints(level, ship.id).isEmpty())
    }

    @Test
    fun `stone placed over a running bearing removes its joint, the ship stays`() {
        val level = MinecraftServer().overworld()
        val pos = BlockPos(20, 100, 0)
        bearing(level, pos)
        use(level, pos)
        level.tick()
        val ship = level.shipObjectWorld.allShips.single()
        val at = Vector3d(ship.transform.positionInWorld)
        // Stone over the bearing removes the block entity, which removes the joint but leaves the
        // ship where it was.
        level.m_46597_(pos, stone)
        assertNull(level.m_7702_(pos))
        assertTrue(joints(level, ship.id).isEmpty())
        assertSame(ship, level.shipObjectWorld.allShips.single())
        assertEquals(at, Vector3d(ship.transform.positionInWorld))
    }

    @Test
    fun `use results, wrench refused while running, neighbour change reaches the block entity`() {
        val level = MinecraftServer().overworld()
        val pos = BlockPos(40, 100, 0)
        val be = bearing(level, pos)
        // Use fails when sneaking, with the off hand, or for a player who may not build. Holding a
        // block item passes, and a client level returns SUCCESS without touching the server block
        // entity.
        assertEquals(FAIL, use(level, pos, Player(level).apply { setShiftKeyDown(true) }))
        assertEquals(FAIL, use(level, pos, hand = InteractionHand.OFF_HAND))
        assertEquals(FAIL, use(level, pos, Player(level).apply { setMayBuild(false) }))
        assertEquals(PASS, use(level, pos, Player(level).apply { setItemInHand(InteractionHand.MAIN_HAND, ItemStack(ClockworkBlocks.RADIATOR.m_5456_())) }))
        assertEquals(SUCCESS, use(ClientLevel().also { it.m_46597_(pos, state(Direction.UP)) }, pos))
        assertFalse(be.assembleNextTick)

        val wrench = UseOnContext(level, Player(level), InteractionHand.MAIN_HAND, ItemStack.EMPTY, hit(pos))
        use(level, pos)
        level.tick()
        // While the bearing runs, wrenching fails and FACING stays UP.
        assertEquals(FAIL, block.onWrenched(level.m_8055_(pos), wrench))
        assertEquals(Direction.UP, level.m_8055_(pos).m_61143_(BearingBlock.FACING))
        // The ship goes; a neighbour change stops the bearing.
        ShipAssembler.deleteShip(level, level.shipObjectWorld.allShips.single(), removeBlocks = true, dropBlocks = false)
        assertTrue(be.isRunning)
        level.m_46597_(pos.east(), stone)
        assertFalse(be.isRunning)
        assertEquals(SUCCESS, block.onWrenched(level.m_8055_(pos), wrench))
        assertEquals(Direction.EAST, level.m_8055_(pos).m_61143_(BearingBlock.FACING))
    }

    @Test
    fun `paste moves partner and attached block by the centre shift, maps the ship and drops the joint`() {
        val level = MinecraftServer().overworld()
        // The paste tag holds partner position (10, 5, 3), ship 4, joint 9 and the attached block
        // (10, 5, 4) as a packed long.
        val tag = CompoundTag().apply {
            putDouble("BearingPosSX", 10.0); putDouble("BearingPosSY", 5.0); putDouble("BearingPosSZ", 3.0)
            putLong("connectedShip", 4L); putInt("JointID", 9); putLong("AttachedBlock", BlockPos(10, 5, 4).m_121878_())
        }
        // Ship 4's centre moves from x 8 to x 108, a shift of +100 on x that both stored positions
        // must take.
        val centres = mapOf(4L to (Vector3d(8.0, 0.0, 0.0) to Vector3d(108.0, 0.0, 0.0)))
        fun paste(tag: CompoundTag?, ids: Map<Long, Long> = mapOf(4L to 7L), c: Map<Long, Pair<Vector3d, Vector3d>> = centres) =
            block.onPaste(level, BlockPos.ZERO, state(Direction.UP), ids, c, tag?.copy())

        // 10 + 100 = 110 on x for both positions. Ship 4 maps to 7 and the joint id resets to -1.
        val pasted = paste(tag)!!
        assertEquals(Vector3d(110.0, 5.0, 3.0), Vector3d(pasted.getDouble("BearingPosSX"), pasted.getDouble("BearingPosSY"), pasted.getDouble("BearingPosSZ")))
        assertEquals(BlockPos(110, 5, 4), BlockPos.m_122022_(pasted.getLong("AttachedBlock")))
        assertEquals(7L to -1, pasted.getLong("connectedShip") to pasted.getInt("JointID"))
        // A missing id mapping still gives a tag, with connectedShip -1. A missing centre, a tag
        // without the position keys, or a null tag all give null.
        assertEquals(-1L, paste(tag, ids = emptyMap())!!.getLong("connectedShip"))
        assertNull(paste(tag, c = emptyMap()))
        assertNull(paste(CompoundTag().apply { putLong("connectedShip", 4L) }))
        assertNull(paste(null))
    }

    @Test
    fun `each link front tilts the drive target toward its slot, opposite fronts cancel`() {
        val level = MinecraftServer().overworld()
        val pos = BlockPos(60, 100, 0)
        val be = bearing(level, pos)
        // Four link behaviours with fronts 1 to 4 on their first slots; no second slot is marked
        // first.
        val links = be.behaviours.filterIsInstance<LinkBehaviour>()
        assertEquals(listOf(1, 2, 3, 4), links.map { (it.firstSlot as GimbalBearingFrequencySlot).front })
        assertTrue(links.none { (it.secondSlot as GimbalBearingFrequencySlot).isFirst })
        use(level, pos)
        level.tick()
        val ship = level.shipObjectWorld.allShips.single()
        // drivenUp ticks once, rebuilds the ship rotation the drive aims at, and returns where
        // that rotation sends the up vector.
        fun drivenUp(): Vector3d {
            level.tick()
            val joint = joints(level, ship.id).single()
            // The ship rotation that meets the drive target: S = p1 D^-1 p0^-1 (the host is the world).
            val s = Quaterniond(joint.pose1.rot).mul(Quaterniond(joint.drivePosition!!.rot).invert()).mul(Quaterniond(joint.pose0.rot).invert())
            return s.transform(Vector3d(0.0, 1.0, 0.0))
        }
        // With no signal the target leaves up unchanged.
        assertTrue(drivenUp().distance(0.0, 1.0, 0.0) < 1e-9)
        links[1].setReceivedStrength(15)
        assertEquals(Direction.EAST, GimbalBearingFrequencySlot.getSlotDirection(be.blockState, 2))
        // links[1] is front 2, which faces EAST. At strength 15 up turns to (sqrt 0.5, sqrt 0.5,
        // 0), a 45 degree tilt toward east.
        assertTrue(drivenUp().distance(Math.sqrt(0.5), Math.sqrt(0.5), 0.0) < 1e-9)
        links[3].setReceivedStrength(15)
        // Front 4 at the same strength cancels front 2, bringing the target back upright.
        assertTrue(drivenUp().distance(0.0, 1.0, 0.0) < 1e-9)
    }

    @Test
    fun `shape, shafts, and link slots just outside their side, turned to face it`() {
        val level = MinecraftServer().overworld()
        for (facing in Direction.values()) {
            val box = block.m_5940_(state(facing), level, BlockPos.ZERO, CollisionContext.empty()).toAabbs().single()
            // Picks the box's extent along the facing axis by the axis ordinal, 0 to 2 for x, y,
            // z.
            val (lo, hi) = listOf(box.minX to box.maxX, box.minY to box.maxY, box.minZ to box.maxZ)[facing.m_122434_().ordinal]
            // 12x12 across, 10 deep against the face opposite FACING.
            assertEquals(if (facing.m_122429_() + facing.m_122430_() + facing.m_122431_() > 0) 0.0 to 10.0 else 6.0 to 16.0, lo * 16 to hi * 16)
            // 12 by 12 by 10 sixteenths; multiplying the volume by 16^3 = 4096 converts block
            // units back to sixteenths cubed.
            assertEquals(12.0 * 12 * 10, (box.maxX - box.minX) * (box.maxY - box.minY) * (box.maxZ - box.minZ) * 4096, 1e-9)
            // Shafts only toward the two faces on the facing axis.
            for (face in Direction.values()) assertEquals(face.m_122434_() == facing.m_122434_(), block.hasShaftTowards(level, BlockPos.ZERO, state(facing), face))
            for (front in 1..4) for (first in listOf(true, false)) {
                val side = GimbalBearingFrequencySlot.getSlotDirection(state(facing), front)
                val normal = Vector3f(side.m_122429_().toFloat(), side.m_122430_().toFloat(), side.m_122431_().toFloat())
                val slot = GimbalBearingFrequencySlot(first, front)
                val offset = slot.getLocalOffset(level, BlockPos.ZERO, state(facing))
                // The slot centre lies 6.01/16 from the block centre along the side's normal, just
                // past the 6/16 half width of the 12-wide body.
                assertEquals(6.01f / 16, Vector3f(offset.x.toFloat() - 0.5f, offset.y.toFloat() - 0.5f, offset.z.toFloat() - 0.5f).dot(normal), 1e-6f)
                val ms = PoseStack().also { slot.rotate(level, BlockPos.ZERO, state(facing), it) }
                // The slot's rotation turns local -z onto the side's outward normal, so the slot
                // faces out of that side.
                assertTrue(ms.m_85850_().m_252922_().transformDirection(Vector3f(0f, 0f, -1f)).distance(normal) < 1e-5f)
            }
        }
    }
}
