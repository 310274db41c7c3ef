/*
 * Exercises wanderlite blocks and the wanderwand on a new server level for each test instance. A
 * use on connected wanderlite assembles a ship whose WanderShipControl keeps a lift value per
 * position in wanderBlocks; the tests check that this map follows edits, reconcileBlocks and
 * reloading, and that it holds the ship still. The rest drives the wand's rope ride, the selection
 * box algebra, the rope curve and slide, and anchors on ships.
 */
package org.alrolio.clockwork

import net.minecraft.client.Minecraft
import net.minecraft.client.multiplayer.ClientLevel
import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.nbt.ListTag
import net.minecraft.server.MinecraftServer
import net.minecraft.world.InteractionHand
import net.minecraft.world.InteractionResult
import net.minecraft.world.entity.player.Player
import net.minecraft.world.item.ItemStack
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.level.block.SlabBlock
import net.minecraft.world.level.block.state.properties.SlabType
import net.minecraft.world.phys.BlockHitResult
import net.minecraft.world.phys.Vec3
import net.minecraftforge.common.MinecraftForge
import net.minecraftforge.event.TickEvent
import net.minecraft.world.phys.shapes.CollisionContext
import org.alrolio.clockwork.content.curiosities.GenericWanderliteBlock
import org.alrolio.clockwork.content.curiosities.tools.wanderwand.WandAnchor
import org.alrolio.clockwork.content.curiosities.tools.wanderwand.WandJumpPacket
import org.alrolio.clockwork.content.curiosities.tools.wanderwand.WandRopeCurve
import org.alrolio.clockwork.content.curiosities.tools.wanderwand.WandRopeSlidePhysics
import org.alrolio.clockwork.content.curiosities.tools.wanderwand.WandSelectionMath
import org.alrolio.clockwork.content.forces.WanderShipControl
import org.alrolio.clockwork.util.AABBHelper
import org.alrolio.mod.common.shipObjectWorld
import org.alrolio.mod.common.util.toJOML
import org.joml.primitives.AABBi
import org.joml.primitives.AABBic
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class WanderliteTest {
    init { ClockworkMod() }

    /**
     * assembled() calls single() on the loaded ships, so it needs this new server's overworld to
     * hold no ship yet.
     */
    private val level = MinecraftServer().overworld()

    /**
     * Reaches m_6227_ from the state at pos in the player's level, using the main hand and a hit
     * at the centre of pos on its UP face.
     */
    private fun use(pos: BlockPos, player: Player = Player(level)): InteractionResult {
        val state = player.level().m_8055_(pos)
        return state.m_60734_().m_6227_(state, player.level(), pos, player, InteractionHand.MAIN_HAND,
            BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false))
    }

    /** Wanderlite at (0,100,0) with a slab on top and stone beside it, assembled by a player's use. */
    private fun assembled(): Pair<org.alrolio.core.impl.world.ShipObject, WanderShipControl> {
        level.m_46597_(BlockPos(0, 100, 0), ClockworkBlocks.WANDERLITE_BLOCK.defaultState)
        level.m_46597_(BlockPos(0, 101, 0), ClockworkBlocks.SMOOTH_WANDERLITE_SLAB.defaultState)
        level.m_46597_(BlockPos(1, 100, 0), Blocks.STONE.defaultBlockState())
        // Only the wanderlite and the slab joined to it go into the ship; the first test checks
        // that the stone stays.
        assertEquals(InteractionResult.SUCCESS, use(BlockPos(0, 100, 0)))
        val ship = level.shipObjectWorld.loadedShips.single()
        return ship to WanderShipControl.getOrCreate(ship)
    }

    @Test
    fun `a use off a ship assembles the connected wanderlite, on the ship it passes`() {
        val (ship, control) = assembled()
        assertEquals(Blocks.STONE, level.m_8055_(BlockPos(1, 100, 0)).m_60734_())
        assertTrue(level.m_8055_(BlockPos(0, 100, 0)).m_60795_())
        // A full block counts 1000 and the bottom slab 500; sorting removes any dependence on map
        // order.
        assertEquals(listOf(500.0, 1000.0), control.wanderBlocks.values.sorted())
        // The AABB's minimum corner holds the assembled block, with the slab above it, as the
        // second test also relies on.
        val shipyardPos = BlockPos(ship.shipAABB!!.minX(), ship.shipAABB!!.minY(), ship.shipAABB!!.minZ())
        assertEquals(InteractionResult.PASS, use(shipyardPos))
        val client = ClientLevel()
        client.m_46597_(BlockPos(0, 100, 0), ClockworkBlocks.WANDERLITE_BLOCK.defaultState)
        // On a client level activate reports SUCCESS, yet the ship count shows that nothing was
        // assembled.
        assertEquals(InteractionResult.SUCCESS, (ClockworkBlocks.WANDERLITE_BLOCK.get() as GenericWanderliteBlock).activate(client, BlockPos(0, 100, 0)))
        assertEquals(1, level.shipObjectWorld.loadedShips.count())

        val glass = ClockworkBlocks.GLASS_WANDERLITE.get()
        val state = glass.defaultBlockState()
        // Fixes what GLASS_WANDERLITE returns from m_5909_, m_7749_, m_7420_ and m_6104_; m_6104_
        // is true against its own state and false against stone.
        assertTrue(glass.m_5909_(state, level, BlockPos.ZERO, CollisionContext.empty()).isEmpty)
        assertEquals(1.0f, glass.m_7749_(state, level, BlockPos.ZERO))
        assertTrue(glass.m_7420_(state, level, BlockPos.ZERO))
        assertTrue(glass.m_6104_(state, state, Direction.UP))
        assertFalse(glass.m_6104_(state, Blocks.STONE.defaultBlockState(), Direction.UP))
    }

    @Test
    fun `the lift map follows edits and reconcile restores missing and drops stale entries`() {
        val (ship, control) = assembled()
        val box = ship.shipAABB!!
        val block = BlockPos(box.minX(), box.minY(), box.minZ())
        val slab = block.above()
        // The double slab's entry rises from 500 to 1000 on the edit alone, with no reconcile
        // call.
        level.m_46597_(slab, ClockworkBlocks.SMOOTH_WANDERLITE_SLAB.defaultState.setValue(SlabBlock.TYPE, SlabType.DOUBLE))
        assertEquals(1000.0, control.wanderBlocks[slab.toJOML()])
        // One real entry goes missing and a stale one appears five blocks off; reconcileBlocks
        // must restore the first and drop the second.
        control.wanderBlocks.remove(block.toJOML())
        control.wanderBlocks[BlockPos(block.x + 5, block.y, block.z).toJOML()] = 1000.0
        control.reconcileBlocks(level, ship)
        assertEquals(setOf(block.toJOML(), slab.toJOML()), control.wanderBlocks.keys)
        level.m_46597_(block, Blocks.STONE.defaultBlockState())
        assertEquals(setOf(slab.toJOML()), control.wanderBlocks.keys)
    }

    @Test
    fun `a ship loaded again rebuilds its lift map and carries its weight on the next physics tick`() {
        val (ship, control) = assembled()
        val blocks = control.wanderBlocks.toMap()
        level.shipObjectWorld.unloadShip(ship)
        val loaded = level.shipObjectWorld.loadShip(ship.id)!!
        assertEquals(blocks, WanderShipControl.getOrCreate(loaded).wanderBlocks)
        level.tick()
        // A y velocity of 0 within 1e-9 after one tick is the test's measure of the lift carrying
        // the ship's weight.
        assertEquals(0.0, loaded.velocity.y(), 1e-9)
    }

    @Test
    fun `the jump key grabs the rope of the wand in either hand on the server's next tick, letting go of the wand ends the ride`() {
        EffectsHost.join()
        val player = Player(level)
        level.addFreshEntity(player)
        player.setPos(5.5, 108.1, 0.5)
        val stack = ItemStack(ClockworkItems.WANDERWAND)
        // Two anchors ten blocks apart at y = 110 face up; the player at x 5.5 sits midway between
        // their world points at 0.5 and 10.5.
        stack.getOrCreateTag().put("rope", ListTag().apply {
            add(WandAnchor(BlockPos(0, 110, 0), Direction.UP).save())
            add(WandAnchor(BlockPos(10, 110, 0), Direction.UP).save())
        })
        player.setItemInHand(InteractionHand.OFF_HAND, stack)
        val minecraft = Minecraft.m_91087_().apply { f_91074_ = player }
        val jumpKey = minecraft.f_91066_.f_92089_
        try {
            jumpKey.setDown(true)
            // The key is held through two client END ticks and released before the server ticks,
            // so the grab comes from the server's next tick.
            repeat(2) { MinecraftForge.EVENT_BUS.post(TickEvent.ClientTickEvent(TickEvent.Phase.END)) }
            jumpKey.setDown(false)
            level.tick()
            assertEquals(Vec3.ZERO, player.deltaMovement, "grabbed at the end of the tick, not moved yet")
            level.tick()
            assertTrue(player.deltaMovement.y > 0.0 && player.hurtMarked, "held up by the rope")
            // A jump packet while riding leaves the rope with more than 0.42 of upward speed, and
            // the following tick must leave that motion unchanged.
            ClockworkPackets.sendToServer(WandJumpPacket())
            level.tick()
            val jumped = player.deltaMovement
            assertTrue(jumped.y > 0.42, "jumped off")
            level.tick()
            assertEquals(jumped, player.deltaMovement, "no longer riding")
            // At y = 100, well below both anchors, the jump packet finds the rope out of reach,
            // and two ticks pass with no motion.
            player.setPos(5.5, 100.0, 0.5)
            player.deltaMovement = Vec3.ZERO
            ClockworkPackets.sendToServer(WandJumpPacket())
            repeat(2) { level.tick() }
            assertEquals(Vec3.ZERO, player.deltaMovement, "out of reach of the rope")

            player.setPos(5.5, 108.1, 0.5)
            ClockworkPackets.sendToServer(WandJumpPacket())
            level.tick()
            player.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY)
            level.tick()
            assertEquals(Vec3.ZERO, player.deltaMovement, "let go without a kick")
            // The main hand is used this time; as with the first grab, the grabbing tick leaves
            // the motion at zero.
            player.setItemInHand(InteractionHand.MAIN_HAND, stack)
            ClockworkPackets.sendToServer(WandJumpPacket())
            level.tick()
            assertEquals(Vec3.ZERO, player.deltaMovement, "the ride ended, so the jump grabs again")
        } finally {
            minecraft.f_91074_ = null
        }
    }

    private fun volume(boxes: List<AABBic>) = boxes.sumOf(WandSelectionMath::volume)

    /**
     * Boxes are half-open: because the comparisons are strict, boxes that share only a face, such
     * as x 0..4 and 4..5, do not overlap.
     */
    private fun assertDisjoint(boxes: List<AABBic>) {
        for (i in boxes.indices) for (j in i + 1 until boxes.size) {
            val (p, q) = boxes[i] to boxes[j]
            assertFalse(p.minX() < q.maxX() && q.minX() < p.maxX() && p.minY() < q.maxY() && q.minY() < p.maxY() &&
                p.minZ() < q.maxZ() && q.minZ() < p.maxZ(), "$p overlaps $q")
        }
    }

    @Test
    fun `box algebra covers exactly the union without overlap`() {
        val a = AABBi(0, 0, 0, 4, 4, 4)
        val b = AABBi(2, 2, 2, 6, 6, 6)
        val union = WandSelectionMath.union(listOf(a), b)
        // Two 4-cubes share a 2-cube, so the union holds 64 + 64 - 8 = 120 cells.
        assertEquals(64L + 64 - 8, volume(union))
        assertDisjoint(union)
        // The box (1..3)³ lies inside a, and (9,9,9)-(9,10,10) has zero width in x, so the total
        // stays 120.
        val normalized = WandSelectionMath.normalize(listOf(a, b, AABBi(1, 1, 1, 3, 3, 3), AABBi(9, 9, 9, 9, 10, 10)))
        assertEquals(120L, volume(normalized))
        assertDisjoint(normalized)
        // A cut that only touches a face leaves the box whole; one covering it removes it.
        assertEquals(listOf<AABBic>(a), AABBHelper.subtractWithAABB(listOf(a), AABBi(4, 0, 0, 5, 4, 4)))
        assertTrue(AABBHelper.subtractWithAABB(listOf(a), AABBi(-1, -1, -1, 5, 5, 5)).isEmpty())
        // Index bits 0, 1 and 2 give x, y and z, so 5 = 101b is the cell at (1, 0, 1); the eight
        // cells fill the 2-cube, and the zero-width box must vanish.
        val cells = (0..7).map { AABBi(it and 1, it shr 1 and 1, it shr 2, (it and 1) + 1, (it shr 1 and 1) + 1, (it shr 2) + 1) }
        assertEquals(listOf<AABBic>(AABBi(0, 0, 0, 2, 2, 2)), AABBHelper.mergeAdjacentFast(cells + AABBi(3, 3, 3, 3, 4, 4)))
    }

    @Test
    fun `a rider slides down the rope's curve and anchors follow their ship`() {
        val curve = WandRopeCurve(Vec3(0.0, 10.0, 0.0), Vec3(10.0, 10.0, 0.0))
        val h = 1e-6
        // A central difference with h = 1e-6 at t = 0.3 must match derivative(0.3) within 1e-4.
        val numeric = curve.point(0.3 + h).subtract(curve.point(0.3 - h)).scale(0.5 / h)
        assertEquals(0.0, numeric.subtract(curve.derivative(0.3)).length(), 1e-4)
        // Both ends sit at y = 10, so gaining speed toward larger t from rest at t = 0.1 shows
        // that the curve sags between them.
        var step = WandRopeSlidePhysics.step(curve, 0.1, 0.0)
        assertTrue(step.speed > 0 && step.parameter > 0.1, "slides downhill toward the middle")
        repeat(200) { step = WandRopeSlidePhysics.step(curve, step.parameter, step.speed) }
        assertFalse(step.finished, "drag keeps it from climbing out of the far end")
        assertTrue(WandRopeSlidePhysics.step(curve, 0.98, WandRopeSlidePhysics.MAX_SPEED).finished)

        level.m_46597_(BlockPos(0, 100, 0), Blocks.STONE.defaultBlockState())
        val ship = org.alrolio.mod.common.assembly.ShipAssembler.assembleToShip(level, setOf(BlockPos(0, 100, 0)))
        val onShip = WandAnchor.at(level, BlockPos(ship.shipAABB!!.minX(), ship.shipAABB!!.minY(), ship.shipAABB!!.minZ()), Direction.UP)
        assertEquals(ship.id, onShip.shipId)
        // The shipyard anchor maps back to the world spot of (0, 100, 0): centred in x and z and
        // 1.005 above the block's base; an anchor off any ship gives the same point.
        assertEquals(0.0, onShip.world(level)!!.distanceTo(Vec3(0.5, 101.005, 0.5)), 1e-9)
        assertEquals(Vec3(0.5, 101.005, 0.5), WandAnchor(BlockPos(0, 100, 0), Direction.UP).world(level))
        assertNull(onShip.world(MinecraftServer().overworld()))
    }
}
