package org.alrolio.clockwork.content.contraptions.phys.bearing

import net.minecraft.client.animation.AnimationChannel
import net.minecraft.client.animation.AnimationDefinition
import net.minecraft.client.animation.Keyframe
import net.minecraft.client.animation.KeyframeAnimations

/**
 * The local constants below are upper-case, so the naming check is silenced for this object.
 */
@Suppress("LocalVariableName")
object PhysBearingAnimations {

    /**
     * Both are assigned exactly once, in the init block, when this object is first accessed. Each
     * is built from one AnimationDefinition.Builder chain.
     */
    val opening: AnimationDefinition?
    val closing: AnimationDefinition?

    init {
        // The names do not always match the values. FLOAT0 holds 6.67, FLOAT holds 0.125, FLOAT1
        // holds 0.625, FLOAT2 holds 0.5, FLOAT3 holds 0.75 and FLOAT_0 holds 0.0. Check the value,
        // not the name, before reusing one.
        val FLOAT67 = -6.67f
        // This pairs with FLOAT_135 (-135). The west wing turns to +135 and the east wing to -135
        // on the third axis, so the two wings mirror each other. Change both together.
        val FLOAT135 = 135.0f
        // This pairs with FLOAT_27_5 (-27.5), and FLOAT0 pairs with FLOAT67 (+6.67 and -6.67). The
        // north wing uses the positive values and the south wing the negative ones.
        val FLOAT27_5 = 27.5f
        val FLOAT_0 = 0.0f
        // Opening keyframes start at 0.7083 and end by 1.3333, a span of 0.625. That span is
        // FLOAT1, the time at which the closing clip reaches its rest pose.
        val FLOAT_7083 = 0.7083f
        // This is the middle step of the north and south turn while opening. In closing, 1.3333 -
        // 0.9167 = 0.4167 gives FLOAT_4167 as the mirrored step.
        val FLOAT_9167 = 0.9167f
        // Closing holds each wing's open pose from 0 to 0.2083, then returns it to zero by 0.625.
        // This is the opening motion (0.7083 to 1.125) played backwards.
        val FLOAT_2083 = 0.2083f
        val FLOAT0 = 6.67f
        // The f_232250_ channels of the north and south wings run early in opening (0 to 0.3333)
        // and late in closing (1.0 to 1.3333). 1.3333 - 0.3333 = 1.0 and 1.3333 - 0.125 = 1.2083,
        // so closing mirrors opening in time.
        val FLOAT_3333 = 0.3333f
        val FLOAT_27_5 = -27.5f
        val FLOAT2 = 0.5f
        val FLOAT_135 = -135.0f
        val FLOAT1 = 0.625f
        val FLOAT = 0.125f
        val FLOAT3 = 0.75f
        val FLOAT_4167 = 0.4167f
        // The length 1.35 is slightly longer than the last keyframe at 1.3333. The northWing and
        // southWing names are each added twice, once with an f_232251_ channel and once with an
        // f_232250_ channel. Keyframe times rise within each channel.
        opening = AnimationDefinition.Builder.m_232275_(1.35f)
            .m_232279_(
                "attacher",
                AnimationChannel(
                    AnimationChannel.Targets.f_232250_,
                    Keyframe(FLOAT_7083, KeyframeAnimations.m_253126_(FLOAT_0, 0.0f, FLOAT_0),
                        AnimationChannel.Interpolations.f_232229_
                    ),
                    Keyframe(1.0417f, KeyframeAnimations.m_253126_(FLOAT_0, 1.2f, FLOAT_0),
                        AnimationChannel.Interpolations.f_232229_
                    ),
                    Keyframe(1.3333f, KeyframeAnimations.m_253126_(FLOAT_0, 3.0f, FLOAT_0),
                        AnimationChannel.Interpolations.f_232229_
                    )
                )
            )
            .m_232279_(
                "westWing", AnimationChannel(
                    AnimationChannel.Targets.f_232251_,
                    Keyframe(
                        FLOAT_7083, KeyframeAnimations.m_253186_(FLOAT_0, FLOAT_0, FLOAT_0),
                        AnimationChannel.Interpolations.f_232229_
                    ), Keyframe(
                        1.125f, KeyframeAnimations.m_253186_(FLOAT_0, FLOAT_0, FLOAT135),
                        AnimationChannel.Interpolations.f_232229_
                    ), Keyframe(
                        1.3333f, KeyframeAnimations.m_253186_(FLOAT_0, FLOAT_0, FLOAT135),
                        AnimationChannel.Interpolations.f_232230_
                    )
                )
            )
            .m_232279_(
                "eastWing", AnimationChannel(
                    AnimationChannel.Targets.f_232251_,
                    Keyframe(
                        FLOAT_7083, KeyframeAnimations.m_253186_(FLOAT_0, FLOAT_0, FLOAT_0),
                        AnimationChannel.Interpolations.f_232229_
                    ), Keyframe(
                        1.125f, KeyframeAnimations.m_253186_(FLOAT_0, FLOAT_0, FLOAT_135),
                        AnimationChannel.Interpolations.f_232229_
                    ), Keyframe(
                        1.3333f, KeyframeAnimations.m_253186_(FLOAT_0, FLOAT_0, FLOAT_135),
                        AnimationChannel.Interpolations.f_232230_
                    )
                )
            )
            .m_232279_(
                "northWing", AnimationChannel(
                    AnimationChannel.Targets.f_232251_,
                    Keyframe(
                        FLOAT_7083, KeyframeAnimations.m_253186_(FLOAT_0, FLOAT_0, FLOAT_0),
                        AnimationChannel.Interpolations.f_232230_
                    ), Keyframe(
                        FLOAT_9167, KeyframeAnimations.m_253186_(FLOAT0, FLOAT_0, FLOAT_0),
                        AnimationChannel.Interpolations.f_232230_
                    ), Keyframe(
                        1.125f, KeyframeAnimations.m_253186_(FLOAT27_5, FLOAT_0, FLOAT_0),
                        AnimationChannel.Interpolations.f_232230_
                    ), Keyframe(
                        1.3333f, KeyframeAnimations.m_253186_(FLOAT27_5, FLOAT_0, FLOAT_0),
                        AnimationChannel.Interpolations.f_232230_
                    )
                )
            )
            .m_232279_(
                "northWing", AnimationChannel(
                    AnimationChannel.Targets.f_232250_, Keyframe(
                        FLOAT_0, KeyframeAnimations.m_253126_(FLOAT_0, FLOAT_0, FLOAT_0),
                        AnimationChannel.Interpolations.f_232229_
                    ), Keyframe(
                        FLOAT, KeyframeAnimations.m_253126_(FLOAT_0, FLOAT3, FLOAT_0),
                        AnimationChannel.Interpolations.f_232229_
                    ), Keyframe(
                        FLOAT_3333, KeyframeAnimations.m_253126_(FLOAT_0, FLOAT2, FLOAT_0),
                        AnimationChannel.Interpolations.f_232229_
                    )
                )
            )
            .m_232279_(
                "southWing", AnimationChannel(
                    AnimationChannel.Targets.f_232251_, Keyframe(
                        FLOAT_7083, KeyframeAnimations.m_253186_(FLOAT_0, FLOAT_0, FLOAT_0),
                        AnimationChannel.Interpolations.f_232230_
                    ), Keyframe(
                        FLOAT_9167, KeyframeAnimations.m_253186_(FLOAT67, FLOAT_0, FLOAT_0),
                        AnimationChannel.Interpolations.f_232230_
                    ), Keyframe(
                        1.125f, KeyframeAnimations.m_253186_(FLOAT_27_5, FLOAT_0, FLOAT_0),
                        AnimationChannel.Interpolations.f_232230_
                    ), Keyframe(
                        1.3333f, KeyframeAnimations.m_253186_(FLOAT_27_5, FLOAT_0, FLOAT_0),
                        AnimationChannel.Interpolations.f_232230_
                    )
                )
            )
            .m_232279_(
                "southWing", AnimationChannel(
                    AnimationChannel.Targets.f_232250_, Keyframe(
                        FLOAT_0, KeyframeAnimations.m_253126_(FLOAT_0, FLOAT_0, FLOAT_0),
                        AnimationChannel.Interpolations.f_232229_
                    ), Keyframe(
                        FLOAT, KeyframeAnimations.m_253126_(FLOAT_0, FLOAT3, FLOAT_0),
                        AnimationChannel.Interpolations.f_232229_
                    ), Keyframe(
                        FLOAT_3333, KeyframeAnimations.m_253126_(FLOAT_0, FLOAT2, FLOAT_0),
                        AnimationChannel.Interpolations.f_232229_
                    ), Keyframe(
                        FLOAT_4167, KeyframeAnimations.m_253126_(FLOAT_0, FLOAT2, FLOAT_0),
                        AnimationChannel.Interpolations.f_232229_
                    )
                )
            )
            .m_232282_()
        // This is the opening clip reversed, with the same values mirrored around 1.3333 s. The
        // attacher goes 3.0, then 1.2, then 0 at times 0, 0.2917 and 0.625, against 0, 1.2 and 3.0
        // at 0.7083, 1.0417 and 1.3333 in opening. Any timing or value change to one clip needs
        // the matching change here.
        closing = AnimationDefinition.Builder.m_232275_(1.35f)
            .m_232279_(
                "attacher",
                AnimationChannel(
                    AnimationChannel.Targets.f_232250_, Keyframe(
                        FLOAT_0, KeyframeAnimations.m_253126_(FLOAT_0, 3.0f, FLOAT_0),
                        AnimationChannel.Interpolations.f_232229_
                    ), Keyframe(
                        0.2917f, KeyframeAnimations.m_253126_(FLOAT_0, 1.2f, FLOAT_0),
                        AnimationChannel.Interpolations.f_232229_
                    ), Keyframe(
                        FLOAT1, KeyframeAnimations.m_253126_(FLOAT_0, FLOAT_0, FLOAT_0),
                        AnimationChannel.Interpolations.f_232229_
                    )
                )
            )
            .m_232279_(
                "westWing", AnimationChannel(
                    AnimationChannel.Targets.f_232251_, Keyframe(
                        FLOAT_0, KeyframeAnimations.m_253186_(FLOAT_0, FLOAT_0, FLOAT135),
                        AnimationChannel.Interpolations.f_232230_
                    ), Keyframe(
                        FLOAT_2083, KeyframeAnimations.m_253186_(FLOAT_0, FLOAT_0, FLOAT135),
                        AnimationChannel.Interpolations.f_232229_
                    ), Keyframe(
                        FLOAT1, KeyframeAnimations.m_253186_(FLOAT_0, FLOAT_0, FLOAT_0),
                        AnimationChannel.Interpolations.f_232229_
                    )
                )
            )
            .m_232279_(
                "eastWing", AnimationChannel(
                    AnimationChannel.Targets.f_232251_, Keyframe(
                        FLOAT_0, KeyframeAnimations.m_253186_(FLOAT_0, FLOAT_0, FLOAT_135),
                        AnimationChannel.Interpolations.f_232230_
                    ), Keyframe(
                        FLOAT_2083, KeyframeAnimations.m_253186_(FLOAT_0, FLOAT_0, FLOAT_135),
                        AnimationChannel.Interpolations.f_232229_
                    ), Keyframe(
                        FLOAT1, KeyframeAnimations.m_253186_(FLOAT_0, FLOAT_0, FLOAT_0),
                        AnimationChannel.Interpolations.f_232229_
                    )
                )
            )
            .m_232279_(
                "northWing", AnimationChannel(
                    AnimationChannel.Targets.f_232251_, Keyframe(
                        FLOAT_0, KeyframeAnimations.m_253186_(FLOAT27_5, FLOAT_0, FLOAT_0),
                        AnimationChannel.Interpolations.f_232230_
                    ), Keyframe(
                        FLOAT_2083, KeyframeAnimations.m_253186_(FLOAT27_5, FLOAT_0, FLOAT_0),
                        AnimationChannel.Interpolations.f_232230_
                    ), Keyframe(
                        FLOAT_4167, KeyframeAnimations.m_253186_(FLOAT0, FLOAT_0, FLOAT_0),
                        AnimationChannel.Interpolations.f_232230_
                    ), Keyframe(
                        FLOAT1, KeyframeAnimations.m_253186_(FLOAT_0, FLOAT_0, FLOAT_0),
                        AnimationChannel.Interpolations.f_232230_
                    )
                )
            )
            .m_232279_(
                "northWing", AnimationChannel(
                    AnimationChannel.Targets.f_232250_, Keyframe(
                        1.0f, KeyframeAnimations.m_253126_(FLOAT_0, FLOAT2, FLOAT_0),
                        AnimationChannel.Interpolations.f_232229_
                    ), Keyframe(
                        1.2083f, KeyframeAnimations.m_253126_(FLOAT_0, FLOAT3, FLOAT_0),
                        AnimationChannel.Interpolations.f_232229_
                    ), Keyframe(
                        1.3333f, KeyframeAnimations.m_253126_(FLOAT_0, FLOAT_0, FLOAT_0),
                        AnimationChannel.Interpolations.f_232229_
                    )
                )
            )
            .m_232279_(
                "southWing", AnimationChannel(
                    AnimationChannel.Targets.f_232251_, Keyframe(
                        FLOAT_0, KeyframeAnimations.m_253186_(FLOAT_27_5, FLOAT_0, FLOAT_0),
                        AnimationChannel.Interpolations.f_232230_
                    ), Keyframe(
                        FLOAT_2083, KeyframeAnimations.m_253186_(FLOAT_27_5, FLOAT_0, FLOAT_0),
                        AnimationChannel.Interpolations.f_232230_
                    ), Keyframe(
                        FLOAT_4167, KeyframeAnimations.m_253186_(FLOAT67, FLOAT_0, FLOAT_0),
                        AnimationChannel.Interpolations.f_232230_
                    ), Keyframe(
                        FLOAT1, KeyframeAnimations.m_253186_(FLOAT_0, FLOAT_0, FLOAT_0),
                        AnimationChannel.Interpolations.f_232230_
                    )
                )
            )
            .m_232279_(
                "southWing", AnimationChannel(
                    AnimationChannel.Targets.f_232250_, Keyframe(
                        FLOAT_9167, KeyframeAnimations.m_253126_(FLOAT_0, FLOAT2, FLOAT_0),
                        AnimationChannel.Interpolations.f_232229_
                    ), Keyframe(
                        1.0f, KeyframeAnimations.m_253126_(FLOAT_0, FLOAT2, FLOAT_0),
                        AnimationChannel.Interpolations.f_232229_
                    ), Keyframe(
                        1.2083f, KeyframeAnimations.m_253126_(FLOAT_0, FLOAT3, FLOAT_0),
                        AnimationChannel.Interpolations.f_232229_
                    ), Keyframe(
                        1.3333f, KeyframeAnimations.m_253126_(FLOAT_0, FLOAT_0, FLOAT_0),
                        AnimationChannel.Interpolations.f_232229_
                    )
                )
            )
            .m_232282_()
    }
}
