package org.alrolio.clockwork.util.render

object RenderUtil {
    /**
     * A stable pseudo-random value in [0, 1) for [seed]; the same seed gives the same value every
     * frame, so effects can re-roll by changing the seed instead of keeping a RandomSource.
     */
    fun rand01(seed: Long): Double {
        // SplitMix64 finalizer: neighbouring seeds land far apart.
        var z = seed + -0x61c8864680b583ebL
        z = (z xor (z ushr 30)) * -0x40a7b892e31b1a47L
        z = (z xor (z ushr 27)) * -0x6b2fb644ecceee15L
        z = z xor (z ushr 31)
        // The top 53 bits fill a double's mantissa exactly.
        return (z ushr 11) * (1.0 / (1L shl 53))
    }
}
