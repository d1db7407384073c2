/*
 * Preloads interstitial ads with the Google Mobile Ads preloader for the first id held by the
 * inherited id cache, and hands them out on request. loadAd and preloadAd run on the main
 * dispatcher and wait for the init job from getNativeOpenManager(). They then either finish at
 * once or start the preloader. PreloadListener reports back by clearing the shared loading flag
 * and calling the same callback. setAdReady(true) must come first, or no preload ever starts.
 */
package app.ads.interstitial

import app.adcache.AdCacheProvider
import ads.open.InterstitialAdWrapper
import ads.provider.AdLogger
import ads.provider.AdManagerProvider
import app.ads.callback.AdCallback2
import android.content.Context
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.ResponseInfo
import com.google.android.gms.ads.interstitial.InterstitialAdPreloader
import com.google.android.gms.ads.preload.PreloadCallbackV2
import com.google.android.gms.ads.preload.PreloadConfiguration
import com.hk.draberex.ads.provider.common.RemoteIdCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class InterstitialPreloadProvider : RemoteIdCache(), AdCacheProvider {

    /**
     * Set from outside through setAdReady; while false, preloadAd only calls onDone.
     */
    private var adReady = false
    /**
     * True from preloader start until PreloadListener reports success or failure; exhaustion does
     * not clear it.
     */
    private var loading = false
    /**
     * Passed to the preload configuration as the number of ads the preloader keeps ready for the
     * id.
     */
    private var bufferSize = 1
    /**
     * Main.immediate runs the launch body at once when already on the main thread; SupervisorJob
     * keeps one failed launch from cancelling later ones.
     */
    private val scope by lazy {
        CoroutineScope(Dispatchers.Main.immediate + SupervisorJob())
    }

    companion object {
        private var TAG = "InterstitialAdPreload"
    }

    override fun setAdReady(ready: Boolean) {
        this.adReady = ready
    }

    override fun getLoadedAd(): Any? {
        // No stored id means nothing to poll, so null.
        val preloadId = getFirstId() ?: return null
        // pollAd gives null when no ad is buffered for the id; a returned ad is wrapped for
        // callers.
        val ad = preloadId.let { InterstitialAdPreloader.pollAd(it) }
        return ad?.let { InterstitialAdWrapper(it) }
    }

    fun preloadAd(nextActionListener: AdCallback2) {
        scope.launch {
            // Waits for the init job if one exists, so the checks below see state set during
            // initialisation.
            AdManagerProvider.getInstance().getNativeOpenManager().getInitJob()?.join()
            if (!this@InterstitialPreloadProvider.adReady) {
                nextActionListener.onDone()
                return@launch
            }
            // A preload is already running, so the caller's flow continues without starting a
            // second one.
            if (this@InterstitialPreloadProvider.loading) {
                nextActionListener.onDone()
                return@launch
            }
            // Only the first id of the snapshot is used, for the check, the configuration and
            // start alike.
            val preloadId = loadIdsSnapshot().firstOrNull().orEmpty()
            val available = InterstitialAdPreloader.isAdAvailable(preloadId)
            AdLogger.logDebug(
                TAG, "isAdAvailable: $available"
            )
            if (available) {
                nextActionListener.onDone()
                return@launch
            }
            // Set before start so that a call arriving before the listener fires is turned away
            // above.
            loading = true
            val preloadConfig = PreloadConfiguration.Builder(preloadId).setAdRequest(
                AdRequest.Builder().build()
            ).setBufferSize(this@InterstitialPreloadProvider.bufferSize).build()
            val preloadCallback = PreloadListener(this@InterstitialPreloadProvider, nextActionListener)
            AdLogger.logDebug(
                TAG, "onLoadAd: ${preloadConfig.adUnitId}"
            )
            // From here on, onDone comes from PreloadListener, not from this coroutine.
            InterstitialAdPreloader.start(preloadId, preloadConfig, preloadCallback)
        }
    }

    override fun loadAd(onLoadDone: AdCallback2) {
        preloadAd(onLoadDone)
    }

    override fun init(context: Context, adId: String, configKey: String) {
        // Registers the single adId under configKey; context is not used.
        setConfig(configKey, listOf(adId))
    }

    class PreloadListener(
        private val provider: InterstitialPreloadProvider,
        private val callback: AdCallback2
    ) :
        PreloadCallbackV2() {
        override fun onAdPreloaded(
            preloadId: String,
            info: ResponseInfo?,
        ) {
            provider.loading = false
            AdLogger.logDebug(
                TAG,
                "Preload ad for $preloadId is available."
            )
            callback.onDone()
        }

        /**
         * Only logs: loading stays true and callback is not called for this event.
         */
        override fun onAdsExhausted(preloadId: String) {
            AdLogger.logDebug(
                TAG,
                "Preload ad for $preloadId is exhausted."
            )
        }

        override fun onAdFailedToPreload(preloadId: String, adError: AdError) {
            provider.loading = false
            // Failure continues the caller's flow just as success does, so onDone alone does not
            // tell them apart.
            callback.onDone()
            AdLogger.logDebug(
                TAG,
                "Preload ad $preloadId failed to load with error: ${adError.message}."
            )
        }

    }
}
