package ad.events

import android.app.Activity
import android.content.Context
import android.content.Intent
import callback.AdEventCallback
import tech.jalvalor.cracklertbsdk.ShowFullScreenStatic

/**
 * Opens a static (HTML) full-screen ad: ShowFullScreenStatic with the markup, the rendering config
 * and the privacy-icon flag; the page reports its events to [listener].
 */
class FullScreenAdLauncher(
    private val context: Context,
    private val markup: String,
    private val configParams: String,
    private val iconDisplay: Boolean,
) {
    var listener: AdEventCallback? = null

    fun show(activity: Activity) {
        // The listener is static on the activity class, so it is set before the activity starts.
        ShowFullScreenStatic.listener = listener
        activity.startActivity(
            Intent(activity, ShowFullScreenStatic::class.java)
                .putExtra("ad_markup", markup)
                .putExtra("config_params", configParams)
                .putExtra("icon_display", iconDisplay)
        )
    }
}
