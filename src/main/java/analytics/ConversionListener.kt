/*
 * Turns the AppsFlyer conversion callback into a ConversionData record and hands it to
 * AdsScenarioManager. When conversion data cannot be fetched, the manager is asked for its default
 * conversion instead, so one of the two manager calls follows either outcome. App-open attribution
 * and attribution failures are only logged and reach nothing else.
 */
package analytics

import android.util.Log
import com.appsflyer.AppsFlyerConversionListener
import com.lanrivio.sdk.ads.scenariomanager.lib.conversion.ConversionData
import ads.scenario.manager.AdsScenarioManager

/**
 * AppsFlyer conversion listener that handles conversion callbacks.
 * 
 * This listener captures conversion data from AppsFlyer and passes it
 * to the AdsScenarioManager.
 */
class ConversionListener : AppsFlyerConversionListener {
    
    override fun onConversionDataSuccess(aConversionData: MutableMap<String?, Any?>?) {
        Log.d("AppsFlyerLogger", "onConversionDataSuccess: $aConversionData")
        
        // A null map is treated as empty, so every field below takes its fallback instead of
        // failing.
        val data = aConversionData ?: emptyMap()
        
        // Only the text "true" counts; a Boolean true also passes because its toString is "true",
        // while a missing key or any other value gives false.
        val isFirstLaunch = data["is_first_launch"]?.toString() == "true"
        // A missing key and a null value both become "unknown", so ConversionData always gets
        // non-null strings.
        val mediaSource = data["media_source"]?.toString() ?: "unknown"
        val af_status = data["af_status"]?.toString() ?: "unknown"
        val af_channel = data["af_channel"]?.toString() ?: "unknown"
        val campaign = data["campaign"]?.toString() ?: "unknown"
        val countryCode = data["country_code"]?.toString() ?: "unknown"
        
        val conversionData = ConversionData(
            isFirstLaunch = isFirstLaunch,
            mediaSource = mediaSource,
            status = af_status,
            channel = af_channel,
            campaign = campaign,
            geoCountry = countryCode
        )
        
        AdsScenarioManager.handleConversionData(conversionData)
    }

    override fun onConversionDataFail(errorMessage: String?) {
        Log.d("AppsFlyerLogger", "onConversionDataFail: $errorMessage")
        AdsScenarioManager.sendDefaultConversion()
    }

    override fun onAppOpenAttribution(attributionData: MutableMap<String?, String?>?) {
        Log.d("AppsFlyerLogger", "onAppOpenAttribution: $attributionData")
    }

    override fun onAttributionFailure(errorMessage: String?) {
        Log.d("AppsFlyerLogger", "onAttributionFailure: $errorMessage")
    }
}
