package analytics

import android.content.Context
import android.util.Log
import com.appsflyer.AFInAppEventParameterName
import com.appsflyer.AppsFlyerLib
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import revenue.RevenueData
import revenue.RevenueTracker

/**
 * AppsFlyer implementation of RevenueTracker interface.
 * 
 * AppsFlyer initialization runs in a background coroutine to avoid
 * blocking the main/UI thread during SDK setup.
 * 
 * This class handles:
 * - Initializing AppsFlyer SDK with the provided dev key (IO thread)
 * - Logging ad revenue events to AppsFlyer
 * - Providing initialize() method for application initialization
 * 
 * @param context Application context for SDK initialization
 * @param devKey AppsFlyer developer key
 * @param debugEnabled Whether debug logging should be enabled
 * @param initializeNow Whether to initialize immediately (default: true)
 */
class AppsFlyerTracker(
    private val context: Context,
    private val devKey: String,
    private val debugEnabled: Boolean,
    initializeNow: Boolean = true,
) : RevenueTracker {

    /**
     * Set only after the IO start succeeds. Both fallback paths leave it false, so a later
     * initialize() call starts the SDK again.
     */
    private val initialized = AtomicBoolean(false)
    private val initJob = AtomicReference<Job?>(null)

    init {
        // With initializeNow = true, initialization starts from the constructor.
        if (initializeNow) {
            initialize()
        }
    }

    override fun initialize() {
        // Run the interface's default initialization first
        super.initialize()

        // Only initialize if not already done
        if (!initialized.get()) {
            // A start that is still running is not started a second time
            if (initJob.get()?.isActive == true) return
            try {
                // Cancel any existing job
                initJob.getAndSet(null)?.cancel()

                // Launch initialization on IO thread to avoid blocking main thread
                val job = CoroutineScope(
                    Dispatchers.IO + SupervisorJob()
                ).launch {
                    try {
                        startAppsFlyer(context, devKey)
                        initialized.set(true)
                    } catch (e: Throwable) {
                        Log.e("AppsFlyerLogger", "AppsFlyer init FAILED on IO: ${e.message}", e)
                        
                        // Fallback to main thread if IO fails
                        launch(Dispatchers.Main.immediate) {
                            startAppsFlyer(context, devKey)
                        }
                    }
                }
                job.invokeOnCompletion { initJob.set(null) }
                initJob.set(job)
            } catch (e: Exception) {
                // Covers failures while creating the scope or launching. The SDK is then started
                // synchronously on the caller's thread.
                Log.e("AppsFlyerLogger", "Coroutine setup FAILED. Fallback to Main Sync.", e)
                
                // Last resort: run synchronously on the calling thread
                startAppsFlyer(context, devKey)
            }
        }
    }

    /**
     * Sends the event through the shared SDK instance whether or not initialization has finished.
     */
    override fun logRevenue(revenueData: RevenueData) {
        if (debugEnabled) {
            Log.d("AppsFlyerLogger", "logPaidEvent: $revenueData")
        }
        
        // AppsFlyer 6.13 has no ad-revenue call: the revenue goes as an af_ad_revenue event with
        // the same values, and the placement details as extra properties.
        val properties = mapOf<String, Any?>(
            AFInAppEventParameterName.AD_REVENUE_NETWORK_NAME to revenueData.monetizationNetwork,
            AFInAppEventParameterName.AD_REVENUE_MEDIATED_NETWORK_NAME to revenueData.mediationNetwork.name,
            AFInAppEventParameterName.CURRENCY to revenueData.currency,
            AFInAppEventParameterName.REVENUE to revenueData.revenue,
            "ad_unit_id" to revenueData.adUnitId,
            "ad_place" to revenueData.adPlace,
            "ad_type" to revenueData.adType,
        )

        AppsFlyerLib.getInstance().logEvent(context, "af_ad_revenue", properties)
    }

    companion object
    
    /**
     * Internal method to configure and start AppsFlyer SDK.
     */
    private fun startAppsFlyer(context: Context, devKey: String) {
        // Debug logging is set before init, and init must come before start.
        AppsFlyerLib.getInstance().setDebugLog(debugEnabled)
        // The application context is used so the SDK does not hold an Activity. Every start
        // registers a new ConversionListener.
        AppsFlyerLib.getInstance().init(devKey, ConversionListener(), context.applicationContext)
        AppsFlyerLib.getInstance().start(context.applicationContext)
    }
}
