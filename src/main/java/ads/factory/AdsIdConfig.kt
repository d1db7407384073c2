package ads.factory

/**
 * The ad unit ids of one ad SDK, read by AdsConfigurer when it registers the managers.
 */
data class AdsIdConfig(
    val collapBannerId: String = "",
    val bannerId: String = "",
    val splashBannerId: String = "",
    val openAdId: String = "",
    val splashInterId: String = "",
    val inAppInterId: String = "",
    val startInterId: String = "",
    val splashInterStartId: String = "",
    val appOpenId: String = "",
    val appOpenSecondId: String = "",
    val startPageNativeId: String = "",
    val startPageNativeId2: String = "",
    val startPageNativeId3: String = "",
    val startPageNativeId4: String = "",
    val startPageFullId: String = "",
    val startPageFullId1: String = "",
    val startPageFullId2: String = "",
    val startPageFullId3: String = "",
    val startLanguageNativeId: String = "",
    val startLanguageSecondNativeId: String = "",
    val nativeFullLanguageId: String = "",
    val nativeSplashId: String = "",
    val inAppNativeId: String = "",
    val startLanguageNativeBannerId: String = "",
    val nativeBannerDefaultId: String = "",
    val nativeInappFullId: String = "",
    val nativeStartPageFullId: String = "",
    val rewardId: String = "",
)
