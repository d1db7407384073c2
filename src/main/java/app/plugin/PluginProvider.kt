/*
 * Creates PluginInstance objects for one named plugin: each createPlugin builds a fresh
 * configuration and applies the caller's block to it.
 */
package app.plugin

import keys.TypedKey
import network.NetworkClient
import kotlin.reflect.typeOf
import typeinfo.TypeInfo

internal class PluginProvider<PluginConfigT : Any>(
    name: String,
    private val createConfiguration: () -> PluginConfigT,
    private val body: PluginInstallScope.() -> Unit,
) : PluginFactory<PluginConfigT, PluginInstance<PluginConfigT>> {
    override val key: TypedKey = TypedKey(
        name,
        TypeInfo(
            PluginInstance::class,
            try {
                // If typeOf throws at runtime, the key gets null type details instead of failing.
                typeOf<PluginInstance<PluginConfigT>>()
            } catch (e: Throwable) {
                null
            },
        ),
    )

    /**
     * Delegates entirely to the instance, which runs the body and installs the hooks.
     */
    override fun install(plugin: PluginInstance<PluginConfigT>, scope: NetworkClient) {
        plugin.install(scope)
    }

    override fun createPlugin(block: PluginConfigT.() -> Unit): PluginInstance<PluginConfigT> {
        val config = createConfiguration().apply(block)

        return PluginInstance(key, config, body)
    }
}
