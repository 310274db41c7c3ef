package org.alrolio.clockwork

import org.alrolio.clockwork.content.curiosities.tools.wanderwand.WanderwandEffectRenderer
import org.alrolio.kelvin.KelvinMod
import org.alrolio.kelvin.api.DuctNetwork

/** The mod's client start, constructed by the host after [ClockworkMod]. */
class ClockworkModClient {
    init {
        // TODO: join ToolWorldEffects.render (level render), MeteorRenderer.clientTick and
        //  onShipRender (client tick, ship render) and InfuserEffects.clear (level unload) once the
        //  host offers those events.
    }

    companion object {
        @JvmField
        val WANDERWAND_EFFECT_RENDERER = WanderwandEffectRenderer()

        @JvmStatic
        fun getKelvin(): DuctNetwork<*> = KelvinMod.getClientKelvin()
    }
}
