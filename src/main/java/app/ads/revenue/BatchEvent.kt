package app.ads.revenue

import android.content.Context
import app.analytics3.AnalyticsCore

/**
 * Marks a screen as seen, so later events from it no longer count as first events.
 */
class BatchEvent {
    fun record(context: Context, screenName: String) {
        AnalyticsCore.getInstance().recordFirstEvent(context, screenName)
    }
}
