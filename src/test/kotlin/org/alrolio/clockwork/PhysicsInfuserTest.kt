/*
 * Runs the physics infuser block in a paired server and client level. A use on the server starts a
 * sequence, the block entity's update data is copied to the client, and ticks drive both the
 * server's conversion of selected regions into ships and the client's effects, sound and
 * rendering. InfuserProgress records which players have used an infuser before, which decides
 * between the long and the short timeline. The tests cover the full use cycle, progress saving,
 * effect drawing, the limit of four scenes and the windup sound's timing.
 */
package org.alrolio.clockwork

import net.minecraft.client.multiplayer.ClientLevel
import net.minecraft.client.renderer.block.model.BakedQuad
import net.minecraft.client.resources.model.BakedModel
import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.nbt.CompoundTag
import net.minecraft.network.Connection
import net.minecraft.server.MinecraftServer
import net.minecraft.world.InteractionHand
import net.minecraft.world.InteractionResult
import net.minecraft.world.entity.player.Player
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.level.block.state.BlockBehaviour
import net.minecraft.world.phys.BlockHitResult
import net.minecraft.world.phys.Vec3
import net.minecraftforge.common.MinecraftForge
import net.minecraftforge.event.level.LevelEvent
import org.alrolio.clockwork.content.contraptions.phys.infuser.*
import org.alrolio.core.api.bodies.properties.BodyTransform
import org.alrolio.core.impl.world.ShipObject
import org.alrolio.core.impl.world.ShipObjectWorld
import org.alrolio.mod.common.shipObjectWorld
import org.joml.Matrix3d
import org.joml.Vector3d
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class PhysicsInfuserTest {
    private val mc = EffectsHost.mc
    private val infuser = ClockworkBlocks.PHYSICS_INFUSER
    private val level = mc.f_91073_
    /**
     * The camera position is saved here and put back in restore, since one test moves the camera.
     */
    private val cameraAt = mc.f_91063_.m_109153_().position
    private val models = mc.m_91289_().models
    private val server = MinecraftServer().overworld()
    private val client = ClientLevel().also { EffectsHost.join(); mc.f_91073_ = it }

    @AfterEach
    fun restore() {
        mc.f_91073_ = level
        mc.f_91063_.m_109153_().position = cameraAt
        // Scenes are cleared after each test so they do not carry into the next one.
        InfuserEffects.clear()
    }

    private fun use(pos: BlockPos, player: Player, hand: InteractionHand = InteractionHand.MAIN_HAND) =
        infuser.get().m_6227_(server.m_8055_(pos), server, pos, player, hand, BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false))

    /**
     * Copies the server block entity's update data into the client block entity, as a network
     * update would.
     */
    private fun sync(be: PhysicsInfuserBlockEntity, to: PhysicsInfuserBlockEntity) = to.onDataPacket(Connection(), be.m_58483_())

    /**
     * A player already activated in InfuserProgress, so their uses take the short timeline.
     */
    private fun veteran() = Player(server).also { InfuserProgress.get(server).activate(it.uuid) }

    /**
     * Advances the server, then the client effects, by one tick each.
     */
    private fun tick() { server.tick(); EffectsHost.clientTick(client) }

    /** Places an infuser over [box] in both levels, lets [player] use it and sends its update to the client. */
    private fun start(pos: BlockPos, player: Player, box: IntArray? = null): Pair<PhysicsInfuserBlockEntity, PhysicsInfuserBlockEntity> {
        server.m_46597_(pos, infuser.defaultState)
        client.m_46597_(pos, infuser.defaultState)
        val be = server.m_7702_(pos) as PhysicsInfuserBlockEntity
        // The selection is loaded before the use, so the use finds its regions inside that box.
        if (box != null) be.load(CompoundTag().apply { put("selection", EffectsHost.boxes(box)) })
        use(pos, player)
        // The client copy is synced only after the use, so it receives the started sequence.
        return be to (client.m_7702_(pos) as PhysicsInfuserBlockEntity).also { sync(be, it) }
    }

    @Test
    fun `a use charges the infuser, a second skips, and at impact each region becomes a ship`() {
        val pos = BlockPos(0, 64, 0)
        val stone = Blocks.STONE.defaultBlockState()
        // Region A touches the infuser and a block above the selection; region B stands apart.
        val a = BlockPos(1, 64, 0); val b = BlockPos(3, 64, 0)
        for (p in listOf(a, a.above(), b, a.above(2))) server.m_46597_(p, stone)
        // Five ticks before the use make the sequence start at tick 5.
        repeat(5) { server.tick() }
        val player = Player(server)
        val (be, seen) = start(pos, player, intArrayOf(0, 64, 0, 4, 66, 3))
        // The new player has no progress yet, so this is a first use starting at 5.
        assertEquals(InfuserSequence(5, true), be.sequence)
        // One region per separate group, each seeded at its first block: A at x 1 and B at x 3.
        assertEquals(listOf(a, b), be.regions.map { it.seed })
        // The off hand gets PASS, so only the main hand starts or skips.
        assertEquals(InteractionResult.PASS, use(pos, player, InteractionHand.OFF_HAND))
        repeat(10) { server.tick() }
        assertEquals(InteractionResult.SUCCESS, use(pos, player))
        // The second main-hand use comes ten ticks after the start and is stored as a skip at 10.
        assertEquals(10, be.sequence!!.skippedAt)
        // A skip at 10 puts the impact at 16, as in the sequence test (100 to 106), which is
        // absolute tick 21. After five more ticks, at tick 20, the blocks are still in place, and
        // the next tick converts them.
        repeat(5) { server.tick() }
        assertTrue(be.regions.all { it.shipId == -1L } && !server.m_8055_(a).m_60795_())
        server.tick()
        // Each region becomes a loaded ship, with its seed block moved to the seed plus the
        // region's offset.
        for (region in be.regions) {
            assertTrue(server.shipObjectWorld.loadedShips.getById(region.shipId) != null)
            assertEquals(stone, server.m_8055_(region.seed.m_121955_(region.offset)))
        }
        // The block above A moves with A, while the block outside the selection and the infuser
        // itself stay put.
        assertEquals(stone, server.m_8055_(a.above().m_121955_(be.regions[0].offset)))
        assertTrue(listOf(a, a.above(), b).all { server.m_8055_(it).m_60795_() })
        assertEquals(listOf(stone, infuser.defaultState), listOf(server.m_8055_(a.above(2)), server.m_8055_(pos)))

        // A fresh block entity loaded from the full save and the client copy are both expected to
        // match the server's sequence, regions and selection.
        val copy = ClockworkBlockEntities.PHYSICS_INFUSER.get().m_155264_(pos, infuser.defaultState)
        copy.load(be.m_187482_())
        sync(be, seen)
        for (other in listOf(copy, seen))
            assertEquals(listOf(be.sequence, be.regions, be.selection), listOf(other.sequence, other.regions, other.selection))

        // Between the impact and the end a use does nothing; after it the same player gets the short run.
        use(pos, player)
        // The sequence keeps its start at 5, its first-use flag and its skip at 10.
        assertEquals(InfuserSequence(5, true, 10), be.sequence)
        repeat(100) { server.tick() }
        // Tick 21 plus 100 is 121. By then the run has finished, and the now-recorded player
        // starts a later-use sequence there.
        use(pos, player)
        assertEquals(InfuserSequence(121, false), be.sequence)
    }

    @Test
    fun `progress saves each player once and its load skips entries without an id`() {
        val id = veteran().uuid
        server.dataStorage.save()
        // After a save the store is clean; activating a known player again returns false and
        // leaves it clean.
        assertFalse(InfuserProgress.get(server).activate(id) || InfuserProgress.get(server).isDirty)
        // An empty compound with no id is appended to the players list; load is expected to skip
        // it and still know the saved player.
        val tag = InfuserProgress.get(server).save(CompoundTag()).apply { getList("players", 10).add(CompoundTag()) }
        assertFalse(InfuserProgress.load(tag).activate(id))
    }

    @Test
    fun `client ticks track the infuser and a frame draws energy and the surfaces of both regions`() {
        val state = Block(BlockBehaviour.Properties.of()).defaultBlockState()
        // 2100 unsided quads per block, more than the 2048 each region is drawn with in the check
        // below.
        val quads = List(2100) { BakedQuad(IntArray(32), Direction.UP) }
        models[state] = BakedModel { _, side, _ -> if (side == null) quads else emptyList() }
        try {
            // Blocks at x 102 and 104, with a gap between them, go into both levels and form two
            // regions.
            for (x in listOf(102, 104)) BlockPos(x, 64, 100).let { server.m_46597_(it, state); client.m_46597_(it, state) }
            // The client copy of the block entity; the effects and drawing below are checked
            // against it.
            val be = start(BlockPos(100, 64, 100), veteran(), intArrayOf(101, 64, 100, 105, 65, 101)).second
            assertEquals(2, be.regions.size)
            val camera = Vec3(100.0, 70.0, 90.0)
            // 33 client ticks move the core away from its rest pose.
            repeat(33) { EffectsHost.clientTick(client) }
            assertNotEquals(InfuserVisuals.CorePose(), InfuserEffects.pose(be, 33f))
            val drawn = EffectsHost.frame(camera)
            // Each region holds 2048 quads; the shared budget of 8192 quads draws both.
            val surfaces = drawn.filter { it.type == ClockworkRenderTypes.SURFACE_EFFECT }
            // Each surface draw holds 2 regions × 2048 quads × 4 vertices.
            assertTrue(surfaces.isNotEmpty() && surfaces.all { it.vertices.size == 2 * 2048 * 4 })
            // Charge, beams and motes around the infuser, camera-relative.
            val energy = EffectsHost.energy(drawn)
            // The camera is at 100, 70, 90 and the infuser's centre at 100.5, 64.5, 100.5, so
            // camera-relative energy lies near (0.5, -5.5, 10.5).
            assertTrue(energy.isNotEmpty() && energy.all { Vec3(it.x - 0.5, it.y + 5.5, it.z - 10.5).length() < 10 })
            // From a camera 210 blocks further away, no vertices are drawn at all.
            assertTrue(EffectsHost.frame(Vec3(100.0, 70.0, 300.0)).all { it.vertices.isEmpty() })
            // Energy is still drawn after 85 client ticks in all, and none is drawn after 100.
            repeat(52) { EffectsHost.clientTick(client) }
            assertTrue(EffectsHost.energy(EffectsHost.frame(camera)).isNotEmpty())
            repeat(15) { EffectsHost.clientTick(client) }
            assertTrue(EffectsHost.energy(EffectsHost.frame(camera)).isEmpty())
        } finally {
            models.remove(state)
        }
    }

    @Test
    fun `at most four scenes run, a closer newcomer evicts the farthest, and a level unload clears them`() {
        // Six infusers in a row with four slots: the one at x 50 is refused as farther than the
        // running four, and the later one at x 5 evicts x 40. Sounds therefore start for x 10, 20,
        // 30 and 5.
        mc.f_91063_.m_109153_().position = Vec3(0.0, 64.0, 0.0)
        val player = veteran()
        for (x in listOf(10, 20, 30, 40, 50, 5)) start(BlockPos(x, 64, 0), player)
        val sounds = mc.m_91106_().played
        val before = sounds.size
        // A short run's windup starts at tick 16, so 16 ticks reach it.
        repeat(16) { tick() }
        val started = sounds.drop(before).map { it as InfuserWindupSound }
        assertEquals(listOf(10.5, 20.5, 30.5, 5.5), started.map { it.x })
        // Unloading the client level is expected to stop every running windup.
        MinecraftForge.EVENT_BUS.post(LevelEvent.Unload(client))
        assertTrue(started.all { it.m_7801_() })
    }

    @Test
    fun `the windup plays from tick 16 or 48 until impact, follows its ship and stops on a skip or removal`() {
        val id = ShipObjectWorld.nextShipId()
        // The infuser sits in this ship's shipyard column, so its sound is placed at the ship's
        // world position 10, 70, 10.
        val onShip = BlockPos(ShipObjectWorld.SHIPYARD_X + (id * ShipObjectWorld.REGION_SIZE).toInt(), 64, ShipObjectWorld.SHIPYARD_Z)
        val centre = Vector3d(onShip.x + 0.5, 64.5, onShip.z + 0.5)
        val ship = ShipObject(id, BodyTransform(Vector3d(10.0, 70.0, 10.0), positionInModel = centre), 1.0, Matrix3d(), null)
        client.shipObjectWorld.addShip(ship).isStatic = true
        val veteran = veteran()
        start(onShip, veteran)
        start(BlockPos(0, 64, 20), veteran)
        val newcomer = Player(server)
        // The newcomer's first use takes the long run, whose windup starts at tick 48 instead of
        // 16.
        val (long, longSeen) = start(BlockPos(0, 64, 40), newcomer)
        val sounds = mc.m_91106_().played
        val before = sounds.size
        // Nothing plays in the first 15 ticks; the 16th starts both short-run sounds.
        repeat(15) { tick() }
        assertEquals(before, sounds.size)
        tick()
        val (shipSound, removedSound) = sounds.drop(before).map { it as InfuserWindupSound }
        assertEquals(listOf(10.0, 70.0, 10.0), listOf(shipSound.x, shipSound.y, shipSound.z))
        ship.transform = ship.transform.copy(position = Vector3d(30.0, 70.0, 10.0))
        // Removing the block at 0, 64, 20 on the client ends its sound on the next tick, while the
        // ship's sound follows the ship to x 30.
        client.m_7471_(BlockPos(0, 64, 20), false)
        tick()
        assertEquals(30.0, shipSound.x)
        assertTrue(removedSound.m_7801_())
        // After 47 ticks in all there are still only two sounds; the 48th starts the long one.
        repeat(30) { tick() }
        assertEquals(before + 2, sounds.size)
        tick()
        val longSound = sounds[before + 2] as InfuserWindupSound
        // A skip on the long infuser, synced to the client, stops its sound on the next tick.
        use(long.m_58899_(), newcomer)
        sync(long, longSeen)
        tick()
        assertTrue(longSound.m_7801_())
        // Ticks now total 79 and the ship's sound still plays; the 80th, the short run's impact,
        // stops it.
        repeat(30) { tick() }
        assertFalse(shipSound.m_7801_())
        tick()
        assertTrue(shipSound.m_7801_())
    }
}
