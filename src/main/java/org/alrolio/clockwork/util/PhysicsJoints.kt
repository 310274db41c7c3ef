package org.alrolio.clockwork.util

import net.minecraft.world.level.Level
import org.alrolio.core.internal.joints.VSJoint
import org.alrolio.core.internal.world.VsiGameToPhysicsAdapter
import org.alrolio.mod.common.shipObjectWorld

/** The level's game-to-physics adapter, through which joints are added, read, updated and removed. */
fun Level.getGtpa(): VsiGameToPhysicsAdapter = shipObjectWorld.gtpa

/** Replaces the joint [id] with [joint]; false when the adapter holds no joint with that id. */
fun updateJoint(gtpa: VsiGameToPhysicsAdapter, id: Int, joint: VSJoint): Boolean = gtpa.updateJoint(id, joint)
