package util

import ads.provider.AppConfig
import com.hk.draberex.ads.provider.common.getStartLanguageAdsType
import config.FeatureFlags

/**
 * What the splash preloads for the language screen.
 */
object LanguageUtil {
    fun isNativeLanguageChangeOnClick(): Boolean = FeatureFlags.isSecondPlacementEnabled()

    fun getStartLanguageType(): Int = AppConfig.getInstance().getStartLanguageAdsType()
}
