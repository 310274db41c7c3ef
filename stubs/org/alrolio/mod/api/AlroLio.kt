// Stand-in for the ship physics library's game side (org.alrolio.mod): public helpers.
package org.alrolio.mod.api

import net.minecraft.world.level.Level
import net.minecraft.world.phys.Vec3
import org.joml.Vector3d

object AlroLio {
    /** e.g. "minecraft:dimension:minecraft:overworld". */
    @JvmStatic
    fun getDimensionIdNonnull(level: Level): String = "minecraft:dimension:" + level.m_46472_().m_135782_()
}

fun Vec3.toJOML(): Vector3d = Vector3d(f_82479_, f_82480_, f_82481_)
