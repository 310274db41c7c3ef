/*
 * Exercises radiator duct nodes in the kelvin gas network. The tests cover node creation from
 * config, edges between neighbours by axis, cooling toward ambient air on a fixed interval, saving
 * and delayed loading of node data, client sync by distance, and splitting a tank's contents among
 * new nodes. Each test works in its own x range (1000, 2000 and so on), so one test's blocks and
 * nodes never touch another's. Config values changed by a test are restored in finally blocks. The
 * edge helper reads node a's edge list, so it needs a node at a.
 */
package org.alrolio.clockwork

import net.minecraft.client.Minecraft
import net.minecraft.client.multiplayer.ClientLevel
import net.minecraft.core.BlockPos
import net.minecraft.core.Direction.Axis
import net.minecraft.network.chat.Component
import net.minecraft.network.chat.MutableComponent
import net.minecraft.server.MinecraftServer
import net.minecraft.world.entity.player.Player
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.level.block.RotatedPillarBlock
import org.alrolio.clockwork.ClockworkGasses.HELIUM
import org.alrolio.clockwork.content.logistics.gas.IClockworkNodeBE
import org.alrolio.clockwork.content.logistics.gas.storage.tank.DuctTankContentTransfer
import org.alrolio.clockwork.content.logistics.gas.thermal.RadiatorBlockEntity
import org.alrolio.clockwork.content.logistics.gas.thermal.ThermalTransfer
import org.alrolio.kelvin.api.DuctNodePos
import org.alrolio.kelvin.api.nodes.PipeDuctNode
import org.alrolio.kelvin.api.nodes.TankDuctNode
import org.alrolio.kelvin.util.GasPhysics
import org.alrolio.mod.api.AlroLio
import org.alrolio.mod.common.shipObjectWorld
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class GasLogisticsTest {
    init {
        ClockworkMod()
    }

    private val server = MinecraftServer().overworld()
    /**
     * The kelvin network belonging to this server level; every node and gas lookup below goes
     * through it.
     */
    private val kelvin = ClockworkMod.getKelvin(server)

    private fun radiator(axis: Axis) = ClockworkBlocks.RADIATOR.defaultState.setValue(RotatedPillarBlock.AXIS, axis)
    private fun node(pos: BlockPos) = DuctNodePos(pos, server.dimension().location())
    /**
     * True when a has an edge whose two ends, taken as an unordered set, are a and b; the !!
     * throws if a has no node.
     */
    private fun edge(a: BlockPos, b: BlockPos) =
        kelvin.getNodeAt(node(a))!!.getEdges().any { setOf(it.getNodeA(), it.getNodeB()) == setOf(node(a), node(b)) }
    private fun tick(n: Int) = repeat(n) { server.tick() }

    @Test
    fun `a placed radiator gets its configured node, joins its neighbour and loses the node when replaced`() {
        // ductVolume is changed only while the two radiators are placed and restored right after.
        // The 2.5 read back later shows the node took the config value at placement.
        val a = BlockPos(1000, 70, 0)
        val volume = ClockworkConfig.SERVER.ductVolume
        ClockworkConfig.SERVER.ductVolume = 2.5
        try {
            server.m_46597_(a, radiator(Axis.X))
            server.m_46597_(a.east(), radiator(Axis.X))
        } finally {
            ClockworkConfig.SERVER.ductVolume = volume
        }
        tick(1)
        val block = ClockworkBlocks.RADIATOR.get()
        val created = kelvin.getNodeAt(node(a)) as PipeDuctNode
        // The pressure and temperature limits come from the block itself, and the heat capacity is
        // expected to be 44.9.
        assertEquals(
            listOf(2.5, block.getMaximumPressure(), block.getMaximumTemperature(), 44.9),
            listOf(created.volume, created.maxPressure, created.maxTemperature, created.heatCapacity),
        )
        assertTrue(edge(a, a.east()))

        // Replacing a with stone removes both its node and its block entity, and the neighbour
        // loses its edge to a.
        server.m_46597_(a, Blocks.STONE.defaultBlockState())
        assertNull(kelvin.getNodeAt(node(a)))
        assertNull(server.m_7702_(a))
        assertTrue(kelvin.getNodeAt(node(a.east()))!!.getEdges().isEmpty())
    }

    @Test
    fun `edges follow both blocks' axes, rotation and neighbour changes`() {
        val a = BlockPos(2000, 70, 0)
        val east = a.east()
        val up = a.above()
        server.m_46597_(a, radiator(Axis.X))
        server.m_46597_(east, radiator(Axis.Z)) // a accepts, east refuses
        server.m_46597_(up, radiator(Axis.Y)) // up accepts, but it sits across a's axis
        // An edge needs both radiators to accept each other's direction, so one refusal keeps them
        // apart.
        assertFalse(edge(a, east))
        assertFalse(edge(a, up))

        // Rotated in place: the same node, now joined along the shared axis.
        val eastNode = kelvin.getNodeAt(node(east))
        server.m_46597_(east, radiator(Axis.X))
        // Twelve ticks include a lazy tick, which is when the edge is added.
        tick(12)
        assertTrue(edge(a, east))
        assertSame(eastNode, kelvin.getNodeAt(node(east)))

        // a turned upright drops the east edge and joins up by the following lazy tick.
        server.m_46597_(a, radiator(Axis.Y))
        // The east edge goes as soon as a's state changes, before any tick, while the edge to up
        // waits for the lazy tick.
        assertFalse(edge(a, east))
        tick(12)
        assertTrue(edge(a, up))
        assertFalse(edge(a, east))

        // A neighbour's change restores a missing edge.
        kelvin.removeEdge(node(a), node(up))
        // m_6861_ is called on the radiator at a with up as the changed position; it restores the
        // edge at once, with no tick in between.
        ClockworkBlocks.RADIATOR.get().m_6861_(server.m_8055_(a), server, a, Blocks.AIR, up, false)
        assertTrue(edge(a, up))
    }

    @Test
    fun `a radiator cools its gas toward the air at its height every transfer interval on its own phase`() {
        // The three radiators are 11 blocks apart, so none joins another. a and b get the same hot
        // helium and cold gets none.
        val a = BlockPos(3000, 100, 0)
        val b = BlockPos(3011, 100, 0)
        val cold = BlockPos(3022, 100, 0)
        for (p in listOf(a, b, cold)) server.m_46597_(p, radiator(Axis.Y))
        for (p in listOf(a, b)) kelvin.addGasAtTemperature(node(p), HELIUM, 2.0, 400.0)
        // The ambient value is taken at y 100.5, the centre height of the blocks at y 100.
        val ambient = server.shipObjectWorld.aerodynamicUtils
            .getAirTemperatureForY(100.5, AlroLio.getDimensionIdNonnull(server))
        val coefficient = ClockworkConfig.SERVER.radiatorHeatTransferCoefficient
        val cooled = listOf(a, b, cold).associateWith { mutableListOf<Long>() }
        // For 30 ticks, each tick on which a node's heat energy changed is recorded. The drop must
        // equal ThermalTransfer.cooling for the energy before that tick over TRANSFER_SECONDS.
        repeat(30) {
            val before = cooled.keys.associateWith { kelvin.getHeatEnergy(node(it)) }
            server.tick()
            for ((p, energy) in before) {
                if (kelvin.getHeatEnergy(node(p)) == energy) continue
                cooled.getValue(p) += server.m_46467_()
                val lost = ThermalTransfer.cooling(
                    energy, kelvin.getNodeHeatCapacity(node(p)), ambient, coefficient, RadiatorBlockEntity.TRANSFER_SECONDS,
                )
                assertEquals(energy - lost, kelvin.getHeatEnergy(node(p)), 1e-9)
            }
        }
        val interval = RadiatorBlockEntity.TRANSFER_INTERVAL.toLong()
        // Exactly three cooling ticks, TRANSFER_INTERVAL apart. With an interval of 10, 30 ticks
        // give three hits and two gaps of 10.
        assertEquals(listOf(interval, interval), cooled.getValue(a).zipWithNext { x, y -> y - x })
        assertEquals(listOf(interval, interval), cooled.getValue(b).zipWithNext { x, y -> y - x })
        // Different tick lists for a and b show that each radiator cools on its own phase and not
        // all on one shared tick.
        assertNotEquals(cooled.getValue(a), cooled.getValue(b))
        // Its node starts below the ambient air and never warms.
        assertTrue(cooled.getValue(cold).isEmpty())

        // With a coefficient of 0 no energy leaves over 20 ticks; the old coefficient comes back
        // in finally.
        ClockworkConfig.SERVER.radiatorHeatTransferCoefficient = 0.0
        try {
            val energy = kelvin.getHeatEnergy(node(a))
            tick(20)
            assertEquals(energy, kelvin.getHeatEnergy(node(a)))
        } finally {
            ClockworkConfig.SERVER.radiatorHeatTransferCoefficient = coefficient
        }
    }

    @Test
    fun `node data is kept with the block and loaded on a later lazy tick once the node exists`() {
        val p = BlockPos(4000, 64, 0)
        server.m_46597_(p, radiator(Axis.Y))
        kelvin.addGasAtTemperature(node(p), HELIUM, 1.5, 250.0)
        val be = server.m_7702_(p) as RadiatorBlockEntity
        // The tag from m_187482_ is kept to load back below. The tag from m_5995_ must not carry
        // NODE_KEY.
        val saved = be.m_187482_()
        assertFalse(be.m_5995_().contains(IClockworkNodeBE.NODE_KEY))
        val info = kelvin.getNodeInfo(node(p))!!
        // The masses map is copied so that later changes to the node's own map cannot alter the
        // expected values.
        val expected = listOf(HashMap(info.currentGasMasses), info.currentEnergy, info.currentTemperature)

        // As after a restart: the network is empty and the chunk loads the block entity before it has a level.
        kelvin.removeNode(node(p))
        // loaded has no level yet when load runs, so the node data waits in dataToLoad. After one
        // server tick the node exists but the data is still pending. It is applied and cleared
        // within the next ten ticks.
        val loaded = ClockworkBlockEntities.RADIATOR.get().create(p, server.m_8055_(p))
        loaded.load(saved)
        assertNotNull(loaded.dataToLoad)
        server.setBlockEntity(loaded)
        server.tick()
        assertNotNull(kelvin.getNodeAt(node(p)))
        assertNotNull(loaded.dataToLoad)
        tick(10)
        assertNull(loaded.dataToLoad)
        val now = kelvin.getNodeInfo(node(p))!!
        assertEquals(expected, listOf(now.currentGasMasses, now.currentEnergy, now.currentTemperature))

        val tooltip = ArrayList<Component>()
        assertTrue(loaded.addToGoggleTooltip(tooltip, false))
        // Tooltip lines are matched by translation key: duct_node, temperature and pressure, then
        // a line with no key, then the radiator's function line.
        assertEquals(
            listOf("duct_node", "temperature", "pressure", null).map { it?.let { "vs_clockwork.gui.goggles.$it" } } +
                "vs_clockwork.radiator.function",
            tooltip.map { (it as MutableComponent).key },
        )
        // The line with no key is the gas entry, with 1.5 of helium printed to three decimals.
        assertEquals(" Helium: 1.500", tooltip[3].string)
    }

    @Test
    fun `lazy ticks sync the node to players within 30 blocks and client removal drops it`() {
        val p = BlockPos(5000, 64, 0)
        val minecraft = Minecraft.m_91087_()
        val previous = minecraft.f_91073_
        val client = ClientLevel().also { minecraft.f_91073_ = it }
        // Measured from the block at z 0, z 31 is just beyond 30 blocks and z 29 is inside, which
        // separates the two sync checks.
        val player = Player(server).apply { setPos(5000.5, 64.0, 31.0) }
        server.addFreshEntity(player)
        minecraft.f_91074_ = player
        try {
            server.m_46597_(p, radiator(Axis.Y))
            client.m_46597_(p, radiator(Axis.Y))
            kelvin.addGasAtTemperature(node(p), HELIUM, 1.5, 250.0)
            val clientKelvin = ClockworkModClient.getKelvin()
            tick(12)
            client.tick()
            // The client node exists but has no gas, because the player was out of range at the
            // lazy tick.
            assertTrue(clientKelvin.getNodeInfo(node(p))!!.currentGasMasses.isEmpty())

            player.setPos(5000.5, 64.0, 29.0)
            // The server syncs on its lazy tick, but the client copy only shows the data after
            // client.tick(), so it is still empty before that call.
            tick(11)
            assertTrue(clientKelvin.getNodeInfo(node(p))!!.currentGasMasses.isEmpty())
            client.tick()
            val s = kelvin.getNodeInfo(node(p))!!
            val c = clientKelvin.getNodeInfo(node(p))!!
            assertEquals(
                listOf(s.currentGasMasses, s.currentEnergy, s.currentTemperature, s.currentPressure),
                listOf(c.currentGasMasses, c.currentEnergy, c.currentTemperature, c.currentPressure),
            )

            // After client.m_7471_ at p the client node is gone, with no tick in between.
            client.m_7471_(p, false)
            assertNull(clientKelvin.getNodeAt(node(p)))
        } finally {
            minecraft.f_91074_ = null
            minecraft.f_91073_ = previous
        }
    }

    @Test
    fun `tank contents are spread over the new nodes by member count`() {
        val dim = server.dimension().location()
        val controller = DuctNodePos(BlockPos(6000, 64, 0), dim)
        val overlapping = DuctNodePos(BlockPos(6020, 64, 0), dim)
        val left = DuctNodePos(BlockPos(6010, 64, 0), dim)
        val right = DuctNodePos(BlockPos(6013, 64, 0), dim)
        // controller has four members at x 6000 to 6003, left has 3 and right has 1, matching the
        // counts the split is weighed by.
        kelvin.addNode(TankDuctNode(controller, 4.0, 1e6, 1000.0, 10.0, 4))
        kelvin.addNode(TankDuctNode(overlapping, 1.0, 1e6, 1000.0, 10.0, 1))
        kelvin.addNode(TankDuctNode(left, 3.0, 1e6, 1000.0, 10.0, 3))
        kelvin.addNode(TankDuctNode(right, 1.0, 1e6, 1000.0, 10.0, 1))
        kelvin.addGasAtTemperature(controller, HELIUM, 8.0, 300.0)
        kelvin.addGasAtTemperature(overlapping, HELIUM, 50.0, 300.0)
        kelvin.addGasAtTemperature(left, HELIUM, 100.0, 500.0)
        val energy = kelvin.getHeatEnergy(controller)
        val members = (0..3).map { BlockPos(6000 + it, 64, 0) }

        val transfer = DuctTankContentTransfer(kelvin)
        // capture stores controller's gas with its members. The second capture shares member 6003
        // with the first and is ignored. restore sends members with x below 6003 to left and the
        // last one to right.
        transfer.capture(controller, members)
        transfer.capture(overlapping, listOf(members[3], overlapping.pos)) // overlaps: ignored
        transfer.restore { if (it.x < 6003) left else right }

        val l = kelvin.getNodeInfo(left)!!
        // left gets 3 of 4 members: 0.75 of 8.0 helium is 6.0, plus 0.75 of the energy. Its own
        // earlier 100.0 at 500 K is not kept. The temperature is that energy divided by the node's
        // 10.0 plus 6.0 times helium's specific heat.
        val t = 0.75 * energy / (10.0 + 6.0 * HELIUM.getSpecificHeatCapacity())
        assertEquals(
            listOf(mapOf(HELIUM to 6.0), 0.75 * energy, t, GasPhysics.calcPressureFromGamma(mapOf(HELIUM to 6.0), 3.0, t) / 3),
            listOf(l.currentGasMasses, l.currentEnergy, l.currentTemperature, l.currentPressure),
        )
        // right gets the remaining member, a quarter: 2.0 helium and 0.25 of the energy.
        assertEquals(listOf(mapOf(HELIUM to 2.0), 0.25 * energy), kelvin.getNodeInfo(right)!!.let {
            listOf(it.currentGasMasses, it.currentEnergy)
        })
    }
}
