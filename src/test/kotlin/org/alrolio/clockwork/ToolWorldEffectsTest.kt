/*
 * Drives ToolWorldEffects through Forge's event bus as a client frame would, then inspects what it
 * drew. EffectsHost constructs the mod and ClockworkModClient once and reads ToolWorldEffects'
 * static buffer source by reflection. For each frame it clears that source's drawn batches, posts
 * a level render stage event and returns the batches ended during it. The test checks a held
 * wand's one-box selection against the camera, and that a null level draws nothing.
 */
package org.alrolio.clockwork

import com.mojang.blaze3d.vertex.PoseStack
import net.minecraft.client.Camera
import net.minecraft.client.Minecraft
import net.minecraft.client.multiplayer.ClientLevel
import net.minecraft.client.renderer.MultiBufferSource
import net.minecraft.nbt.CompoundTag
import net.minecraft.nbt.ListTag
import net.minecraft.world.InteractionHand
import net.minecraft.world.entity.player.Player
import net.minecraft.world.item.Item
import net.minecraft.world.item.ItemStack
import net.minecraft.world.phys.Vec3
import net.minecraftforge.client.event.RenderLevelStageEvent
import net.minecraftforge.common.MinecraftForge
import net.minecraftforge.event.TickEvent
import org.alrolio.clockwork.content.curiosities.tools.wanderwand.WanderwandItem
import org.alrolio.clockwork.util.render.ToolWorldEffects
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

/** The stand-in host's client side: hooks joined once, frames and ticks posted on the game bus. */
internal object EffectsHost {
    /**
     * Lazy, so ClockworkMod and ClockworkModClient are built only once, however often join is
     * called.
     */
    private val joined by lazy { ClockworkMod(); ClockworkModClient() }
    val mc: Minecraft get() = Minecraft.m_91087_()
    /**
     * get(null) reads the field as a static one, and the cast needs it to hold a BufferSource.
     */
    private val worldBuffers = ToolWorldEffects::class.java.getDeclaredField("buffers")
        .apply { isAccessible = true }.get(null) as MultiBufferSource.BufferSource

    fun join() = joined

    /** Posts one frame's level stage and returns the batches ToolWorldEffects ended in it. */
    fun frame(camera: Vec3): List<MultiBufferSource.BufferSource.Batch> {
        join()
        worldBuffers.drawn.clear()
        MinecraftForge.EVENT_BUS.post(RenderLevelStageEvent(
            RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS, PoseStack(), Camera().apply { position = camera }, 0f))
        // A batch still pending would mean the frame left one unended.
        assertTrue(worldBuffers.pending.isEmpty())
        // Copied, because the next frame clears drawn.
        return worldBuffers.drawn.toList()
    }

    /** A client tick: the level, the END tick event, then the sound manager. */
    fun clientTick(level: ClientLevel) {
        join()
        level.tick()
        MinecraftForge.EVENT_BUS.post(TickEvent.ClientTickEvent(TickEvent.Phase.END))
        mc.m_91106_().tick()
    }

    fun energy(batches: List<MultiBufferSource.BufferSource.Batch>) =
        batches.filter { it.type.name == "vs_clockwork:energy" }.flatMap { it.vertices }

    /** A selection tag of one box: minX, minY, minZ, maxX, maxY, maxZ. */
    fun boxes(b: IntArray) = CompoundTag().apply {
        put("boxes", ListTag().apply {
            // At i = 0 this writes minX = b[0] and maxX = b[3], so (0, 64, 0, 2, 65, 1) spans x 0
            // to 2, y 64 to 65 and z 0 to 1.
            add(CompoundTag().apply { "XYZ".forEachIndexed { i, c -> putInt("min$c", b[i]); putInt("max$c", b[i + 3]) } })
        })
    }
}

class ToolWorldEffectsTest {
    private val mc = EffectsHost.mc
    private val level = mc.f_91073_
    private val player = mc.f_91074_

    /**
     * Tests assign f_91073_ and f_91074_ on the shared Minecraft, so each instance keeps the
     * values it saw and puts them back.
     */
    @AfterEach
    fun restore() {
        mc.f_91073_ = level
        mc.f_91074_ = player
    }

    @Test
    fun `a frame draws the held wand's selection into the one buffer and nothing without a level`() {
        val client = ClientLevel()
        mc.f_91073_ = client
        mc.f_91074_ = Player(client).apply {
            setItemInHand(InteractionHand.OFF_HAND, ItemStack(WanderwandItem(Item.Properties())).apply {
                getOrCreateTag().put("selection", EffectsHost.boxes(intArrayOf(0, 64, 0, 2, 65, 1)))
            })
        }
        val binds = mc.m_91385_().binds
        val camera = Vec3(5.3, 70.7, -7.1)
        val drawn = EffectsHost.frame(camera)
        assertTrue(mc.m_91385_().binds > binds)
        val edges = drawn.filter { it.type.name == "vs_clockwork:energy" }
        assertTrue(edges.isNotEmpty())
        for (batch in edges) {
            // 12 edges of 4 vertices, camera-relative, no wider than the strip.
            assertEquals(48, batch.vertices.size)
            // The box's minX 0 minus camera x 5.3 gives -5.3; maxZ 1 minus camera z -7.1 gives
            // 8.1.
            assertEquals(-5.3, batch.vertices.minOf { it.x }, 0.03)
            assertEquals(8.1, batch.vertices.maxOf { it.z }, 0.03)
        }

        mc.f_91073_ = null
        val after = mc.m_91385_().binds
        // With f_91073_ null there are no batches, and the binds count on m_91385_() does not
        // move.
        assertTrue(EffectsHost.frame(camera).isEmpty())
        assertEquals(after, mc.m_91385_().binds)
    }
}
