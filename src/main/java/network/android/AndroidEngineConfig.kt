package network.android

import engine.HttpEngineConfig
import java.net.HttpURLConnection
import javax.net.ssl.HttpsURLConnection

/**
 * Configuration for [AndroidEngine].
 */
class AndroidEngineConfig : HttpEngineConfig() {
    /**
     * Connect timeout in milliseconds.
     */
    var connectTimeout: Int = 100_000
        /**
         * Both timeouts default to 100 000 ms, that is 100 s. The setters are public so callers
         * can change them.
         */
        set

    /**
     * Read timeout in milliseconds.
     */
    var readTimeout: Int = 100_000
        set

    /**
     * A callback to configure an [HttpsURLConnection].
     */
    var httpsConfigurator: (HttpsURLConnection) -> Unit = {}
        set

    /**
     * A callback to configure an [HttpURLConnection].
     */
    var httpConfigurator: HttpURLConnection.() -> Unit = {}
        set
}
