// Stand-in for the Kelvin gas library (org.alrolio.kelvin): small working replacement, called members only.
package org.alrolio.kelvin.api

/** An undirected edge between two node positions. */
open class DuctEdge(private val a: DuctNodePos, private val b: DuctNodePos) {
    fun getNodeA(): DuctNodePos = a
    fun getNodeB(): DuctNodePos = b
}
