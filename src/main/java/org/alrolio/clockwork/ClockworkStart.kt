/*
 * Runs the mod's game tests without a real host, prints one line per test and a total, and exits
 * with 0 when all pass and 1 otherwise.
 */
package org.alrolio.clockwork

import com.mojang.blaze3d.vertex.BufferBuilder
import com.mojang.blaze3d.vertex.PoseStack
import net.minecraft.client.Camera
import net.minecraft.client.Minecraft
import net.minecraft.client.multiplayer.ClientLevel
import net.minecraft.client.renderer.MultiBufferSource
import net.minecraft.gametest.framework.GameTestRunner
import net.minecraft.server.MinecraftServer
import net.minecraftforge.client.event.RegisterShadersEvent
import net.minecraftforge.client.event.RenderLevelStageEvent
import net.minecraftforge.common.MinecraftForge
import net.minecraftforge.event.TickEvent
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext
import org.alrolio.clockwork.forge.gametest.ExtendonGameTests
import org.alrolio.clockwork.forge.gametest.WanderliteGameTests
import org.alrolio.mod.api.events.RenderShipEvent
import org.alrolio.mod.common.shipObjectWorld
import kotlin.system.exitProcess

/**
 * The start, doing the stand-in host's part and no more: constructs the mod and its client side as
 * Forge does, creates the server and client levels, and runs the mod's game tests batch by batch,
 * with a client tick and a frame after each server tick.
 */
fun main() {
    // Everything the mod registers is in place before the client half is built.
    ClockworkMod()
    val minecraft = Minecraft.m_91087_()
    val clientLevel = ClientLevel()
    // The level is set before any client tick is posted, so the meteor tick hook finds a level
    // instead of skipping.
    minecraft.f_91073_ = clientLevel
    ClockworkModClient()
    // Posting the shader event by hand fills ClockworkShaders; ClockworkModClient must already be
    // constructed, so that its listener is on the mod bus.
    FMLJavaModLoadingContext.get().modEventBus.post(RegisterShadersEvent(object : net.minecraft.server.packs.resources.ResourceProvider {}))
    val server = MinecraftServer()
    val camera = Camera()
    // One 65536-byte buffer (1 shl 16) serves every ship render in every frame.
    val buffers = MultiBufferSource.m_109898_(BufferBuilder(1 shl 16))
    // The lambda runs after each server tick.
    val results = GameTestRunner.runTests(
        server, ClockworkMod.MOD_ID, listOf(ExtendonGameTests::class.java, WanderliteGameTests::class.java)
    ) {
        clientLevel.tick()
        // Only the END phase is posted, the one the client hooks act on.
        MinecraftForge.EVENT_BUS.post(TickEvent.ClientTickEvent(TickEvent.Phase.END))
        minecraft.m_91106_().tick()
        val poseStack = PoseStack()
        MinecraftForge.EVENT_BUS.post(
            RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS, poseStack, camera, 0f)
        )
        for (ship in clientLevel.shipObjectWorld.loadedShips)
            // A partial tick of 0 renders the current positions with no interpolation.
            MinecraftForge.EVENT_BUS.post(RenderShipEvent(ship, poseStack, camera, buffers, 0f))
    }
    for (result in results) {
        println("${result.name()}: " + if (result.passed()) "passed" else "FAILED: ${result.error()}")
    }
    // For example 5 tests with 1 failure print "4 passed, 1 failed" and exit with 1.
    val failed = results.count { !it.passed() }
    println("${results.size - failed} passed, $failed failed")
    exitProcess(if (failed == 0) 0 else 1)
}
