/*
 * Supplies a fixed description of one promoted app and applies it to a banner builder so that the
 * banner shows the cross-promotion variant. The shared title and subtitle colors and the fallback
 * icon come from AdIcons. The PromoAds object forwards to the top-level function for callers that
 * reference the object.
 */
package app.analytics2

import app.adicons.AdIcons
import app.ads.model.NoAdsModel
import app.banner.BannerConfig
import app.banner.Visibility

/**
 * Each call builds a new NoAdsModel from constant positional arguments. The nulls and the false
 * fill optional fields whose meaning lies in NoAdsModel.
 */
fun promoAppInfo(): NoAdsModel = NoAdsModel(
    2,
    "https://play.google.com/store/apps/details?id=com.content.writing.assistant.ai",
    "com.content.writing.assistant.ai",
    null,
    false,
    null,
    null,
    "https://play-lh.googleusercontent.com/A9QsKXxVpDJ7olSd2_VapKaetwhPPRMc4tnSIMc5Bu70nBj4nqwQJ5EHRgUDtTx97G8=w240-h480",
    "AI Writer: Chatbot Assistant",
    "With AI Writer: Chatbot Assistant, you can receive personalized assistance for any writing project, from emails and speeches to songs and poems.",
    "https://play-lh.googleusercontent.com/vMiT4ryccwp2Id0nUlIZPbuJlQef5FNCvVMoU3Ay9fjPirup27M3lFBN8Cf_Ubr_QcTS=w526-h296",
    "https://play-lh.googleusercontent.com/Qi2HSrAGWXRg9EbGPKtN3cbCqM3_ky-IBHh9SxobfnKTO9kuYnUt4AHKuR-jZ-crUpU=w896-h504",
    "FREE",
    5.0f
)

/**
 * Returns the same builder, so further setters can still be chained after it.
 */
fun BannerConfig.Builder.applyDefaultCrossAds(): BannerConfig.Builder = this
    .setVisibility(Visibility.SHOW_CROSS)
    .setShape(promoAppInfo())
    .setTitleColor(AdIcons.titleColor)
    .setSubtitleColor(AdIcons.subtitleColor)
    .setDefaultCrossAdsIcon(AdIcons.defaultCrossAdsIcon)

/** [promoAppInfo] for the callers that name the file. */
object PromoAds {
    fun promoAppInfo(): NoAdsModel = app.analytics2.promoAppInfo()
}
