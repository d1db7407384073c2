/*
 * Manages the user's world clocks, keeping rows in the clock database and their display order in
 * clock preferences as timezone ids joined by '|'. Adding a clock inserts the row and then puts
 * its id at the front of the order. Removing a clock rewrites the order only after the database
 * delete succeeds. sortedWorldClocks turns that order into an index map and sorts the database
 * rows with WorldClockOrderComparator. The bundled cities.json asset supplies the full list of
 * cities to choose from, and a one-time seeding step adds the default clocks.
 */
package com.lanrivio.clockios.lib.world_clock.data

import android.content.Context
import android.icu.util.TimeZone
import android.util.Log
import android.widget.Toast
import com.lanrivio.clockios.lib.common.data.ClockDatabase
import com.lanrivio.clockios.lib.world_clock.model.WorldClockData
import com.google.gson.Gson
import model.ItemData
import app.clock.util.getClockPreferences
import com.pritebex.fastlauncher.R.string as StringResources
import java.io.InputStreamReader
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class WorldClockRepository private constructor(
    private val context: Context
) {

    private val dao = ClockDatabase.getInstance(context).worldClockDao()

    /**
     * Built once and reused by every parse in allWorldClocks.
     */
    private val listType = WorldClockListType().type

    private fun loadOrder(): List<String> {
        return context.getClockPreferences().getString("preference_world_clock_order", "")?.split("|")
            ?: emptyList()
    }

    // ---------------- All Clocks from JSON ----------------
    suspend fun allWorldClocks(): List<ItemData> = withContext(Dispatchers.IO) {
                try {
                    // use closes the reader, and with it the asset stream, after the whole file is
                    // read.
                    val json = context.assets.open("cities.json").let { stream ->
                        InputStreamReader(stream).use { it.readText() }
                    }

                    val cities = Gson().fromJson<List<WorldClockData>>(json, listType)
                    cities.map { ItemData(it.timezoneId, it.cityName, it.country) }
                } catch (e: Exception) {
                    // A missing asset or bad JSON is logged and gives an empty list, so callers
                    // cannot tell a failure apart from having no cities.
                    Log.e("WorldClockRepository", "allWorldClocks: ", e)
                    emptyList()
                }
            }

    // -----------------------------
    // REMOVE CLOCK (DB + ORDER)
    // -----------------------------
    suspend fun removeWorldClock(item: ItemData): Boolean {
        val deletedRows = dao.deleteClock(item)
        if (deletedRows > 0) {
            // The order changes only when a row was really deleted; zero rows shows a toast and
            // returns false.
            saveOrder(loadOrder().filter { it != item.timezoneId })
            return true
        }
        Toast.makeText(context, StringResources.deleteFailed, Toast.LENGTH_LONG).show()
        return false
    }

    // -----------------------------
    // SORT CLOCKS
    // -----------------------------
    suspend fun sortedWorldClocks(): List<ItemData> {
        // For "Asia/Tokyo|Europe/Paris" this gives {Asia/Tokyo=0, Europe/Paris=1}; if an id
        // appears twice, its later index wins.
        val tzIndex = loadOrder().withIndex().associateTo(HashMap<String, Int>()) { it.value to it.index }
        return dao.getAllClocks().sortedWith(WorldClockOrderComparator(tzIndex))
    }

    // -----------------------------
    // ADD CLOCK (DB + ORDER)
    // -----------------------------
    suspend fun addWorldClock(item: ItemData): Boolean = try {
                dao.insertClock(item)
                // If the insert throws, this line is skipped and the stored order stays unchanged.
                saveOrder(listOf(item.timezoneId) + loadOrder())
                true
            } catch (e: Exception) {
                // Coroutine cancellation is rethrown rather than reported as a plain failure.
                if (e is CancellationException) throw e
                false
            }

    // -----------------------------
    // ORDER HELPERS
    // -----------------------------
    fun saveOrder(order: List<String>) {
        // apply updates the in-memory preferences at once, so the next loadOrder call sees the new
        // order.
        context.getClockPreferences().edit()
            .putString("preference_world_clock_order", order.joinToString("|"))
            .apply()
    }

    // ---------------- Default Clocks ----------------
    suspend fun addDefaultWorldClocks(): Boolean {
        // Check pre-added flag
        val prefs = context.getClockPreferences()
        // The flag defaults to true, so seeding runs once and then this flag is cleared.
        if (!prefs.getBoolean("preference_pre_add_world_clock", true)) return false

        // Find a city sharing the device's raw time zone offset
        val allClocks = allWorldClocks()
        val deviceOffset = TimeZone.getDefault().rawOffset
        // rawOffset ignores daylight saving, and the first match in cities.json order wins, so a
        // UTC+1 device gets whichever UTC+1 city is listed first.
        val defaultCity = allClocks.firstOrNull { TimeZone.getTimeZone(it.timezoneId).rawOffset == deviceOffset }

        // Insert device city if available
        defaultCity?.let { dao.insertClockOrAbort(it) }

        // Add other default cities
        dao.insertClockOrAbort(ItemData("Europe/Paris", "Paris", "France"))
        // These ids are never added to the saved order, so they get index -1 when sorted.
        dao.insertClockOrAbort(ItemData("America/New_York", "New York", "USA"))
        dao.insertClockOrAbort(ItemData("Europe/London", "London", "UK"))

        // Update flag
        prefs.edit().putBoolean("preference_pre_add_world_clock", false).apply()

        return true
    }

    // ---------------- Singleton ----------------
    companion object {
        private var INSTANCE: WorldClockRepository? = null

        fun getInstance(context: Context): WorldClockRepository {
            if (INSTANCE == null) {
                // The application context is stored, so the single instance does not hold on to
                // any one activity.
                INSTANCE = WorldClockRepository(context.applicationContext)
            }
            return INSTANCE!!
        }
    }
}
