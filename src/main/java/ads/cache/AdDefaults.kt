/*
 * Builds fallback values: a random ten-character alphanumeric string, and an SdkConfig whose
 * adUnits hold one AdUnitInfo per listed AdFormat variant, each made from that variant's type, a
 * fixed name and a fixed path string. buildDefaultConfig keeps no state, so each call constructs
 * new AdUnitInfo objects, collects them in a CopyOnWriteArrayList and wraps that list in
 * CopyOnWriteList before passing it to SdkConfig.
 */
package ads.cache

import android.content.Context
import java.util.concurrent.CopyOnWriteArrayList
import tech.jalvalor.core_sdk.core.AdFormat
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.SdkConfig

object AdDefaults {

    /**
     * Context extension whose value is supplied by DataStoreProvider.dataStoreDelegate; being
     * private, it can only be read inside AdDefaults.
     */
    private val Context.dataStore by DataStoreProvider.dataStoreDelegate

    fun randomAlphanumericString(): String {
        // The pool has 62 symbols: 26 lowercase letters, 26 uppercase letters and 10 digits.
        val charPool = ('a'..'z') + ('A'..'Z') + ('0'..'9')
        val builder = StringBuilder(10)
        // Each of the 10 characters is picked on its own from a freshly shuffled copy of the pool,
        // so repeats are allowed; for example, "aaaaaaaaaa" is a possible result.
        for (i in 0 until 10) {
            builder.append(charPool.shuffled().random())
        }
        return builder.toString()
    }

    /** Fallback configuration with one default ad unit per ad format. */
    fun buildDefaultConfig(): SdkConfig {

        // App Open
        val defaultAppOpen = AdUnitInfo(
            a = AdFormat.AO.type,
            c = "DefaultAppOpen",
            b = "/AD_MANAGER_NETWORK_CODE/default/APO_9999_9999_1"

        )

        // Interstitial
        val defaultInterstitial = AdUnitInfo(
            a = AdFormat.I.type,
            c = "DefaultInterstitial",
            b = "/AD_MANAGER_NETWORK_CODE/default/INT_9999_9999_1"

        )

        // Rewarded
        val defaultRewarded = AdUnitInfo(
            a = AdFormat.R.type,
            c = "DefaultRewardedVideo",
            b = "/AD_MANAGER_NETWORK_CODE/default/RWD_9999_9999_1"

        )

        // Rewarded Interstitial
        val defaultRewardedInterstitial = AdUnitInfo(
            a = AdFormat.RI.type,
            c = "DefaultRewardedInterstitial",
            b = "/AD_MANAGER_NETWORK_CODE/default/RWI_9999_9999_1"

        )

        // Native
        val defaultNative = AdUnitInfo(
            a = AdFormat.N.type,
            c = "DefaultNative",
            b = "/AD_MANAGER_NETWORK_CODE/default/NAT_0001_0001_1"

        )

        // Banners
        val defaultBanner = AdUnitInfo(
            a = AdFormat.B().type,
            c = "DefaultBanner",
            b = "/AD_MANAGER_NETWORK_CODE/default/BAN_0050_0320_1"

        )

        // B and LB are written as calls with parentheses, unlike AO or RB, so a new instance is
        // made just to read its type.
        val defaultLargeBanner = AdUnitInfo(
            a = AdFormat.LB().type,
            c = "DefaultLargeBanner",
            b = "/AD_MANAGER_NETWORK_CODE/default/BAN_0100_0320_1"

        )

        val defaultRectangleBanner = AdUnitInfo(
            a = AdFormat.RB.type,
            c = "DefaultRectangleBanner",
            b = "/AD_MANAGER_NETWORK_CODE/default/BAN_0250_0300_1"

        )

        // Uses the same path string as defaultBanner, defaultAdManagerBanner and
        // defaultAdManagerLeaderboardBanner; these entries differ only by format type and name.
        val defaultLeaderboardBanner = AdUnitInfo(
            a = AdFormat.LeB.type,
            c = "DefaultLeaderboard",
            b = "/AD_MANAGER_NETWORK_CODE/default/BAN_0050_0320_1"

        )

        // Adaptive and custom banners
        val defaultAdViewBanner = AdUnitInfo(
            a = AdFormat.AB(0, "").type,
            c = "DefaultAdaptiveBanner",
            b = "/AD_MANAGER_NETWORK_CODE/default/ADP_0001_0001_1"
        )
            // Like AB just above, CB takes arguments; zeros and an empty string are passed because
            // only the resulting type is read here.
            val defaultCustomAdViewBanner = AdUnitInfo(
            a = AdFormat.CB(0, 0).type,
            c = "DefaultCustomBanner",
            b = "/AD_MANAGER_NETWORK_CODE/default/CUS_0001_0001_1"

        )

        // Unified banners
        val defaultAdManagerBanner = AdUnitInfo(
            a = AdFormat.U().type,
            c = "DefaultUnified",
            b = "/AD_MANAGER_NETWORK_CODE/default/BAN_0050_0320_1"

        )

        val defaultAdManagerLargeBanner = AdUnitInfo(
            a = AdFormat.LU().type,
            c = "DefaultLargeUnified",
            b = "/AD_MANAGER_NETWORK_CODE/default/BAN_0100_0320_1"

        )

        val defaultAdManagerRectangleBanner = AdUnitInfo(
            a = AdFormat.RU.type,
            c = "DefaultRectangleUnified",
            b = "/AD_MANAGER_NETWORK_CODE/default/BAN_0250_0300_1"

        )

        val defaultAdManagerLeaderboardBanner = AdUnitInfo(
            a = AdFormat.LeU.type,
            c = "DefaultLeaderboardUnified",
            b = "/AD_MANAGER_NETWORK_CODE/default/BAN_0050_0320_1"

        )

        // Adaptive and custom unified banners
        val defaultAdManagerAdaptiveAdViewBanner = AdUnitInfo(
            a = AdFormat.AU(0, "").type,
            c = "DefaultAdaptiveUnified",
            b = "/AD_MANAGER_NETWORK_CODE/default/ADP_0001_0001_1"

        )
        // Despite its variable name, this entry is built from CU with the name
        // DefaultCustomUnified, and it shares its path string with defaultCustomAdViewBanner.
        val defaultAdManagerCollapsibleAdaptiveAdViewBanner = AdUnitInfo(
            a = AdFormat.CU(0, 0).type,
            c = "DefaultCustomUnified",
            b = "/AD_MANAGER_NETWORK_CODE/default/CUS_0001_0001_1"

        )

        // Holds all 17 units in declaration order; as a CopyOnWriteArrayList it can be read while
        // another thread modifies it, with each write copying the backing array.
        val defaultAdUnits = CopyOnWriteArrayList(
            listOf(
                defaultAppOpen,
                defaultInterstitial,
                defaultRewarded,
                defaultRewardedInterstitial,
                defaultNative,
                defaultBanner,
                defaultLargeBanner,
                defaultRectangleBanner,
                defaultLeaderboardBanner,
                defaultAdViewBanner,
                defaultCustomAdViewBanner,
                defaultAdManagerBanner,
                defaultAdManagerLargeBanner,
                defaultAdManagerRectangleBanner,
                defaultAdManagerLeaderboardBanner,
                defaultAdManagerAdaptiveAdViewBanner,
                defaultAdManagerCollapsibleAdaptiveAdViewBanner
            )
        )


        return SdkConfig(adUnits = CopyOnWriteList(defaultAdUnits))
    }
}
