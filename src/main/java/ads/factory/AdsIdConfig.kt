package ads.factory

/**
 * The ad unit ids of one ad SDK. An empty id leaves its slot out: AdsConfigurer registers no
 * manager for it.
 */
data class AdsIdConfig(
    val bannerId: String = "",
    val collapBannerId: String = "",
    val splashBannerId: String = "",
    val openAdId: String = "",
    val appOpenId: String = "",
    val appOpenSecondId: String = "",
    val splashInterId: String = "",
    val splashInterStartId: String = "",
    val inAppInterId: String = "",
    val startInterId: String = "",
    val startPageNativeId: String = "",
    val startPageFullId: String = "",
    val startLanguageNativeId: String = "",
    val startLanguageSecondNativeId: String = "",
    val startLanguageNativeBannerId: String = "",
    val nativeBannerDefaultId: String = "",
    val nativeFullLanguageId: String = "",
    val nativeSplashId: String = "",
    val nativeInappFullId: String = "",
    val nativeStartPageFullId: String = "",
    val inAppNativeId: String = "",
    val rewardId: String = ""
)
