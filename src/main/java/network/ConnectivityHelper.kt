package network

import android.content.Context
import android.util.Log
import api.EventService
import concurrent.ExecutorHub
import storage.EventDatabase

/**
 * Sends the locally cached analytics events again once the app is back in front or the network
 * is back; events that fail again go back to the cache.
 */
object ConnectivityHelper {
    @Volatile
    private var active = false

    @JvmStatic
    fun onAppResumed(context: Context) {
        active = true
        resendCached(context)
    }

    @JvmStatic
    fun onAppDestroyed(context: Context) {
        active = false
    }

    @JvmStatic
    fun onNetworkConnected(context: Context) {
        if (active) resendCached(context)
    }

    private fun resendCached(context: Context) = ExecutorHub.getInstance().backgroundExecutor.execute {
        val database = EventDatabase.getInstance(context)
        database.takeAll().forEach { event ->
            try {
                val response = EventService.getInstance().sendEvent(event).execute()
                if (response.body() == null) database.insert(event)
            } catch (e: Exception) {
                Log.e("ConnectivityHelper", "resend event error: ", e)
                database.insert(event)
            }
        }
    }
}
