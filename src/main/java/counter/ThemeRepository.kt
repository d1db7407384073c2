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

    companion object
}
