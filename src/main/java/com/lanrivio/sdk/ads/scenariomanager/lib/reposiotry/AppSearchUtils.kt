package com.lanrivio.sdk.ads.scenariomanager.lib.reposiotry

import android.util.Log
import com.google.gson.Gson
import conversion.ConversionDataHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import remoteconfig.ConfigSource

/**
 * Reads the scenario JSON stored in remote config under the key that the conversion data selects.
 */
internal class AppSearchUtils(
    val configSource: ConfigSource,
    val conversionDataHandler: ConversionDataHandler
) {
    /**
     * An empty or unreadable value gives a ScenarioDto with no lists, so every lookup keeps its
     * default.
     */
    suspend fun fetchScenarioDto(): ScenarioDto {
        val key = conversionDataHandler.provideRemoteConfigKey()
        return withContext(Dispatchers.Default) {
            try {
                val json = configSource.readString(key)
                if (json.isEmpty()) ScenarioDto() else Gson().fromJson(json, ScenarioDto::class.java) ?: ScenarioDto()
            } catch (e: Exception) {
                Log.e("AppSearchUtils", "fetchScenarioDto: $key", e)
                ScenarioDto()
            }
        }
    }

    fun notifyUpdated() {
        Log.d("AppSearchUtils", "notifyUpdated")
    }
}
