/*
 * Pins ThermalTransfer's cooling and exchange results. Each relaxes a temperature gap
 * exponentially over the step, returns zero for inputs out of range, and stops 0.001 short of
 * draining a side.
 */
package org.alrolio.clockwork

import kotlin.math.exp
import org.alrolio.clockwork.content.logistics.gas.thermal.ThermalTransfer
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class ThermalTransferTest {

    @Test
    fun `cooling relaxes only the excess above ambient`() {
        // The temperature 1000/1 is 700 over ambient; a rate of 1 times a step of 0.5 decays that
        // excess by exp(-0.5).
        assertEquals(700.0 * (1 - exp(-0.5)), ThermalTransfer.cooling(1000.0, 1.0, 300.0, 1.0, 0.5), 1e-9)
        assertEquals(0.0, ThermalTransfer.cooling(250.0, 1.0, 300.0, 1.0, 0.5))
        assertEquals(0.0, ThermalTransfer.cooling(1000.0, 1.0, 300.0, 0.0, 0.5))
        assertEquals(0.0, ThermalTransfer.cooling(1000.0, 1.0, Double.NaN, 1.0, 0.5))
        assertEquals(0.0, ThermalTransfer.cooling(1000.0, 0.0, 300.0, 1.0, 0.5))
        // An unbounded rate would take all of the energy 1.0; the result 0.999 leaves the floor.
        assertEquals(1.0 - 0.001, ThermalTransfer.cooling(1.0, 1.0, 0.0, 1e9, 1.0), 1e-9)
    }

    @Test
    fun `exchange uses the series capacity and never drains a side`() {
        // Capacities 2 and 6 give an effective capacity of 1.5; temperatures 100 and 50.
        val expected = 50.0 * 1.5 * (1 - exp(-1.0 / 1.5))
        // The series capacity is 2·6/(2 + 6) = 1.5; swapping the sides flips the sign of the
        // result.
        assertEquals(expected, ThermalTransfer.exchange(200.0, 2.0, 300.0, 6.0, 1.0, 1.0), 1e-9)
        assertEquals(-expected, ThermalTransfer.exchange(300.0, 6.0, 200.0, 2.0, 1.0, 1.0), 1e-9)
        assertEquals(0.0, ThermalTransfer.exchange(-1.0, 2.0, 300.0, 6.0, 1.0, 1.0))
        // A huge flow is clamped so that A keeps its minimum energy.
        assertEquals(1.0 - 0.001, ThermalTransfer.exchange(1.0, 1e-6, 0.0, 1.0, 1e9, 1.0), 1e-9)
    }
}
