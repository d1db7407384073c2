/*
 * Loads one app open ad by trying a list of ad unit ids in order, moving to the next id each time
 * a load fails and stopping at the first success. load picks the id list, then loadFloor issues
 * one AppOpenAd.load per step and puts the following step into the failure callback, so attempts
 * within one chain never overlap. Each attempt is logged as start, success or failure, and its
 * request result and elapsed time go to AdRevenueLogger. The caller's callback gets a wrapped ad
 * on success, or null once the list runs out.
 */
package ads.open

import android.content.Context
import app.ads.AdRevenueLogger
import app.ads.AppOpenLoadCallback
import app.analytics4.EventFactory
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.appopen.AppOpenAd
import com.hk.draberex.ads.provider.common.RemoteIdCache
import com.hk.draberex.ads.provider.common.ValueHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

internal class AppOpenFloorLoader(
    private val context: Context,
    idList: List<String>,
    configIdKey: String
) : RemoteIdCache(), AdLoader2 {
    override fun setAdUnitId(adUnitId: String) {
        this.adUnitId = adUnitId
    }

    /**
     * When the lazily created main-thread scope is active, the id list comes from loadIds inside a
     * coroutine; otherwise the chain starts at once on defaultIds.
     */
    override fun load(loadCallback: AdLoadCallback?) {
        if (coroutineScope.isActive) {
            coroutineScope.launch {
                loadFloor(0, loadIds(), loadCallback)
            }
        } else {
            loadFloor(0, defaultIds, loadCallback)
        }
    }

    /**
     * floor is the index into list. With three ids that all fail, floors 0, 1 and 2 each call
     * AppOpenAd.load, and floor 3 meets the size check and reports null to the callback.
     */
    private fun loadFloor(floor: Int, list: List<String?>, callback: AdLoadCallback?) {
        // Set for each step, so the elapsed time logged for an attempt covers only that floor, not
        // the whole chain.
        loadTime = System.currentTimeMillis()
        if (floor >= list.size) {
            if (callback != null) {
                callback.onAdReady(null)
            }
            return
        }
        // A null entry ends the chain with null instead of skipping to the next id.
        val adId = list.getOrNull(floor)
        if (adId == null) {
            if (callback != null) {
                callback.onAdReady(null)
            }
            return
        }
        logEvent("ad_start_load", adId)
        // Falls back to the next id in the list when this one fails to load
        val tryNext =
            ValueHolder(Runnable { loadFloor(floor + 1, list, callback) })
        val callbackHolder = ValueHolder(callback)
        AppOpenAd.load(
            context,
            adId,
            AdRequest.Builder().build(),
            AppOpenLoadCallback(
                {
                    logEvent("ad_load_success", adId)
                    AdRevenueLogger.logAdRequest(
                        context.applicationContext,
                        adType,
                        it,
                        adId,
                        true,
                        System.currentTimeMillis() - loadTime
                    )
                    if (callbackHolder.value != null) callbackHolder.value!!.onAdReady(
                        AppOpenAdWrapper(
                            it
                        )
                    )
                    callbackHolder.clear()
                    tryNext.clear()
                },
                {
                    logEvent("ad_load_failed", adId)
                    AdRevenueLogger.logAdRequest(
                        context.applicationContext,
                        adType,
                        null,
                        adId,
                        false,
                        System.currentTimeMillis() - loadTime
                    )
                    // The next floor builds fresh holders, so clearing this step's holders after
                    // running it does not touch the new attempt.
                    val task = tryNext.value
                    task?.run()
                    tryNext.clear()
                    callbackHolder.clear()
                })
        )
    }

    private var adUnitId = ""
    private var adType = "openAd"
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
        private fun createScope(): CoroutineScope {
            return CoroutineScope(Dispatchers.Main.plus(SupervisorJob()))
        }
    }

    init {
        setConfig(configIdKey, idList)
    }

    private val coroutineScope by lazy { createScope() }
}
