/*
 * Loads one interstitial ad by walking an ordered list of ad unit ids, trying the next id whenever
 * a load fails and stopping at the first success. load chooses the id list, and loadFloor issues a
 * single InterstitialAd.load per index. The two load callbacks route into onAdLoaded or
 * onAdFailed, which log the outcome and then either deliver the wrapped ad or start the next
 * index. The caller's callback receives null when the index passes the end of the list or lands on
 * a null entry.
 */
package ads.open

import android.content.Context
import android.util.Log
import app.ads.AdRevenueLogger
import app.ads.InterstitialLoadCallback
import app.analytics4.EventFactory
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.hk.draberex.ads.provider.common.RemoteIdCache
import com.hk.draberex.ads.provider.common.ValueHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

internal class InterstitialFloorLoader(
    private val context: Context,
    idList: List<String>,
    configIdKey: String
) : RemoteIdCache(), AdLoader2 {
    override fun setAdUnitId(adUnitId: String) {
        this.adUnitId = adUnitId
    }

    /**
     * Inside an active scope the ids come from loadIds on the main dispatcher; the early return
     * keeps the defaultIds path from also running.
     */
    override fun load(loadCallback: AdLoadCallback?) {
        if (coroutineScope.isActive) {
            coroutineScope.launch {
                loadFloor(0, loadIds(), loadCallback)
            }
            return
        }
        loadFloor(0, defaultIds, loadCallback)
    }

    private fun loadFloor(
        floor: Int,
        list: List<String?>,
        callback: AdLoadCallback?
    ) {
        // getOrNull covers both the end of the list and null entries: with a list of size 2, index
        // 2 gives null and the caller is told no ad is available.
        val adId = list.getOrNull(floor)
        if (adId == null) {
            notifyNoAd(callback)
            return
        }
        // Taken after the no-ad check, so loadTime is only reset when a request is actually sent.
        loadTime = System.currentTimeMillis()
        logEvent("ad_start_load", adId)
        // Falls back to the next id in the list when this one fails to load
        val next = ValueHolder(Runnable { loadFloor(floor + 1, list, callback) })
        val callbackHolder = ValueHolder(callback)
        InterstitialAd.load(
            context, adId, AdRequest.Builder().build(),
            InterstitialLoadCallback(
                {
                    onAdLoaded(adId, it, callbackHolder, next)
                },
                { onAdFailed(adId, callbackHolder, next) })
        )
    }

    private fun onAdFailed(
        adId: String?,
        callbackHolder: ValueHolder<AdLoadCallback?>,
        next: ValueHolder<Runnable>
    ) {
        Log.d(TAG, "loadAd: load failed")
        logEvent("ad_load_failed", adId)
        logLoadResult(adId, null, false)
        // The next step runs before the clears; it builds its own holders, so the clears only drop
        // this step's references.
        val task = next.value
        task?.run()
        callbackHolder.clear()
        next.clear()
    }

    private fun onAdLoaded(
        adId: String?,
        ad: InterstitialAd,
        callbackHolder: ValueHolder<AdLoadCallback?>,
        next: ValueHolder<Runnable>
    ) {
        Log.d(TAG, "onAdLoaded: loaded")
        logEvent("ad_load_success", adId)
        logLoadResult(adId, ad, true)
        // On success the callback gets the ad wrapped in InterstitialAdWrapper, and the next-step
        // holder is cleared without being run, which ends the chain.
        if (callbackHolder.value != null) callbackHolder.value!!.onAdReady(InterstitialAdWrapper(ad))
        callbackHolder.clear()
        next.clear()
    }

    private fun logLoadResult(adId: String?, ad: InterstitialAd?, loaded: Boolean) {
        AdRevenueLogger.logAdRequest(
            context.applicationContext,
            adType,
            ad,
            adId,
            loaded,
            System.currentTimeMillis() - loadTime
        )
    }

    private fun notifyNoAd(callback: AdLoadCallback?) {
        callback?.onAdReady(null)
    }

    private var adType = "interstitial"
    private var adUnitId = ""
    private var loadTime: Long = 0
    private fun logEvent(eventName: String?, adId: String?) {
        EventFactory.adEvent()
            .setAdUnitId(adUnitId)
            .setAdEvent(eventName)
            .setAdId(adId)
            .setAdType(adType)
            .send(context)
    }

    companion object {
        private const val TAG = "InterFloorsAdLoader"

        private fun createScope(): CoroutineScope {
            return CoroutineScope(Dispatchers.Main.plus(SupervisorJob()))
        }
    }

    init {
        setConfig(configIdKey, idList)
    }

    private val coroutineScope by lazy { createScope() }
}
