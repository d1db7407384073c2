package ads.cache

import android.content.Context
import java.util.concurrent.CopyOnWriteArrayList
import tech.jalvalor.core_sdk.core.AdFormat
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.SdkConfig

object AdDefaults {

    private val Context.dataStore by DataStoreProvider.dataStoreDelegate

    /**
     * Returns 10 characters, each drawn independently from the 62 letters and digits, so a
     * character can repeat.
     */
    fun randomAlphanumericString(): String {
        val charPool = ('a'..'z') + ('A'..'Z') + ('0'..'9')
        val builder = StringBuilder(10)
        for (i in 0 until 10) {
            builder.append(charPool.shuffled().random())
        }
        return builder.toString()
    }

    /** Fallback configuration with one default ad unit per ad format. */
    fun buildDefaultConfig(): SdkConfig {

        // App Open
        val adaptiveAppOpen = AdUnitInfo(
            adFormat = AdFormat.AO.type,
            adUnitKey = "DefaultAppOpen",
            adUnitId = "/AD_MANAGER_NETWORK_CODE/default/APO_9999_9999_1"

        )
        // Each default* value is the same instance as the adaptive* value above it, not a copy.
        // Changing one changes the other.
        val defaultAppOpen = adaptiveAppOpen

        // Interstitial
        val adaptiveInterstitial = AdUnitInfo(
            adFormat = AdFormat.I.type,
            adUnitKey = "DefaultInterstitial",
            adUnitId = "/AD_MANAGER_NETWORK_CODE/default/INT_9999_9999_1"

        )
        val defaultInterstitial = adaptiveInterstitial

        // Rewarded
        val adaptiveRewarded = AdUnitInfo(
            adFormat =  AdFormat.R.type,
            adUnitKey = "DefaultRewardedVideo",
            adUnitId = "/AD_MANAGER_NETWORK_CODE/default/RWD_9999_9999_1"

        )
        val defaultRewarded = adaptiveRewarded

        // Rewarded Interstitial
        val adaptiveRewardedInterstitial = AdUnitInfo(
            adFormat = AdFormat.RI.type,
            adUnitKey = "DefaultRewardedInterstitial",
            adUnitId = "/AD_MANAGER_NETWORK_CODE/default/RWI_9999_9999_1"

        )
        val defaultRewardedInterstitial = adaptiveRewardedInterstitial

        // Native
        val adaptiveNative = AdUnitInfo(
            adFormat=  AdFormat.N.type,
            adUnitKey = "DefaultNative",
            adUnitId = "/AD_MANAGER_NETWORK_CODE/default/NAT_0001_0001_1"

        )
        val defaultNative = adaptiveNative

        // Banners
        val adaptiveBanner = AdUnitInfo(
            adFormat= AdFormat.B().type,
            adUnitKey = "DefaultBanner",
            adUnitId = "/AD_MANAGER_NETWORK_CODE/default/BAN_0050_0320_1"

        )
        val defaultBanner = adaptiveBanner

        val adaptiveLargeBanner = AdUnitInfo(
            adFormat= AdFormat.LB().type,
            adUnitKey = "DefaultLargeBanner",
            adUnitId = "/AD_MANAGER_NETWORK_CODE/default/BAN_0100_0320_1"

        )
        val defaultLargeBanner = adaptiveLargeBanner

        val adaptiveRectangleBanner = AdUnitInfo(
            adFormat= AdFormat.RB.type,
            adUnitKey = "DefaultRectangleBanner",
            adUnitId = "/AD_MANAGER_NETWORK_CODE/default/BAN_0250_0300_1"

        )
        val defaultRectangleBanner = adaptiveRectangleBanner

        // Shares its adUnitId with DefaultBanner, DefaultUnified and DefaultLeaderboardUnified.
        // Only the format and the key tell these entries apart, so each adUnitKey must stay
        // distinct.
        val adaptiveLeaderboardBanner = AdUnitInfo(
            adFormat= AdFormat.LeB.type,
            adUnitKey = "DefaultLeaderboard",
            adUnitId = "/AD_MANAGER_NETWORK_CODE/default/BAN_0050_0320_1"

        )
        val defaultLeaderboardBanner = adaptiveLeaderboardBanner

        // Adaptive and custom banners
        val defaultAdViewBanner = AdUnitInfo(
            adFormat = AdFormat.AB(0, "").type,
            adUnitKey = "DefaultAdaptiveBanner",
            adUnitId = "/AD_MANAGER_NETWORK_CODE/default/ADP_0001_0001_1"
        )
            val adaptiveAdViewBanner = AdUnitInfo(
            adFormat = AdFormat.CB(0, 0).type,
            adUnitKey = "DefaultCustomBanner",
            adUnitId = "/AD_MANAGER_NETWORK_CODE/default/CUS_0001_0001_1"

        )
        val defaultCustomAdViewBanner = adaptiveAdViewBanner

        // Unified banners
        val adaptiveAdManagerBanner = AdUnitInfo(
            adFormat = AdFormat.U().type,
            adUnitKey = "DefaultUnified",
            adUnitId = "/AD_MANAGER_NETWORK_CODE/default/BAN_0050_0320_1"

        )
        val defaultAdManagerBanner = adaptiveAdManagerBanner

        val adaptiveAdManagerLargeBanner = AdUnitInfo(
            adFormat = AdFormat.LU().type,
            adUnitKey = "DefaultLargeUnified",
            adUnitId = "/AD_MANAGER_NETWORK_CODE/default/BAN_0100_0320_1"

        )
        val defaultAdManagerLargeBanner = adaptiveAdManagerLargeBanner

        val adaptiveAdManagerRectangleBanner = AdUnitInfo(
            adFormat = AdFormat.RU.type,
            adUnitKey = "DefaultRectangleUnified",
            adUnitId = "/AD_MANAGER_NETWORK_CODE/default/BAN_0250_0300_1"

        )
        val defaultAdManagerRectangleBanner = adaptiveAdManagerRectangleBanner

        val adaptiveAdManagerLeaderboardBanner = AdUnitInfo(
            adFormat = AdFormat.LeU.type,
            adUnitKey = "DefaultLeaderboardUnified",
            adUnitId = "/AD_MANAGER_NETWORK_CODE/default/BAN_0050_0320_1"

        )
        val defaultAdManagerLeaderboardBanner = adaptiveAdManagerLeaderboardBanner

        // Adaptive and custom unified banners
        val defaultAdManagerAdaptiveAdViewBanner = AdUnitInfo(
            adFormat = AdFormat.AU(0, "").type,
            adUnitKey = "DefaultAdaptiveUnified",
            adUnitId = "/AD_MANAGER_NETWORK_CODE/default/ADP_0001_0001_1"

        )
        val adaptiveAdManagerAdaptiveAdViewBanner = defaultAdManagerAdaptiveAdViewBanner
        val defaultAdManagerCollapsibleAdaptiveAdViewBanner = AdUnitInfo(
            adFormat = AdFormat.CU(0, 0).type,
            adUnitKey = "DefaultCustomUnified",
            adUnitId = "/AD_MANAGER_NETWORK_CODE/default/CUS_0001_0001_1"

        )
        val adaptiveAdManagerCollapsibleAdaptiveAdViewBanner =
            defaultAdManagerCollapsibleAdaptiveAdViewBanner

        // The list has seventeen units, one per format, in this order. CopyOnWriteArrayList lets
        // readers iterate over a snapshot while another thread adds or removes units, without a
        // ConcurrentModificationException.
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
                adaptiveAdManagerAdaptiveAdViewBanner,
                adaptiveAdManagerCollapsibleAdaptiveAdViewBanner
            )
        )


        return SdkConfig(adUnits = AdUnitContainer(defaultAdUnits))
    }
}
