/*
 * Keeps a list of clocks for each widget, stored as Gson JSON in launcher prefs under
 * "clock_widget_data_" plus the widget id. loadWidgetData returns the saved list. If none can be
 * parsed, it seeds and saves a default list led by the city of the device time zone, taken from
 * the bundled cities asset. saveWidgetData writes the list and then sends local broadcasts so
 * listeners reload it. Callers share one repository through getInstance.
 */
package com.pritebex.fastlauncher.feature.clock

import android.annotation.SuppressLint
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.android.launcher3.LauncherFlags
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.InputStreamReader
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield

class ClockRepository(val context: Context) {
    val prefs: SharedPreferences = LauncherFlags.getPrefs(context)
    /**
     * Both reads and writes use this list type, so stored JSON always has the same shape.
     */
    private val itemListType = object : TypeToken<List<ClockItem>>() {}.type


    suspend fun loadWidgetData(widgetId: String): List<ClockItem> = withContext(Dispatchers.IO) {
        val json = prefs.getString("clock_widget_data_$widgetId", "")

        // A missing key gives "", which Gson parses to null, so !! throws and the catch yields
        // null. Malformed JSON also ends up as null.
        val items = try { Gson().fromJson<List<ClockItem>>(json, itemListType)!! } catch (_: Exception) { null }

        if (items != null) {
            return@withContext items
        }

        // Nothing usable saved yet: start with the city of the device's time zone
        val allCities = loadCities()

        val defaultTimeZone = TimeZone.getDefault().id

        // Example: a device zone of "Asia/Tokyo" with a matching asset entry puts Tokyo first.
        // With no match, the value is null and the "Now" placeholder goes first.
        val mCity = allCities.firstOrNull { it.timezoneId == defaultTimeZone }

        val newList = buildCityList(mCity)

        // apply writes asynchronously, but later reads see the new value in memory straight away.
        prefs.edit().putString("clock_widget_data_$widgetId", Gson().toJson(newList, itemListType)).apply()
        newList
    }

    suspend fun saveWidgetData(widgetId: String, items: List<ClockItem>, showDialogAction: Boolean = false) {
        withContext(Dispatchers.IO) {
            // commit writes synchronously, so the data is on disk before any receiver reacts to
            // the broadcast.
            prefs.edit().putString("clock_widget_data_$widgetId", Gson().toJson(items, itemListType)).commit()

            // Gives cancellation a chance to stop the work before the broadcasts are sent.
            yield()

            // Notify listeners on the main thread
            withContext(Dispatchers.Main) {
                val intent = Intent("CLOCK_DATA_UPDATE_ACTION")
                // The widget id travels as a String, so receivers must read it with
                // getStringExtra.
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                yield()

                // The dialog broadcast is sent only when the caller asks for it, and always after
                // the data-update broadcast.
                if (showDialogAction) {
                    val i = Intent("CLOCK_DIALOG_UPDATE_ACTION")
                    i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
                    LocalBroadcastManager.getInstance(context).sendBroadcast(i)
                }
            }
        }
    }

    suspend fun loadCities(): List<ClockItem> = withContext(Dispatchers.IO) {
        return@withContext try {
            val inputStream = context.assets.open("cities.json")
            val text = InputStreamReader(inputStream).use { it.readText() }

            val gson = Gson()
            gson.fromJson<List<ClockItem>>(text, itemListType)!!
        } catch (_: Exception) {
            // If the asset is missing or fails to parse, the fixed four-city list is used instead.
            buildCityList()
        }
    }

    fun buildCityList(currentItem: ClockItem? = null) = listOf(
        currentItem ?: ClockItem("Now", "Now", "Now"),
        ClockItem("France", "Europe/Paris", "Paris"),
        ClockItem("USA", "America/New_York", "New York"),
        ClockItem("UK", "Europe/London", "London")
    )

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var instance: ClockRepository? = null
        fun getInstance(context: Context): ClockRepository {
            // The application context is stored so the static field does not hold on to an
            // activity.
            if (instance == null) instance = ClockRepository(context.applicationContext)
            return instance!!
        }
    }
}
