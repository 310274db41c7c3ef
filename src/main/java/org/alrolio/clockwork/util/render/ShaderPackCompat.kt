package org.alrolio.clockwork.util.render

/**
 * Shader pack (Iris/Oculus) awareness. No shader pack mod is present here, so neither a pack nor
 * its shadow pass is ever active.
 */
object ShaderPackCompat {
    /** True while a shader pack renders its shadow map; world effects must not draw into it. */
    fun shadowPass(): Boolean = false

    /** True when a shader pack is loaded and in use. */
    fun enabled(): Boolean = false
}
