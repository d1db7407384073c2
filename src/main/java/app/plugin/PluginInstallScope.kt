/*
 * Collects hooks while a plugin's install body runs; PluginInstance then reads hooks and onClose
 * and installs them.
 */
package app.plugin

import keys.TypedKey
import network.NetworkClient

class PluginInstallScope(
    private val key: TypedKey,
    public val client: NetworkClient,
    pluginConfig: Any,
) {
    /**
     * Hooks are only recorded here, in the order they were added; none takes effect until
     * PluginInstance invokes each one.
     */
    val hooks = mutableListOf<PluginHook<*>>()
    var onClose: () -> Unit = {}
        private set
    public val pluginConfig: Any = pluginConfig

    fun <HookHandler> addHook(hook: Hook<HookHandler>, value: HookHandler) {
        hooks.add(PluginHook(hook, value))
    }

    fun onRequest(block: suspend (RequestHookScope, Any, Any) -> Unit) {
        addHook(BodyHook, block)
    }

    fun onResponse(block: suspend (Any, Any, Any, Any) -> Unit) {
        addHook(OnResponseHook, block)
    }
}
