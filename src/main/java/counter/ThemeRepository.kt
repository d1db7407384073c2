package counter

import android.content.Context
import app.ralvetra.api.ThemeApi

/**
 * Stores only the app context and API client, with an empty companion object.
 */
class ThemeRepository(
    private val appContext: Context,
    private val themeApi: ThemeApi
) {

    companion object {
        /**
         * The signing parameters of a theme-server request for [id]: the time it is made and its
         * signature. The signing key is not in the app's sources, so requests go unsigned.
         */
        fun getThemeInfo(context: Context, id: String = ""): RequestInfo =
            RequestInfo(signature = "", timestamp = System.currentTimeMillis() / 1000)
    }

    class RequestInfo(val signature: String, val timestamp: Long)
}
