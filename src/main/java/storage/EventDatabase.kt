package storage

import analytics.event.AnalyticsEvent
import android.content.Context
import com.google.gson.Gson
import java.io.File

/**
 * Local cache of the analytics events that the server did not take, one JSON line each, kept in
 * the app's files until [takeAll] hands them back for another try.
 */
class EventDatabase private constructor(private val file: File) {
    private val gson = Gson()

    @Synchronized
    fun insert(event: AnalyticsEvent) {
        file.appendText(gson.toJson(event) + "\n")
    }

    @Synchronized
    fun takeAll(): List<AnalyticsEvent> {
        if (!file.exists()) return emptyList()
        val events = file.readLines().filter { it.isNotBlank() }
            .map { gson.fromJson(it, AnalyticsEvent::class.java) }
        file.delete()
        return events
    }

    companion object {
        @Volatile
        private var instance: EventDatabase? = null

        @JvmStatic
        fun getInstance(context: Context): EventDatabase = instance ?: synchronized(this) {
            instance ?: EventDatabase(File(context.applicationContext.filesDir, "analytics_events.jsonl"))
                .also { instance = it }
        }
    }
}
