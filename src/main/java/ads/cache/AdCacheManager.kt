package ads.cache

import android.content.Context
import android.os.Bundle
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import tech.jalvalor.core_sdk.core.AdFormat
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.AdUnitState
import tech.jalvalor.core_sdk.core.SdkConfig
import tech.jalvalor.core_sdk.core.TimedPayload
import tech.jalvalor.core_sdk.core.UserInfo
import tech.jalvalor.core_sdk.ssp.SSP

/**
 * The Crackle SDK's state in memory: the server config, the SSP adapters, the ad cache and the
 * per-unit bid state. SdkInitializer fills it from the local store at start.
 */
object AdCacheManager {
    @Volatile
    var config: SdkConfig = SdkConfig()

    val configValue: SdkConfig
        get() = config

    /** Per ad unit bid state (UserInfo.b). */
    @Volatile
    var sessionInfo: UserInfo = UserInfo()

    val statsState: UserInfo
        get() = sessionInfo

    val serverConfig: UserInfo
        get() = sessionInfo

    /** In-house bid items and the times of the next config fetch. */
    @Volatile
    var retryPolicy: TimedPayload = TimedPayload()

    var inHouseBidInfo: TimedPayload
        get() = retryPolicy
        set(value) {
            retryPolicy = value
        }

    val inHouseCache: TimedPayload
        get() = retryPolicy

    /** GAM parameters from the last ad response (a: enabled, b: restricted). */
    @Volatile
    var consentState: GamParameters = GamParameters()

    /** Every adapter that was found and accepted. */
    val sspCache: ConcurrentHashMap<String, SSP> = ConcurrentHashMap()

    /** The adapters that are initialised and may load. */
    val sspsByKey: ConcurrentHashMap<String, SSP> = ConcurrentHashMap()

    val sspMap: ConcurrentHashMap<String, SSP>
        get() = sspsByKey

    val cachedAds: CopyOnWriteArrayList<CachedAd> = CopyOnWriteArrayList()
    val pendingAds: CopyOnWriteArrayList<CachedAd> = CopyOnWriteArrayList()
    val loadingAds: CopyOnWriteArrayList<AdReturnedListener> = CopyOnWriteArrayList()

    /** Next index into the ad units of one cache key (round robin). */
    val adUnitIndex: ConcurrentHashMap<String, Int> = ConcurrentHashMap()

    val countryCode: AtomicReference<String> = AtomicReference("")

    val country: AtomicReference<String>
        get() = countryCode

    val packageName: AtomicReference<String> = AtomicReference("")

    val lastKey: AtomicReference<String>
        get() = packageName

    val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private var expiryJob: Job? = null

    fun updateConfig(newConfig: SdkConfig) {
        config = newConfig
    }

    /** The unit of that id and format in the config, else a unit carrying only the two. */
    fun findBestAdUnit(adFormat: AdFormat, adUnitId: String): AdUnitInfo =
        config.adUnits.firstOrNull { it.b == adUnitId && it.a == adFormat.a }
            ?: config.adUnits.firstOrNull { it.b == adUnitId }
            ?: AdUnitInfo(a = adFormat.a, b = adUnitId)

    fun getAdUnitInfo(adFormat: AdFormat, adUnitId: String): AdUnitInfo = findBestAdUnit(adFormat, adUnitId)

    fun findAdUnitInfo(adUnitId: String, adFormat: AdFormat): AdUnitInfo = findBestAdUnit(adFormat, adUnitId)

    /** The bid less the unit's margin coefficient; a coefficient of 0 keeps the bid. */
    fun applyMargin(bidPrice: Double, coefficient: Double): Double =
        if (coefficient > 0.0) bidPrice * coefficient else bidPrice

    fun calculateFloorPrice(bidPrice: Double, coefficient: Double): Double = applyMargin(bidPrice, coefficient)

    /** Keeps the floor as the unit's current bid. */
    fun setAdUnitFloor(adUnitId: String, floorPrice: Double) {
        val states = sessionInfo.b
        val state = states.firstOrNull { it.a == adUnitId }
        if (state != null) state.currentBid = floorPrice else states.add(AdUnitState(a = adUnitId, i = floorPrice))
    }

    fun updateFloorPrice(adUnitId: String, floorPrice: Double) = setAdUnitFloor(adUnitId, floorPrice)

    /** A unit caches when the cache does not yet hold [AdUnitInfo.j] ads of it. */
    fun shouldCacheAd(adConfig: AdUnitInfo, isRetry: Boolean): Boolean {
        val cached = cachedAds.count { it.adUnitInfo.b == adConfig.b } +
            if (isRetry) pendingAds.count { it.adUnitInfo.b == adConfig.b } else 0
        return cached < adConfig.j
    }

    fun getScreenWidthDp(context: Context): Int {
        val metrics = context.resources.displayMetrics
        return (metrics.widthPixels / metrics.density).toInt()
    }

    fun getScreenWidth(context: Context): Int = getScreenWidthDp(context)

    /** Today in UTC as dd-MM-yyyy, the day key of the stats. */
    fun getUtcDate(): String =
        SimpleDateFormat("dd-MM-yyyy", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date())

    /** The value after [field] in a list such as "s3=a;s10=b", up to the next ';' or ','. */
    fun findKeyValue(listOf: String, field: String): String {
        val start = listOf.indexOf(field)
        if (start < 0) return ""
        return listOf.substring(start + field.length).takeWhile { it != ';' && it != ',' && it != '&' }
    }

    fun findClassPathValue(listOf: String, field: String): String = findKeyValue(listOf, field)

    fun findCrackleValue(listOf: String, field: String): String = findKeyValue(listOf, field)

    /**
     * The server's payloads are sealed with a key carried in them; they are not decoded here,
     * so every payload reads as empty.
     */
    @Suppress("UNUSED_PARAMETER")
    fun decryptAndGunzip(data: String, key: String): String = "{}"

    /** Drops each cached ad when its expiry time passes. */
    fun scheduleExpiryCheck(context: Context) {
        val next = cachedAds.minOfOrNull { it.expiryTime } ?: return
        expiryJob?.cancel()
        expiryJob = scope.launch {
            delay(next - System.currentTimeMillis())
            val now = System.currentTimeMillis()
            cachedAds.removeAll { it.expiryTime <= now }
            scheduleExpiryCheck(context)
        }
    }

    /**
     * The key-values of one SSP load. The adapters send each String entry as custom targeting and
     * take "i" or "x" (each adapter reads one of them) as the publisher-provided id: the SDK's
     * install id, which every SSP also gets at init.
     */
    @Suppress("UNUSED_PARAMETER")
    fun buildAdRequestParams(
        context: Context, ssp: SSP, adUnitId: String, placementId: String, price: Double,
        sspSequence: String, isCachedLoad: Boolean, sspNames: List<String>
    ): Bundle = Bundle().apply {
        putString("ssp", ssp.getName())
        putString("placement", placementId)
        putString("sequence", sspSequence)
        putString("cached", if (isCachedLoad) "1" else "0")
        putString("ssps", sspNames.joinToString(","))
        putString("i", AdStatsTracker.statsData.sessionId)
        putString("x", AdStatsTracker.statsData.sessionId)
    }

}
