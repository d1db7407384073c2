package app.themepreview

import ads.core.AdEventLogger
import ads.core.AdType
import app.analytics3.AnalyticsCore
import app.banner.BannerConfig
import com.lanrivio.ralvetra.theme_pack.data.model.ThumbPreview
import gallery.tabs.ThumbPreviewAdapter

fun BannerConfig.builder(): BannerConfig.Builder = toBuilder()

/** A shown native ad goes on the screen's record. */
fun AdEventLogger.logAdView(type: AdType, screen: String) = logShown(type, screen)

/** Debug builds fail fast on a view type that no holder takes. */
fun AnalyticsCore.isDebug(): Boolean = isEnabled()

fun ThumbPreviewAdapter.submitThumbs(thumbs: List<ThumbPreview>?) = submitList(thumbs)
