/*
 * Fills bracketed macro placeholders in URLs with current values. buildMacroValues gathers a map
 * from macro key to text out of the AdContext, AssetCacheConfig and fixed literals, and
 * replaceMacrosInUrls builds that map once and passes each URL through replaceMacros. For every
 * key, replaceMacros looks for the three spellings from macroVariants (plain, percent-encoded and
 * double percent-encoded) and inserts the value encoded to the same depth by encodeValue. Each
 * method catches Throwable instead of letting it escape, mostly falling back to its input or a
 * partial result.
 */
package vast

import java.net.URLEncoder
import java.time.Instant
import ads.assets.AssetCacheConfig

object MacroReplacer {

    /**
     * Instant.toString gives ISO-8601 text in UTC ending in Z; an empty string is returned if that
     * fails.
     */
    fun timestamp(): String {
        return try {
            Instant.now().toString()
        } catch (_: Throwable) {
            ""
        }
    }

    /**
     * Encoding modes used for macros:
     * 0 = raw, 1 = URL-encoded (UTF-8), 2 = double URL-encoded.
     */
    fun encodeValue(mode: Int, value: String): String {
        return try {
            // Modes other than 1 and 2, including 0, return the value untouched.
            when (mode) {
                // URLEncoder writes spaces as +, so + becomes %20; a + in the input is already %2B
                // and is unaffected. Example: "a b&c" gives "a%20b%26c".
                1 -> URLEncoder.encode(value, "UTF-8").replace("+", "%20")
                2 -> {
                    val once = URLEncoder.encode(value, "UTF-8")
                    // The second pass encodes the % signs from the first: "a b&c" goes to
                    // "a%20b%26c" and then to "a%2520b%2526c", matching the %255B bracket
                    // spelling.
                    val twice = URLEncoder.encode(once.replace("+", "%20"), "UTF-8")
                    twice.replace("+", "%20")
                }
                else -> value
            }
        } catch (_: Throwable) {
            value
        }
    }

    /**
     * All macro variants are treated as (macroString, encodingMode).
     * Creates raw, single-encoded, and double-encoded variants for a given macro key.
     * Example input: "[VASTADTAGURI]"
     */
    fun macroVariants(macro: String): List<Pair<String, Int>> {
        return try {
            // removeSurrounding strips the brackets only when both are present. "[TIMESTAMP]"
            // yields "[TIMESTAMP]" with mode 0, "%5BTIMESTAMP%5D" with mode 1 and
            // "%255BTIMESTAMP%255D" with mode 2.
            val inner = macro.removeSurrounding("[", "]")
            listOf(
                macro to 0,
                "%5B$inner%5D" to 1,
                "%255B$inner%255D" to 2
            )
        } catch (_: Throwable) {
            listOf("macro" to 0)
        }
    }

    fun replaceMacros(
        url: String,
        values: Map<String, String>
    ): String {
        return try {
            var result = url

            // Keys run in the map's iteration order, and text inserted for an earlier key is
            // searched again for later keys.
            for ((key, replacement) in values) {
                for ((macroPattern, mode) in macroVariants(key)) {
                    // Matching ignores case, so "%5b" and "[timestamp]" also match; the value is
                    // encoded only for variants actually present.
                    if (result.contains(macroPattern, ignoreCase = true)) {
                        val encoded = encodeValue(mode, replacement)
                        result = result.replace(macroPattern, encoded, ignoreCase = true)
                    }
                }
            }

            result
        } catch (_: Throwable) {
            url
        }
    }

    /**
     * One map serves the whole list, so every URL in a call gets the same TIMESTAMP and
     * CACHEBUSTING; an empty list maps to an empty list.
     */
    fun replaceMacrosInUrls(
        urls: List<String>,
        context: AdContext
    ): List<String> {
        return try {
            val macroValues = buildMacroValues(context)
            urls.map { replaceMacros(it, macroValues) }
        } catch (_: Throwable) {
            urls
        }
    }

    fun buildMacroValues(context: AdContext): Map<String, String> {

        // Entries are kept in insertion order; if a step throws, the entries added before it are
        // still returned.
        val values = mutableMapOf<String, String>()

        try {

            /** Timestamp & cache busting */
            values["[TIMESTAMP]"] = timestamp()
            // The inner try means a failed random draw only blanks this entry instead of stopping
            // the rest; the draw is an 8-digit number from 10000000 to 99999999.
            values["[CACHEBUSTING]"] = try {
                (10000000..99999999).random().toString()
            } catch (_: Throwable) {
                ""
            }

            /** Playhead / timing */
            values["[CONTENTPLAYHEAD]"] = "-1"
            values["[MEDIAPLAYHEAD]"] = "-1"

            /** Ad / placement signals */
            values["[ADCATEGORIES]"] = AssetCacheConfig.adCategories
            // AssetCacheConfig properties are read on each call, so the map reflects their state
            // at the moment it is built.
            values["[BLOCKEDADCATEGORIES]"] = AssetCacheConfig.blockedAdCategories
            values["[ADCOUNT]"] = "1"
            values["[ADTYPE]"] = "video"

            /** Identifiers */
            values["[TRANSACTIONID]"] = context.transactionId ?: "-2"
            // Entries read from context fall back to fixed literals when null, such as "3" here
            // and "900" for ERRORCODE.
            values["[PLACEMENTTYPE]"] = context.placementType?.toString() ?: "3"
            values["[UNIVERSALADID]"] = context.adParameters ?: "-2"

            /** Ad break / pod info */
            values["[BREAKPOSITION]"] = "-1"
            values["[BREAKMAXDURATION]"] = "-1"
            values["[BREAKMAXADS]"] = "-1"
            values["[BREAKMINADLENGTH]"] = "-1"
            values["[BREAKMAXADLENGTH]"] = "-1"

            /** Device & IFA */
            values["[IFA]"] = AssetCacheConfig.currentEventIds
            values["[IFATYPE]"] = "aaid"

            /** User-Agents (catch-all placeholders or real UAs) */
            values["[CLIENTUA]"] = "SampleRTBSDK/1.0 SampleRTBSDKVast/2.2.20"
            values["[SERVERUA]"] = "-2"
            values["[DEVICEUA]"] = AssetCacheConfig.deviceUserAgent

            /** Device / network */
            values["[SERVERSIDE]"] = "0"
            values["[DEVICEIP]"] = "-2"
            values["[LATLONG]"] = "-2"

            /** App / store info */
            values["[DOMAIN]"] = AssetCacheConfig.appDomain
            values["[APPBUNDLE]"] = AssetCacheConfig.currentSessionId
            values["[STOREID]"] = AssetCacheConfig.currentSessionId
            values["[STOREURL]"] = AssetCacheConfig.storeUrl
            values["[PAGEURL]"] = "0"

            /** VAST / creative capabilities */
            values["[VASTVERSIONS]"] = "2,3,4,5,6,7,8,11,12,13,14,15,16"
            values["[APIFRAMEWORKS]"] = "3,5,7"
            values["[EXTENSIONS]"] = "AdVerifications"
            values["[VERIFICATIONVENDORS]"] = "-2"

            /** OMID & media */
            values["[OMIDPARTNER]"] = "samplevendor/1.5.2"
            values["[MEDIAMIME]"] =
                "video/mp4,video/webm,video/x-quicktime,video/3gpp,application/x-mpegURL,application/dash+xml"
            values["[PLAYERCAPABILITIES]"] = "skip,mute,icon"
            values["[CLICKTYPE]"] = "1"
            values["[PLAYERSTATE]"] = context.playerState ?: "-1"
            values["[INVENTORYSTATE]"] = AssetCacheConfig.inventoryState
            values["[PLAYERSIZE]"] = context.playerSize ?: "-1"

            /** Ad playhead / asset info */
            values["[ADPLAYHEAD]"] = "-1"
            values["[ASSETURI]"] = context.assetUri ?: "-2"
            values["[CONTENTID]"] = "-1"
            values["[CONTENTURI]"] = "-1"
            values["[PODSEQUENCE]"] = "1"
            values["[ADSERVINGID]"] = "-2"

            /** Interaction / error */
            values["[CLICKPOS]"] = context.clickPos ?: "-1"
            values["[ERRORCODE]"] = context.errorCode?.toString() ?: "900"
            values["[REASON]"] = context.reason?.toString() ?: "-1"

            /** Privacy / regulation */
            values["[LIMITADTRACKING]"] = "0"
            values["[REGULATIONS]"] =
                run {
                    val list = mutableListOf<String>()
                    // Example: progressCounter 2 and completionCounter 0 give "gdpr"; both nonzero
                    // give "gdpr,coppa"; both zero give an empty string.
                    if (AssetCacheConfig.progressCounter.get() != 0) list.add("gdpr")
                    if (AssetCacheConfig.completionCounter.get() != 0) list.add("coppa")
                    list.toList().joinToString(",")
                }

            values["[GDPRCONSENT]"] = AssetCacheConfig.currentAdId
            values["[PLAYBACKMETHODS]"] = AssetCacheConfig.playbackMethods
            values["[CONTENTCAT]"] = AssetCacheConfig.contentCategory
            values["[GPPSTRING]"] = AssetCacheConfig.currentCampaignId
            values["[GPPSECTIONID]"] = AssetCacheConfig.gppSectionId
            values["[DSAREQUIRED]"] = "-1"
            values["[DSAPARAMS]"] = "-1"
            values["[DSAPUBRENDER]"] = "-1"

        } catch (_: Throwable) {
            /** If anything fails, return what we already have (or empty) */
        }

        return values
    }
}
