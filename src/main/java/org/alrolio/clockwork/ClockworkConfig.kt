package org.alrolio.clockwork

/**
 * Plain mutable settings with defaults; nothing here checks their ranges.
 */
object ClockworkConfig {
    val SERVER = Server()
    val KELVIN = Kelvin()

    class Server {
        /** Internal volume of one duct block, in cubic metres. */
        var ductVolume = 1.0

        /** Radiator heat transfer to the air, in watts per kelvin; 0 or less turns it off. */
        var radiatorHeatTransferCoefficient = 20.0

        /** Scales the lift of wanderlite blocks. */
        var wanderOreForceMultiplier = 1.0
    }

    class Kelvin {
        /** Ticks between lazy ticks of node block entities (saving and client sync). */
        var kelvinNodeBlockEntityLazyTickRate = 10
    }
}
