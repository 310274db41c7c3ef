// Stand-in for the ship physics library's game side (org.alrolio.mod): Minecraft to JOML conversions.
package org.alrolio.mod.common.util

import net.minecraft.core.BlockPos
import org.joml.Vector3i

fun BlockPos.toJOML(): Vector3i = Vector3i(m_123341_(), m_123342_(), m_123343_())
