/*
 * Plays the infuser charge-up sound at the block's centre, moved into world space when a loaded
 * ship manages that position. It ends itself once the sequence it began with is gone, replaced,
 * skipped or past impact.
 */
package org.alrolio.clockwork.content.contraptions.phys.infuser

import net.minecraft.client.multiplayer.ClientLevel
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance
import net.minecraft.sounds.SoundSource
import net.minecraft.util.RandomSource
import org.joml.Vector3d
import org.alrolio.clockwork.ClockworkSounds
import org.alrolio.mod.common.getLoadedShipManagingPos

/** Charge-up sound that follows the infuser and stops once the sequence is skipped, restarted or reaches impact. */
class InfuserWindupSound(private val be: PhysicsInfuserBlockEntity) : AbstractTickableSoundInstance(
	ClockworkSounds.PHYSICS_INFUSER_WINDUP.mainEvent!!, SoundSource.BLOCKS, RandomSource.m_216327_()
) {
	/**
	 * The start time is captured at construction, so a later sequence with a different startedAt
	 * ends this instance.
	 */
	private val started = be.sequence?.startedAt

	init {
		f_119573_ = 0.7f
		f_119574_ = if (be.sequence?.firstUse == true) 1.0f else 2.0f
		updatePosition()
	}

	fun cancel() = m_119609_()

	override fun m_7788_() {
		val sequence = be.sequence
		val time = be.m_58904_()?.m_46467_()
		if (be.m_58901_() || sequence == null || time == null || started == null ||
			sequence.startedAt != started || sequence.skippedAt >= 0 ||
			sequence.age(time) >= sequence.impact
		) {
			m_119609_()
			return
		}
		updatePosition()
	}

	private fun updatePosition() {
		val pos = be.m_58899_()
		val world = Vector3d(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5)
		(be.m_58904_() as? ClientLevel)?.getLoadedShipManagingPos(pos)
			?.renderTransform?.shipToWorld?.transformPosition(world)
		f_119575_ = world.x
		f_119576_ = world.y
		f_119577_ = world.z
	}
}
