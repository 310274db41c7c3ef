// Stand-in for the Kelvin gas library (org.alrolio.kelvin): small working replacement, called members only.
package org.alrolio.kelvin.api.nodes

import org.alrolio.kelvin.api.DuctNode
import org.alrolio.kelvin.api.DuctNodePos

/** A pipe node; [owner] is carried but unused here. */
class PipeDuctNode(
    pos: DuctNodePos,
    val owner: Any?,
    volume: Double,
    maxPressure: Double,
    maxTemperature: Double,
    heatCapacity: Double,
) : DuctNode(pos, volume, maxPressure, maxTemperature, heatCapacity)

/** A tank node made of [size] member blocks. */
class TankDuctNode(
    pos: DuctNodePos,
    volume: Double,
    maxPressure: Double,
    maxTemperature: Double,
    heatCapacity: Double,
    var size: Int,
) : DuctNode(pos, volume, maxPressure, maxTemperature, heatCapacity)
