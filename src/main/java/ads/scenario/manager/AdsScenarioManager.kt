/*
 * Collects conversion data and a remote-config signal, and once both are present loads scenario
 * lists from the repository into one ScenarioHandler per kind. initialize must run first to set
 * the loggers and repository; until then the repository-dependent calls do nothing, and
 * fetchScenarios throws in debug builds. Conversion data comes from handleConversionData,
 * fetchCachedConversionData or sendDefaultConversion, each of which applies it only when none is
 * set yet. Fetches run on a background scope, and callers wait for them through whenScenariosReady
 * or awaitScenariosFetched. ConditionEvaluator then routes each condition to the handler of its
 * kind.
 */
package ads.scenario.manager

import android.util.Log
import app.adtest.TestAdConfig
import com.lanrivio.sdk.ads.scenariomanager.lib.conversion.ConversionData
import com.lanrivio.sdk.ads.scenariomanager.lib.reposiotry.AppSearchUtils
import com.lanrivio.sdk.ads.scenariomanager.lib.scenario.model.enable.EnableCondition
import com.lanrivio.sdk.ads.scenariomanager.lib.scenario.model.interval.IntervalCondition
import com.lanrivio.sdk.ads.scenariomanager.lib.scenario.model.list_string.ListStringCondition
import com.lanrivio.sdk.ads.scenariomanager.lib.scenario.model.ui.UiCondition
import conversion.ConversionDataHandler
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import event.EventLogger
import remoteconfig.ConfigSource
import scenario.handler.ScenarioHandler
import userproperty.UserPropertyLogger

object AdsScenarioManager {
    var userPropertiesLogger: UserPropertyLogger? = null
        private set
    var eventLogger: EventLogger? = null
        private set
    private var appSearchUtils: AppSearchUtils? = null
    private var scenarioSource: TestAdConfig? = null

    /**
     * Never reset once set; together with hasConversionData it decides when fetchScenarios runs,
     * so whichever of the two arrives second starts the fetch.
     */
    private var onRemoteConfigFetched: Boolean = false
    /**
     * Both flags are read and written only inside synchronized(this) and make overlapping fetch
     * requests collapse into one follow-up fetch.
     */
    private var isFetchingConversionData = false
    private var hasPendingRefresh = false

    /**
     * SupervisorJob keeps one failing coroutine from cancelling the others, and the handler logs
     * any exception a launched coroutine does not catch.
     */
    private val scope: CoroutineScope by lazy {
        CoroutineScope(SupervisorJob() + Dispatchers.Default + CoroutineExceptionHandler { _, e ->
            Log.e("AdsScenarioManager", "scope: ", e)
        })
    }

    // Keep states for each scenario
    private val enableScenario = ScenarioHandler(false)
    private val intervalScenario = ScenarioHandler(30_000L)

    /**
     * These handlers are public properties, while the private ones above are reached through the
     * getters below.
     */
    val testUpdateCount = ScenarioHandler(1)
    val uiScenario = ScenarioHandler("")

    private val typeScenario = ScenarioHandler(0)
    private val stringListScenario = ScenarioHandler(emptyList<String>())
    val screenNameScenario = ScenarioHandler("")
    fun getEnableScenarios() = enableScenario
    fun getIntervalScenarios() = intervalScenario
    fun getTypeScenarios() = typeScenario
    fun getListStringScenarios() = stringListScenario
    fun getConditionEvaluator() = ConditionEvaluator

    /**
     * Looks a condition up among the scenarios of its kind.
     */
    object ConditionEvaluator {
        @Suppress("UNCHECKED_CAST")
        fun <T> evaluate(condition: Any, defaultValue: T): T {
            // Any condition type not listed falls through to typeScenario. The cast is unchecked,
            // so T must match the handler's value type; for example, evaluate(enableCondition,
            // false) uses the Boolean-valued enableScenario.
            val handler = when (condition) {
                is EnableCondition -> enableScenario
                is IntervalCondition -> intervalScenario
                is ListStringCondition -> stringListScenario
                is UiCondition -> uiScenario
                else -> typeScenario
            } as ScenarioHandler<T>
            return handler.getValue(condition, defaultValue)
        }
    }

    /**
     * pendingCallbacks serves as both the queue and the lock that guards scenariosReady changes;
     * updateListeners is copied before it is iterated.
     */
    private val pendingCallbacks = mutableListOf<() -> Unit>()
    private val updateListeners = mutableListOf<() -> Unit>()
    @Volatile
    private var scenariosReady = false

    /**
     * The check and the add share notifyScenariosReady's lock, so a listener is either queued
     * before the flag flips and run by notify, or sees ready and runs here on the caller's thread,
     * outside the lock.
     */
    fun whenScenariosReady(listener: () -> Unit) {
        val ready = synchronized(pendingCallbacks) {
            if (!scenariosReady) pendingCallbacks.add(listener)
            scenariosReady
        }
        if (ready) {
            listener()
        }
    }

    fun removeListener(listener: () -> Unit) {
        synchronized(pendingCallbacks) {
            // List.remove drops only the first equal entry, so a listener registered twice stays
            // queued once.
            if (pendingCallbacks.contains(listener))
                pendingCallbacks.remove(listener)
        }
    }

    // Suspends until the scenarios are ready; returns null when they already are
    fun awaitScenariosFetched(): Job? {
        if (scenariosReady) {
            return null
        }
        // The coroutine fills this variable once it starts; the completion handler removes
        // whatever it holds by then.
        var listener: () -> Unit = {}
        val job = scope.launch {
            suspendCoroutine<Unit> { continuation ->
                listener = {
                    try {
                        // resume throws if the continuation was already resumed, and the catch
                        // logs that case.
                        continuation.resume(Unit)
                    } catch (e: Exception) {
                        Log.e("AdsScenarioManager", "awaitScenariosFetchedDone: ", e)
                    }
                }
                whenScenariosReady(listener)
            }
        }
        // Runs on completion and on cancellation, so a cancelled wait leaves no queued callback
        // behind.
        job.invokeOnCompletion { removeListener(listener) }
        return job
    }

    fun onRemoteConfigFetched() {
        // Logged before assignment, so it shows the previous flag value.
        Log.d("AdsScenarioManager", "onRemoteConfigFetched: $onRemoteConfigFetched ${Thread.currentThread().name}")
        onRemoteConfigFetched = true
        // Without conversion data this returns, and the conversion path starts the fetch later.
        if (appSearchUtils?.conversionDataHandler?.hasConversionData() == true) {
            fetchScenarios()
        }
    }

    fun handleConversionData(conversionData: ConversionData) {
        scope.launch {
            // The first conversion data wins, and later calls are ignored.
            val isLoaded = appSearchUtils?.conversionDataHandler?.hasConversionData() == true
            if (isLoaded) {
                return@launch
            }
            Log.d("AdsScenarioManager", "onConversionDataReceived: $conversionData ${onRemoteConfigFetched}")
            // In debug builds, a missing initialize call fails here with IllegalArgumentException.
            if (ScenarioManagerSettings.isDebug()) {
                requireNotNull(appSearchUtils)
                requireNotNull(eventLogger)
                requireNotNull(userPropertiesLogger)
            }

            applyConversionData(conversionData)
            // Saving runs in its own coroutine, so the cache write does not delay the event log or
            // the fetch.
            scope.launch {
                appSearchUtils?.conversionDataHandler?.saveConversionDataCache(conversionData)
            }
            if (appSearchUtils?.configSource?.isEnabled("enable_log_ads_scenario_event") == true) {
                eventLogger?.logEvent(
                    eventName = "ads_scenario_conversion_data",
                    params = mapOf(
                        "media_source" to conversionData.mediaSource.ifEmpty { "unknown" },
                        "campaign" to (conversionData.campaign?.ifEmpty { "unknown" } ?: "unknown"),
                        "install_time" to conversionData.installTime.toString()
                    )
                )
            }
            if (onRemoteConfigFetched == true) {
                fetchScenarios()
            }
        }
    }

    fun fetchCachedConversionData() {
        scope.launch {
            val conversionData = appSearchUtils?.conversionDataHandler?.getConversionDataCache()
            Log.d("AdsScenarioManager", "fetchConversionDataFromCache: $conversionData")
            conversionData?.let {
                // Checked after the cache read, so live data set in the meantime takes precedence
                // over the cached copy.
                if (appSearchUtils?.conversionDataHandler?.hasConversionData() == true) {
                    return@launch
                }
                applyConversionData(it)
                if (onRemoteConfigFetched == true) {
                    fetchScenarios()
                }
            }
        }
    }

    /**
     * Stores the data in the handler and mirrors four fields into user properties, mapping each
     * empty value to "unknown".
     */
    fun applyConversionData(conversionData: ConversionData) {
        appSearchUtils?.conversionDataHandler?.setConversionData(conversionData)
        userPropertiesLogger?.setProperty(
            key = "app_media_source",
            value = conversionData.mediaSource.ifEmpty { "unknown" }
        )
        userPropertiesLogger?.setProperty(
            key = "app_mmp_status",
            value = conversionData.status.ifEmpty { "unknown" }
        )
        userPropertiesLogger?.setProperty(
            key = "app_mmp_channel",
            value = conversionData.channel.ifEmpty { "unknown" }
        )
        userPropertiesLogger?.setProperty(
            key = "app_campaign",
            value = conversionData.campaign?.ifEmpty { "unknown" } ?: "unknown"
        )
    }

    fun fetchScenarios() {
        // Without initialize, debug builds throw and release builds return silently.
        val repo = appSearchUtils ?: run {
            if (ScenarioManagerSettings.isDebug()) {
                throw IllegalArgumentException("No Repository init")
            }
            return
        }
        synchronized(this) {
            // While a fetch is in flight, any number of further calls set the same flag, which
            // yields exactly one rerun.
            if (isFetchingConversionData) {
                hasPendingRefresh = true
                return
            }
            isFetchingConversionData = true
        }
        // Cleared before the launch, so whenScenariosReady queues listeners until this fetch
        // completes.
        scenariosReady = false
        scope.launch {
            val enable_scenario = repo.fetchScenarioDto()

            if (ScenarioManagerSettings.isDebug()) {
                Log.d("AdsScenarioManager", "fetchScenario: $enable_scenario")
            }
            // A null list in the fetched result loads as empty.
            enableScenario.loadScenarios(enable_scenario.enableScenarios ?: emptyList())
            intervalScenario.loadScenarios(enable_scenario.intervalScenarios ?: emptyList())
            testUpdateCount.loadScenarios(enable_scenario.stepCountScenarios ?: emptyList())
            uiScenario.loadScenarios(enable_scenario.uiScenarios ?: emptyList())
            typeScenario.loadScenarios(enable_scenario.typeScenarios ?: emptyList())
            stringListScenario.loadScenarios(enable_scenario.listStringScenarios ?: emptyList())
            screenNameScenario.loadScenarios(enable_scenario.configKeyScenarios ?: emptyList())
        }.invokeOnCompletion { cause ->
            val rerun = synchronized(this) {
                isFetchingConversionData = false
                val pending = hasPendingRefresh
                hasPendingRefresh = false
                pending
            }
            if (rerun) {
                fetchScenarios()
            } else {
                notifyScenariosReady()
                notifyScenariosUpdated()
            }
        }
    }

    fun notifyScenariosReady() {
        // The flag is set and the list emptied together; the callbacks taken then run afterwards.
        val callbacks = synchronized(pendingCallbacks) {
            scenariosReady = true
            pendingCallbacks.toList().also { pendingCallbacks.clear() }
        }
        // The callbacks run outside the lock, so one that registers again sees ready and runs
        // immediately without deadlock.
        callbacks.forEach { it() }
    }

    private fun notifyScenariosUpdated() {
        updateListeners.toList().forEach { _ ->
            try {
                appSearchUtils?.notifyUpdated()
                throw NullPointerException()
            } catch (e: Exception) {
                Log.e("AdsScenarioManager", "notifyScenariosUpdated: ", e)
            }
        }
    }

    /**
     * Must precede the other calls; calling it again replaces the loggers, the repository and
     * scenarioSource, and onInit receives the shared IntervalSetter.
     */
    internal fun initialize(
        userPropertiesLogger: UserPropertyLogger,
        eventLogger: EventLogger,
        remoteConfigSource: ConfigSource,
        conversionDataHandler: ConversionDataHandler,
        onInit: (IntervalSetter) -> Unit
    ) {
        this.userPropertiesLogger = userPropertiesLogger
        this.eventLogger = eventLogger
        appSearchUtils = AppSearchUtils(configSource = remoteConfigSource, conversionDataHandler = conversionDataHandler)
        scenarioSource = TestAdConfig(remoteConfigSource, eventLogger)
        onInit(intervalSetter)
    }

    fun sendDefaultConversion() {
        scope.launch {
            val isLoaded = appSearchUtils?.conversionDataHandler?.hasConversionData() == true
            if (isLoaded) {
                // Conversion data already set, skip
                return@launch
            }
            // Applies an empty ConversionData, so each user property is set from its default
            // values, with empty ones stored as "unknown".
            applyConversionData(ConversionData())
            if (appSearchUtils?.configSource?.isEnabled("enable_log_ads_scenario_event") == true) {
                eventLogger?.logEvent(
                    eventName = "ads_scenario_conversion_data",
                    params = mapOf(
                        "media_source" to "unknown",
                        "campaign" to "unknown",
                        "install_time" to "unknown"
                    )
                )
            }
            if (onRemoteConfigFetched == true) {
                fetchScenarios()
            }
        }
    }

    /**
     * Created when the object is initialized, so it already exists when initialize hands it to
     * onInit.
     */
    private val intervalSetter = IntervalSetter(this)
    /**
     * Lets outside code call setOwner on the interval handler without access to the handler
     * itself.
     */
    class IntervalSetter (private val manager: AdsScenarioManager) {
        fun setInterval(intervalTime: Long) {
            manager.intervalScenario.setOwner(intervalTime)
        }
    }
}
