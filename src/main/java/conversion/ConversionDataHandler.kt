/*
 * Maps an install's attribution data to a remote config key and keeps that data in a shared
 * preferences cache. Callers store the data with setConversionData, then provideRemoteConfigKey
 * turns it into an MmpData triple and returns the key of the first media source whose set holds
 * that exact triple. The cache methods only read and write JSON and never touch the in-memory
 * data, so a loaded cache entry must be passed to setConversionData to affect key selection.
 */
package conversion

import ads.scenario.manager.ScenarioManagerSettings
import android.content.Context
import android.util.Log
import com.lanrivio.sdk.ads.scenariomanager.lib.conversion.ConversionData
import com.lanrivio.sdk.ads.scenariomanager.lib.conversion.MediaSourceData
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ConversionDataHandler(private val appContext: Context) {
    /**
     * Built on first use by either cache method.
     */
    private val gson: Gson by lazy { createGson() }

    companion object {
        private const val SP_CONFIG_NAME = "ads_scenario"
        private const val SP_CONFIG_CONVERSION_DATA_KEY = "conversion_data_cache_key"

        private const val TAG = "ConversionDataHandler"
    }

    /**
     * Stays null until setConversionData is called, and provideRemoteConfigKey depends on it.
     */
    private var conversionData: ConversionData? = null

    /**
     * Checked in list order, so a triple present in two sources resolves to the earlier one;
     * useMediaSources replaces the whole list.
     */
    private var mediaSources = listOf(
        MediaSourceData(
            remoteConfigKey = "ad_scenario_google",
            mmpDataSet = setOf(MmpData("googleadwords_int", "Non-organic", "paid"))
        ),
        MediaSourceData(
            remoteConfigKey = "ad_scenario_paid",
            mmpDataSet = setOf(
                MmpData("tiktok", "Non-organic", "paid"),
                MmpData("meta", "Non-organic", "paid"),
                MmpData("mintergral", "Non-organic", "paid"),
                MmpData("unity", "Non-organic", "paid"),
                MmpData("tiktok", "Non-organic", "paid"),
                MmpData("meta", "Non-organic", "paid"),
                MmpData("mintergral", "Non-organic", "paid"),
                MmpData("unity", "Non-organic", "paid"),
                MmpData("appsflyer_sdk_test_int", "Non-organic", "unknown"),
                MmpData("paid_social", "Non-organic", "install_referrer"),
            )
        )
    )

    fun hasConversionData(): Boolean = conversionData != null

    fun setConversionData(conversionData: ConversionData) {
        this.conversionData = conversionData
    }

    fun useMediaSources(mediaSources: List<MediaSourceData>) {
        this.mediaSources = mediaSources
    }

    private fun getMediaSources(): List<MediaSourceData> = mediaSources

    suspend fun provideRemoteConfigKey(): String {
        // Without data, debug builds throw, while other builds fall back to a default-constructed
        // ConversionData.
        val data = conversionData
            ?: if (ScenarioManagerSettings.isDebug()) {
                throw IllegalArgumentException("Conversion Data not fetched")
            } else {
                ConversionData()
            }
        if (ScenarioManagerSettings.isDebug()) Log.d(TAG, "provideRemoteConfigKey: conversion data $data")
        if (ScenarioManagerSettings.isDebug()) Log.d(TAG, "provideRemoteConfigKey: mediaSources ${getMediaSources()}")
        return withContext(Dispatchers.Default) {
            // Sources with a null or empty set are skipped, and matching uses data-class equality,
            // so media source, status and channel must all be equal; no match yields the organic
            // key.
            getMediaSources().find {
                it.mmpDataSet?.isNotEmpty() == true && it.mmpDataSet!!.contains(data.toMmpData())
            }?.remoteConfigKey ?: "ad_scenario_organic"
        }
    }

    suspend fun getConversionDataCache(): ConversionData? {
        try {
            val dataJson = withContext(Dispatchers.IO) {
                appContext.getSharedPreferences(SP_CONFIG_NAME, Context.MODE_PRIVATE)
                    .getString(SP_CONFIG_CONVERSION_DATA_KEY, null)
            }
            // A missing or empty entry means nothing is cached.
            if (dataJson.isNullOrEmpty()) return null
            return withContext(Dispatchers.Default) {
                gson.fromJson(dataJson, ConversionData::class.java)
            }

        } catch (e: Exception) {
            // Read or parse failures are logged and reported as no cache.
            Log.e(TAG, "getConversionDataCache: ", e)
        }
        return null
    }

    suspend fun saveConversionDataCache(data: ConversionData) {
        try {
            val dataJson = withContext(Dispatchers.Default) { gson.toJson(data) }
            val sharedPreferences = appContext.getSharedPreferences(SP_CONFIG_NAME, Context.MODE_PRIVATE)
            val editor = sharedPreferences.edit()
            editor.putString(SP_CONFIG_CONVERSION_DATA_KEY, dataJson)
            // apply updates the in-memory preferences at once and writes to disk in the
            // background.
            editor.apply()
        } catch (e: Exception) {
            Log.e(TAG, "saveConversionDataCache: ", e)
        }
    }

    private fun createGson(): Gson {
        return Gson()
    }

}
