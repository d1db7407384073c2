package tech.jalvalor.cracklertbsdk

import android.content.Context
import com.iab.omid.library.crackletech.Omid
import ads.assets.AssetCacheConfig
import identity.IdStore
import kotlinx.coroutines.launch
import tech.jalvalor.cracklertbsdk.core.domain.manager.ThreadManager
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

object CrackleRtbSdk {

    internal val initialized = AtomicBoolean(false)

    internal val isInitialized: AtomicBoolean get() = initialized

    /** Set from Omid.isActive() once OMID has been activated. */
    internal val omidActive = AtomicBoolean(false)

    private val coppaConsent = AtomicInteger(0)

    /**
     * Initializes the SDK. Calls after the first one only run [function].
     *
     * @param context  Application or Activity context.
     * @param function Runnable to run on initialization.
     */
    fun init(context: Context, function: Runnable) {
        if (initialized.get()) {
            function.run()
            return
        }
        initialized.set(true)

        AssetCacheConfig.hostPackageName.set(context.packageName)
        // The first call runs function asynchronously on the SDK IO scope. Later calls run it
        // synchronously on the caller's thread.
        ThreadManager.sdkIOScope.launch {
            function.run()
        }

        // OMID activation runs on the main thread. If it throws, omidActive is never set and stays
        // false.
        ThreadManager.runOnMainThread {
            try {
                Omid.activate(context)
                omidActive.set(Omid.isActive())
            } catch (e: Throwable) {
                // Activation failure must never crash host app
            }
        }
    }

    /** Set the COPPA consent flag. */
    fun setCoppa(consent: Int) {
        coppaConsent.set(consent)
        AssetCacheConfig.completionCounter.set(consent)
    }

    /** Set the publisher ID. */
    fun setPubId(id: String) {
        try {
            IdStore.setId(id)
        } catch (e: Throwable) {
            // Failures are ignored
        }
    }

    /** Set the RTB key: three boolean flags separated by "~~~". */
    fun setRTBKey(key: String) {
        // Fewer than three parts throw inside runCatching and the error is swallowed, but flags
        // set before the failure stay set. For example, "true~~~false" sets initialized to true
        // and enabled to false, and leaves loading unchanged.
        runCatching {
            val parts = key.split("~~~")
            AssetCacheConfig.initialized.set(parts[0].toBoolean())
            AssetCacheConfig.enabled.set(parts[1].toBoolean())
            AssetCacheConfig.loading.set(parts[2].toBoolean())
        }
    }
}

/** The host app's package name, which init keeps for the RTB requests. */
internal val AssetCacheConfig.hostPackageName: java.util.concurrent.atomic.AtomicReference<String> get() = appPackageName

private val appPackageName = java.util.concurrent.atomic.AtomicReference("")
