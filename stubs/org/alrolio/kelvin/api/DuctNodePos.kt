// Stand-in for the Kelvin gas library (org.alrolio.kelvin): small working replacement, called members only.
package org.alrolio.kelvin.api

import net.minecraft.core.BlockPos
import net.minecraft.resources.ResourceLocation

/** A node's block position and dimension id (null when no level is known). */
data class DuctNodePos(val pos: BlockPos, val dimension: ResourceLocation?)
