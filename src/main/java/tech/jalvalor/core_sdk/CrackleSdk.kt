/*
 * Starts the ad SDK once, then coordinates the SSP adapters and ad caching. initialize stores app
 * state, loads the adapter classes in SspDefaults.classNames by reflection into
 * AdCacheManager.sspCache, and launches SdkInitializer. Callers' Runnables wait in
 * pendingFunctions until at least one adapter sits in sspsByKey. onSspInitialized records a ready
 * adapter, prunes keys against the config and calls triggerInit, which posts the queued callbacks
 * to the main thread and schedules background cache loads at most once. Each public step catches
 * Throwable and reports it through ErrorReporter instead of throwing.
 */
package tech.jalvalor.core_sdk

import ads2.CrackleInitAction
import ads.cache.ActivityLifecycleTracker
import ads.cache.AdCacheManager
import ads.cache.AdStatsTracker
import ads.cache.ErrorReporter
import ads.cache.SdkInitializer
import ads.cache.SspDefaults
import ads.cache.loadAdByFormat
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.webkit.CookieManager
import android.webkit.WebView
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.launch
import tech.jalvalor.core_sdk.network.AdServerUrl
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.TaskExecutor
import tech.jalvalor.core_sdk.ssp.SSP

object CrackleSdk {

    /**
     * Set by the first initialize call; every later call takes the short path that only runs or
     * queues its callback.
     */
    private val initStarted = AtomicBoolean(false)
    /**
     * Ensures cacheAds is scheduled at most once, even when triggerInit runs from several adapter
     * callbacks.
     */
    private val cachingStarted = AtomicBoolean(false)
    /**
     * Copy-on-write lets triggerInit take a snapshot while other threads keep adding callbacks.
     */
    private val pendingFunctions = CopyOnWriteArrayList<Runnable>()

    /**
     * Drops every key of sspsByKey that is not contained in AdCacheManager.config.d, removing
     * through the key iterator while traversing.
     */
    internal fun removeSspIfInitialized() {
        try {
            val iterator = AdCacheManager.sspsByKey.keys.iterator()

            while (iterator.hasNext()) {
                val key = iterator.next()
                if (key !in AdCacheManager.config.d) {
                    iterator.remove()
                }
            }
        } catch (t: Throwable) {
            ErrorReporter.reportErrorLog(
                t.stackTraceToString(),
                "removeSSPIfInitialized_EXCEPTION"
            )
        }
    }

    private fun cacheAds(context: Context) {
        try {
            for (unitInfo in AdCacheManager.config.adUnits.items) {
                // Units with a cacheCount of zero or less schedule nothing. A count of 3 queues
                // three separate loads, each after the config's cacheInterval.
                if (unitInfo.cacheCount > 0) {
                    for (counter in 0 until unitInfo.cacheCount) {
                        TaskExecutor.runBackgroundTaskWithDelay(
                            { cacheAdUnit(unitInfo, context) },
                            AdCacheManager.config.cacheInterval
                        )
                    }
                }
            }
        } catch (t: Throwable) {
            ErrorReporter.reportErrorLog(
                t.stackTraceToString(),
                "CACHE_ADS_EXCEPTION"
            )
        }
    }

    /**
     * Initializes each named adapter found in sspCache and skips names it lacks. The crackle key
     * comes from the config or, if that is empty, from the manifest meta-data entry crackle_key,
     * else an empty string. A per-name prefix (name 12 gives s5=, name 7 gives s7=) selects both
     * values passed to ssp.init, except that name 10 takes its publisher value straight from the
     * config.
     */
    fun addSspAfterApiCall(context: Context, sspList: ArrayList<String>) {
        try {
            for (key in sspList) {
                var crackleKey = AdCacheManager.config.crackleKey

                if (crackleKey.isEmpty()) {
                    val packageManager = context.packageManager
                    val meta = packageManager?.getApplicationInfo(
                        context.packageName,
                        PackageManager.GET_META_DATA
                    )?.metaData

                    crackleKey = meta?.getString("crackle_key") ?: ""
                }

                AdCacheManager.sspCache[key]?.let { ssp ->
                    val sspKeyPrefix = when (ssp.getName()) {
                        "9" -> "s2="
                        "12" -> "s5="
                        "15" -> "s6="
                        "19" -> "s16="

                        else -> "s${ssp.getName()}="
                    }

                    val classPathValue = if (ssp.getName() == "10") {
                        AdCacheManager.config.publisherValueForSsp10
                    } else {
                        AdCacheManager.findClassPathValue(
                            AdCacheManager.config.publisherValues,
                            sspKeyPrefix
                        )
                    }

                    val crackleValue = AdCacheManager.findCrackleValue(
                        crackleKey,
                        sspKeyPrefix
                    )

                    ssp.init(
                        context,
                        crackleValue,
                        classPathValue,
                        AdCacheManager.config.initMode,
                        AdStatsTracker.statsData.limitedTracking,
                        CrackleInitAction(context, ssp)
                    )
                }
            }
        } catch (t: Throwable) {
            ErrorReporter.reportErrorLog(
                t.stackTraceToString(),
                "addSSPAfterAPICall_EXCEPTION"
            )
        }
    }

    /**
     * Registers the adapter, prunes, then calls triggerInit. If config.d lacks this name, the
     * prune removes the adapter that was just added.
     */
    fun onSspInitialized(context: Context, ssp: SSP) {
        try {
            AdCacheManager.sspsByKey[ssp.getName()] = ssp

            removeSspIfInitialized()

            triggerInit(context)
        } catch (t: Throwable) {
            ErrorReporter.reportErrorLog(
                t.stackTraceToString(),
                "onSspInitialized_EXCEPTION"
            )
        }
    }

    private fun invokeFunction(function: Runnable) {
        function.run()
    }

    /**
     * Each scheduled cache task loads one ad for the unit through the loadAdByFormat extension.
     */
    private fun cacheAdUnit(adUnitInfo: AdUnitInfo, context: Context) {
        adUnitInfo.loadAdByFormat(context, 0.0)
    }

    /**
     * Does nothing while sspsByKey is empty. It snapshots the pending callbacks and removes
     * exactly those, so callbacks added meanwhile stay queued, then posts each one to the main
     * thread. Caching starts only when some adapter supports it and cacheInterval is non-zero;
     * compareAndSet lets a single caller win.
     */
    fun triggerInit(context: Context) {
        try {
            if (AdCacheManager.sspsByKey.isNotEmpty()) {
                val functions = ArrayList<Runnable>()

                ArrayList(pendingFunctions).forEach { function ->
                    functions.add(function)
                }

                functions.forEach { function -> pendingFunctions.remove(function) }

                functions.forEach { function ->
                    TaskExecutor.runOnMainThread {
                        invokeFunction(function)
                    }
                }

                if (!cachingStarted.get()) {
                    AdCacheManager.sspsByKey.takeIf { it.isNotEmpty() }?.let {
                        if (it.values.any { ssp -> ssp.isCachingSupported() } && AdCacheManager.config.cacheInterval != 0L &&
                            cachingStarted.compareAndSet(false, true)
                        ) {
                            cacheAds(context)
                        }
                    }
                }
            }
        } catch (t: Throwable) {
            ErrorReporter.reportErrorLog(
                t.stackTraceToString(),
                "TRIGGER_INIT_EXCEPTION"
            )
        }
    }

    /**
     * Allows third-party cookies, enables JavaScript and DOM storage, lets media play without a
     * gesture, then registers the view with every adapter in sspCache, initialized or not.
     */
    fun initWebViewForAds(view: WebView) {
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptThirdPartyCookies(view, true)

        view.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            mediaPlaybackRequiresUserGesture = false
        }

        AdCacheManager.sspCache.values.forEach { it.registerWebView(view) }
    }

    /**
     * The first call queues the callback, keeps the application context and package name, records
     * the launch time and registers the lifecycle tracker. On a later call the callback runs on
     * the main thread at once if nothing is pending; otherwise it joins the queue for triggerInit.
     */
    fun initialize(context: Context, function: Runnable) {
        try {
            if (initStarted.getAndSet(true)) {
                val shouldInvokeBack = pendingFunctions.isEmpty()

                if (shouldInvokeBack) {
                    TaskExecutor.runOnMainThread {
                        invokeFunction(function)
                    }
                } else {
                    pendingFunctions.add(function)
                }

                return
            }

            pendingFunctions.add(function)
            AdServerUrl.context = context.applicationContext

            AdCacheManager.lastKey.set(context.packageName)

            AdStatsTracker.launchStartTime.set(System.currentTimeMillis())

            (context.applicationContext as? Application)?.registerActivityLifecycleCallbacks(
                ActivityLifecycleTracker()
            )
        } catch (t: Throwable) {
            ErrorReporter.reportErrorLog(
                t.stackTraceToString(),
                "EARLY_INIT_EXCEPTION"
            )
        }

        // Reached only on the first call, since later calls return above. Each class is obtained
        // through a static getInstance or, if that fails, a no-argument constructor.
        SspDefaults.classNames.forEach { className ->
            try {
                val clazz = Class.forName(className)

                val adapterInstance = runCatching {
                    clazz.getMethod("getInstance").invoke(null)
                }.getOrElse {
                    clazz.getDeclaredConstructor().newInstance()
                }

                if (adapterInstance is SSP) {
                    // Only adapters whose version contains 1.2.7 and that report publisher
                    // compatibility enter sspCache. Those that need no init go straight into
                    // sspsByKey, while the rest get there only through onSspInitialized.
                    if ("1.2.7" in adapterInstance.getAdapterVersion()) {
                        if (adapterInstance.isCompatibleWithPublisher()) {
                            AdCacheManager.sspCache[adapterInstance.getName()] = adapterInstance
                            if (!adapterInstance.isInitRequired()) {
                                AdCacheManager.sspsByKey[adapterInstance.getName()] =
                                    adapterInstance
                            }
                        }
                    } else {
                        ErrorReporter.reportErrorLog(
                            "av=${adapterInstance.getAdapterVersion()}&sv=${adapterInstance.getSdkVersion()}",
                            "SSP_NOT_ADDED_DUE_TO_VERSION_MISMATCH"
                        )
                    }
                } else {
                    ErrorReporter.reportErrorLog(
                        "$adapterInstance",
                        "TYPE_NOT_MATCH_TO_SSP"
                    )
                }
            } catch (t: Throwable) {
                // Adapter classes absent from the app are skipped silently; other failures are
                // reported.
                if (t is ClassNotFoundException) return@forEach
                ErrorReporter.reportErrorLog(
                    t.stackTraceToString(),
                    "SSP_CLASS_READING_EXCEPTION"
                )
            }
        }

        // The remaining setup continues asynchronously in AdCacheManager.scope.
        AdCacheManager.scope.launch {
            SdkInitializer(context).start()
        }
    }
}
