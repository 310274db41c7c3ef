package org.alrolio.clockwork.content.logistics.gas.duct

import org.alrolio.kelvin.util.INodeBlock

/** A node block that holds gas: its volume and the limits its node is built with. */
interface IDuct : INodeBlock {
    /**
     * Gas volume this block holds, given to its node.
     */
    val internalVolume: Double

    /** In pascals. */
    fun getMaximumPressure(): Double = 2_000_000.0

    /** In kelvin. */
    fun getMaximumTemperature(): Double = 1_200.0
}
