/*
 * Holds process-wide ad state in one object: atomic counters and flags, per-format block times,
 * rate limits and option expiries, bid-request strings, and an in-memory cache of bundled asset
 * files. Server metadata comes in through applyOptParams and applyVastParams. These update the
 * fields and also save them to the preferences DataStore reached through configService.
 * applyRemoteConfig reads that store back into the fields, and refreshCache runs it before
 * clearing the on-disk asset folder and warming the asset cache again. Helper functions parse VAST
 * time offsets, convert dp to pixels, turn companions into JSON and encrypt the current event ids
 * into a query string.
 */
package ads.assets

import android.content.Context
import androidx.datastore.preferences.core.edit
import cache.BidCache
import app.config.AdConfig
import logging.AdLogger
import storage.configService
import tech.jalvalor.cracklertbsdk.core.domain.manager.ThreadManager
import vast.Companion
import vast.TrackingEvent
import vast.TrackingEventType
import java.io.File
import java.security.SecureRandom
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.flow.first
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import org.json.JSONArray
import org.json.JSONObject
import cache.AppSearchUtils

internal object AssetCacheConfig {
    /**
     * Returns a whole number of seconds. With no offset it falls back to the smaller of default
     * and duration: duration 30 and default 5 give 5. Otherwise it parses the clock form, so
     * "00:01:05.500" gives 65. Any exception yields default.
     */
    fun parseOffsetOrDefault(duration: Int, default: Int, offset: String?): Int =
        runCatching {
            if (offset.isNullOrEmpty() || offset == "") {
                minOf(default, duration)
            } else {
                parseTimeToSeconds(offset)
            }
        }.getOrDefault(default)

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 16dp at density
     * 2.625 gives 42.5, which truncates to 42.
     */
    fun dpToPx(context: Context, dp: Float): Int =
        (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    /**
     * Despite the name, the clock form gives whole seconds. A percentage is taken of duration in
     * its own unit. For example, "25%" with duration 40 gives 10, "00:00:15.250" gives 15 and "7"
     * gives 7. Text that fits none of these forms gives null.
     */
    fun parseOffsetMillis(duration: Int, offset: String): Int? =
        runCatching {
            val trimmed = offset.trim()
            when {
                trimmed.contains("%") -> {
                    // This assumes the percent sign is the last character. A number that can't be
                    // parsed returns null from the whole function.
                    val pct = trimmed.dropLast(1).toDoubleOrNull() ?: return null
                    ((pct / 100.0) * duration).toInt()
                }
                // Hours may have one or two digits. Any fractional part after the seconds is
                // accepted and then dropped by substringBefore.
                trimmed.matches(Regex("\\d{1,2}:\\d{2}:\\d{2}(\\.\\d+)?")) -> {
                    val clean = trimmed.substringBefore(".").split(":")
                    (clean[0].toIntOrNull() ?: 0) * 3600 +
                        (clean[1].toIntOrNull() ?: 0) * 60 +
                        (clean[2].toIntOrNull() ?: 0)
                }
                else -> trimmed.toIntOrNull()
            }
        }.getOrNull()

    /**
     * Expects HH:MM:SS with an optional fraction, so "01:02:03.5" gives 3723. Fewer than three
     * parts, or any non-numeric part, throws and gives 0.
     */
    fun parseTimeToSeconds(time: String): Int = runCatching {
        val parts = time.split(":")
        (parts[0].toInt() * 3600) + (parts[1].toInt() * 60) + parts[2].split(".")[0].toInt()
    }.getOrDefault(0)
    /**
     * Atomic holders let threads read and update these values without locks. Each starts at zero,
     * false, true or empty as shown.
     */
    val lastAssetKey = AtomicReference("")
    val eventCount = AtomicInteger(0)
    val impressionCount = AtomicInteger(0)
    val retryCount = AtomicInteger(0)
    val errorCount = AtomicInteger(0)
    val requestCount = AtomicInteger(0)
    val clickCount = AtomicInteger(0)
    val pingCount = AtomicInteger(0)
    val bidCache = BidCache()
    /** Parsed VAST bids of the rewarded ad, for a later load. */
    val preloadedBids = mutableListOf<AppSearchUtils>()
    /** Parsed VAST bids of the interstitial, for a later load. */
    val cachedBids = mutableListOf<AppSearchUtils>()
    val initialized = AtomicBoolean(false)
    val enabled = AtomicBoolean(true)
    val loading = AtomicBoolean(false)
    var service = "0"
    /**
     * Epoch-millisecond instants until which a format is blocked. applyOptParams sets them to now
     * plus a number of seconds, and applyRemoteConfig loads them back from the store. They are 0
     * before either runs.
     */
    val bannerBlockedUntil = AtomicLong(0L)
    val interstitialBlockedUntil = AtomicLong(0L)
    val rewardedBlockedUntil = AtomicLong(0L)
    /**
     * Set from the bR metadata value by applyOptParams: minTimeout for event type 1, maxTimeout
     * for 2 and retryDelay for 3.
     */
    val minTimeout = AtomicInteger(0)
    val maxTimeout = AtomicInteger(0)
    val retryDelay = AtomicInteger(0)
    /**
     * The default of 50 matches the fallback applyRemoteConfig uses when the store has no value.
     */
    val bannerRateLimit = AtomicInteger(50)
    val interstitialRateLimit = AtomicInteger(50)
    val rewardedRateLimit = AtomicInteger(50)
    val sessionCounter = AtomicInteger(0)
    val bufferCounter = AtomicInteger(0)
    val loadTimeoutCounter = AtomicInteger(0)
    val startTime = AtomicLong(0L)
    val lastEventTime = AtomicLong(0L)
    val trackerTime = AtomicLong(0L)
    /**
     * Epoch-millisecond expiries of the last option metadata for each format. They default to now
     * plus one day when the eT value is absent.
     */
    val bannerOptExpiry = AtomicLong(0L)
    val interstitialOptExpiry = AtomicLong(0L)
    val rewardedOptExpiry = AtomicLong(0L)
    var currentEventIds = ""
    var currentSessionId = ""
    var currentAdId = ""
    var currentCampaignId = ""
    val progressCounter = AtomicInteger(0)

    val completionCounter = AtomicInteger(0)

    /**
     * "-2" marks a value not yet received. applyVastParams keeps this marker by saving only values
     * different from it.
     */
    var deviceUserAgent = "-2"

    var contentCategory = "-2"

    var gppSectionId = "-2"

    var playbackMethods = "-2"

    var storeUrl = "-2"

    var adCategories = "-2"

    var blockedAdCategories = "-2"

    var appDomain = "-2"

    var inventoryState = "-2"

    /**
     * encryptAssetQuery replaces this with "?ttid=" followed by the encoded ciphertext.
     */
    var encryptedQuery = "?ttId="
    /**
     * Close times in milliseconds, 5000 by default. applyOptParams stores the server's sET and vET
     * values into them unchanged.
     */
    val staticCloseTimeMs = AtomicLong(5000L)
    val videoCloseTimeMs = AtomicLong(5000L)
    private const val AES_KEY = "YOUR_AES_KEY_16B"
    /**
     * Maps an asset file name to its text. Entries are added by readAssetsIntoCache and are never
     * cleared here.
     */
    val assetCache = ConcurrentHashMap<String, String>()

    val assetFileNames = arrayOf("omsdk-v1_5_2.js", "video_fs.html", "video_fs_ec.html")

    /**
     * Takes the path segment after "impression/". For example, ".../impression/abc/x" gives "abc".
     * If there is no match, the result is an empty string.
     */
    fun extractImpressionId(str: String): String =
        runCatching {
            Regex("impression/([^/]+)").find(str)?.groupValues?.get(1).orEmpty()
        }.getOrDefault("")

    /**
     * Null or empty input gives an empty string, not "[]". Each element records its list index
     * under the key "idx". Missing resources become empty strings.
     */
    fun toJsonArray(companions: List<Companion>?): String =
        runCatching {
            if (companions.isNullOrEmpty()) return ""
            val array = JSONArray()
            companions.forEachIndexed { idx, c ->
                array.put(
                    JSONObject().apply {
                        put("idx", idx)
                        put("sRs", c.staticResource?.url ?: "")
                        put("iRs", c.iFrameResource?.url ?: "")
                        put("hRs", c.htmlResource?.html ?: "")
                        put("cU", c.companionClickThrough ?: "")
                        put("w", c.width)
                        put("h", c.height)
                    }
                )
            }
            array.toString()
        }
            .getOrDefault("")

    /**
     * Merges both lists and keeps only PROGRESS events that have a non-blank URL and an offset
     * parseOffsetMillis can read. The events are then grouped by offset. For example, two "50%"
     * events with a duration of 20 end up in one list under key 10.
     */
    fun buildProgressEventMap(
        eventsA: List<TrackingEvent>,
        eventsB: List<TrackingEvent>,
        durationSeconds: Int
    ): Map<Int, List<String>> = runCatching {
        (eventsA + eventsB)
            .filter { it.event == TrackingEventType.PROGRESS }
            .mapNotNull { e ->
                val url = e.url.takeIf { it.isNotBlank() } ?: return@mapNotNull null
                val offsetMs =
                    parseOffsetMillis(durationSeconds, e.offset ?: "") ?: return@mapNotNull null
                offsetMs to url
            }
            .groupBy({ it.first }, { it.second })
    }
        .getOrDefault(emptyMap())

    /**
     * The UTF-8 bytes of the key must be 16, 24 or 32 long for AES, or init throws. Any failure is
     * swallowed, and encryptedQuery keeps its previous value.
     */
    fun encryptAssetQuery() {
        runCatching {
            val key = SecretKeySpec(AES_KEY.toByteArray(Charsets.UTF_8), "AES")
            // A fresh 12-byte random IV is used on every call, so the same event ids encrypt to
            // different output each time.
            val iv = ByteArray(12).also { SecureRandom().nextBytes(it) }
            val cipher =
                Cipher.getInstance("AES/GCM/NoPadding").apply {
                    init(Cipher.ENCRYPT_MODE, key, GCMParameterSpec(128, iv))
                }
            // The IV goes in front of the ciphertext, and doFinal appends the 128-bit tag. A
            // reader must split off the first 12 bytes to decrypt.
            val combined = iv + cipher.doFinal(currentEventIds.toByteArray(Charsets.UTF_8))
            encryptedQuery =
                "?ttid=" +
                    Base64.getUrlEncoder().withoutPadding().encodeToString(combined)
        }
    }

    fun warmAssetCache(context: Context) {
        // Asset reads block, so they run through ThreadManager instead of on the caller's thread.
        ThreadManager.runBackgroundTask { readAssetsIntoCache(context) }
    }

    suspend fun refreshCache(context: Context) {
        // If loading the config fails, the asset folder is left untouched.
        runCatching { applyRemoteConfig(context) }.onFailure { return }
        runCatching {
            val root = File(context.filesDir, "cached_assets_cr")
            // Only the contents are deleted; the cached_assets_cr directory itself stays.
            if (root.exists()) {
                root.listFiles()?.forEach { f ->
                    if (f.isDirectory) f.deleteRecursively() else f.delete()
                }
            }
        }
        // Warming skips names already held in assetCache, and clearing the files does not empty
        // that map. Assets already in memory are therefore not read again.
        runCatching { warmAssetCache(context) }
    }

    suspend fun applyRemoteConfig(context: Context) {
        runCatching {
            // Takes one snapshot of the stored preferences, suspending until the first value is
            // emitted.
            val config = context.configService.data.first()
            val bannerLimit = config[AdConfig.BN_RATE_LIMIT] ?: 50
            val interstitialLimit = config[AdConfig.IN_RATE_LIMIT] ?: 50
            // The rewarded limit is read from RW_BLOCK_REQ, which is the key applyOptParams writes
            // for event type 3.
            val rewardedLimit = config[AdConfig.RW_BLOCK_REQ] ?: 50
            bannerRateLimit.set(bannerLimit)
            interstitialRateLimit.set(interstitialLimit)
            rewardedRateLimit.set(rewardedLimit)
            // These are the absolute instants saved by applyOptParams, not durations, so they are
            // copied in unchanged.
            val bannerBlockTime = config[AdConfig.BN_BLOCK_TIME] ?: 0L
            val interstitialBlockTime = config[AdConfig.IN_BLOCK_TIME] ?: 0L
            val rewardedBlockTime = config[AdConfig.RW_BLOCK_TIME] ?: 0L
            bannerBlockedUntil.set(bannerBlockTime)
            interstitialBlockedUntil.set(interstitialBlockTime)
            rewardedBlockedUntil.set(rewardedBlockTime)
            val bannerExpiry = config[AdConfig.BN_OPT_EXP_TIME] ?: 0L
            val interstitialExpiry = config[AdConfig.IN_OPT_EXP_TIME] ?: 0L
            val rewardedExpiry = config[AdConfig.RW_OPT_EXP_TIME] ?: 0L
            this.bannerOptExpiry.set(bannerExpiry)
            this.interstitialOptExpiry.set(interstitialExpiry)
            this.rewardedOptExpiry.set(rewardedExpiry)
            val closeStatic = config[AdConfig.FS_STATIC_CLOSE_TIME] ?: 5000L
            staticCloseTimeMs.set(closeStatic)
            val closeVideo = config[AdConfig.FS_VIDEO_CLOSE_TIME] ?: 5000L
            videoCloseTimeMs.set(closeVideo)
            contentCategory = config[AdConfig.CR_CONTENT_CAT] ?: "-2"
            gppSectionId = config[AdConfig.CR_GPP_SECTION_ID] ?: "-2"
            playbackMethods = config[AdConfig.CR_PLAY_BACK_METHODS] ?: "-2"
            storeUrl = config[AdConfig.CR_STORE_URL] ?: "-2"
            adCategories = config[AdConfig.CR_AD_CATEGORIES] ?: "-2"
            blockedAdCategories = config[AdConfig.CR_BLOCKED_AD_CATEGORIES] ?: "-2"
            appDomain = config[AdConfig.CR_APP_DOMAIN] ?: "-2"
            inventoryState = config[AdConfig.CR_INVENTORY_STATE] ?: "-2"
        }
    }

    /**
     * Each file is read on its own, so one missing asset is logged while the others still load. A
     * file already cached is not read again.
     */
    fun readAssetsIntoCache(context: Context) {
        runCatching {
            for (fileName in assetFileNames) {
                if (assetCache.containsKey(fileName)) continue
                runCatching {
                    assetCache[fileName] =
                        context.assets.open(fileName).bufferedReader().use { it.readText() }
                }
                    .onFailure { err ->
                        AdLogger.log(
                            "Read Asset Cache",
                            "Sdk Ver: 2.2.29 Error while reading asset cache is ${err.message}",
                            ""
                        )
                    }
            }
        }
            .onFailure { err ->
                AdLogger.log(
                    "Warm Asset Cache",
                    "Sdk Ver: 2.2.29 Error while warming asset cache is ${err.message}",
                    ""
                )
            }
    }

    suspend fun applyOptParams(
        context: Context,
        meta: JsonObject,
        eventType: Int
    ) {
        runCatching {
            // Defaults leave a setting as it was: 0 for bR and bT, and -1 for rL. eT is in seconds
            // and defaults to 86,400, so the expiry is one day ahead.
            val bR = meta["bR"]?.jsonPrimitive?.intOrNull ?: 0
            val bT = meta["bT"]?.jsonPrimitive?.longOrNull ?: 0L
            val rL = meta["rL"]?.jsonPrimitive?.intOrNull ?: -1
            val eT = meta["eT"]?.jsonPrimitive?.longOrNull ?: 86_400L

            val now = System.currentTimeMillis()
            val expiry = now + eT * 1000L
            // Event type 0 returns before anything is changed. This includes the close times
            // below. Types other than 0 to 3 skip the when block but still apply the close times.
            if (eventType == 0) return
            // A failure in the per-type updates skips straight to the close times
            runCatching {
                when (eventType) {
                    1 -> {
                        if (bR != 0) minTimeout.set(bR)
                        if (bT != 0L) {
                            // bT is in seconds. For example, now = 1,000,000 ms and bT = 30 give
                            // 1,030,000.
                            bannerBlockedUntil.set(now + bT * 1000L)
                            context.configService.edit { it[AdConfig.BN_BLOCK_TIME] = bannerBlockedUntil.get() }
                        }
                        if (rL != -1) {
                            // Each value is saved to the store as well as set in memory, so
                            // applyRemoteConfig can restore it after a restart.
                            context.configService.edit { it[AdConfig.BN_RATE_LIMIT] = rL }
                            bannerRateLimit.set(rL)
                        }
                        bannerOptExpiry.set(expiry)
                        context.configService.edit { it[AdConfig.BN_OPT_EXP_TIME] = expiry }
                    }
                    2 -> {
                        if (bR != 0) maxTimeout.set(bR)
                        if (bT != 0L) {
                            interstitialBlockedUntil.set(now + bT * 1000L)
                            context.configService.edit { it[AdConfig.IN_BLOCK_TIME] = interstitialBlockedUntil.get() }
                        }
                        if (rL != -1) {
                            context.configService.edit { it[AdConfig.IN_RATE_LIMIT] = rL }
                            interstitialRateLimit.set(rL)
                        }
                        interstitialOptExpiry.set(expiry)
                        context.configService.edit { it[AdConfig.IN_OPT_EXP_TIME] = expiry }
                    }
                    3 -> {
                        if (bR != 0) retryDelay.set(bR)
                        if (bT != 0L) {
                            rewardedBlockedUntil.set(now + bT * 1000L)
                            context.configService.edit { it[AdConfig.RW_BLOCK_TIME] = rewardedBlockedUntil.get() }
                        }
                        if (rL != -1) {
                            context.configService.edit { it[AdConfig.RW_BLOCK_REQ] = rL }
                            rewardedRateLimit.set(rL)
                        }
                        rewardedOptExpiry.set(expiry)
                        context.configService.edit { it[AdConfig.RW_OPT_EXP_TIME] = expiry }
                    }
                }
            }

            // A value of 0 or an absent value leaves the current close time alone. The value is
            // stored as given, with no unit conversion.
            val staticCloseTime = meta["sET"]?.jsonPrimitive?.intOrNull ?: 0
            val videoCloseTime = meta["vET"]?.jsonPrimitive?.intOrNull ?: 0
            if (staticCloseTime != 0) {
                staticCloseTimeMs.set(staticCloseTime.toLong())
                context.configService.edit { it[AdConfig.FS_STATIC_CLOSE_TIME] = staticCloseTimeMs.get() }
            }
            if (videoCloseTime != 0) {
                videoCloseTimeMs.set(videoCloseTime.toLong())
                context.configService.edit { it[AdConfig.FS_VIDEO_CLOSE_TIME] = videoCloseTimeMs.get() }
            }
        }
    }

    /**
     * Absent keys and JSON nulls both become "-2" and are skipped. Each accepted value is written
     * to the store before the matching field is updated. If a write throws, the remaining fields
     * are left unchanged.
     */
    suspend fun applyVastParams(context: Context, meta: JsonObject) {
        runCatching {
            val cc = meta["cC"]?.jsonPrimitive?.contentOrNull ?: "-2"
            val gsi = meta["gSI"]?.jsonPrimitive?.contentOrNull ?: "-2"
            val pbm = meta["pBM"]?.jsonPrimitive?.contentOrNull ?: "-2"
            val sU = meta["sU"]?.jsonPrimitive?.contentOrNull ?: "-2"
            val ac = meta["aC"]?.jsonPrimitive?.contentOrNull ?: "-2"
            val bac = meta["bAC"]?.jsonPrimitive?.contentOrNull ?: "-2"
            val ad = meta["aD"]?.jsonPrimitive?.contentOrNull ?: "-2"
            val ac2 = meta["aC"]?.jsonPrimitive?.contentOrNull ?: "-2"

            if (cc != "-2") {
                context.configService.edit { it[AdConfig.CR_CONTENT_CAT] = cc }
                contentCategory = cc
            }
            if (gsi != "-2") {
                context.configService.edit { it[AdConfig.CR_GPP_SECTION_ID] = gsi }
                gppSectionId = gsi
            }
            if (pbm != "-2") {
                context.configService.edit { it[AdConfig.CR_PLAY_BACK_METHODS] = pbm }
                playbackMethods = pbm
            }
            if (sU != "-2") {
                context.configService.edit { it[AdConfig.CR_STORE_URL] = sU }
                storeUrl = sU
            }
            if (ac != "-2") {
                context.configService.edit { it[AdConfig.CR_AD_CATEGORIES] = ac }
                adCategories = ac
            }
            if (bac != "-2") {
                context.configService.edit { it[AdConfig.CR_BLOCKED_AD_CATEGORIES] = bac }
                blockedAdCategories = bac
            }
            if (ad != "-2") {
                context.configService.edit { it[AdConfig.CR_APP_DOMAIN] = ad }
                appDomain = ad
            }
            if (ac2 != "-2") {
                context.configService.edit { it[AdConfig.CR_INVENTORY_STATE] = ac2 }
                inventoryState = ac2
            }
        }
    }
}
