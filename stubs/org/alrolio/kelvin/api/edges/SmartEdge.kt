// Stand-in for the Kelvin gas library (org.alrolio.kelvin): small working replacement, called members only.
package org.alrolio.kelvin.api.edges

import org.alrolio.kelvin.api.DuctEdge
import org.alrolio.kelvin.api.DuctNodePos

class SmartEdge(a: DuctNodePos, b: DuctNodePos) : DuctEdge(a, b) {
    enum class FilterType { NONE, PRESSURE, TEMPERATURE }
}
