package org.alrolio.clockwork.util.render

/**
 * Shader pack (Iris/Oculus) awareness, asked of the shader mod's public API when it is loaded;
 * without it neither a pack nor its shadow pass is ever active.
 */
object ShaderPackCompat {
    /**
     * Looked up once. Any failure, such as the class being absent, leaves this null.
     */
    private val irisApi: Any? = runCatching {
        Class.forName("net.irisshaders.iris.api.v0.IrisApi").getMethod("getInstance").invoke(null)
    }.getOrNull()

    /** True while a shader pack renders its shadow map; world effects must not draw into it. */
    fun shadowPass(): Boolean = ask("isRenderingShadowPass")

    /** True when a shader pack is loaded and in use. */
    fun enabled(): Boolean = ask("isShaderPackInUse")

    private fun ask(method: String): Boolean =
        irisApi?.let { api -> runCatching { api.javaClass.getMethod(method).invoke(api) as Boolean }.getOrNull() } ?: false
}
