/*
 * Runs the plugin body against a new PluginInstallScope, installs the hooks it collected on the
 * client, and keeps onClose for close().
 */
package app.plugin

import keys.TypedKey
import network.NetworkClient
import java.io.Closeable

class PluginInstance<PluginConfigT : Any>(
    private val key: TypedKey,
    private val config: PluginConfigT,
    private val body: PluginInstallScope.() -> Unit,
) : Closeable {
    private var onClose: () -> Unit = {}

    override fun close() {
        onClose.invoke()
    }

    fun install(scope: NetworkClient) {
        val pluginInstanceScope = PluginInstallScope(key, scope, config)
        pluginInstanceScope.body()
        // Read after the body has run, so close() uses the value the scope ends up with.
        onClose = pluginInstanceScope.onClose
        pluginInstanceScope.hooks.forEach { it.invoke(scope) }
    }
}
