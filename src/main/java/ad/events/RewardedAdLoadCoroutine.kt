/*
 * Loads a rewarded ad. It fetches a bid, takes the first entry of the decoded bid list, copies
 * that entry's fields onto the ad and picks the VAST or static loader. Server-sent option and VAST
 * params are then applied to shared asset settings, and a default rendering config is persisted to
 * preferences.
 */
package ad.events

import ads.assets.AdErrorCode
import ads.assets.AssetCacheConfig
import logging.AdLogger
import ads.serialization.BidResponseSerializers
import ads.storage.configDataStore
import android.content.Context
import androidx.datastore.preferences.core.edit
import app.config.AdConfig
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.builtins.ListSerializer
import org.json.JSONObject
import tech.jalvalor.cracklertbsdk.ads.CrackleRtbRewardedAd
import tech.jalvalor.cracklertbsdk.core.data.network.model.response.BidResponse

/**
 * Fetches a bid, decodes it and starts the matching loader. Every failure ends in onAdLoadFailed,
 * not a thrown exception; only a cancellation of the caller is rethrown.
 */
internal suspend fun CoroutineScope.loadRewardedAd(
    context: Context,
    ad: CrackleRtbRewardedAd,
    ecpm: Double
) {
    try {
        // A null payload means no bid. The trailing ?: Unit keeps the early return valid when no
        // listener is set.
        val data =
            AdLogger.fetchBid(context, ad.adUnitId, ecpm, 3, null, ad.requireConfigParams).data
                ?: return ad.listener?.onAdLoadFailed(
                    AdErrorCode.NO_FILL,
                    ad.coreConfigParams
                ) ?: Unit

        try {
            // An empty list throws at index 0 and ends in the inner catch as INTERNAL_ERROR.
            ad.bidResponse =
                BidResponseSerializers.json.decodeFromString(ListSerializer(BidResponse.serializer()), data)[0]
            ad.coreConfigParams = ad.bidResponse?.coreConfigParams
            // Without rendering params, the full-screen default config is used, so the later JSON
            // check still has text to parse.
            ad.userAgent = ad.bidResponse?.renderingParams?.toString()
                ?: AdConfig.FULL_SCREEN_CONFIG_JSON

            val adm = ad.bidResponse?.adm ?: ""

            if (ad.bidResponse?.adm != null) {
                ad.admMarkup = adm
                AdLogger.logEnabled.set(ad.bidResponse?.logEnabled == 1)
                ad.demandPartner = ad.bidResponse?.demandPartner ?: ""
                ad.impressionTracker =
                    AssetCacheConfig.extractImpressionId(ad.bidResponse?.impressionTracker ?: "")
                ad.privacyIconShown = ad.bidResponse?.privacyIconDisplay ?: false
                // An explicit creativeType takes precedence: exactly "VAST" loads VAST, and any
                // other value loads static. Without a creativeType the markup is checked instead,
                // so adm "<VAST ...>" loads VAST while plain HTML loads static.
                if (ad.bidResponse?.creativeType != null) {
                    if (ad.bidResponse?.creativeType == "VAST")
                        ad.loadVastAd()
                    else {
                        ad.isVast.set(false)
                        ad.loadStaticAd()
                    }
                } else {
                    if (ad.admMarkup.contains("<VAST"))
                        ad.loadVastAd()
                    else {
                        ad.isVast.set(false)
                        ad.loadStaticAd()
                    }
                }
            } else {
                ad.listener?.onAdLoadFailed(AdErrorCode.NO_FILL, ad.coreConfigParams)
            }

            // These run even after a NO_FILL for missing markup, because they sit outside the adm
            // check.
            ad.bidResponse?.optParams?.let { AssetCacheConfig.applyOptParams(context, it, 3) }
            ad.bidResponse?.vastParams?.let { AssetCacheConfig.applyVastParams(context, it) }
        } catch (e: Throwable) {
            // Cancellation is rethrown so the caller's coroutine stops instead of reporting a load
            // failure.
            if (e is CancellationException) throw e
            AdLogger.logError(
                ad.impressionTracker,
                "Sdk Ver: 2.2.29 Unknown Error Time is : ${System.currentTimeMillis()}Adm is ${ad.admMarkup}Error Is: ${e.message}",
                ad.demandPartner
            )
            ad.listener?.onAdLoadFailed(AdErrorCode.INTERNAL_ERROR, ad.coreConfigParams)
            return
        }

        // Persists the rendering config when the server marked it as the default one
        try {
            val config = ad.userAgent
            // optString yields an empty string when the key is missing, so only a value of "true",
            // whether a string or a JSON boolean, stores the config. Parse or store failures are
            // ignored.
            if (JSONObject(config).optString("is_default_config") == "true") {
                ad.appContext?.configDataStore?.edit { it[ad.configPrefKey] = config }
            }
        } catch (e: Throwable) {
        }
    } catch (e: Throwable) {
        // Reached when fetchBid throws; the failure is reported to the listener before the stack
        // trace is logged.
        if (e is CancellationException) throw e
        ad.listener?.onAdLoadFailed(AdErrorCode.INTERNAL_ERROR, ad.coreConfigParams)
        AdLogger.logError(
            ad.impressionTracker,
            "Sdk Ver: 2.2.29 Fetching & Parsing Response Error Time is : ${System.currentTimeMillis()} stackTrace is ${e.stackTrace.joinToString(
                "\n"
            )}  and message is ${e.localizedMessage}",
            ad.demandPartner
        )
    }
}
