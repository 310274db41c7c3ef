/*
 * Saves the gas contents of tank groups and later spreads them over new duct nodes. The capture
 * method stores a copy of a controller node's gas masses and energy together with the group's
 * member positions. The restore method maps each member to a new node through a caller-supplied
 * lookup, and gives each node a share in proportion to how many members landed on it. It then
 * recomputes each node's temperature and pressure from that share.
 */
package org.alrolio.clockwork.content.logistics.gas.storage.tank

import net.minecraft.core.BlockPos
import org.alrolio.kelvin.api.DuctNetwork
import org.alrolio.kelvin.api.DuctNodePos
import org.alrolio.kelvin.api.GasType
import org.alrolio.kelvin.api.nodes.TankDuctNode
import org.alrolio.kelvin.util.GasPhysics

internal class DuctTankContentTransfer(private val network: DuctNetwork<*>) {
    private val sources = mutableListOf<Source>()
    private val capturedMembers = HashSet<BlockPos>()

    fun hasCaptured(member: BlockPos): Boolean = member in capturedMembers

    fun capture(controller: DuctNodePos, members: List<BlockPos>) {
        // A group that overlaps an already captured member is ignored entirely, so no block is
        // counted in two sources.
        if (members.any(capturedMembers::contains)) return
        capturedMembers.addAll(members)
        // Members stay marked as captured even when the controller has no node info, and then no
        // source is kept for them.
        val info = network.nodeInfo[controller] ?: return
        sources += Source(
            members = members.map(BlockPos::m_7949_),
            contents = Contents(
                masses = HashMap(info.currentGasMasses),
                energy = info.currentEnergy,
            ),
        )
    }

    fun restore(destinationAt: (BlockPos) -> DuctNodePos?) {
        val masses = linkedMapOf<DuctNodePos, MutableMap<GasType, Double>>()
        val energies = HashMap<DuctNodePos, Double>()
        for (source in sources) {
            val contribution = source.members
                .mapNotNull(destinationAt)
                .groupingBy { it }
                .eachCount()
            for ((position, count) in contribution) {
                // Example: 4 members, 3 mapped to node A, 1 unmapped gives A a fraction of 0.75;
                // the unmapped quarter of mass and energy goes nowhere.
                val fraction = count.toDouble() / source.members.size.toDouble()
                val gasMap = masses.getOrPut(position) { HashMap() }
                for ((gas, mass) in source.contents.masses) {
                    gasMap[gas] = gasMap.getOrDefault(gas, 0.0) + mass * fraction
                }
                energies[position] = energies.getOrDefault(position, 0.0) + source.contents.energy * fraction
            }
        }

        for ((position, gasMasses) in masses) {
            // A position with no current node or node info is skipped, and its share is dropped.
            val node = network.getNodeAt(position) ?: continue
            val info = network.nodeInfo[position] ?: continue
            info.currentGasMasses.clear()
            info.currentGasMasses.putAll(gasMasses)
            // getValue cannot fail here, because every key in masses was also given an energy
            // entry in the loop above.
            info.currentEnergy = energies.getValue(position)
            info.totalVolume = node.volume
            info.volumeChange = 0.0
            info.previousVolumeChange = 0.0
            val capacity = GasPhysics.nodeHeatCapacity(gasMasses, node.heatCapacity)
            // With zero heat capacity, the temperature falls back to 273.15 instead of dividing by
            // zero.
            info.currentTemperature = if (capacity > 0.0) {
                info.currentEnergy / capacity
            } else {
                273.15
            }
            val pressure = GasPhysics.calcPressureFromGamma(gasMasses, node.volume, info.currentTemperature)
            val tank = node as? TankDuctNode
            // A tank node's pressure is divided by its size; any other node uses a divisor of 1.
            info.currentPressure = pressure / (tank?.size?.toDouble() ?: 1.0)
            info.previousPressure = info.currentPressure
        }
    }

    private data class Source(val members: List<BlockPos>, val contents: Contents)
    private data class Contents(val masses: Map<GasType, Double>, val energy: Double)
}
