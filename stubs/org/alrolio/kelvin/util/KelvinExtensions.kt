// Stand-in for the Kelvin gas library (org.alrolio.kelvin): small working replacement, called members only.
package org.alrolio.kelvin.util

import net.minecraft.core.BlockPos
import net.minecraft.resources.ResourceLocation
import org.alrolio.kelvin.api.DuctNodePos

object KelvinExtensions {
    fun BlockPos.toDuctNodePos(dimension: ResourceLocation): DuctNodePos = DuctNodePos(m_7949_(), dimension)
    fun BlockPos.toDuctNodePos(): DuctNodePos = DuctNodePos(m_7949_(), null)
}
