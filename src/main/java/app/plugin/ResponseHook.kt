package app.plugin

import network.NetworkClient
import request.RequestPipeline

/**
 * A hook that passes the request context to the handler.
 */
object ResponseHook : Hook<suspend (Any) -> Any> {
    override fun install(client: NetworkClient, handler: suspend (Any) -> Any) {
        // Runs in the Before phase and hands the handler only the pipeline context.
        client.requestPipeline.intercept(RequestPipeline.Phases.Before) {
            handler(context)
        }
    }
}
