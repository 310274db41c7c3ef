/*
 * Builds two keyframe animation definitions, opening and closing, each from one
 * AnimationDefinition.Builder chain that starts from the argument 1.35f, adds one channel per
 * m_232279_ call under a string name, and ends with m_232282_. Every Keyframe pairs a time, a
 * three-component vector and an interpolation constant, and the channels use five names: attacher,
 * westWing, eastWing, northWing and southWing. The closing chain is the opening chain run
 * backwards in time: each opening keyframe at time t reappears in closing at about 1.3333 minus t
 * with the same vector. All values are literals and nothing is computed at run time.
 */
package org.alrolio.clockwork.content.contraptions.phys.bearing

import net.minecraft.client.animation.AnimationChannel
import net.minecraft.client.animation.AnimationDefinition
import net.minecraft.client.animation.Keyframe
import net.minecraft.client.animation.KeyframeAnimations

/**
 * Because this is a Kotlin object, the init block runs once, on first access, and all callers then
 * share the same two definitions; nothing here rebuilds or varies them. Within each 1.35f run the
 * channels fall into two groups. In opening, the second northWing and southWing channels run from
 * 0 to about 0.42, while every other channel stays at its first keyframe until 0.7083. In closing,
 * the main movement ends by 0.625, and those second channels only start at 0.9167 or 1.0.
 */
object PhysBearingAnimations {

    /**
     * Both fields are declared nullable, but each is assigned exactly once, in the init block
     * below, from the result of the builder's final call. Kotlin requires a val with no
     * initialiser to be definitely assigned in init. Callers still have to handle the nullable
     * type when they read either field.
     */
    val opening: AnimationDefinition?
    val closing: AnimationDefinition?

    init {
        // Opening holds attacher, westWing and eastWing at their first keyframe until 0.7083. Over
        // the next 0.625, attacher's vector goes from (0,0,0) to (0,1.2,0) at 1.0417 and to
        // (0,3,0) at 1.3333. West and east reach +135 and -135 in the third component by 1.125 and
        // repeat that value at 1.3333. northWing and southWing change the first component instead,
        // with opposite signs, through 6.67 at 0.9167 to 27.5 at 1.125. Each of these two names
        // also gets a second channel with target f_232250_ built from m_253126_, which runs near
        // the start.
        opening = AnimationDefinition.Builder.m_232275_(1.35f)
            .m_232279_(
                "attacher",
                AnimationChannel(
                    AnimationChannel.Targets.f_232250_,
                    Keyframe(0.7083f, KeyframeAnimations.m_253126_(0.0f, 0.0f, 0.0f),
                        AnimationChannel.Interpolations.f_232229_
                    ),
                    Keyframe(1.0417f, KeyframeAnimations.m_253126_(0.0f, 1.2f, 0.0f),
                        AnimationChannel.Interpolations.f_232229_
                    ),
                    Keyframe(1.3333f, KeyframeAnimations.m_253126_(0.0f, 3.0f, 0.0f),
                        AnimationChannel.Interpolations.f_232229_
                    )
                )
            )
            .m_232279_(
                "westWing", AnimationChannel(
                    AnimationChannel.Targets.f_232251_,
                    Keyframe(
                        0.7083f, KeyframeAnimations.m_253186_(0.0f, 0.0f, 0.0f),
                        AnimationChannel.Interpolations.f_232229_
                    ), Keyframe(
                        1.125f, KeyframeAnimations.m_253186_(0.0f, 0.0f, 135.0f),
                        AnimationChannel.Interpolations.f_232229_
                    ), Keyframe(
                        1.3333f, KeyframeAnimations.m_253186_(0.0f, 0.0f, 135.0f),
                        AnimationChannel.Interpolations.f_232230_
                    )
                )
            )
            .m_232279_(
                "eastWing", AnimationChannel(
                    AnimationChannel.Targets.f_232251_,
                    Keyframe(
                        0.7083f, KeyframeAnimations.m_253186_(0.0f, 0.0f, 0.0f),
                        AnimationChannel.Interpolations.f_232229_
                    ), Keyframe(
                        1.125f, KeyframeAnimations.m_253186_(0.0f, 0.0f, -135.0f),
                        AnimationChannel.Interpolations.f_232229_
                    ), Keyframe(
                        1.3333f, KeyframeAnimations.m_253186_(0.0f, 0.0f, -135.0f),
                        AnimationChannel.Interpolations.f_232230_
                    )
                )
            )
            .m_232279_(
                "northWing", AnimationChannel(
                    AnimationChannel.Targets.f_232251_,
                    Keyframe(
                        0.7083f, KeyframeAnimations.m_253186_(0.0f, 0.0f, 0.0f),
                        AnimationChannel.Interpolations.f_232230_
                    ), Keyframe(
                        0.9167f, KeyframeAnimations.m_253186_(6.67f, 0.0f, 0.0f),
                        AnimationChannel.Interpolations.f_232230_
                    ), Keyframe(
                        1.125f, KeyframeAnimations.m_253186_(27.5f, 0.0f, 0.0f),
                        AnimationChannel.Interpolations.f_232230_
                    ), Keyframe(
                        1.3333f, KeyframeAnimations.m_253186_(27.5f, 0.0f, 0.0f),
                        AnimationChannel.Interpolations.f_232230_
                    )
                )
            )
            .m_232279_(
                "northWing", AnimationChannel(
                    AnimationChannel.Targets.f_232250_, Keyframe(
                        0.0f, KeyframeAnimations.m_253126_(0.0f, 0.0f, 0.0f),
                        AnimationChannel.Interpolations.f_232229_
                    ), Keyframe(
                        0.125f, KeyframeAnimations.m_253126_(0.0f, 0.75f, 0.0f),
                        AnimationChannel.Interpolations.f_232229_
                    ), Keyframe(
                        0.3333f, KeyframeAnimations.m_253126_(0.0f, 0.5f, 0.0f),
                        AnimationChannel.Interpolations.f_232229_
                    )
                )
            )
            .m_232279_(
                "southWing", AnimationChannel(
                    AnimationChannel.Targets.f_232251_, Keyframe(
                        0.7083f, KeyframeAnimations.m_253186_(0.0f, 0.0f, 0.0f),
                        AnimationChannel.Interpolations.f_232230_
                    ), Keyframe(
                        0.9167f, KeyframeAnimations.m_253186_(-6.67f, 0.0f, 0.0f),
                        AnimationChannel.Interpolations.f_232230_
                    ), Keyframe(
                        1.125f, KeyframeAnimations.m_253186_(-27.5f, 0.0f, 0.0f),
                        AnimationChannel.Interpolations.f_232230_
                    ), Keyframe(
                        1.3333f, KeyframeAnimations.m_253186_(-27.5f, 0.0f, 0.0f),
                        AnimationChannel.Interpolations.f_232230_
                    )
                )
            )
            .m_232279_(
                "southWing", AnimationChannel(
                    AnimationChannel.Targets.f_232250_, Keyframe(
                        0.0f, KeyframeAnimations.m_253126_(0.0f, 0.0f, 0.0f),
                        AnimationChannel.Interpolations.f_232229_
                    ), Keyframe(
                        0.125f, KeyframeAnimations.m_253126_(0.0f, 0.75f, 0.0f),
                        AnimationChannel.Interpolations.f_232229_
                    ), Keyframe(
                        0.3333f, KeyframeAnimations.m_253126_(0.0f, 0.5f, 0.0f),
                        AnimationChannel.Interpolations.f_232229_
                    ), Keyframe(
                        0.4167f, KeyframeAnimations.m_253126_(0.0f, 0.5f, 0.0f),
                        AnimationChannel.Interpolations.f_232229_
                    )
                )
            )
            .m_232282_()
        // Closing reverses opening: a keyframe at time t there appears here at 1.3333 minus t with
        // the same vector. For example, attacher's (0,1.2,0) at 1.0417 becomes 0.2917, and
        // westWing's 135 at 1.125 becomes 0.2083. So attacher and the four wings start at their
        // final opening values and reach (0,0,0) at 0.625. The short second northWing and
        // southWing channels move to the end and finish at (0,0,0) at 1.3333. Editing one chain
        // without mirroring the edit in the other leaves the two animations out of step.
        closing = AnimationDefinition.Builder.m_232275_(1.35f)
            .m_232279_(
                "attacher",
                AnimationChannel(
                    AnimationChannel.Targets.f_232250_, Keyframe(
                        0.0f, KeyframeAnimations.m_253126_(0.0f, 3.0f, 0.0f),
                        AnimationChannel.Interpolations.f_232229_
                    ), Keyframe(
                        0.2917f, KeyframeAnimations.m_253126_(0.0f, 1.2f, 0.0f),
                        AnimationChannel.Interpolations.f_232229_
                    ), Keyframe(
                        0.625f, KeyframeAnimations.m_253126_(0.0f, 0.0f, 0.0f),
                        AnimationChannel.Interpolations.f_232229_
                    )
                )
            )
            .m_232279_(
                "westWing", AnimationChannel(
                    AnimationChannel.Targets.f_232251_, Keyframe(
                        0.0f, KeyframeAnimations.m_253186_(0.0f, 0.0f, 135.0f),
                        AnimationChannel.Interpolations.f_232230_
                    ), Keyframe(
                        0.2083f, KeyframeAnimations.m_253186_(0.0f, 0.0f, 135.0f),
                        AnimationChannel.Interpolations.f_232229_
                    ), Keyframe(
                        0.625f, KeyframeAnimations.m_253186_(0.0f, 0.0f, 0.0f),
                        AnimationChannel.Interpolations.f_232229_
                    )
                )
            )
            .m_232279_(
                "eastWing", AnimationChannel(
                    AnimationChannel.Targets.f_232251_, Keyframe(
                        0.0f, KeyframeAnimations.m_253186_(0.0f, 0.0f, -135.0f),
                        AnimationChannel.Interpolations.f_232230_
                    ), Keyframe(
                        0.2083f, KeyframeAnimations.m_253186_(0.0f, 0.0f, -135.0f),
                        AnimationChannel.Interpolations.f_232229_
                    ), Keyframe(
                        0.625f, KeyframeAnimations.m_253186_(0.0f, 0.0f, 0.0f),
                        AnimationChannel.Interpolations.f_232229_
                    )
                )
            )
            .m_232279_(
                "northWing", AnimationChannel(
                    AnimationChannel.Targets.f_232251_, Keyframe(
                        0.0f, KeyframeAnimations.m_253186_(27.5f, 0.0f, 0.0f),
                        AnimationChannel.Interpolations.f_232230_
                    ), Keyframe(
                        0.2083f, KeyframeAnimations.m_253186_(27.5f, 0.0f, 0.0f),
                        AnimationChannel.Interpolations.f_232230_
                    ), Keyframe(
                        0.4167f, KeyframeAnimations.m_253186_(6.67f, 0.0f, 0.0f),
                        AnimationChannel.Interpolations.f_232230_
                    ), Keyframe(
                        0.625f, KeyframeAnimations.m_253186_(0.0f, 0.0f, 0.0f),
                        AnimationChannel.Interpolations.f_232230_
                    )
                )
            )
            .m_232279_(
                "northWing", AnimationChannel(
                    AnimationChannel.Targets.f_232250_, Keyframe(
                        1.0f, KeyframeAnimations.m_253126_(0.0f, 0.5f, 0.0f),
                        AnimationChannel.Interpolations.f_232229_
                    ), Keyframe(
                        1.2083f, KeyframeAnimations.m_253126_(0.0f, 0.75f, 0.0f),
                        AnimationChannel.Interpolations.f_232229_
                    ), Keyframe(
                        1.3333f, KeyframeAnimations.m_253126_(0.0f, 0.0f, 0.0f),
                        AnimationChannel.Interpolations.f_232229_
                    )
                )
            )
            .m_232279_(
                "southWing", AnimationChannel(
                    AnimationChannel.Targets.f_232251_, Keyframe(
                        0.0f, KeyframeAnimations.m_253186_(-27.5f, 0.0f, 0.0f),
                        AnimationChannel.Interpolations.f_232230_
                    ), Keyframe(
                        0.2083f, KeyframeAnimations.m_253186_(-27.5f, 0.0f, 0.0f),
                        AnimationChannel.Interpolations.f_232230_
                    ), Keyframe(
                        0.4167f, KeyframeAnimations.m_253186_(-6.67f, 0.0f, 0.0f),
                        AnimationChannel.Interpolations.f_232230_
                    ), Keyframe(
                        0.625f, KeyframeAnimations.m_253186_(0.0f, 0.0f, 0.0f),
                        AnimationChannel.Interpolations.f_232230_
                    )
                )
            )
            .m_232279_(
                "southWing", AnimationChannel(
                    AnimationChannel.Targets.f_232250_, Keyframe(
                        0.9167f, KeyframeAnimations.m_253126_(0.0f, 0.5f, 0.0f),
                        AnimationChannel.Interpolations.f_232229_
                    ), Keyframe(
                        1.0f, KeyframeAnimations.m_253126_(0.0f, 0.5f, 0.0f),
                        AnimationChannel.Interpolations.f_232229_
                    ), Keyframe(
                        1.2083f, KeyframeAnimations.m_253126_(0.0f, 0.75f, 0.0f),
                        AnimationChannel.Interpolations.f_232229_
                    ), Keyframe(
                        1.3333f, KeyframeAnimations.m_253126_(0.0f, 0.0f, 0.0f),
                        AnimationChannel.Interpolations.f_232229_
                    )
                )
            )
            .m_232282_()
    }
}
