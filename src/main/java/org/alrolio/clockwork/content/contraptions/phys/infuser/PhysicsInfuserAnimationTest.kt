/*
 * Builds one keyframe animation definition of length 25 for parts named frame, zap and vortex, and
 * holds it in a single shared value.
 */
package org.alrolio.clockwork.content.contraptions.phys.infuser

import net.minecraft.client.animation.AnimationChannel
import net.minecraft.client.animation.AnimationDefinition
import net.minecraft.client.animation.Keyframe
import net.minecraft.client.animation.KeyframeAnimations

object PhysicsInfuserAnimationTest {
	/**
	 * frame uses 225 - 450 = -225, going from -45 at 0 to -225 at 12 and back to -45 at 25. zap
	 * rises from 0 to 15 by 5, holds until 22 and drops to 0 at 23. vortex gets two channels: one
	 * is held at 0, and the other stays at 0,0,0 until 23 and reaches 1,1,1 at 24, just after zap
	 * drops.
	 */
	val assembler: AnimationDefinition? = AnimationDefinition.Builder.m_232275_(25f)
		.m_232279_(
			"frame", AnimationChannel(
				AnimationChannel.Targets.f_232251_, arrayOf(
					Keyframe(0f, KeyframeAnimations.m_253186_(0f, -45f, 0f), AnimationChannel.Interpolations.f_232229_),
					Keyframe(12f, KeyframeAnimations.m_253186_(0f, 225f - 450f, 0f), AnimationChannel.Interpolations.f_232229_),
					Keyframe(25f, KeyframeAnimations.m_253186_(0f, -45f, 0f), AnimationChannel.Interpolations.f_232229_),
				)
			)
		)
		.m_232279_(
			"zap", AnimationChannel(
				AnimationChannel.Targets.f_232250_, arrayOf(
					Keyframe(0f, KeyframeAnimations.m_253126_(0f, 0f, 0f), AnimationChannel.Interpolations.f_232230_),
					Keyframe(5f, KeyframeAnimations.m_253126_(0f, 15f, 0f), AnimationChannel.Interpolations.f_232229_),
					Keyframe(22f, KeyframeAnimations.m_253126_(0f, 15f, 0f), AnimationChannel.Interpolations.f_232229_),
					Keyframe(23f, KeyframeAnimations.m_253126_(0f, 0f, 0f), AnimationChannel.Interpolations.f_232230_),
				)
			)
		)
		.m_232279_("vortex", AnimationChannel(
			AnimationChannel.Targets.f_232250_,
			arrayOf(Keyframe(0f, KeyframeAnimations.m_253126_(0f, 0f, 0f), AnimationChannel.Interpolations.f_232229_))
		))
		.m_232279_("vortex", AnimationChannel(
			AnimationChannel.Targets.f_232252_, arrayOf(
				Keyframe(23f, KeyframeAnimations.m_253004_(0.0, 0.0, 0.0), AnimationChannel.Interpolations.f_232229_),
				Keyframe(24f, KeyframeAnimations.m_253004_(1.0, 1.0, 1.0), AnimationChannel.Interpolations.f_232230_)
			)
		))
		.m_232282_()
}
