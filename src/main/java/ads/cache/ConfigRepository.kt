/*
 * Stores the SDK's settings as JSON strings in a Preferences DataStore and builds those settings
 * from encrypted server responses. Most readers take one snapshot of the store and decode a single
 * key. They return a freshly built default object when the key is absent or decoding fails. Errors
 * other than IOException and its subclasses are sent to reportErrorLog. Both save paths split the
 * input with splitKeyAndIv, decrypt and gunzip it through AdCacheManager, expand the server's
 * compact delimited strings into typed objects, update AdCacheManager and then write the JSON to
 * the store.
 */
package ads.cache

import ads.cache.ErrorReporter.reportErrorLog
import android.content.Context
import android.telephony.TelephonyManager
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import tech.jalvalor.core_sdk.core.AdFormat
import tech.jalvalor.core_sdk.core.AdNetworkConfig
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.ApiSaveResponse
import tech.jalvalor.core_sdk.core.SdkConfig as ConfigPayload
import tech.jalvalor.core_sdk.core.ConfigWrapper
import tech.jalvalor.core_sdk.core.FreqCap
import tech.jalvalor.core_sdk.core.InHouseBidItem
import tech.jalvalor.core_sdk.core.InHouseConfig as SdkConfig
import tech.jalvalor.core_sdk.core.SessionRecord
import tech.jalvalor.core_sdk.core.SettingsHolder
import tech.jalvalor.core_sdk.core.TimedPayload
import tech.jalvalor.core_sdk.core.UserInfo
import java.io.FileNotFoundException
import java.io.IOException
import java.util.concurrent.CopyOnWriteArrayList
import javax.crypto.AEADBadTagException

/**
 * Holds the Context whose dataStore is used by every method except getCountryCode, which reads
 * through the Context passed to it.
 */
internal class ConfigRepository(private val context: Context) {
    companion object{
        /**
         * Maps an ad unit id prefix to the formats that one server unit is expanded into.
         * saveApiConfig tests every prefix with startsWith. An id matching a prefix yields one
         * AdUnitInfo for each format in its list, so an id starting with BAN_50_320 produces four
         * units. An id matching no prefix produces none.
         */
        val adUnitTypes = mapOf(
            "APO_" to listOf(AdFormat.AO),
            "RWD_" to listOf(AdFormat.R),
            "RWI_" to listOf(AdFormat.RI),
            "INT_" to listOf(AdFormat.I),
            "NAT_" to listOf(AdFormat.N),
            "BAN_50_320" to listOf(AdFormat.B(), AdFormat.U(), AdFormat.LeB, AdFormat.LeU),
            "BAN_100_320" to listOf(AdFormat.LB(), AdFormat.LU()),
            "BAN_250_300" to listOf(AdFormat.RB, AdFormat.RU),
            "ADP_" to listOf(AdFormat.AB(0, ""), AdFormat.AU(0, "")),
            "CUS_" to listOf(AdFormat.CB(0, 0), AdFormat.CU(0, 0)),
        )

        /**
         * Formats for which saveApiConfig reads the server's r and z fields instead of i and y.
         * Membership is tested with contains, which compares with equals against the formats
         * listed in adUnitTypes.
         */
        val sizedAdTypes = listOf(
            AdFormat.U(),
            AdFormat.LU(),
            AdFormat.RU,
            AdFormat.LeU,
            AdFormat.AU(0, ""),
            AdFormat.CU(0, 0)
        )
        /**
         * ignoreUnknownKeys lets both stored and server JSON carry fields the Kotlin classes lack.
         * coerceInputValues replaces a null or unknown enum value with the property's default when
         * that property is non-null and has a default.
         */
        internal val json = Json {
            ignoreUnknownKeys = true
            coerceInputValues = true
        }
        /**
         * All reads and writes in this class go through this single delegated DataStore extension.
         */
        private val Context.dataStore: DataStore<Preferences> by DataStoreProvider.dataStoreDelegate

        // Define Keys used to access various values from the Data Store
        val countryCodeKey =  stringPreferencesKey("country_code_info")
        /**
         * Keys and the value stored under each: adUnitsKey holds ConfigPayload JSON and
         * serverInfoKey holds TimedPayload JSON. countryCodeKey, above, holds a plain string
         * rather than JSON.
         */
        val adUnitsKey =      stringPreferencesKey("ad_units_info")
        val serverInfoKey =   stringPreferencesKey("server_info")
        /**
         * freqCapKey holds FreqCap JSON, inAppSspKey holds SettingsHolder JSON, sdkDataKey holds
         * SessionRecord JSON, serverDataKey holds ConfigWrapper JSON and userInfoKey holds
         * UserInfo JSON.
         */
        val freqCapKey =      stringPreferencesKey("freq_cap_info")
        val inAppSspKey =     stringPreferencesKey("in_app_ssp_info")
        val dataInfoKey =     stringPreferencesKey("data_info")
        val sdkDataKey =      stringPreferencesKey("sdk_data_info")
        val serverDataKey =   stringPreferencesKey("server_data_info")
        val userInfoKey =     stringPreferencesKey("user_info")

        /**
         * Built-in configuration used when no configuration is stored.
         */
        fun defaultConfig(): ConfigPayload = ConfigPayload()
    }

    /**
     * Retrieves the country code and stores it for future use.
     *
     * The stored country code is returned when present. Otherwise, or when reading fails,
     * the device's network country ISO code is used and saved.
     *
     * @return The stored or fetched country code, or "default" when the device reports none.
     */
    suspend fun getCountryCode(ctx: Context): String {
        // A read failure is not returned to the caller; control falls through to the telephony
        // lookup below.
        try {
            // first() collects the current snapshot of the store and then stops listening.
            val storedCode = ctx.dataStore.data.first()[countryCodeKey]
            if (storedCode != null) {
                return storedCode
            }
        } catch (e: Throwable) {
            // FileNotFoundException is itself an IOException, so every I/O failure is dropped
            // silently and only other throwables are reported.
            if (e !is FileNotFoundException && e !is IOException) {
                reportErrorLog(e.stackTraceToString(), "GET_COUNTRY_CODE_EXCEPTION")
            }
        }
        // The safe cast gives null when the service is missing or of another type, and a null
        // manager leads to "default" below.
        val telephonyManager = ctx.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        val networkCode = telephonyManager?.networkCountryIso
        // For example, an empty network ISO such as "" gives "default", while "us" is returned
        // unchanged.
        val countryCode = if (networkCode.isNullOrEmpty()) "default" else networkCode
        // The result, including "default", is written to the store, so later calls return it
        // without asking telephony until setCountryCode stores another value.
        setCountryCode(countryCode)
        return countryCode
    }

    /**
     * Saves the [countryCode] in the [context]'s local storage.
     *
     * @param countryCode country code to store
     */
    suspend fun setCountryCode(countryCode: String) {
        // edit runs as one atomic read-modify-write transaction and suspends until the change is
        // written to disk.
        try {
            context.dataStore.edit { preferences ->
                preferences[countryCodeKey] = countryCode
            }
        } catch (e: Throwable) {
            if (e !is FileNotFoundException && e !is IOException) {
                reportErrorLog(e.stackTraceToString(), "SET_COUNTRY_CODE_EXCEPTION")
            }
        }
    }

    /**
     * Retrieves the stored configuration with its ad units.
     *
     * @return The stored [ConfigPayload], or the built-in default when nothing is stored
     *         or reading fails.
     */
    suspend fun getAdUnits(): ConfigPayload {
        // If the key is absent, the let block is skipped and the built-in default is returned with
        // no report.
        try {
            context.dataStore.data.first()[adUnitsKey]?.let {
                // A malformed stored string throws a SerializationException. That exception is not
                // an IOException, so it is reported, and the default config is returned.
                return json.decodeFromString<ConfigPayload>(it)
            }
        } catch (e: Throwable) {
            if (e !is FileNotFoundException && e !is IOException) {
                reportErrorLog(e.stackTraceToString(), "GET_AD_UNITS_EXCEPTION")
            }
        }
        // A new default is built on each call, so callers may change the returned object without
        // affecting later calls.
        return defaultConfig()
    }

    /**
     * This function fetches the [ConfigWrapper] from the [context]'s local storage.
     *
     * @return [ConfigWrapper] object
     */
    suspend fun getServerData(): ConfigWrapper {
        // Follows the same pattern as getAdUnits: an absent key returns an empty ConfigWrapper
        // silently, and a decode failure is reported before falling back.
        try {
            context.dataStore.data.first()[serverDataKey]?.let {
                return json.decodeFromString<ConfigWrapper>(it)
            }
        } catch (e: Throwable) {
            if (e !is FileNotFoundException && e !is IOException) {
                reportErrorLog(e.stackTraceToString(), "GET_SERVER_DATA_EXCEPTION")
            }
        }
        return ConfigWrapper()
    }

    /**
     * This function fetches the [SessionRecord] object from the [context]'s local storage.
     *
     * @return [SessionRecord] object
     */
    suspend fun getSdkData(): SessionRecord {
        // A missing or undecodable session record yields a new SessionRecord() built from its
        // default values.
        try {
            context.dataStore.data.first()[sdkDataKey]?.let {
                return json.decodeFromString<SessionRecord>(it)
            }
        } catch (e: Throwable) {
            if (e !is FileNotFoundException && e !is IOException) {
                reportErrorLog(e.stackTraceToString(), "GET_SDK_DATA_EXCEPTION")
            }
        }
        return SessionRecord()
    }

    /**
     * This function fetches the [UserInfo] object from the [context]'s local storage.
     *
     * @return [UserInfo] object
     */
    suspend fun getUserInfo(): UserInfo {
        // Each call decodes the stored string again, so the UserInfo returned is a new instance
        // every time.
        try {
            context.dataStore.data.first()[userInfoKey]?.let {
                return json.decodeFromString<UserInfo>(it)
            }
        } catch (e: Throwable) {
            if (e !is FileNotFoundException && e !is IOException) {
                reportErrorLog(e.stackTraceToString(), "GET_USER_INFO_EXCEPTION")
            }
        }
        return UserInfo()
    }

    /**
     * This function fetches the [TimedPayload] object from the [context]'s local storage.
     *
     * @return [TimedPayload] object
     */
    suspend fun getServerInfo(): TimedPayload {
        // Reads the value written by saveInHouseApiData under serverInfoKey.
        try {
            context.dataStore.data.first()[serverInfoKey]?.let {
                return json.decodeFromString<TimedPayload>(it)
            }
        } catch (e: Throwable) {
            if (e !is FileNotFoundException && e !is IOException) {
                reportErrorLog(e.stackTraceToString(), "GET_SERVER_INFO_EXCEPTION")
            }
        }
        return TimedPayload()
    }

    /**
     * This function fetches the [FreqCap] object from the [context]'s local storage.
     *
     * @return [FreqCap] object
     */
    suspend fun getFreqCap(): FreqCap {
        // Returns FreqCap() when no frequency cap has been stored.
        try {
            context.dataStore.data.first()[freqCapKey]?.let {
                return json.decodeFromString<FreqCap>(it)
            }
        } catch (e: Throwable) {
            if (e !is FileNotFoundException && e !is IOException) {
                reportErrorLog(e.stackTraceToString(), "GET_FREQ_CAP_EXCEPTION")
            }
        }
        return FreqCap()
    }

    /**
     * Retrieves the stored in-app bid settings.
     *
     * Stored settings are removed from local storage once they have been read.
     *
     * @return The stored [SettingsHolder], or an empty one when nothing is stored
     *         or reading fails.
     */
    suspend fun getInAppBid(): SettingsHolder {
        try {
            // A null value means no bid settings are waiting, and an empty SettingsHolder is
            // returned.
            val stored = context.dataStore.data.first()[inAppSspKey]
            if (stored != null) {
                // The key is cleared before the value is decoded. A stored string that fails to
                // decode is therefore still removed, and the call returns an empty holder.
                // clearInAppBids handles its own errors, so a failed delete does not stop the
                // decode.
                clearInAppBids()
                return json.decodeFromString<SettingsHolder>(stored)
            }
        } catch (e: Throwable) {
            if (e !is FileNotFoundException && e !is IOException) {
                reportErrorLog(e.stackTraceToString(), "GET_IN_APP_BID_EXCEPTION")
            }
        }
        return SettingsHolder()
    }

    /**
     * Saves the encrypted API response data for in-house SSPs.
     *
     * This function decrypts the data string, builds the [InHouseBidItem] list with its
     * expiry times, caches it and stores it in local storage.
     *
     * Nothing is saved when the key or IV is empty or an exception occurs.
     *
     * @param data A string representation: encrypted API response data.
     */
    suspend fun saveInHouseApiData(data: String) {
        try {
            // Both parts of the pair must be non-empty. They are passed to decryptAndGunzip in the
            // order second, first.
            val keyData = splitKeyAndIv(data)
            if (keyData.first.isEmpty() || keyData.second.isEmpty()) {
                return
            }
            // Decrypted, decompressed JSON text is expected here, and it is decoded as the
            // in-house config.
            val decompressedData = AdCacheManager.decryptAndGunzip(keyData.second, keyData.first)
            val settingsInfo = json.decodeFromString<SdkConfig>(decompressedData)
            val inHouseSSPs = ArrayList<InHouseBidItem>()
            settingsInfo.b.forEach {
                // A g value such as "320,50" gives 320 and 50. Any other number of comma parts,
                // including an empty string, gives -1 for both. A non-numeric part throws
                // NumberFormatException, which ends the whole save through the outer catch.
                val reqSize = it.g.split(",")
                // h is parsed the same way as g, but as longs with 0 as the fallback.
                val minReqSize = it.h.split(",")
                val tempItem = InHouseBidItem(
                    it.a, it.b, it.c, it.d, it.e, it.f,
                    if (reqSize.size==2) reqSize[0].toInt() else -1,
                    if (reqSize.size==2) reqSize[1].toInt() else -1,
                    if (minReqSize.size==2) minReqSize[0].toLong() else 0,
                    if (minReqSize.size==2) minReqSize[1].toLong() else 0,
                    it.i.toDouble(),
                    it.j, it.k, it.l,
                    it.m.toInt()
                )
                inHouseSSPs.add(tempItem)
            }
            // Both entries are lifetimes in hours, defaulting to 24
            val hours = settingsInfo.a.split(",")
            // For hours "6,12", expiresAt is now plus 6 × 3,600,000 = 21,600,000 ms and
            // secondExpiry is now plus 43,200,000 ms. Without exactly two parts, both use 24
            // hours, which is 86,400,000 ms.
            val expiresAt = (if (hours.size == 2) hours[0].toInt() else 24) * 3600000L + System.currentTimeMillis()
            // The CopyOnWriteArrayList constructor copies the items out of the local ArrayList
            // before they are wrapped.
            val bidItems = CopyOnWriteList(CopyOnWriteArrayList(inHouseSSPs))
            val secondExpiry = (if (hours.size == 2) hours[1].toInt() else 24) * 3600000L + System.currentTimeMillis()
            val timed = TimedPayload(expiresAt, bidItems, secondExpiry)

            // The in-memory value is replaced before the write. If the write fails with an
            // IOException, memory holds the new payload while the store keeps the old one, and
            // nothing is reported.
            AdCacheManager.inHouseBidInfo = timed
            context.dataStore.edit {
                it[serverInfoKey] = json.encodeToString(timed)
            }
        } catch (e: Throwable) {
            if (e !is FileNotFoundException && e !is IOException) {
                reportErrorLog(e.stackTraceToString(), "IN_HOUSE_API_SAVE_ERROR_EXCEPTION")
            }
        }
    }

    /**
     * Saves the encrypted API response data.
     *
     * This function decrypts and parses the input data, builds the ad units for every matching
     * ad format prefix, adds default ad units for missing formats, and saves the resulting
     * configuration to the ad cache and local storage.
     *
     * @param data The encrypted API response data as a string.
     */
    suspend fun saveApiConfig(data: String) {
        try {
            val keyData = splitKeyAndIv(data)
            if (keyData.first.isEmpty() || keyData.second.isEmpty()) {
                // The report message carries both parts of the pair joined by " - ".
                reportErrorLog("${keyData.first} - ${keyData.second}", "GET_API_SAVE_ERROR_API_KEYS")
                return
            }
            val decompressedData = AdCacheManager.decryptAndGunzip(keyData.second, keyData.first)
            // Only the exact text "{}" counts as an empty response. Any other content is sent on
            // to JSON decoding.
            if (decompressedData == "{}") {
                reportErrorLog("${keyData.first} - ${keyData.second}", "GET_API_SAVE_ERROR_EMPTY_RESPONSE")
                return
            }
            val apiSaveInfo = json.decodeFromString<ApiSaveResponse>(decompressedData)
            val adUnits = ArrayList<AdUnitInfo>()
            // For each server unit, every prefix and every format is visited, and the startsWith
            // check decides whether that format yields a unit.
            apiSaveInfo.b.forEach { adUnitResponse ->
                val adUnitId = adUnitResponse.a
                adUnitTypes.forEach { (prefix, adTypes) ->
                    adTypes.forEach { adType ->
                        if (adUnitId.startsWith(prefix)) {
                            // When f is null, a bracketed list is built from defaultNetworks() so
                            // that both paths strip brackets the same way.
                            val networks = adUnitResponse.f
                                ?: ("[" + defaultNetworks().joinToString(",") + "]")
                            val weights = adUnitResponse.g ?: "[10,10,10,10,10,10]"
                            // Brackets are removed by position, so "[a,b]" gives ["a","b"]. A
                            // string shorter than two characters makes substring throw, which
                            // aborts the whole save.
                            val networkList = networks.substring(1, networks.length - 1).split(",")
                            // A part that is not a plain integer becomes 0. For example,
                            // "[10,x,5]" gives [10,0,5], "[]" gives [0], and " 5" with a leading
                            // space gives 0 because toInt does not trim.
                            val weightList = weights.substring(1, weights.length - 1).split(",").map {
                                try {
                                    it.toInt()
                                } catch (e: NumberFormatException) {
                                    0
                                }
                            }
                            // "level-rate" pairs, rates given in hundredths
                            val levels = ArrayList<Int>()
                            val levelRates = ArrayList<Double>()
                            adUnitResponse.al?.split(",")?.forEach { entry ->
                                val parts = entry.split("-")
                                if (parts.size == 2) {
                                    levels.add(parts[0].toInt())
                                    levelRates.add(parts[1].toDouble() / 100.0)
                                }
                            }
                            // Two comma parts are parsed as ints; any other count gives -1 and -1.
                            val kValues = (adUnitResponse.k ?: "-1,-1").split(",")
                            // Two dash-separated parts are parsed as ints; any other count gives 0
                            // and 0.
                            val axValues = (adUnitResponse.ax ?: "0-0").split("-")
                            // Five or more parts supply five values in hundredths, so
                            // "100-200-0-0-50" gives 1.0, 2.0, 0.0, 0.0 and 0.5. The sixth part
                            // defaults to 0.01, the seventh is true when absent or equal to 1, and
                            // the eighth defaults to 0.0.
                            val ayValues = (adUnitResponse.ay ?: "0-0-0-0-0").split("-")
                            val bt = adUnitResponse.bt ?: "[0,0,0,0,0,0]"
                            // Parsed like the weights but as longs, with 0L for a malformed part.
                            val btValues = bt.substring(1, bt.length - 1).split(",").map {
                                try {
                                    it.toLong()
                                } catch (e: NumberFormatException) {
                                    0L
                                }
                            }
                            // Each network's b, c and d are hundredths, so 150 becomes 1.5. A null
                            // e counts as true, and g gives two ints or -1 and -1.
                            val networkConfigs = adUnitResponse.l.map { network ->
                                val bounds = (network.g ?: "-1,-1").split(",")
                                AdNetworkConfig(
                                    network.a,
                                    (network.b ?: 0) / 100.0,
                                    (network.c ?: 0) / 100.0,
                                    (network.d ?: 0) / 100.0,
                                    network.e != false,
                                    network.f ?: "",
                                    if (bounds.size == 2) bounds[0].toInt() else -1,
                                    if (bounds.size == 2) bounds[1].toInt() else -1
                                )
                            }
                            // The second id is apiSaveInfo.e followed by the unit id. Every
                            // nullable Boolean tested with != false treats null as true. The
                            // paired concatenations are built only when both parts are non-empty
                            // and are "" otherwise. Sized formats take r and z, and all others
                            // take i and y.
                            adUnits.add(
                                AdUnitInfo(
                                    adType.a,
                                    adUnitId,
                                    apiSaveInfo.e + adUnitId,
                                    adUnitResponse.h ?: "",
                                    adUnitResponse.c ?: "",
                                    (adUnitResponse.d ?: 0) / 100.0,
                                    (adUnitResponse.e ?: 0) / 100.0,
                                    CopyOnWriteList(CopyOnWriteArrayList(networkList)),
                                    CopyOnWriteList(CopyOnWriteArrayList(weightList)),
                                    if (sizedAdTypes.contains(adType)) adUnitResponse.r ?: 0 else adUnitResponse.i ?: 0,
                                    adUnitResponse.j ?: 0,
                                    if (kValues.size == 2) kValues[0].toInt() else -1,
                                    if (kValues.size == 2) kValues[1].toInt() else -1,
                                    adUnitResponse.m ?: "",
                                    adUnitResponse.n ?: 1,
                                    adUnitResponse.o ?: 1,
                                    CopyOnWriteList(CopyOnWriteArrayList(networkConfigs)),
                                    adUnitResponse.p ?: 0,
                                    adUnitResponse.q ?: 0,
                                    adUnitResponse.s ?: 0,
                                    adUnitResponse.t != false,
                                    adUnitResponse.u ?: 0,
                                    adUnitResponse.v != false,
                                    adUnitResponse.w ?: "",
                                    if (sizedAdTypes.contains(adType)) adUnitResponse.z ?: 0 else adUnitResponse.y ?: 0,
                                    adUnitResponse.aa ?: 0,
                                    adUnitResponse.ab ?: 0,
                                    adUnitResponse.ac ?: 0,
                                    adUnitResponse.ad ?: 0,
                                    adUnitResponse.ae ?: 0,
                                    adUnitResponse.af ?: "",
                                    adUnitResponse.ag ?: 0,
                                    adUnitResponse.ah ?: "",
                                    adUnitResponse.ai ?: 0,
                                    adUnitResponse.aj ?: "",
                                    adUnitResponse.ak ?: 0,
                                    CopyOnWriteList(CopyOnWriteArrayList(levels)),
                                    CopyOnWriteList(CopyOnWriteArrayList(levelRates)),
                                    adUnitResponse.am ?: "",
                                    adUnitResponse.an ?: 0,
                                    (adUnitResponse.ap ?: 0).toLong(),
                                    adUnitResponse.ar ?: 0,
                                    adUnitResponse.at ?: 0,
                                    adUnitResponse.au ?: "",
                                    adUnitResponse.av ?: 0,
                                    adUnitResponse.aw ?: 0,
                                    if (axValues.size == 2) axValues[0].toInt() else 0,
                                    if (axValues.size == 2) axValues[1].toInt() else 0,
                                    if (ayValues.size >= 5) ayValues[0].toDouble() / 100 else 0.0,
                                    if (ayValues.size >= 5) ayValues[1].toDouble() / 100 else 0.0,
                                    if (ayValues.size >= 5) ayValues[2].toDouble() / 100 else 0.0,
                                    if (ayValues.size >= 5) ayValues[3].toDouble() / 100 else 0.0,
                                    if (ayValues.size >= 5) ayValues[4].toDouble() / 100 else 0.0,
                                    if (ayValues.size >= 6) ayValues[5].toDouble() / 100 else 0.01,
                                    ayValues.size < 7 || ayValues[6].toInt() == 1,
                                    if (ayValues.size >= 8) ayValues[7].toDouble() / 100 else 0.0,
                                    adUnitResponse.az ?: "",
                                    adUnitResponse.ba ?: "",
                                    adUnitResponse.bb ?: "",
                                    adUnitResponse.bc ?: "",
                                    adUnitResponse.bd ?: "",
                                    adUnitResponse.be ?: "",
                                    adUnitResponse.bf ?: "",
                                    adUnitResponse.bg ?: "",
                                    adUnitResponse.bh ?: "",
                                    adUnitResponse.bi ?: "",
                                    adUnitResponse.bj ?: "",
                                    adUnitResponse.bk ?: "",
                                    adUnitResponse.bl ?: "",
                                    adUnitResponse.bn ?: "",
                                    adUnitResponse.bo ?: "",
                                    if (!apiSaveInfo.ad.isNullOrEmpty() && !adUnitResponse.bs.isNullOrEmpty())
                                        apiSaveInfo.ad + adUnitResponse.bs else "",
                                    adUnitResponse.br ?: "",
                                    adUnitResponse.ao != false,
                                    adUnitResponse.aq != false,
                                    adUnitResponse.bq != false,
                                    CopyOnWriteList(CopyOnWriteArrayList(btValues)),
                                    (adUnitResponse.bu ?: 0).toLong(),
                                    adUnitResponse.bv ?: 0,
                                    (adUnitResponse.bw ?: 0) / 100.0,
                                    adUnitResponse.bx != false,
                                    adUnitResponse.by ?: 0,
                                    if (!apiSaveInfo.ak.isNullOrEmpty() && !adUnitResponse.bz.isNullOrEmpty())
                                        apiSaveInfo.ak + adUnitResponse.bz else "",
                                    if (!apiSaveInfo.al.isNullOrEmpty() && !adUnitResponse.ca.isNullOrEmpty())
                                        apiSaveInfo.al + adUnitResponse.ca else "",
                                    (adUnitResponse.cb ?: 0) / 100.0,
                                    adUnitResponse.cc ?: 0
                                )
                            )
                        }
                    }
                }
            }
            // Fall back to the default ad units for formats the response did not cover
            for (defaultUnit in defaultConfig().b) {
                // Units are matched by their a field. A default unit is appended only when no
                // parsed unit has the same a, so a response covering only INT_ ids still gets
                // defaults for every other format.
                if (adUnits.none { it.a == defaultUnit.a }) {
                    adUnits.add(defaultUnit)
                }
            }
            // Parsed like k: two comma parts give ints, and anything else gives -1 and -1.
            val mValues = (apiSaveInfo.m ?: "-1,-1").split(",")
            // Six or more dash parts supply six ints. The two comma lists at positions seven and
            // eight are read only when there are at least eight parts; otherwise each list is
            // defaultPriorityNetworks().
            val abValues = (apiSaveInfo.ab ?: "0-0-0-0-0-0").split("-")
            // Two or more parts supply the first pair, and four or more supply the second. For
            // example, "5-10" gives 5, 10, 64 and 32.
            val aeValues = (apiSaveInfo.ae ?: "0-12-64-32").split("-")
            // c and g are hours converted to milliseconds, so 3 becomes 10,800,000. af is raised
            // to at least 5, so 2 becomes 5 and null becomes 240. The save time is recorded as the
            // current time.
            val configPayload = ConfigPayload(
                apiSaveInfo.a == 1,
                CopyOnWriteList(CopyOnWriteArrayList(adUnits)),
                (apiSaveInfo.c ?: 0) * 3600000L,
                CopyOnWriteList(CopyOnWriteArrayList(
                    apiSaveInfo.f?.split(",")?.filter { it.isNotBlank() } ?: defaultNetworks()
                )),
                (apiSaveInfo.g ?: 0) * 3600000L,
                apiSaveInfo.h != false,
                apiSaveInfo.i != false,
                (apiSaveInfo.j ?: 0) / 100.0,
                apiSaveInfo.k ?: 0,
                apiSaveInfo.l ?: "0",
                if (mValues.size == 2) mValues[0].toInt() else -1,
                if (mValues.size == 2) mValues[1].toInt() else -1,
                apiSaveInfo.n != false,
                apiSaveInfo.o ?: 0,
                apiSaveInfo.p != false,
                apiSaveInfo.d ?: "",
                System.currentTimeMillis(),
                apiSaveInfo.r ?: "",
                apiSaveInfo.s ?: "false~~~true~~~false",
                apiSaveInfo.t ?: 0,
                apiSaveInfo.u ?: 0.0,
                apiSaveInfo.q != false,
                apiSaveInfo.v ?: "",
                apiSaveInfo.w ?: 0,
                apiSaveInfo.x != false,
                apiSaveInfo.y != false,
                apiSaveInfo.z != false,
                CopyOnWriteList(CopyOnWriteArrayList(
                    apiSaveInfo.aa?.split(",")?.filter { it.isNotBlank() } ?: emptyList()
                )),
                if (abValues.size >= 6) abValues[0].toInt() else 0,
                if (abValues.size >= 6) abValues[1].toInt() else 0,
                if (abValues.size >= 6) abValues[2].toInt() else 0,
                if (abValues.size >= 6) abValues[3].toInt() else 0,
                if (abValues.size >= 6) abValues[4].toInt() else 0,
                if (abValues.size >= 6) abValues[5].toInt() else 0,
                if (abValues.size >= 8) CopyOnWriteList(CopyOnWriteArrayList(abValues[6].split(",").filter { it.isNotBlank() }))
                else CopyOnWriteList(CopyOnWriteArrayList(defaultPriorityNetworks())),
                if (abValues.size >= 8) CopyOnWriteList(CopyOnWriteArrayList(abValues[7].split(",").filter { it.isNotBlank() }))
                else CopyOnWriteList(CopyOnWriteArrayList(defaultPriorityNetworks())),
                if (aeValues.size >= 2) aeValues[0].toInt() else 0,
                if (aeValues.size >= 2) aeValues[1].toInt() else 12,
                CopyOnWriteList(CopyOnWriteArrayList(
                    apiSaveInfo.ac?.split(",")?.filter { it.isNotBlank() } ?: emptyList()
                )),
                maxOf(5, apiSaveInfo.af ?: 240),
                if (aeValues.size >= 4) aeValues[2].toInt() else 64,
                if (aeValues.size >= 4) aeValues[3].toInt() else 32,
                apiSaveInfo.ah != false
            )
            // Update Ad Cache and Store Data into Local Storage
            AdCacheManager.updateConfig(configPayload)
            // The cache is updated first, so the in-memory config is already current when this
            // write runs, whether or not the write succeeds.
            context.dataStore.edit {
                it[adUnitsKey] = json.encodeToString(configPayload)
            }
            // Stores whatever country code AdCacheManager holds at this point, through the class's
            // own context.
            setCountryCode(AdCacheManager.countryCode.get())
            // The stats tag must be set before updateValues so that the persisted record includes it.
            AdStatsTracker.statsData.tag = "1.2.7"
            // Runs its own transaction after the config write, so a failure there does not undo
            // the config already stored.
            updateValues()
        } catch (e: Throwable) {
            // An AEADBadTagException means authenticated decryption rejected the data, and it is
            // reported under its own label.
            if (e !is FileNotFoundException && e !is IOException) {
                reportErrorLog(
                    e.stackTraceToString(),
                    if (e is AEADBadTagException) "RESPONSE_DECRYPT_ERROR" else "GET_API_SAVE_ERROR_EXCEPTION"
                )
            }
        }
    }

    /**
     * Saves the current data info values to local storage.
     */
    suspend fun updateValues() {
        // This serialises the stats record as it stands at the time of the call.
        try {
            // A new ConfigUpdater writes into the mutable preferences inside this transaction, and
            // all its changes are committed together.
            context.dataStore.edit {
                ConfigUpdater().update(it)
            }
        } catch (e: Throwable) {
            if (e !is FileNotFoundException && e !is IOException) {
                reportErrorLog(e.stackTraceToString(), "UPDATE_VALUES_EXCEPTION")
            }
        }
    }

    /**
     * Deletes the stored in-app bid data from local storage.
     *
     * This function attempts to remove the data associated with the `inAppSspKey`.
     * Errors are reported unless they are a `FileNotFoundException` or `IOException`.
     */
    suspend fun clearInAppBids() {
        // Removing a key that is not present leaves the store unchanged and raises no error.
        try {
            context.dataStore.edit {
                it.remove(inAppSspKey)
            }
        } catch (e: Throwable) {
            if (e !is FileNotFoundException && e !is IOException) {
                reportErrorLog(e.stackTraceToString(), "DELETE_IN_APP_BID_EXCEPTION")
            }
        }
    }
}
