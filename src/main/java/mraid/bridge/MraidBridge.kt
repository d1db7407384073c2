/*
 * Turns command strings of the form action?key=value&key=value into calls on the page's mraid
 * JavaScript object inside a WebView. handleCommand splits the action from the query, and
 * parseQueryParams decodes the pairs. jsStringLiteral quotes any string argument, and
 * runJavascript evaluates the resulting script. Errors at every stage are logged through AdLogger
 * and never thrown to the caller.
 */
package mraid.bridge

import android.net.Uri
import android.webkit.WebView
import logging.AdLogger

class MraidBridge(private val webView: WebView) {

    companion object {
        /**
         * With split limit 2, '=' signs inside a value are kept. For example, "url=a%3Db=c&x"
         * yields url → "a=b=c" and drops "x", which has no '='. Duplicate keys keep the last
         * value.
         */
        private fun parseQueryParams(query: String): Map<String, String> {
            return try {
                query.split("&")
                    .mapNotNull { param ->
                        val parts = param.split("=", limit = 2)
                        if (parts.size == 2) {
                            Uri.decode(parts[0]) to Uri.decode(parts[1])
                        } else null
                    }
                    .toMap()
            } catch (t: Throwable) {
                AdLogger.logError(query, t.toString(), "PARSE_QUERY_PARAMS_EXCEPTION")
                emptyMap()
            }
        }

        private fun jsStringLiteral(value: String): String {
            val sb = StringBuilder("'")
            for (c in value) {
                when {
                    c == '\'' || c == '"' || c == '\\' -> sb.append('\\').append(c)
                    c < ' ' || c == '\u2028' || c == '\u2029' -> sb.append("\\u%04x".format(c.code))
                    else -> sb.append(c)
                }
            }
            return sb.append('\'').toString()
        }
    }

    fun handleCommand(command: String) {
        try {
            // Limit 2 keeps any later '?' inside the query part.
            val split = command.split("?", limit = 2)
            val action = split.firstOrNull().orEmpty()
            val params = if (split.size > 1) parseQueryParams(split[1]) else emptyMap()

            when (action) {
                "fireMraidReadyEvent" -> runJavascript("mraid.onReady()")
                "fireMraidErrorEvent" -> runJavascript("mraid.onError()")
                "open" -> params["url"]?.let { runJavascript("mraid.open(${jsStringLiteral(it)});") }
                "fireMraidStateChangeEvent" -> {
                    params["newAdState"]?.let { runJavascript("mraid.onStateChange(${jsStringLiteral(it)});") }
                }
                "fireMraidViewabilityChangeEvent" -> {
                    params["isVisibleState"]?.let { viewable ->
                        val bool = viewable.toBooleanStrictOrNull() ?: false
                        runJavascript("mraid.onViewableChange($bool);")
                    }
                }
                else -> {
                    // Unknown command: ignored silently.
                }
            }
        } catch (t: Throwable) {
            AdLogger.logError(command, t.toString(), "HANDLE_MRAID_EXCEPTION")
        }
    }

    fun runJavascript(script: String) {
        try {
            // The inner try/catch stops a failing mraid call from raising a page-level script
            // error, and the null callback discards the result.
            val wrappedScript = "javascript:try{$script}catch(e){}"
            webView.evaluateJavascript(wrappedScript, null)
        } catch (t: Throwable) {
            AdLogger.logError(script, t.toString(), "INJECT_JS_EXCEPTION")
        }
    }
}
