/*
 * Picks the ad unit id to request for an ad unit config, SSP and floor price, and starts preloads
 * by format. When the SSP accepts a floor programmatically, ids come from getAdUnitIds. Otherwise
 * getFloorPriceParams gives a comma-separated id list cut into equal groups, one per price step,
 * and the floor selects a group. pickRotatingAdUnit then cycles through the chosen ids using a
 * per-key index kept in AdCacheManager.adUnitIndex, which lasts across calls. Errors are reported
 * through ErrorReporter and become an empty id, null, an empty map or false.
 */
package ads.cache

import android.content.Context

import kotlin.random.Random

import tech.jalvalor.core_sdk.ads.CrackleAdLoader
import tech.jalvalor.core_sdk.ads.CrackleAdView
import tech.jalvalor.core_sdk.ads.CrackleAppOpenAd
import tech.jalvalor.core_sdk.ads.CrackleInterstitialAd
import tech.jalvalor.core_sdk.ads.CrackleRewardedAd
import tech.jalvalor.core_sdk.ads.CrackleRewardedInterstitialAd
import tech.jalvalor.core_sdk.core.AdFormat
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.InHouseBidItem
import tech.jalvalor.core_sdk.ssp.SSP

/**
 * Returns "" when no id fits, so callers must treat an empty string as "no ad unit".
 */
fun AdUnitInfo.getFloorPriceAdUnit(context: Context, ssp: SSP, adFormatPrefix: String, floorPrice: Double): String {
    return try {
        // The floor price is not used on this branch; only the ids built for the prefix matter.
        if (ssp.canSetFloorPriceProgrammatically()) {
            val adUnits = getAdUnitIds(context, adFormatPrefix)
            when {
                // No ids for this prefix means the format is off for this config.
                adUnits.isEmpty() -> ""
                // A single id skips rotation, so the shared index is neither read nor advanced.
                adUnits.size == 1 -> adUnits[0]
                else -> pickRotatingAdUnit(adFormatPrefix, adUnits)
            }
        } else {
            // An unknown prefix gets ("", 1, 1), which splits to an empty list and returns ""
            // below.
            val params = getFloorPriceParams(adFormatPrefix)
            // Empty pieces from doubled or trailing commas are dropped, so "a,,b," counts as two
            // ids.
            val adUnitList = params.first.split(",").filter { it.isNotEmpty() }
            if (adUnitList.isEmpty()) return ""

            // Integer division leaves out any ids beyond the last full group. For example, 7 ids
            // with 2 per group give 3 groups, and the 7th id is never used.
            val floorPriceRangeIterations = adUnitList.size / params.third
            // The epsilon stops float noise from raising the cent value. For example, 1.1 * 100 is
            // 110.00000000000001, which would ceil to 111, but with the epsilon it gives 110.
            val floorPriceRounded = Math.ceil(floorPrice * 100 - 1e-9).toInt()

            // The groups cover floors up to step times group count cents. With step 10 and 3
            // groups, a floor of 0.31 (31 cents) returns "".
            if ((params.second * floorPriceRangeIterations) >= floorPriceRounded) {
                // This is a fractional group number. Group k covers cents above k*step up to
                // (k+1)*step.
                val floorPriceRange = Math.ceil(floorPrice * 100 - 1e-9) / params.second
                // Worked example with step 10: 25 cents gives 2.5, and ceil(1.5) gives group 2. 20
                // cents gives 2.0, and ceil(1.0) gives group 1. A floor of 0 gives ceil(-1) = -1,
                // which is raised to group 0.
                val floorPriceRangeRounded = Math.min(Math.ceil(floorPriceRange - 1).toInt(), floorPriceRangeIterations - 1)
                    .coerceAtLeast(0)

                // With 2 ids per group, group 2 takes indices 4 and 5. Rotation then runs only
                // inside that group.
                adUnitList.subList(
                    floorPriceRangeRounded * params.third,
                    (floorPriceRangeRounded + 1) * params.third
                ).let { adUnits -> pickRotatingAdUnit(adFormatPrefix, adUnits) }
            } else ""
        }
    } catch (e: Throwable) {
        // Any failure, including a bad sublist range, ends as "" after reporting.
        ErrorReporter.reportErrorLog(e.stackTraceToString(), type = "GET_FLOOR_PRICE_AD_UNIT_EXCEPTION")
        ""
    }
}

/**
 * Round-robin over adUnits. The start index is random and is shared by every call with the same
 * key.
 */
fun AdUnitInfo.pickRotatingAdUnit(adFormatPrefix: String, adUnits: List<String>): String {
    return try {
        // Keying on b plus the prefix gives each config and format its own independent rotation.
        val cacheKey = "${this.b}__$adFormatPrefix"
        // On the first call for a key, the start is random, so different sessions do not all begin
        // with the same id.
        val currentIndex = AdCacheManager.adUnitIndex[cacheKey] ?: adUnits.indices.random()
        // The next index is stored before returning. With 3 ids and a current index of 2, the call
        // returns adUnits[2] and stores 0.
        AdCacheManager.adUnitIndex[cacheKey] = (currentIndex + 1) % adUnits.size
        // The clamp covers a stored index left from a longer list. An index of 4 with a list of 2
        // now returns the last id.
        adUnits[Math.min(currentIndex, adUnits.size - 1)]
    } catch (e: Throwable) {
        // After reporting, the first id is returned instead.
        ErrorReporter.reportErrorLog(e.stackTraceToString(), type = "MULTIPLE_AD_UNIT_ID_PROGRAMMATICALLY_EXCEPTION")
        adUnits[0]
    }
}

// Fixed ad units are built as id + "_" + app version or variation + "_" + format suffix
fun AdUnitInfo.getAdUnitIds(context: Context, adFormatId: String): List<String> = when (adFormatId) {
    "23" -> if (this.cn.isNotEmpty()) listOf(this.cn + "_" + getAppVersion(context) + "_Q") else emptyList()
    "24" -> if (this.cn.isNotEmpty()) listOf(this.cn + "_" + getAppVersion(context) + "_Q") else emptyList()
    "25" -> if (this.cn.isNotEmpty()) listOf(this.cn + "_" + getAppVersion(context) + "_Q") else emptyList()
    "20" -> if (this.cm.isNotEmpty()) listOf(this.cm + "_" + getAppVersion(context) + "_C") else emptyList()
    "21" -> if (this.cm.isNotEmpty()) listOf(this.cm + "_" + getAppVersion(context) + "_C") else emptyList()
    "22" -> if (this.cm.isNotEmpty()) listOf(this.cm + "_" + getAppVersion(context) + "_C") else emptyList()
    "17" -> if (this.bx.isNotEmpty()) listOf(this.bx + "_" + getAppVersion(context) + "_Q") else emptyList()
    "18" -> if (this.bx.isNotEmpty()) listOf(this.bx + "_" + getAppVersion(context) + "_Q") else emptyList()
    "19" -> if (this.bx.isNotEmpty()) listOf(this.bx + "_" + getAppVersion(context) + "_Q") else emptyList()
    "3" -> if (this.c.isNotEmpty()) listOf(this.c + "_" + getAppVersion(context) + "_C") else emptyList()
    "14" -> if (this.c.isNotEmpty()) listOf(this.c + "_" + getAppVersion(context) + "_C") else emptyList()
    "16" -> if (this.c.isNotEmpty()) listOf(this.c + "_" + getAppVersion(context) + "_C") else emptyList()
    "3I" -> if (this.cd) listOf(this.c + "_" + getAppVersion(context) + "_CI") else emptyList()
    "14I" -> if (this.cd) listOf(this.c + "_" + getAppVersion(context) + "_CI") else emptyList()
    "16I" -> if (this.cd) listOf(this.c + "_" + getAppVersion(context) + "_CI") else emptyList()
    "17I" -> if (this.cd) listOf(this.bx + "_" + getAppVersion(context) + "_QI") else emptyList()
    "18I" -> if (this.cd) listOf(this.bx + "_" + getAppVersion(context) + "_QI") else emptyList()
    "19I" -> if (this.cd) listOf(this.bx + "_" + getAppVersion(context) + "_QI") else emptyList()
    "20I" -> if (this.cd) listOf(this.cm + "_" + getAppVersion(context) + "_CI") else emptyList()
    "21I" -> if (this.cd) listOf(this.cm + "_" + getAppVersion(context) + "_CI") else emptyList()
    "22I" -> if (this.cd) listOf(this.cm + "_" + getAppVersion(context) + "_CI") else emptyList()
    "23I" -> if (this.cd) listOf(this.cn + "_" + getAppVersion(context) + "_QI") else emptyList()
    "24I" -> if (this.cd) listOf(this.cn + "_" + getAppVersion(context) + "_QI") else emptyList()
    "25I" -> if (this.cd) listOf(this.cn + "_" + getAppVersion(context) + "_QI") else emptyList()
    "3RI" -> if (this.cf) listOf(this.c + "_" + getAppVersion(context) + "_CRI") else emptyList()
    "14RI" -> if (this.cf) listOf(this.c + "_" + getAppVersion(context) + "_CRI") else emptyList()
    "16RI" -> if (this.cf) listOf(this.c + "_" + getAppVersion(context) + "_CRI") else emptyList()
    "17RI" -> if (this.cf) listOf(this.bx + "_" + getAppVersion(context) + "_QRI") else emptyList()
    "18RI" -> if (this.cf) listOf(this.bx + "_" + getAppVersion(context) + "_QRI") else emptyList()
    "19RI" -> if (this.cf) listOf(this.bx + "_" + getAppVersion(context) + "_QRI") else emptyList()
    "20RI" -> if (this.cf) listOf(this.cm + "_" + getAppVersion(context) + "_CRI") else emptyList()
    "21RI" -> if (this.cf) listOf(this.cm + "_" + getAppVersion(context) + "_CRI") else emptyList()
    "22RI" -> if (this.cf) listOf(this.cm + "_" + getAppVersion(context) + "_CRI") else emptyList()
    "23RI" -> if (this.cf) listOf(this.cn + "_" + getAppVersion(context) + "_QRI") else emptyList()
    "24RI" -> if (this.cf) listOf(this.cn + "_" + getAppVersion(context) + "_QRI") else emptyList()
    "25RI" -> if (this.cf) listOf(this.cn + "_" + getAppVersion(context) + "_QRI") else emptyList()
    "3FSN" -> if (this.ce) listOf(this.c + "_" + getAppVersion(context) + "_CF") else emptyList()
    "14FSN" -> if (this.ce) listOf(this.c + "_" + getAppVersion(context) + "_CF") else emptyList()
    "16FSN" -> if (this.ce) listOf(this.c + "_" + getAppVersion(context) + "_CF") else emptyList()
    "17FSN" -> if (this.ck) listOf(this.bx + "_" + getAppVersion(context) + "_QF") else emptyList()
    "18FSN" -> if (this.ck) listOf(this.bx + "_" + getAppVersion(context) + "_QF") else emptyList()
    "19FSN" -> if (this.ck) listOf(this.bx + "_" + getAppVersion(context) + "_QF") else emptyList()
    "20FSN" -> if (this.ce) listOf(this.cm + "_" + getAppVersion(context) + "_CF") else emptyList()
    "21FSN" -> if (this.ce) listOf(this.cm + "_" + getAppVersion(context) + "_CF") else emptyList()
    "22FSN" -> if (this.ce) listOf(this.cm + "_" + getAppVersion(context) + "_CF") else emptyList()
    "23FSN" -> if (this.ck) listOf(this.cn + "_" + getAppVersion(context) + "_QF") else emptyList()
    "24FSN" -> if (this.ck) listOf(this.cn + "_" + getAppVersion(context) + "_QF") else emptyList()
    "25FSN" -> if (this.ck) listOf(this.cn + "_" + getAppVersion(context) + "_QF") else emptyList()
    "2" -> this.an.split(",").filter { it.isNotEmpty() }
    "2I" -> this.bk.split(",").filter { it.isNotEmpty() }
    "5" -> this.e.split(",").filter { it.isNotEmpty() }
    "5I" -> this.bm.split(",").filter { it.isNotEmpty() }
    "5N" -> this.bt.split(",").filter { it.isNotEmpty() }
    "5A" -> this.bv.split(",").filter { it.isNotEmpty() }
    "10" -> listOf(this.b + "_1_J")
    "10I" -> this.bp.split(",").filter { it.isNotEmpty() }.map { "${it}_JI" }
    "9" -> listOf(this.b)
    "9I" -> this.bo.split(",").filter { it.isNotEmpty() }
    else -> emptyList()
}

// App version when enabled in the settings, otherwise the variation number
private fun AdUnitInfo.getAppVersion(context: Context): String? =
    if (AdCacheManager.appSettings.aa)
        /**
         * versionName is read from the package's own info.
         */
        try {
            // If the lookup throws, "1" is used as the version.
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: Throwable) {
            "1"
        }
    else {
        // A new value is drawn on each call, so the ids built by getAdUnitIds can differ between
        // calls.
        getAppVariation()
    }

/**
 * Returns a random whole number from ay to az inclusive as text. For example, ay = 2 and az = 4
 * yield "2", "3" or "4".
 */
private fun AdUnitInfo.getAppVariation() = run {
    with(this) {
        // A zero bound or reversed bounds fall back to "1" rather than calling nextInt with an
        // invalid range.
        if (ay == 0 || az == 0 || ay > az) {
            "1"
        } else {
            // nextInt's upper bound is exclusive, hence az + 1.
            val randomNum = Random.Default.nextInt(ay, az + 1)
            "$randomNum"
        }
    }
}

//Add On Bids
fun AdUnitInfo.getAddOnAdUnits(context: Context, ssp: SSP, floorPrice: Double): Map<AdFormat, Pair<String, Double>> {
    // The same floorPrice is paired with every id that is found, so add-on bids keep the caller's
    // floor.
    return try {
        // Each format's suffix is appended to the SSP name to form a prefix that
        // getFloorPriceAdUnit understands.
        val addOnFormats = mapOf(
            AdFormat.FSN to "FSN",
            AdFormat.I to "I",
            AdFormat.RI to "RI",
            AdFormat.N to "N",
            AdFormat.AO to "A"
        )
        // For an SSP named "12" on the grouped path, "12I", "12N" and "12A" have params, but
        // "12FSN" and "12RI" fall to the default and are dropped.
        addOnFormats.mapValues { (_, suffix) ->
            val addOnAdFormatPrefix = "${ssp.name}$suffix"
            Pair(this.getFloorPriceAdUnit(context, ssp, addOnAdFormatPrefix, floorPrice), floorPrice)
        }.filter { it.value.first.isNotEmpty() }
    } catch (e: Throwable) {
        // On failure no add-on formats are offered.
        ErrorReporter.reportErrorLog(e.stackTraceToString(), type = "GET_ADD_ON_AD_UNIT_EXCEPTION")
        mapOf()
    }
}

//In House Bids
fun AdUnitInfo.getInHouseInfo(floorPrice: Double): InHouseBidItem? {
    // Returns a weighted random in-house item that passes every filter, or null when none passes
    // or an error occurs.
    return try {
        // now is read once, so every item is checked against the same instant.
        val now = System.currentTimeMillis()
        AdCacheManager.inHouseCache.b.items
            .filter {
                // Each item must meet all of these conditions. The first two depend only on the
                // config and consent, so when they fail, every item is rejected.
                AdCacheManager.consentState.restricted == true
                        && this.h.items.contains("13")
                        && this.b.startsWith(it.b)
                        && (it.k >= floorPrice || it.k == 0.0)
                        && it.i < now
                        && it.j > now
                        && !isInHouseFrequencyCapped(bannerAdUnit = it)
            }
            .run {
                if (isNotEmpty()) {
                    // Weights are summed over the items that passed the filter only.
                    val totalWeight = sumOf { it.o }
                    var weightProcessed = 0
                    // The draw falls in [0, totalWeight). For weights 1 and 3, a draw up to 1
                    // picks the first item and any higher draw picks the second.
                    val randomWeight = Math.random() * totalWeight

                    forEach {
                        weightProcessed += it.o
                        // The cumulative sum makes each item's chance match its share of the
                        // total. When all weights are 0, the draw is 0 and the first item is
                        // picked.
                        if (randomWeight <= weightProcessed)
                            return@run it
                    }
                    null
                } else
                    null
            }
    } catch (e: Throwable) {
        // Errors are reported and no in-house bid is returned.
        ErrorReporter.reportErrorLog(e.stackTraceToString(), type = "GET_IN_HOUSE_INFO_EXCEPTION")
        null
    }
}

/**
 * Returns the triple consumed by getFloorPriceAdUnit and canMeetFloorPrice. coerceAtLeast(1) keeps
 * their divisions off zero. Suffixed prefixes keep their own id lists but reuse the base prefix's
 * step and group size.
 */
fun AdUnitInfo.getFloorPriceParams(prefix: String) = when(prefix) {
    // Comma separated ad unit ids, price step per group, ad units per group
    "1" -> Triple(this.d, this.o.coerceAtLeast(1), this.aa.coerceAtLeast(1))
    "6" -> Triple(this.n, this.p.coerceAtLeast(1), this.ab.coerceAtLeast(1))
    "4" -> Triple(this.ah, this.ai.coerceAtLeast(1), this.ad.coerceAtLeast(1))
    "11" -> Triple(this.aj, this.ak.coerceAtLeast(1), this.ae.coerceAtLeast(1))
    "12" -> Triple(this.af, this.ag.coerceAtLeast(1), this.ac.coerceAtLeast(1))
    "15" -> Triple(this.av, this.aw.coerceAtLeast(1), this.ax.coerceAtLeast(1))
    "1I" -> Triple(this.bj, this.o.coerceAtLeast(1), this.aa.coerceAtLeast(1))
    "6I" -> Triple(this.bn, this.p.coerceAtLeast(1), this.ab.coerceAtLeast(1))
    "4I" -> Triple(this.bl, this.ai.coerceAtLeast(1), this.ad.coerceAtLeast(1))
    "11I" -> Triple(this.bq, this.ak.coerceAtLeast(1), this.ae.coerceAtLeast(1))
    "11N" -> Triple(this.cc, this.ak.coerceAtLeast(1), this.ae.coerceAtLeast(1))
    "12I" -> Triple(this.br, this.ag.coerceAtLeast(1), this.ac.coerceAtLeast(1))
    "12A" -> Triple(this.bw, this.ag.coerceAtLeast(1), this.ac.coerceAtLeast(1))
    "12N" -> Triple(this.bu, this.ag.coerceAtLeast(1), this.ac.coerceAtLeast(1))
    "15I" -> Triple(this.bs, this.aw.coerceAtLeast(1), this.ax.coerceAtLeast(1))
    else -> Triple("", 1, 1)
}


/**
 * Unknown format names fall back to a plain banner. The sized formats are built with zero or empty
 * arguments.
 */
fun AdUnitInfo.loadAdByFormat(context: Context, bidFloor: Double) {
    // Maps the configured format name to its ad format
    val adFormat = when (this.a) {
        "Native" -> AdFormat.N
        "Leaderboard Banner" -> AdFormat.LeB
        "Adaptive Banner" -> AdFormat.AB(0, "")
        "Rectangle Banner" -> AdFormat.RB
        "Rewarded" -> AdFormat.R
        "Custom Banner" -> AdFormat.CB(0, 0)
        "Large Unified" -> AdFormat.LU()
        "Interstitial" -> AdFormat.I
        "Large Banner" -> AdFormat.LB()
        "Rewarded Interstitial" -> AdFormat.RI
        "Adaptive Unified" -> AdFormat.AU(0, "")
        "App Open" -> AdFormat.AO
        "Unified" -> AdFormat.U()
        "Rectangle Unified" -> AdFormat.RU
        "Leaderboard Unified" -> AdFormat.LeU
        "Custom Unified" -> AdFormat.CU(0, 0)
        "Banner" -> AdFormat.B()
        else -> AdFormat.B()
    }
    // Banner types go to the view preloader and unified types go to the loader's list preload.
    // Each remaining type has its own preloader, and all receive bidFloor as the floor price.
    when (adFormat) {
        is AdFormat.AB,
        is AdFormat.B,
        is AdFormat.CB,
        is AdFormat.LB,
        is AdFormat.LeB,
        is AdFormat.RB -> {
            CrackleAdView.preloadAd(context, listOf(adFormat), this, floorPrice = bidFloor)
        }

        is AdFormat.AU,
        is AdFormat.CU,
        is AdFormat.LU,
        is AdFormat.LeU,
        is AdFormat.RU,
        is AdFormat.U -> {
            CrackleAdLoader.preloadAd(context, listOf(adFormat), this, floorPrice = bidFloor)
        }

        is AdFormat.N -> {
            CrackleAdLoader.preloadNativeAd(context, this, floorPrice = bidFloor)
        }

        is AdFormat.AO -> {
            CrackleAppOpenAd.preloadAd(context, this, floorPrice = bidFloor)
        }

        is AdFormat.I -> {
            CrackleInterstitialAd.preloadAd(context, this, floorPrice = bidFloor)
        }

        is AdFormat.R -> {
            CrackleRewardedAd.preloadAd(context, this, floorPrice = bidFloor)
        }

        is AdFormat.RI -> {
            CrackleRewardedInterstitialAd.preloadAd(context, this, floorPrice = bidFloor)
        }

        else -> {}
    }
}

/**
 * True only when both g and cj are below 1 and enough hours have passed since sessionInfo.a.
 */
fun AdUnitInfo.canRefresh(): Boolean {
    if (g < 1 && cj < 1) {
        // config.n is in hours. For example, n = 2 requires at least 7,200,000 ms since
        // sessionInfo.a.
        if (System.currentTimeMillis() - AdCacheManager.sessionInfo.a >= AdCacheManager.config.n * 3600000L) return true
    }
    return false
}

/**
 * Applies the same tests as getFloorPriceAdUnit with the SSP name as the prefix, but picks no id
 * and leaves the rotation index unchanged.
 */
fun AdUnitInfo.canMeetFloorPrice(context: Context, ssp: SSP, floorPrice: Double): Boolean { return try {
    if(ssp.canSetFloorPriceProgrammatically()) {
        // The floor price is not used on this path, and any non-empty id list counts as meeting
        // it.
        getAdUnitIds(context, ssp.name).isNotEmpty()
    } else {
        // The default ("", 1, 1) for unknown names leads to false on the next lines.
        val params = getFloorPriceParams(ssp.name)
        val adUnitList = params.first.split(",").filter { it.isNotEmpty() }
        if (adUnitList.isEmpty()) return false

        // This group count must match the one in getFloorPriceAdUnit, or this check and the actual
        // pick will disagree.
        val floorPriceRangeIterations = adUnitList.size / params.third
        // Uses the same epsilon rounding as getFloorPriceAdUnit, so a borderline floor such as 1.1
        // gets the same answer in both places.
        val floorPriceRounded = Math.ceil(floorPrice * 100 - 1e-9).toInt()
        ((params.second * floorPriceRangeIterations) >= floorPriceRounded)
    }
} catch (e: Throwable) {
    // Any error makes the floor count as unmet.
    ErrorReporter.reportErrorLog(e.stackTraceToString(), type = "IS_FLOOR_PRICE_AD_UNIT_EXCEPTION")
    false
}
}
