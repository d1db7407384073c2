/*
 * Fetches a bid for an interstitial ad at a given price, decodes the first bid in the returned
 * JSON array and copies its fields onto the ad. It then starts either a VAST or a display load.
 * Missing data or missing markup is reported to the ad's listener as NO_FILL, and exceptions are
 * reported as UNKNOWN_ERROR and logged. Cancellation is rethrown so that coroutine cancellation
 * still propagates. After a decode without errors, even one that reported NO_FILL, rendering
 * params flagged as default are saved to the config data store.
 */
package ad.events

import android.content.Context
import androidx.datastore.preferences.core.edit
import app.config.AdConfig
import kotlinx.coroutines.CancellationException
import kotlinx.serialization.builtins.ListSerializer
import org.json.JSONObject
import parsing.BidResponseSerializers
import storage.configDataStore
import tech.jalvalor.cracklertbsdk.ads.CrackleRtbInterstitialAd
import tech.jalvalor.cracklertbsdk.core.data.network.model.response.BidResponse
import logging.AdLogger
import ads.assets.AdErrorCode
import ads.assets.AssetCacheConfig

class FetchBidResponseJob(
    private val appContext: Context,
    private val interstitialAd: CrackleRtbInterstitialAd,
    private val bidPrice: Double
) {

    suspend fun fetch() {
        try {
            // A null .data is treated as no bid and reported as NO_FILL.
            val fetchBidResponse = AdLogger.fetchBidResponse(
                appContext,
                interstitialAd.adUnitId,
                bidPrice,
                2,
                null,
                interstitialAd.testMode
            ).data

            if (fetchBidResponse == null) {
                interstitialAd.listener?.onAdLoadFailed(AdErrorCode.NO_FILL, interstitialAd.coreConfigParams)
                return
            }

            try {
                // Only the first bid in the list is used; an empty list makes [0] throw, which the
                // catch below reports as UNKNOWN_ERROR.
                interstitialAd.bidResponse = BidResponseSerializers.json.decodeFromString(
                    ListSerializer(BidResponse.serializer()),
                    fetchBidResponse
                )[0]
                interstitialAd.coreConfigParams = interstitialAd.bidResponse?.coreConfigParams
                // When the bid carries no rendering params, AdConfig.FULL_SCREEN_CONFIG_JSON is
                // used, so the later JSONObject parse always gets a string.
                interstitialAd.renderingParams = interstitialAd.bidResponse?.renderingParams?.toString()
                    ?: AdConfig.FULL_SCREEN_CONFIG_JSON
                // Markup decides fill. Without adm the ad reports NO_FILL, but the opt and vast
                // params below are still applied.
                if (interstitialAd.bidResponse?.adm != null) {
                    interstitialAd.adm = interstitialAd.bidResponse?.adm ?: ""
                    // Logging is enabled globally only when logEnabled is exactly 1; any other
                    // value, including null, turns it off.
                    AdLogger.logEnabled.set(interstitialAd.bidResponse?.logEnabled == 1)
                    interstitialAd.demandPartner = interstitialAd.bidResponse?.demandPartner ?: ""
                    interstitialAd.impressionId = AssetCacheConfig.extractImpressionId(
                        interstitialAd.bidResponse?.impressionTracker ?: ""
                    )
                    interstitialAd.privacyIconDisplay = interstitialAd.bidResponse?.privacyIconDisplay ?: false
                    // Routing works like this: null is sniffed from the markup, "VAST" loads
                    // video, and any other value, for example "banner", loads display with
                    // isVideoAd cleared first.
                    when (interstitialAd.bidResponse?.creativeType) {
                        // No creative type given: detect VAST from the markup itself
                        null -> {
                            // The check is case-sensitive and expects no leading whitespace, so
                            // markup starting with an XML declaration takes the display path.
                            if (interstitialAd.adm.startsWith("<VAST")) {
                                interstitialAd.loadVastAd()
                            } else {
                                interstitialAd.isVideoAd.set(false)
                                interstitialAd.loadDisplayAd()
                            }
                        }
                        "VAST" -> {
                            interstitialAd.loadVastAd()
                        }
                        else -> {
                            interstitialAd.isVideoAd.set(false)
                            interstitialAd.loadDisplayAd()
                        }
                    }
                } else {
                    interstitialAd.listener?.onAdLoadFailed(AdErrorCode.NO_FILL, interstitialAd.coreConfigParams)
                }
                // These params are applied whether or not the ad filled.
                interstitialAd.bidResponse?.optParams?.let {
                    AssetCacheConfig.applyOptParams(appContext, it, 2)
                }
                interstitialAd.bidResponse?.vastParams?.let {
                    AssetCacheConfig.applyVastParams(appContext, it)
                }
            } catch (throwable: Throwable) {
                // Without this rethrow, the catch-all would swallow coroutine cancellation.
                if (throwable is CancellationException) throw throwable
                // The impression id and demand partner may still be empty if decoding failed
                // before they were assigned.
                AdLogger.logError(
                    interstitialAd.impressionId,
                    "Sdk Ver: 2.2.29 Unknown Error Time is : ${System.currentTimeMillis()}Adm is ${interstitialAd.adm}Error Is: ${throwable.message}",
                    interstitialAd.demandPartner
                )
                interstitialAd.listener?.onAdLoadFailed(AdErrorCode.UNKNOWN_ERROR, interstitialAd.coreConfigParams)
                // Returning here skips saving the rendering params.
                return
            }

            try {
                val renderingParams = interstitialAd.renderingParams
                // optString gives "true" for both a JSON boolean true and the string "true", and
                // "" when the key is absent.
                if (JSONObject(renderingParams).optString("is_default_config") == "true") {
                    // With no ad context or no data store, nothing is saved; the elvis return
                    // exits fetch through the inline let.
                    interstitialAd.context?.let { context ->
                        (context.configDataStore ?: return).edit(
                            putFsConfig(interstitialAd, renderingParams)
                        )
                    }
                }
            } catch (_: Throwable) {
            }
        } catch (throwable: Throwable) {
            // This outer catch also covers an exception thrown by the fetch call itself.
            if (throwable is CancellationException) throw throwable
            interstitialAd.listener?.onAdLoadFailed(AdErrorCode.UNKNOWN_ERROR, interstitialAd.coreConfigParams)
            AdLogger.logError(
                interstitialAd.impressionId,
                "Sdk Ver: 2.2.29 Fetching & Parsing Response Error Time is : ${System.currentTimeMillis()} stackTrace is ${throwable.stackTrace.joinToString("\n")}  and message is ${throwable.localizedMessage}",
                interstitialAd.demandPartner
            )
        }
    }
}
