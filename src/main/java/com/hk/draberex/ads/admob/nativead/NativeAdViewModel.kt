/*
 * Holds one native ad for a screen and publishes it, with a load state, through LiveData for the
 * UI to observe. Construction starts a first load. That load takes an ad from the shared
 * full-height cache, then from NativeAdRepository, and only then fetches a new one through
 * NativeAdModel. After the shown ad is impressed, scheduleNextNative swaps in a follow-up ad no
 * sooner than a per-screen delay read from AppConfig, up to a refresh cap. The refreshing flag and
 * refreshCount keep one refresh in flight at a time and limit how many succeed. Clearing the
 * ViewModel destroys the ad it still holds.
 */
package com.hk.draberex.ads.admob.nativead

import ads.provider.AdLogger
import ads.provider.AdManagerProvider
import ads.provider.AppConfig
import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewModelScope
import app.ads.callback.AdCallback2
import app.banner.BannerConfig
import com.google.android.gms.ads.nativead.NativeAd
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class NativeAdViewModel(
    private val nativeAdModel: NativeAdModel,
    private val config: BannerConfig
) : ViewModel() {
    /**
     * Holds the ad currently shown, set by loadNativeAd and by refreshes.
     */
    private val _nativeAdLiveData = MutableLiveData<CachedNativeAd?>()
    private val _stateLiveData = MutableLiveData<LoadState>()
    private val _pendingLiveData = MutableLiveData<CachedNativeAd?>(null)
    /**
     * True from launching a refresh until its coroutine completes, whether it finishes or is
     * cancelled.
     */
    private var refreshing: Boolean = false
    /**
     * Counts refreshes that produced an ad and is compared against native_max_refresh_count.
     */
    private var refreshCount :Int = 0
    /**
     * Read once per instance, so config changes after construction do not affect this ViewModel.
     */
    private val showCacheNativeFull: Boolean =
        AppConfig.getInstance().getBoolean("show_cache_native_full")

    /**
     * State is still null here, so the LOADING guard in reloadNative lets this first load through,
     * and fromUser false skips the user-only checks.
     */
    init {
        Log.d("AdsViewModel", ": init")
        reloadNative()
    }

    val adLiveData: LiveData<CachedNativeAd?>
        get() = _nativeAdLiveData
    val pendingLiveData: LiveData<CachedNativeAd?>
        get() = _pendingLiveData
    val stateLiveData: LiveData<LoadState>
        get() = _stateLiveData

    /**
     * Only the ad held in _nativeAdLiveData is destroyed here, and ads handed to
     * NativeAdRepository are not touched.
     */
    override fun onCleared() {
        super.onCleared()
        _nativeAdLiveData.value?.destroy()
        _nativeAdLiveData.value = null
    }

    /**
     * Uses the first available source: the full-height cache, but only when the size is fixed
     * height and show_cache_native_full is on, otherwise the repository, otherwise a network load.
     * logResult adds load_success or load_failed tracking on the network path only.
     */
    fun loadNativeAd(logResult: Boolean = false) {
        val fixedHeight = config.adSize.isFixedHeight()
        val fullHeightFromCache: NativeAd? = AdManagerProvider.getInstance()
            .nativeCache()
            .peekNativeAd() as? NativeAd

        if (fullHeightFromCache != null && showCacheNativeFull && fixedHeight) {
            val freshData = CachedNativeAd(fullHeightFromCache, System.currentTimeMillis())
            // The cache is peeked first and consumed only once its ad is actually used here.
            AdManagerProvider.getInstance().nativeCache().consumeNativeAd()
            _nativeAdLiveData.value = freshData
            _stateLiveData.value = LoadState.SHOW
        }else{
            val repoData = NativeAdRepository.take(config.adSize.isFixedHeight())
            if (repoData != null) {
                AdLogger.logDebug("AdsViewModel","reloadNative: get from repository ${repoData.isImpressed}")
                _nativeAdLiveData.value = repoData
                _stateLiveData.value = LoadState.SHOW
            }else {
                // viewModelScope runs on the main thread, so the LiveData values can be set
                // directly inside this coroutine.
                viewModelScope.launch {
                    _stateLiveData.value = LoadState.LOADING
                    val mediaType = config.getMediaType()
                    val adChoicePosition = config.getAdChoicePosition()
                    val newNativeAd = nativeAdModel.loadNative(mediaType, adChoicePosition)
                    if (newNativeAd != null) {
                        NativeAdRepository.enqueue(newNativeAd, config.adSize.isFixedHeight())
                    }
                    // Throws if the ViewModel was cleared during the load, so a cleared instance
                    // never publishes an ad or a state, even though the ad was already enqueued
                    // above.
                    ensureActive()
                    _nativeAdLiveData.value = newNativeAd
                    when {
                        logResult -> {
                            if (_nativeAdLiveData.value == null) {
                                nativeAdModel.trackAdEvent("load_failed")
                            } else {
                                nativeAdModel.trackAdEvent(
                                    "load_success",
                                    _nativeAdLiveData.value?.nativeAd
                                )
                            }
                        }
                    }
                    // A failed load ends in HIDE, and that state lets a user reload pass the
                    // impression-time check in reloadNative.
                    if (_nativeAdLiveData.value == null) {
                        _stateLiveData.value = LoadState.HIDE
                    } else {
                        _stateLiveData.value = LoadState.SHOW
                    }
                }
            }
        }
    }

    /**
     * Starts loading the next native ad once the current one has been impressed.
     * Returns the refresh delay in milliseconds, or -1 if no refresh was scheduled.
     */
    fun scheduleNextNative(): Long {
        if (refreshing) return -1L
        // The cap is native_max_refresh_count with a default of 10, but never below 3, so a
        // configured 1 still allows three successful refreshes.
        if(refreshCount >= AppConfig.getInstance().getLong("native_max_refresh_count", 10).coerceAtLeast(3)) return -1L

        val cached = _nativeAdLiveData.value
        // Only an ad that has already been impressed gets replaced.
        if (cached == null||!cached.isImpressed) return -1L

        val screen = nativeAdModel.screen
        if (screen.isEmpty()) return -1L
        AdLogger.logDebug("AdsViewModel","loadNextNative: screen ${screen}")
        // The key is built from the screen, so screen search reads native_search_refresh_time, and
        // a missing key gives 0, which fails the check below.
        val delayMs =
            AppConfig.getInstance().getLong("native_${screen}_refresh_time", 0)

        // Delays under five seconds disable refresh, while 30000 schedules one and is returned to
        // the caller.
        if (delayMs < 5000) return -1L

        // Set before launching, so a second call made while this refresh runs returns -1.
        refreshing = true
        // invokeOnCompletion clears refreshing on normal completion and on cancellation.
        viewModelScope.launch {
            // The new ad is applied no earlier than delayMs from now
            val delayJob = launch { delay(delayMs) }
            var newData: CachedNativeAd? = null
            val fixedHeight = config.adSize.isFixedHeight()

            if(fixedHeight && showCacheNativeFull) {
                AdManagerProvider.getInstance().nativeCache().whenNativeReady { }
            }

            val fullHeightFromCache: NativeAd? = AdManagerProvider.getInstance()
                .nativeCache()
                .peekNativeAd() as? NativeAd
            when{
                 fixedHeight && showCacheNativeFull && (fullHeightFromCache!=null) -> {
                     AdManagerProvider.getInstance().nativeCache()
                         .consumeNativeAd()
                     newData = CachedNativeAd(
                         nativeAd = fullHeightFromCache,
                         loadedTime = System.currentTimeMillis()
                     )
                 }
                else -> {
                    newData = NativeAdRepository.take(fixedHeight)
                    if (newData == null) {
                        val mediaType = config.getMediaType()
                        val adChoicePosition = config.getAdChoicePosition()
                        newData = nativeAdModel.loadNative(mediaType, adChoicePosition)
                    }
                }
            }

            AdLogger.logDebug("AdsViewModel","loadNextNative: loaded ${newData!=null}")
            if (newData != null) {
                // Only non-null results are enqueued and counted toward the refresh cap.
                NativeAdRepository.enqueue(newData, fixedHeight)
                refreshCount++
            }

            // If loading took longer than delayMs this returns at once, and the new ad is applied
            // as soon as it is ready.
            delayJob.join()
            // The isActive check keeps a cleared ViewModel from publishing the new ad.
            if (newData != null && isActive) {
                _nativeAdLiveData.value = newData
                AdLogger.logDebug("AdsViewModel","loadNextNative: applied")
            }
        }.invokeOnCompletion { refreshing = false }
        return delayMs
    }

    /**
     * fromUser adds event tracking and the impression-time check, and any call is skipped while a
     * load is in progress.
     */
    fun reloadNative(fromUser : Boolean = false) {
        Log.d("AdsViewModel", "reloadNative: ${_stateLiveData.value} ${nativeAdModel.impressionTime}")
        when {
            fromUser -> {
                nativeAdModel.trackAdEvent("start_reload")
            }
        }
        if (_stateLiveData.value == LoadState.LOADING) {
            when {
                fromUser -> {
                    nativeAdModel.trackAdEvent("canceled_by_loading")
                }
            }
            return
        }
        val state = _stateLiveData.value
        when {
            // A user reload is dropped when impressionTime is Long.MAX_VALUE or 0 and the state is
            // not HIDE, which includes a null state, so only a hidden slot can be reloaded in that
            // case.
            fromUser ->
                if ((nativeAdModel.impressionTime == Long.MAX_VALUE || nativeAdModel.impressionTime == 0L)
                    && state != LoadState.HIDE
                ) {
                    nativeAdModel.trackAdEvent("canceled_by_time")
                    return
                }
        }

        loadNativeAd(true)
    }

    /**
     * Assigns both callbacks on NativeAdModel, so passing null clears that callback.
     */
    fun setTargeting(clickCallback: AdCallback2?, impressionCallback: AdCallback2?) {
        nativeAdModel.clickCallback = clickCallback
        nativeAdModel.impressionCallback = impressionCallback
    }

    /**
     * Changes the screen that scheduleNextNative uses to build its refresh-time key.
     */
    fun setScreen(screen: String){
        nativeAdModel.screen = screen
    }

    internal class NativeAdViewModelFactory(
        private val nativeAdModel: NativeAdModel,
        private val config: BannerConfig
    ) : ViewModelProvider.Factory {
        /**
         * Ignores modelClass and always builds a NativeAdViewModel, so the cast is unchecked.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return NativeAdViewModel(nativeAdModel, config) as T
        }
    }

    companion object {
        /**
         * ViewModelProvider returns the instance already stored for this owner, so the factory and
         * the new NativeAdModel only matter on the first call, and screen, ids and config from
         * later calls are ignored.
         */
        fun create(owner: ViewModelStoreOwner, appContext: Context, screen : String, ids: List<String>, config: BannerConfig): NativeAdViewModel {
            val factory = NativeAdViewModelFactory(NativeAdModel(appContext, screen, ids, config.label), config)
            return ViewModelProvider(owner, factory)[NativeAdViewModel::class.java]
        }
    }
}
