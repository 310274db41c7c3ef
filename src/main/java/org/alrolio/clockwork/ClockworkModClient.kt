/*
 * Hooks the client-side effects to the host's event buses when constructed. Shader registration
 * goes on the mod bus. On the game bus it draws tool world effects after translucent blocks,
 * advances meteor rendering and sends wand jump packets at the end of each client tick. It also
 * renders meteors on each ship draw and clears infuser effects when a client level unloads.
 * getKelvin gives the gas library's client duct network.
 */
package org.alrolio.clockwork

import net.minecraft.client.Minecraft
import net.minecraft.client.multiplayer.ClientLevel
import net.minecraftforge.client.event.RegisterShadersEvent
import net.minecraftforge.client.event.RenderLevelStageEvent
import net.minecraftforge.common.MinecraftForge
import net.minecraftforge.event.TickEvent
import net.minecraftforge.event.level.LevelEvent
import net.minecraftforge.eventbus.api.EventPriority
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext
import org.alrolio.clockwork.content.contraptions.phys.infuser.InfuserEffects
import org.alrolio.clockwork.content.curiosities.meteor.MeteorRenderer
import org.alrolio.clockwork.content.curiosities.tools.wanderwand.WandJumpPacket
import org.alrolio.clockwork.content.curiosities.tools.wanderwand.WanderwandEffectRenderer
import org.alrolio.clockwork.content.curiosities.tools.wanderwand.WanderwandItem
import org.alrolio.clockwork.util.render.ToolWorldEffects
import org.alrolio.kelvin.KelvinMod
import org.alrolio.kelvin.api.DuctNetwork
import org.alrolio.mod.api.events.RenderShipEvent
import org.alrolio.mod.common.shipObjectWorld

/** The mod's client start, constructed by the host after [ClockworkMod]: joins the client hooks to the host's events. */
class ClockworkModClient {
    init {
        // Shaders register on the mod event bus, not the game bus, so ClockworkShaders' slots stay
        // empty until that event fires.
        FMLJavaModLoadingContext.get().modEventBus
            .addListener(EventPriority.NORMAL, false, RegisterShadersEvent::class.java, ClockworkShaders::register)
        val bus = MinecraftForge.EVENT_BUS
        bus.addListener(EventPriority.NORMAL, false, RenderLevelStageEvent::class.java) {
            // Only this one stage draws, so tool effects are drawn once per frame, over
            // translucent blocks.
            if (it.stage == RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS)
                ToolWorldEffects.render(it.poseStack, it.camera, it.partialTick)
        }
        bus.addListener(EventPriority.NORMAL, false, TickEvent.ClientTickEvent::class.java) {
            val level = Minecraft.m_91087_().f_91073_
            // The client tick event fires at both phases; the phase check keeps this to one run
            // per tick, and with no client level set the meteor update is skipped.
            if (it.phase == TickEvent.Phase.END && level != null)
                MeteorRenderer.clientTick(level, level.shipObjectWorld.loadedShips)
        }
        bus.addListener(EventPriority.NORMAL, false, TickEvent.ClientTickEvent::class.java) {
            val minecraft = Minecraft.m_91087_()
            // One jump packet a press of the jump key while the local player holds a wand.
            while (it.phase == TickEvent.Phase.END && minecraft.f_91066_.f_92089_.m_90859_()) {
                // held gives null when no wand is held, and a missing local player also yields
                // null, so in either case no packet goes out.
                if (minecraft.f_91074_?.let(WanderwandItem::held) != null) ClockworkPackets.sendToServer(WandJumpPacket())
            }
        }
        bus.addListener(EventPriority.NORMAL, false, RenderShipEvent::class.java) {
            // Runs for each ship drawn, passing that frame's buffers and partial tick through
            // unchanged.
            MeteorRenderer.onShipRender(it.ship, it.poseStack, it.camera, it.bufferSource, it.partialTick)
        }
        bus.addListener(EventPriority.NORMAL, false, LevelEvent.Unload::class.java) {
            // Server levels of an integrated server also fire this event; only a client level's
            // unload clears the infuser effects.
            if (it.level is ClientLevel) InfuserEffects.clear()
        }
    }

    companion object {
        @JvmField
        val WANDERWAND_EFFECT_RENDERER = WanderwandEffectRenderer()

        /**
         * Client counterpart of ClockworkMod.getKelvin.
         */
        @JvmStatic
        fun getKelvin(): DuctNetwork<*> = KelvinMod.getClientKelvin()
    }
}
