package org.alrolio.clockwork

import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import net.minecraft.client.Minecraft
import net.minecraft.core.BlockPos
import net.minecraft.network.FriendlyByteBuf
import net.minecraft.world.entity.player.Player
import net.minecraft.world.level.Level
import org.alrolio.clockwork.client.render.BladeAngleSyncPacket
import org.alrolio.clockwork.content.curiosities.tools.wanderwand.WandJumpPacket
import org.alrolio.clockwork.platform.api.network.C2SCWPacket
import org.alrolio.clockwork.platform.api.network.ClientNetworkContext
import org.alrolio.clockwork.platform.api.network.S2CCWPacket
import org.alrolio.clockwork.platform.api.network.ServerNetworkContext
import org.alrolio.clockwork.util.kelvin.KNodeSyncPacket

/**
 * The mod's packets over a plain in-memory channel: a sent packet is written to bytes, rebuilt
 * through its buffer constructor and handled on the other side, whose queued work runs on that
 * side's next level tick.
 */
object ClockworkPackets {
    private val decoders = LinkedHashMap<Class<*>, (FriendlyByteBuf) -> Any>()

    /** A player connected to the client. */
    class Connection(val player: Player)

    private val connections = ArrayList<Connection>()
    private val queues: MutableMap<Level, ConcurrentLinkedQueue<Runnable>> = Collections.synchronizedMap(WeakHashMap())
    private val pendingClientWork = ConcurrentLinkedQueue<Runnable>()

    fun register() {
        if (decoders.isNotEmpty()) return
        decoders[BladeAngleSyncPacket::class.java] = ::BladeAngleSyncPacket
        decoders[WandJumpPacket::class.java] = ::WandJumpPacket
        decoders[KNodeSyncPacket::class.java] = ::KNodeSyncPacket
    }

    /** The host joins a player (the one client's) to the channel. */
    fun connect(player: Player): Connection = Connection(player).also { connections += it }

    fun disconnect(player: Player) {
        connections.removeIf { it.player === player }
    }

    /** Sends [packet] to every connected player in [level] within [radius] blocks of [pos]. */
    fun sendToNear(level: Level, pos: BlockPos, radius: Int, packet: S2CCWPacket) {
        val r2 = radius.toDouble() * radius
        for (c in connections.toList()) {
            if (c.player.level() !== level) continue
            val at = c.player.position()
            val dx = at.x - (pos.x + 0.5)
            val dy = at.y - (pos.y + 0.5)
            val dz = at.z - (pos.z + 0.5)
            if (dx * dx + dy * dy + dz * dz <= r2) sendToClient(c.player, packet)
        }
    }

    fun sendToClient(player: Player, packet: S2CCWPacket) {
        val copy = transfer(packet, packet::write) as S2CCWPacket
        copy.setPlayer(player)
        copy.handle(ClientNetworkContext { pendingClientWork += it; hookClient() })
    }

    /** Sends [packet] from the client to the server as its first connected player. */
    fun sendToServer(packet: C2SCWPacket) {
        val sender = connections.firstOrNull()?.player ?: return
        val copy = transfer(packet, packet::write) as C2SCWPacket
        copy.handle(ServerNetworkContext(sender) { work -> queueFor(sender.level()) += work })
    }

    private fun transfer(packet: Any, write: (FriendlyByteBuf) -> Unit): Any {
        register()
        val decoder = decoders[packet.javaClass] ?: error("Unregistered packet ${packet.javaClass.name}")
        val buffer = FriendlyByteBuf()
        write(buffer)
        return decoder(FriendlyByteBuf(buffer.unwrap().copy()))
    }

    /** Client work waits until a client level exists; it then runs at the end of its next tick. */
    private fun hookClient() {
        val level = Minecraft.m_91087_().f_91073_ ?: return
        val queue = queueFor(level)
        while (true) queue += pendingClientWork.poll() ?: break
    }

    private fun queueFor(level: Level): ConcurrentLinkedQueue<Runnable> = queues.getOrPut(level) {
        val queue = ConcurrentLinkedQueue<Runnable>()
        level.addTickHook {
            if (level.isClientSide) hookClient()
            val count = queue.size
            repeat(count) { queue.poll()?.run() }
        }
        queue
    }
}
