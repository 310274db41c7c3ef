/*
 * Sets up one Forge simple channel for the mod and routes its three packet kinds: two travel from
 * server to client, one from client to server. On receipt, each handler wraps the Forge context in
 * the mod's own network context, lets the packet handle itself, and reports back whether it was
 * handled. register() must run before any packet is sent or received, since it assigns the message
 * ids.
 */
package org.alrolio.clockwork

import java.util.function.Supplier
import net.minecraft.client.Minecraft
import net.minecraft.core.BlockPos
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.entity.player.Player
import net.minecraft.world.level.Level
import net.minecraftforge.network.NetworkEvent
import net.minecraftforge.network.NetworkRegistry
import net.minecraftforge.network.PacketDistributor
import org.alrolio.clockwork.client.render.BladeAngleSyncPacket
import org.alrolio.clockwork.content.curiosities.tools.wanderwand.WandJumpPacket
import org.alrolio.clockwork.platform.api.network.C2SCWPacket
import org.alrolio.clockwork.platform.api.network.ClientNetworkContext
import org.alrolio.clockwork.platform.api.network.S2CCWPacket
import org.alrolio.clockwork.platform.api.network.ServerNetworkContext
import org.alrolio.clockwork.util.kelvin.KNodeSyncPacket

/** The mod's packets on its channel of the host's network. */
object ClockworkPackets {
    private const val PROTOCOL = "1"
    /**
     * Client and server must report the same protocol string to connect; both checks compare
     * exactly, so changing PROTOCOL shuts out peers that still have the old value.
     */
    private val CHANNEL = NetworkRegistry.newSimpleChannel(
        ResourceLocation(ClockworkMod.MOD_ID, "main"), { PROTOCOL }, PROTOCOL::equals, PROTOCOL::equals
    )
    /**
     * Guards against a second register() call, which would register the same ids again.
     */
    private var registered = false

    fun register() {
        if (registered) return
        registered = true
        // The ids 0, 1 and 2 go on the wire; both sides must register the same class under the
        // same id.
        CHANNEL.registerMessage(0, BladeAngleSyncPacket::class.java, BladeAngleSyncPacket::write, ::BladeAngleSyncPacket, ::handleOnClient)
        CHANNEL.registerMessage(1, WandJumpPacket::class.java, WandJumpPacket::write, ::WandJumpPacket, ::handleOnServer)
        CHANNEL.registerMessage(2, KNodeSyncPacket::class.java, KNodeSyncPacket::write, ::KNodeSyncPacket, ::handleOnClient)
    }

    /** Sends [packet] to every player in [level] within [radius] blocks of [pos]. */
    fun sendToNear(level: Level, pos: BlockPos, radius: Int, packet: S2CCWPacket) = CHANNEL.send(
        PacketDistributor.NEAR.with {
            // Centres the target on the block's middle, for example pos (10, 64, -3) gives (10.5,
            // 64.5, -2.5), with the radius as the reach.
            PacketDistributor.TargetPoint(pos.x + 0.5, pos.y + 0.5, pos.z + 0.5, radius.toDouble(), level.dimension())
        }, packet
    )

    fun sendToClient(player: Player, packet: S2CCWPacket) = CHANNEL.send(PacketDistributor.PLAYER.with { player }, packet)

    /** Sends [packet] from the client to the server as the local player. */
    fun sendToServer(packet: C2SCWPacket) = CHANNEL.sendToServer(packet)

    private fun handleOnClient(packet: S2CCWPacket, context: Supplier<NetworkEvent.Context>) {
        val host = context.get()
        // Work the packet schedules is queued through the Forge context, so it runs on the game
        // thread, not the network thread.
        val client = ClientNetworkContext { host.enqueueWork(it) }
        // The local player is attached before handling so the packet can act on it; it may be null
        // when no player exists.
        packet.setPlayer(Minecraft.m_91087_().f_91074_)
        packet.handle(client)
        // Forge is told the packet was handled only if handling marked the mod's context as
        // handled.
        host.setPacketHandled(client.handled)
    }

    private fun handleOnServer(packet: C2SCWPacket, context: Supplier<NetworkEvent.Context>) {
        val host = context.get()
        // The sender comes from the Forge context, so the packet knows which player sent it.
        val server = ServerNetworkContext(host.sender) { host.enqueueWork(it) }
        packet.handle(server)
        host.setPacketHandled(server.handled)
    }
}
