// Stand-in for the Kelvin gas library (org.alrolio.kelvin): small working replacement, called members only.
package org.alrolio.kelvin.api

/** A node: volume (m³), limits, base heat capacity (J/K) and the edges that touch it. */
open class DuctNode(
    val pos: DuctNodePos,
    val volume: Double,
    val maxPressure: Double,
    val maxTemperature: Double,
    val heatCapacity: Double,
) {
    internal val edgeSet = LinkedHashSet<DuctEdge>()
    fun getEdges(): Set<DuctEdge> = edgeSet
}
