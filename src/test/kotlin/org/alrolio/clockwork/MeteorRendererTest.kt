/*
 * Checks MeteorRenderer against ships built in a client level. Client ticks copy an active
 * meteor's blocks and heading into meteorStates, and render events draw glow, plume, shield depth
 * and heat shield into a shared buffer source. The renderer is reached only through Forge events,
 * so state flows from setMeteorState through a client tick to a RenderShipEvent. A last test
 * checks the JSON form of the meteor ship attachment.
 */
package org.alrolio.clockwork

import com.fasterxml.jackson.databind.ObjectMapper
import com.mojang.blaze3d.vertex.BufferBuilder
import com.mojang.blaze3d.vertex.PoseStack
import net.minecraft.client.Camera
import net.minecraft.client.multiplayer.ClientLevel
import net.minecraft.client.renderer.MultiBufferSource
import net.minecraft.client.renderer.block.model.BakedQuad
import net.minecraft.client.resources.model.BakedModel
import net.minecraft.core.BlockPos
import net.minecraft.server.packs.resources.ResourceProvider
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.phys.Vec3
import net.minecraftforge.client.event.RegisterShadersEvent
import net.minecraftforge.common.MinecraftForge
import net.minecraftforge.event.TickEvent
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext
import org.alrolio.clockwork.content.curiosities.meteor.MeteorRenderer
import org.alrolio.clockwork.content.curiosities.meteor.MeteorShipAttachment
import org.alrolio.core.api.bodies.properties.BodyTransform
import org.alrolio.core.impl.world.ShipObject
import org.alrolio.core.impl.world.ShipObjectWorld
import org.alrolio.mod.api.events.RenderShipEvent
import org.alrolio.mod.common.shipObjectWorld
import org.joml.Matrix3d
import org.joml.Vector3d
import org.joml.Vector3f
import org.joml.primitives.AABBi
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class MeteorRendererTest {
    private val mc = EffectsHost.mc
    private val level = mc.f_91073_
    /**
     * The previous level is kept in level; EffectsHost.join runs and this ClientLevel is then
     * installed until restore.
     */
    private val client = ClientLevel().also { EffectsHost.join(); mc.f_91073_ = it }
    private val nyx = ClockworkBlocks.NYX.defaultState
    private val charged = ClockworkBlocks.CHARGED_NYX.defaultState
    private val calls = mc.m_91289_().m_110937_().calls
    /**
     * One buffer source for the whole test; its drawn and pending records collect everything the
     * render events emit.
     */
    private val buffers = MultiBufferSource.m_109898_(BufferBuilder(1 shl 16))

    @AfterEach
    fun restore() {
        mc.f_91073_ = level
        // Both block models are removed so later tests do not draw with them.
        mc.m_91289_().models.keys.removeAll(listOf(nyx, charged))
    }

    /** A 2x2x1 shipyard box centred on [at], holding [blocks] (x offset to the state) at y 64. */
    private fun ship(at: Vector3d, vararg blocks: BlockState): ShipObject {
        val id = ShipObjectWorld.nextShipId()
        // Each ship id gets its own column of REGION_SIZE along x, so ships with different ids use
        // different blocks.
        val x = ShipObjectWorld.SHIPYARD_X + (id * ShipObjectWorld.REGION_SIZE).toInt()
        val z = ShipObjectWorld.SHIPYARD_Z
        blocks.forEachIndexed { i, state -> client.m_46597_(BlockPos(x + i, 64, z), state) }
        // A stone block always sits above the first slot. The transform puts the model centre at x
        // + 1, 65, z + 0.5, the middle of the 2x2x1 box.
        client.m_46597_(BlockPos(x, 65, z), Blocks.STONE.defaultBlockState())
        val transform = BodyTransform(at, positionInModel = Vector3d(x + 1.0, 65.0, z + 0.5))
        return client.shipObjectWorld.addShip(ShipObject(id, transform, 1.0, Matrix3d(), AABBi(x, 64, z, x + 2, 66, z + 1)))
    }

    private fun clientTick() = MinecraftForge.EVENT_BUS.post(TickEvent.ClientTickEvent(TickEvent.Phase.END))

    private fun render(ship: ShipObject, partial: Float) = MinecraftForge.EVENT_BUS.post(
        RenderShipEvent(ship, PoseStack(), Camera().apply { position = Vec3(0.0, 80.0, 0.0) }, buffers, partial))

    @Test
    fun `an active meteor keeps its blocks and heading each tick and draws glow, trail and heat shield`() {
        FMLJavaModLoadingContext.get().modEventBus.post(RegisterShadersEvent(object : ResourceProvider {}))
        // Quads are returned only for sided requests, one per face, so the faces that reach the
        // glow are the ones the renderer keeps.
        val model = BakedModel { _, side, _ -> if (side == null) emptyList() else listOf(BakedQuad(IntArray(32), side)) }
        mc.m_91289_().models += listOf(nyx to model, charged to model)
        val meteor = ship(Vector3d(0.0, 80.0, 10.0), nyx, charged)
        // A velocity of (0, -3, 0) is normalised to the heading (0, -1, 0).
        meteor.velocity.set(0.0, -3.0, 0.0)
        MeteorRenderer.setMeteorState(meteor.id, true)
        clientTick()
        val state = MeteorRenderer.meteorStates[meteor.id]!!
        assertEquals(listOf(nyx, charged), state.blocks.map { it.state })
        assertEquals(Vector3d(0.0, -1.0, 0.0), state.direction)
        // Without velocity the heading comes from the movement since the last tick.
        meteor.velocity.zero()
        // The ship moves from x 0 to x 4 with no velocity, so the heading becomes (1, 0, 0) and
        // the old one is kept as previousDirection.
        meteor.transform = meteor.transform.copy(position = Vector3d(4.0, 80.0, 10.0))
        clientTick()
        assertEquals(Vector3d(1.0, 0.0, 0.0), state.direction)
        assertEquals(Vector3d(0.0, -1.0, 0.0), state.previousDirection)

        val before = calls.size
        render(meteor, 1f)
        assertNotNull(ClockworkShaders.meteorGlow())
        assertEquals(listOf(ClockworkRenderTypes.METEOR_GLOW, ClockworkRenderTypes.METEOR_SHIELD_DEPTH, ClockworkRenderTypes.METEOR_HEAT_SHIELD),
            buffers.drawn.map { it.type }.distinct())
        // Five open faces on each of the two meteor blocks, around the ship's centre, camera-relative.
        val glow = buffers.drawn.filter { it.type == ClockworkRenderTypes.METEOR_GLOW }
        // 40 vertices is 2 blocks × 5 faces × 4 vertices.
        assertTrue(glow.all { it.vertices.size == 40 })
        // The camera is at 0, 80, 0 and the ship has moved to 4, 80, 10, so camera-relative
        // vertices lie within 1.6 of (4, 0, 10).
        assertTrue(glow.flatMap { it.vertices }.all { Vector3d(it.x - 4, it.y, it.z - 10).length() < 1.6 })
        // Three model renders follow the glow, in order: plume, shield depth, heat shield.
        val (plume, depth, heat) = calls.drop(before)
        assertSame(buffers.pending[ClockworkRenderTypes.METEOR_PLUME], plume.consumer())
        val tail = plume.pose().transformPosition(Vector3f(0.5f, 1f, 0.5f)).sub(plume.pose().transformPosition(Vector3f(0.5f, 0f, 0.5f)))
        // The plume's local y axis maps to -x, opposite the heading (1, 0, 0), so the trail points
        // behind the meteor.
        assertEquals(-1f, tail.normalize().x, 1e-4f)
        // Depth and heat shield share one pose but use separate consumers, so the shield is drawn
        // twice in the same place.
        assertTrue(depth.consumer() !== heat.consumer() && depth.pose() == heat.pose())
    }

    @Test
    fun `spent, inactive, unloaded and far meteors draw nothing`() {
        val spent = ship(Vector3d(0.0, 80.0, 10.0))
        val far = ship(Vector3d(0.0, 80.0, 300.0))
        val idle = ship(Vector3d(0.0, 80.0, 20.0))
        MeteorRenderer.setMeteorState(spent.id, true)
        MeteorRenderer.setMeteorState(spent.id, false)
        // spent is set active, inactive and active again; the tick below leaves it out of
        // meteorStates all the same.
        MeteorRenderer.setMeteorState(spent.id, true)
        MeteorRenderer.setMeteorState(far.id, true)
        clientTick()
        // Only far is tracked; idle was never set active.
        assertEquals(setOf(far.id), MeteorRenderer.meteorStates.keys)
        val before = calls.size
        // spent and idle have no state and far lies 290 blocks from the camera along z, so none of
        // them adds draws or model calls.
        for (ship in listOf(spent, far, idle)) render(ship, 0f)
        assertTrue(buffers.drawn.isEmpty() && buffers.pending.isEmpty())
        assertEquals(before, calls.size)
        // Deleting the ship drops its state on the next client tick.
        client.shipObjectWorld.deleteShip(far)
        clientTick()
        assertTrue(MeteorRenderer.meteorStates.isEmpty())
    }

    @Test
    fun `the meteor attachment stores its fields only and skips unknown ones`() {
        val mapper = ObjectMapper()
        // Only touchedGround is written, and reading ignores the unknown speed field instead of
        // failing.
        assertEquals("""{"touchedGround":true}""", mapper.writeValueAsString(MeteorShipAttachment(true)))
        assertTrue(mapper.readValue("""{"touchedGround":true,"speed":3}""", MeteorShipAttachment::class.java).touchedGround)
    }
}
