package app.analytics4

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Records what the app hands to Firebase Analytics (the outside host: under Robolectric it collects nothing). Tests use
 * `@Config(shadows = [FirebaseEventLog::class], instrumentedPackages = ["com.google.firebase.analytics"])`.
 */
@Implements(FirebaseAnalytics::class)
class FirebaseEventLog {
    @Implementation
    fun logEvent(name: String, params: Bundle?) {
        events += name to Bundle(params ?: Bundle())
    }

    companion object {
        val events = mutableListOf<Pair<String, Bundle>>()

        fun named(name: String) = events.filter { it.first == name }.map { it.second }
    }
}
