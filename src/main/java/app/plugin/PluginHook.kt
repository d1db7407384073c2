/*
 * Holds a hook with its handler until invoke installs it on a client.
 */
package app.plugin

import network.NetworkClient

class PluginHook<HookHandler>(private val hook: Hook<HookHandler>, private val value: HookHandler) {
    fun invoke(client: NetworkClient) {
        hook.install(client, value)
    }
}
