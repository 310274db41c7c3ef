// Stand-in for the Kelvin gas library (org.alrolio.kelvin): small working replacement, called members only.
package org.alrolio.kelvin.api

import org.alrolio.kelvin.api.nodes.TankDuctNode
import org.alrolio.kelvin.util.GasPhysics

/** A node's contents: masses, heat energy (= heat capacity × temperature), pressure and volume. */
class DuctNodeInfo(
    val currentGasMasses: MutableMap<GasType, Double> = HashMap(),
    var currentEnergy: Double = 0.0,
    var currentTemperature: Double = 0.0,
    var currentPressure: Double = 0.0,
    var previousPressure: Double = 0.0,
    var totalVolume: Double = 0.0,
    var volumeChange: Double = 0.0,
    var previousVolumeChange: Double = 0.0,
)

/** Nodes, undirected edges and node info of one side. No gas flows between nodes. */
class DuctNetwork<T> {
    val nodes: MutableMap<DuctNodePos, DuctNode> = LinkedHashMap()
    val nodeInfo: MutableMap<DuctNodePos, DuctNodeInfo> = HashMap()
    val unloadedNodes: MutableSet<DuctNodePos> = HashSet()
    private val edgeMap = LinkedHashMap<Set<DuctNodePos>, DuctEdge>()
    val edges: Collection<DuctEdge> get() = edgeMap.values

    fun getNodeAt(pos: DuctNodePos): DuctNode? = nodes[pos]
    fun getNodeInfo(pos: DuctNodePos): DuctNodeInfo? = nodeInfo[pos]

    /** Adds an empty node at [INITIAL_TEMPERATURE]; a node already at that position is kept. */
    fun addNode(node: DuctNode) {
        if (node.pos in nodes) return
        nodes[node.pos] = node
        nodeInfo[node.pos] = DuctNodeInfo(
            currentEnergy = node.heatCapacity * INITIAL_TEMPERATURE,
            currentTemperature = INITIAL_TEMPERATURE,
            totalVolume = node.volume,
        )
    }

    fun removeNode(pos: DuctNodePos) {
        val node = nodes[pos] ?: return
        node.getEdges().toList().forEach { removeEdge(it.getNodeA(), it.getNodeB()) }
        nodes.remove(pos)
        nodeInfo.remove(pos)
        unloadedNodes.remove(pos)
    }

    /** Joins two existing, distinct nodes; false when either is missing or the edge exists. */
    fun addEdge(a: DuctNodePos, b: DuctNodePos): Boolean {
        val nodeA = nodes[a] ?: return false
        val nodeB = nodes[b] ?: return false
        val key = setOf(a, b)
        if (a == b || key in edgeMap) return false
        val edge = DuctEdge(a, b)
        edgeMap[key] = edge
        nodeA.edgeSet += edge
        nodeB.edgeSet += edge
        return true
    }

    fun removeEdge(a: DuctNodePos, b: DuctNodePos) {
        val edge = edgeMap.remove(setOf(a, b)) ?: return
        nodes[a]?.edgeSet?.remove(edge)
        nodes[b]?.edgeSet?.remove(edge)
    }

    fun markLoaded(pos: DuctNodePos) {
        unloadedNodes.remove(pos)
    }

    /** Adds [mass] of [gas] carrying mass × specific heat × [temperatureK] of energy. */
    fun addGasAtTemperature(pos: DuctNodePos, gas: GasType, mass: Double, temperatureK: Double): Boolean {
        val info = nodeInfo[pos] ?: return false
        if (nodes[pos] == null || !mass.isFinite() || mass <= 0.0 || !temperatureK.isFinite() || temperatureK <= 0.0) return false
        info.currentGasMasses[gas] = (info.currentGasMasses[gas] ?: 0.0) + mass
        info.currentEnergy += GasPhysics.nodeHeatCapacity(mapOf(gas to mass), 0.0) * temperatureK
        refresh(pos)
        return true
    }

    fun getHeatEnergy(pos: DuctNodePos): Double = nodeInfo[pos]?.currentEnergy ?: 0.0

    fun getNodeHeatCapacity(pos: DuctNodePos): Double {
        val node = nodes[pos] ?: return 0.0
        return GasPhysics.nodeHeatCapacity(nodeInfo[pos]?.currentGasMasses ?: emptyMap(), node.heatCapacity)
    }

    /** Adds [delta] to the node's heat energy (never below zero) and updates temperature and pressure. */
    fun modHeatEnergy(pos: DuctNodePos, delta: Double) {
        val info = nodeInfo[pos] ?: return
        info.currentEnergy = maxOf(0.0, info.currentEnergy + delta)
        refresh(pos)
    }

    /** Temperature = energy / heat capacity; pressure from the gas law, per tank member for tanks. */
    private fun refresh(pos: DuctNodePos) {
        val node = nodes[pos] ?: return
        val info = nodeInfo[pos] ?: return
        val capacity = getNodeHeatCapacity(pos)
        if (capacity > 0.0) info.currentTemperature = info.currentEnergy / capacity
        val pressure = GasPhysics.calcPressureFromGamma(info.currentGasMasses, info.totalVolume, info.currentTemperature)
        info.currentPressure = pressure / ((node as? TankDuctNode)?.size?.coerceAtLeast(1)?.toDouble() ?: 1.0)
    }

    companion object {
        const val INITIAL_TEMPERATURE = 273.15
    }
}
