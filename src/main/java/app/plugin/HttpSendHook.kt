/*
 * Routes each send through a handler by intercepting SendPlugin, and gives the handler a scope
 * that can pass the request on to the interceptor's Sender.
 */
package app.plugin

import kotlinx.coroutines.CoroutineScope
import network.NetworkClient
import request.RequestBuilder
import send.SendPlugin
import send.Sender
import send.plugin
import kotlin.coroutines.CoroutineContext

object HttpSendHook : Hook<suspend (HttpSendHook.HttpSendScopeImpl, RequestBuilder) -> Any> {
    override fun install(client: NetworkClient, handler: suspend (HttpSendScopeImpl, RequestBuilder) -> Any) {
        // A new HttpSendScopeImpl is built for every intercepted request, tied to that
        // interceptor's Sender and the client's coroutine context.
        client.plugin(SendPlugin).intercept { request ->
            handler(HttpSendScopeImpl(this, client.coroutineContext), request)
        }
    }

    class HttpSendScopeImpl(
        private val httpSendSender: Sender,
        override val coroutineContext: CoroutineContext,
    ) : CoroutineScope {
        suspend fun send(requestBuilder: RequestBuilder): Any {
            return httpSendSender.execute(requestBuilder)
        }
    }
}
