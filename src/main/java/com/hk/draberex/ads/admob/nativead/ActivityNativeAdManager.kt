/*
 * Binds a native ad into a FrameLayout and keeps it in step with a lifecycle, or preloads one
 * ahead of time. showLayoutFull picks an ad id and creates a NativeAdViewModel. It wires that
 * model's LiveData to a NativeAdBinder that draws into the container, and follows the lifecycle
 * state to attach or clear callbacks. prepare creates the same kind of model with no view and asks
 * it to reload. When no id is usable, the container is hidden instead.
 */
package com.hk.draberex.ads.admob.nativead

import ads.core.AdEventLogger
import ads.core.AdType
import ads.core.getNativeRatio
import ads.provider.AdManagerProvider
import ads.provider.AppConfig
import android.content.Context
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import app.ads.callback.AdCallback2
import app.banner.BannerConfig
import app.banner.BannerLayoutHandler
import app.banner.Visibility
import com.hk.draberex.ads.provider.common.DisplayUtils
import com.hk.draberex.ads.provider.common.RemoteIdCache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Ids come from the RemoteIdCache base: setAdUnitId stores them under a config key, and
 * showLayoutFull and prepare read a list back.
 */
class ActivityNativeAdManager : RemoteIdCache(), BannerLayoutHandler {

    /** A configured slot is never the empty (disabled) handler. */
    override fun isEmpty(): Boolean = false

    fun setAdUnitId(context: Context, id: String, configIdKey: String) {
        // Stores the id as a one-element list under the given key.
        setConfig(configIdKey, listOf(id))
    }

    fun buildProviderList(): List<String> {
        // Resolves the id list for the stored configKey, passing defaultIds to DisplayUtils as the
        // fallback; prepare uses this where showLayoutFull uses loadIds.
        return DisplayUtils.getConfigIdList(configKey, defaultIds)
    }

    override fun showLayoutFull(
        storeOwner: ViewModelStoreOwner,
        lifecycleOwner: LifecycleOwner,
        frameLayout: FrameLayout,
        config: BannerConfig,
        impressionCallback: AdCallback2?,
        closedCallback: AdCallback2?
    ) {
        // Runs on the main thread in the owner's lifecycleScope, so the coroutine lives until that
        // scope is cancelled when the owner is destroyed.
        lifecycleOwner.lifecycleScope.launch (Dispatchers.Main) {
            // A non-empty config.description is taken as the only ad id, e.g. description "x"
            // gives ["x"]; otherwise the cached ids are used.
            val providers = config.description?.takeIf { it.isNotEmpty() }?.let { listOf(it) } ?: this@ActivityNativeAdManager.loadIds()
            // Only the first non-empty id reaches the body, which always returns; the whole list,
            // not just that id, is handed to the view model.
            for (remoteId in providers) {
                if (remoteId.isEmpty())
                    continue
                if (providers.isEmpty()) {
                    break
                } else {
                    // If the store owner is not in a created state, this stops before any model is
                    // made or the container is touched.
                    if (storeOwner.isLifecycleNotCreated()) {
                        Log.w("ActivityNativeAdManager", "applyNativeAd: storeOwner is detached, skipping")
                        return@launch
                    }
                    // The container's tag names the screen for the model and for shown-event
                    // logging; an untagged container gives an empty name.
                    val screen = frameLayout.tag?.toString() ?: ""
                    val contextWrap = frameLayout.context.applicationContext
                    val viewModel = NativeAdViewModel.create(storeOwner, contextWrap, screen, providers, config)
                    val composableNative = NativeAdBinder(frameLayout, config, contextWrap)
                    // pendingLiveData carries configs that the binder applies; null values are
                    // ignored.
                    viewModel.pendingLiveData.observe(lifecycleOwner) {
                        it?.let { composableNative.applyConfig(it) }
                    }

                    // In debug mode, a destroyed ad already held by the model aborts with an
                    // exception; otherwise binding goes on.
                    if (viewModel.adLiveData.value?.isDestroyed() == true) {
                        if (AdManagerProvider.getInstance().isDebugMode()) {
                            throw IllegalStateException("Apply with destroyed ads")
                        }
                    }
                    // If the model already holds an impressed ad, the next one is scheduled before
                    // binding.
                    if (viewModel.adLiveData.value?.isImpressed == true) {
                        viewModel.scheduleNextNative()
                    }
                    // Every ad value goes to the binder, null included; with the force-reload flag
                    // on, a destroyed ad triggers reloadNative.
                    viewModel.adLiveData.observe(lifecycleOwner) {
                        composableNative.bindNativeAd(it)
                        if (AppConfig.getInstance().isForceReloadIfDestroyed()) {
                            if (it?.isDestroyed() == true) {
                                viewModel.reloadNative()
                            }
                        }
                    }
                    viewModel.stateLiveData.observe(lifecycleOwner) {
                        composableNative.updateState(it)
                        // A shown event is logged on SHOW, and on HIDE only when visibility is
                        // SHOW_CROSS; HIDE with any other visibility logs nothing. The ratio from
                        // adSize and the container id identify the slot.
                        if (it == LoadState.SHOW || (it == LoadState.HIDE && config.visibility == Visibility.SHOW_CROSS)
                        ) {
                            val ratio = getNativeRatio(config.adSize)
                            AdEventLogger.logShown(AdType.NativeType(ratio, frameLayout.id), screen)
                        }
                    }

                    // Follows the owner's lifecycle state until this scope ends
                    try {
                        // collectLatest does not return while the scope lives, so the coroutine
                        // waits here until cancellation, when the finally block releases the
                        // binder and clears targeting.
                        lifecycleOwner.lifecycle.currentStateFlow.collectLatest {
                            when (it) {
                                Lifecycle.State.RESUMED -> {
                                    // Each resume re-registers the screen and callbacks; on close,
                                    // the next ad is scheduled first, then the caller's
                                    // closedCallback is notified.
                                    viewModel.setScreen(screen)
                                    Log.d("ActivityNativeAdManager", "applyNativeAd: resume $lifecycleOwner")
                                    viewModel.setTargeting(impressionCallback) {
                                        viewModel.scheduleNextNative()
                                        closedCallback?.onComplete()
                                    }
                                }
                                Lifecycle.State.DESTROYED -> {
                                    // On DESTROYED the binder is released and both callbacks are
                                    // cleared, so the model stops calling into this screen.
                                    composableNative.destroy()
                                    Log.d("ActivityNativeAdManager", "applyNativeAd: destroy $lifecycleOwner")
                                    viewModel.setTargeting(null, null)
                                }
                                else -> {

                                }
                            }
                        }
                    } finally {
                        Log.d("ActivityNativeAdManager", "applyNativeAd: complete $lifecycleOwner")
                        composableNative.destroy()
                        viewModel.setTargeting(null, null)
                    }
                    // Ends after the first usable id, skipping the hide logic below.
                    return@launch
                }
            }
            // No usable ad id: hide the container, keeping its space when configured as INVISIBLE
            if (config.visibility == Visibility.INVISIBLE) {
                // Space is kept only with an explicit height: INVISIBLE with height 250 leaves an
                // invisible container 250 tall, while height -1 falls through to GONE.
                if (config.height != -1) {
                    frameLayout.setVisibility(View.INVISIBLE)
                    frameLayout.layoutParams.height = config.height
                    return@launch
                }
            }
            frameLayout.setVisibility(View.GONE)
        }
    }

    /**
     * Preloads without a view: builds the model with ids from buildProviderList, or the
     * description when set, and calls reloadNative(true).
     */
    override fun prepare(
        storeOwner: ViewModelStoreOwner,
        applicationContext: Context,
        config: BannerConfig,
        screen: String
    ) {
        if (storeOwner.isLifecycleNotCreated()) {
            Log.w("ActivityNativeAdManager", "reloadNativeIfShown: storeOwner is detached, skipping")
            return
        }
        val providers = config.description?.takeIf { it.isNotEmpty() }?.let { listOf(it) } ?: buildProviderList()
        val viewModel = NativeAdViewModel.create(storeOwner, applicationContext, screen, providers, config)
        viewModel.reloadNative(true)
    }

    companion object

}
