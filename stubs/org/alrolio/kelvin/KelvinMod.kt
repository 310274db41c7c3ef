// Stand-in for the Kelvin gas library (org.alrolio.kelvin): small working replacement, called members only.
package org.alrolio.kelvin

import org.alrolio.kelvin.api.DuctNetwork

/** One duct network per side; the platform (server) one is the server network. */
object KelvinMod {
    private val server = DuctNetwork<Any>()
    private val client = DuctNetwork<Any>()

    fun getKelvin(): DuctNetwork<*> = server
    fun getClientKelvin(): DuctNetwork<*> = client
    fun getKelvinByPlatform(): DuctNetwork<*>? = server
}
