/*
 * Installs a handler in the request pipeline's State phase and passes it a new RequestHookScope
 * with the call's context and subject.
 */
package app.plugin

import network.NetworkClient
import request.RequestPipeline

object BodyHook : Hook<suspend (RequestHookScope, Any, Any) -> Unit> {
    override fun install(client: NetworkClient, handler: suspend (RequestHookScope, Any, Any) -> Unit) {
        client.requestPipeline.intercept(RequestPipeline.Phases.State) {
            handler(RequestHookScope(), context, subject)
        }
    }
}
