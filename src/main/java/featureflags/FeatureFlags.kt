package featureflags

import ads.provider.AppConfig
import com.hk.draberex.ads.provider.common.isNativeDisabled
import com.hk.draberex.ads.provider.common.isNativeFullEnabled

/**
 * Ad placements of the start pages, from the remote start-page switches.
 */
object FeatureFlags {
    fun isStartPage1AdEnabled(): Boolean = !AppConfig.getInstance().isNativeDisabled()

    fun isStartPage2AdEnabled(): Boolean = !AppConfig.getInstance().isNativeDisabled()

    fun isStartPage3AdEnabled(): Boolean = !AppConfig.getInstance().isNativeDisabled()

    fun isStartPageFull1Enabled(): Boolean = AppConfig.getInstance().isNativeFullEnabled()

    fun isStartPageFull2Enabled(): Boolean = AppConfig.getInstance().isNativeFullEnabled()

    fun isStartWallpaperAdEnabled(): Boolean = !AppConfig.getInstance().isNativeDisabled()
}
