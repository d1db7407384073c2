/*
 * Keeps one cached native ad and pushes it to every registered NativeAdBinder, each bound to its
 * own FrameLayout under a string key. The three request entry points share one gate: they skip
 * loading when offline, already loading, still inside the cache window, or holding an ad not yet
 * impressed, and otherwise launch a load on a main-thread coroutine scope. Each state change ends
 * in notifyHelpers so binders show, hide or show loading. release drops all binders and hands the
 * held ad to NativePool or destroys it.
 */
package com.hk.draberex.ads.admob.nativead

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

import app.ads.callback.AdCallback
import callback.BoolCallback

import ads.provider.AdLogger

import app.analytics3.AnalyticsCore

import app.banner.Side
import app.banner.BannerHost
import app.banner.BannerConfig
import app.banner.Orientation

import com.hk.draberex.ads.provider.common.RemoteIdCache

import android.content.Context
import android.util.Log
import android.widget.FrameLayout

import java.util.HashMap

class CachedNativeAdManager : RemoteIdCache(), BannerHost {
    /**
     * Binders keyed by caller-chosen strings; all of them display the same currentAd.
     */
    private val helpers: MutableMap<String, NativeAdBinder> = HashMap<String, NativeAdBinder>()
    private var currentAd: CachedNativeAd? = null
    private var isLoading: Boolean = false
    private var loadJob: Job? = null
    private var adLoader: NativeAdModel? = null
    /**
     * Window in milliseconds after the last impression during which a held ad is kept; with the
     * default -1 the window check passes only when no impression time is recorded.
     */
    private var cacheTimeoutMillis = -1L
    /**
     * Side set through setSide; when non-null it overrides positions passed to or configured for a
     * load.
     */
    private var adsChoicePosition: Side? = null

    override fun isLoaded(): Boolean = currentAd != null

    /** A configured cache is never the empty (disabled) host. */
    override fun isEmpty(): Boolean = false

    /**
     * Maps provider to init's id and the unit id, empty when null, to its config key; a null
     * context fails checkNotNull with IllegalStateException.
     */
    override fun configure(context: Context?, provider: String, adUnitId: String?) =
        init(checkNotNull(context), provider, adUnitId.orEmpty())

    /**
     * Must run before any request: until then adLoader is null, so isOnline() != true and every
     * request returns without loading.
     */
    fun init(context: Context, id: String, idConfigKey: String) {
        adLoader = NativeAdModel(context, idConfigKey, listOf(id))
        setConfig(idConfigKey, listOf(id))
    }

    override fun applyVisibility(
        frameLayout: FrameLayout,
        config: BannerConfig,
        key: String
    ) {
        val ref = helpers[key]
        // A binder is reused only while bound to the same FrameLayout; otherwise the old one is
        // released before a new one is created.
        val helper = if (ref == null || ref.requireContainer() != frameLayout) {
            ref?.release()
            NativeAdBinder(frameLayout, config, frameLayout.context)
        } else ref

        // A non-empty view tag overrides the screen name given to the loader.
        if (frameLayout.tag?.toString()?.isNotEmpty() == true) {
            adLoader?.screen = frameLayout.tag?.toString() ?: ""
        }
        Log.d(TAG, "applyNative: ${adLoader?.screen} ${frameLayout.hashCode()} ${helper.hashCode()}")
        helpers[key] = helper
        // New binders get the current ad and state at once instead of waiting for the next load.
        notifyHelpers()

    }

    override fun setCategory(screen: String) {
        adLoader?.screen = screen ?: configKey
    }



    override fun setDelay(delay: Long) {
        cacheTimeoutMillis = delay
    }

    /**
     * Works on a snapshot of the binders; LOADING wins while a load runs even if an ad is held,
     * then HIDE with no ad, else SHOW.
     */
    private fun notifyHelpers() {
        helpers.values.toList().forEach {
            it.setAd(
                currentAd
            )
            it.setState(
                when {
                    isLoading -> LoadState.LOADING
                    currentAd == null -> LoadState.HIDE
                    else -> LoadState.SHOW
                }
            )
        }
    }

    /**
     * Gates are checked in order and any hit reports and refreshes binders without loading; here
     * the callback gets whether no binders are registered, except the unimpressed case, which
     * reports true.
     */
    override fun requestOrientation(mediaType: Orientation, callback: BoolCallback) {
        Log.d(TAG, "loadNativeWithCallback: $isLoading $adExpiryTime ${helpers.values.size}")
        if (adLoader?.isOnline() != true || isLoading) {
            callback?.onResult(helpers.values.isEmpty())
            notifyHelpers()
            return
        }
        // Example: timeout 30000, impression at 100000, now 120000 gives 20000 ≤ 30000, so the ad
        // is kept; with no impression time the difference is negative and the check passes.
        if (currentAd != null && System.currentTimeMillis() - adExpiryTime <= cacheTimeoutMillis) {
            callback?.onResult(helpers.values.isEmpty())
            notifyHelpers()
            return
        }
        // An ad never impressed stays usable regardless of its age.
        if (currentAd != null && currentAd?.isImpressed == false) {
            callback?.onResult(currentAd != null && currentAd?.isImpressed == false)
            notifyHelpers()
            return
        }

        Log.d(TAG, "loadNative: start loadNativeWithCallback ${adLoader?.screen}")
        // Set before launching so overlapping calls hit the busy gate, and binders switch to
        // LOADING right away.
        isLoading = true
        notifyHelpers()
        loadJob = scope.launch {
            // Ids are refreshed from the remote cache on every load.
            adLoader?.ids = loadIds()
            // The lambda calls resetAd, clearing the held ad and impression time so the next
            // request passes the gates and loads anew.
            currentAd = adLoader?.loadWithCallback {
                Log.d(TAG, "loadNativeWithCallback: reload ads")
                resetAd()
            }
            isLoading = false
            callback?.onResult(helpers.values.isEmpty())
            notifyHelpers()
        }
    }

    /**
     * Same gates as requestOrientation, but the callback reports whether an ad is held after the
     * early return or the load.
     */
    override fun setCallback(nativeConfig: BannerConfig, callback: AdCallback?) {
        Log.d(TAG, "loadNative: $isLoading $adExpiryTime ${helpers.values.size}")

        if (adLoader?.isOnline() != true || isLoading) {
            callback?.onResult(currentAd != null)
            notifyHelpers()
            return
        }
        if (currentAd != null && System.currentTimeMillis() - adExpiryTime <= cacheTimeoutMillis) {
            callback?.onResult(currentAd != null)
            notifyHelpers()
            return
        }
        if (currentAd != null && currentAd?.isImpressed == false) {
            callback?.onResult(currentAd != null && currentAd?.isImpressed == false)
            notifyHelpers()
            return
        }

        Log.d(TAG, "loadNative: start loadNative ${adLoader?.screen}")
        isLoading = true
        notifyHelpers()
        loadJob = scope.launch {
            adLoader?.ids = loadIds()
            currentAd = adLoader?.let {
                // The setSide value wins over the config's position; media type is always ALL
                // here.
                val choicePosition = adsChoicePosition ?: nativeConfig.getAdChoicePosition()
                it.loadNative(Orientation.ALL, choicePosition)
            }
            isLoading = false
            callback?.onResult(currentAd != null)
            notifyHelpers()
        }
    }

    /**
     * Same gates again; loads with the requested media type and reports whether no binders are
     * registered.
     */
    override fun showAd(
        mediaType: Orientation,
        adsChoicePosition: Side,
        callback: BoolCallback
    ) {
        Log.d(
            TAG, "loadNativeWithReapply: $isLoading $adExpiryTime ${helpers.values.size}"
        )
        if (adLoader?.isOnline() != true || isLoading) {
            callback?.onResult(helpers.values.isEmpty())
            notifyHelpers()
            return
        }
        if (currentAd != null && System.currentTimeMillis() - adExpiryTime <= cacheTimeoutMillis) {
            callback?.onResult(helpers.values.isEmpty())
            notifyHelpers()
            return
        }
        if (currentAd != null && currentAd?.isImpressed == false) {
            callback?.onResult(currentAd != null && currentAd?.isImpressed == false)
            notifyHelpers()
            return
        }

        Log.d(TAG, "loadNative: start loadNativeWithReapply ${adLoader?.screen}")

        isLoading = true
        notifyHelpers()
        loadJob = scope.launch {
            adLoader?.ids = loadIds()
            currentAd = adLoader?.let {
                // The preferred position set on the manager wins over the requested one
                val choicePosition = this@CachedNativeAdManager.adsChoicePosition ?: adsChoicePosition
                it.loadNative(mediaType, choicePosition)
            }
            isLoading = false
            callback?.onResult(helpers.values.isEmpty())
            notifyHelpers()
        }
    }

    /**
     * Also clears isLoading, so a running load no longer blocks new requests at the busy gate.
     */
    fun resetAd() {
        currentAd = null
        isLoading = false
        adLoader?.resetImpressionTime()
    }

    /**
     * Releases and removes every binder first, then hands off the held ad through
     * cancelLoadingJob.
     */
    override fun release() {
        if (isLogEnabled) {
            Log.d(TAG, "clearAd: helper size: ${helpers.size}")
        }
        helpers.values.toList().forEach { it.release() }
        helpers.clear()
        cancelLoadingJob()

    }

    /**
     * Detaches one binder only; the held ad and any running load are untouched, and a null or
     * unknown key changes nothing.
     */
    fun onClearExtraKey(key: String?) {
        if (isLogEnabled) {
            Log.d(TAG, "clearNativeHelper: input key $key - key list: ${helpers.keys}")
        }
        val helper = helpers[key]
        if (isLogEnabled) {
            Log.d(TAG, "clearNativeHelper: get $helper")
        }
        helper?.release()
        val removed = helpers.remove(key)
        if (isLogEnabled) {
            Log.d(TAG, "clearNativeHelper: remove $removed")
        }
    }

    override fun setSide(choicePosition: Side) {
        adsChoicePosition = choicePosition
    }


    // Returns the current ad to the pool (or destroys it); if a load is running, waits for it first
    private fun cancelLoadingJob() {
        // While a load runs, the held ad is captured and the coroutine waits on loadJob so the
        // newly loaded ad is handed off too.
        if (isLoading) {

            val ad = currentAd
            scope.launch {
                AdLogger.logDebug(TAG, "cancelLoadingJob: wait to add to pool")
                loadJob?.join()
                loadJob = null
                // If the load replaced the captured ad, both the old and the new one are released.
                if (ad != null && ad != currentAd) {
                    releaseAd(ad)
                }
                currentAd?.let {
                    AdLogger.logDebug(TAG, "cancelLoadingJob: add to poll after wait ${it.isImpressed} ${it.hashCode()}")
                    releaseAd(it)
                }
                currentAd = null
            }
        } else {
            // No load is running, so pending coroutines in the scope are cancelled and the held ad
            // is released at once.
            scope.coroutineContext.cancelChildren()
            loadJob?.cancel()
            loadJob = null
            currentAd?.let {
                AdLogger.logDebug(TAG, "cancelLoadingJob: native ads not null to push ${it.isImpressed} ${it.hashCode()}")
                releaseAd(it)
            }
            currentAd = null
        }
    }

    private val adExpiryTime: Long
        get() = adLoader?.impressionTime ?: Long.MAX_VALUE


    private val isLogEnabled: Boolean
        get() = AnalyticsCore.getInstance().isActive


    /**
     * Created on first use; the SupervisorJob keeps one failed child from cancelling the others.
     */
    private val scope by lazy { createCoroutineScope() }

    // Impressed ads are destroyed, unused ones go back to the shared pool
    private fun releaseAd(nativeAd: CachedNativeAd) {
        if (nativeAd.isImpressed) {
            if (!nativeAd.isDestroyed()) nativeAd.destroy()
        } else {
            NativePool.recycle(nativeAd)
        }
    }
    private fun createCoroutineScope() = CoroutineScope(Dispatchers.Main + SupervisorJob())

    companion object {
        private const val TAG = "CachedNativeAdManager"

    }
}
