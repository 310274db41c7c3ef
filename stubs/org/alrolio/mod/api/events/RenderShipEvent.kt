// Stand-in for the ship physics library's game side (org.alrolio.mod): the ship render event.
package org.alrolio.mod.api.events

import com.mojang.blaze3d.vertex.PoseStack
import net.minecraft.client.Camera
import net.minecraft.client.renderer.MultiBufferSource
import net.minecraftforge.eventbus.api.Event
import org.alrolio.core.api.ships.ClientShip

/** Posted on the game's event bus after a client ship's blocks are drawn in a frame. */
class RenderShipEvent(
    val ship: ClientShip,
    val poseStack: PoseStack,
    val camera: Camera,
    val bufferSource: MultiBufferSource.BufferSource,
    val partialTick: Float,
) : Event()
