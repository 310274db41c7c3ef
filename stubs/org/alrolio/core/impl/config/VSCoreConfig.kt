// Stand-in for the ship physics library (org.alrolio.core): server physics settings.
package org.alrolio.core.impl.config

import org.alrolio.core.impl.api_impl.config.ConfigPhysicsBackendType

object VSCoreConfig {
    @JvmField val SERVER = Server()

    class Server {
        val physics = Physics()
        val pt = Pt()
    }

    class Physics { var physicsBackend = ConfigPhysicsBackendType.KRUNCH }

    /** The stand-in always steps physics inside the game tick; the flag is only kept. */
    class Pt { var synchronizePhysics = false }
}
