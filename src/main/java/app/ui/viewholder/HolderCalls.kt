package app.ui.viewholder

import ads.core.AdEventLogger
import ads.core.AdType
import android.graphics.Rect
import androidx.core.graphics.Insets
import app.ads.callback.AdManagerHolder
import app.banner.AdSize2
import app.banner.BannerConfig
import app.config2.applyButtonStyle
import ads.provider.AdManagerProvider
import app.analytics3.AnalyticsCore
import android.content.Context
import app.config2.ThemeEvents
import com.lanrivio.ralvetra.wallpaper_pack.model.dto.WallpaperCollectionDto
import com.lanrivio.ralvetra.wallpaper_pack.model.dto.WallpaperFeaturedDto
import wallpaper.adapter.FeaturedCollectionAdapter
import wallpaper.adapter.WallpaperCollectionAdapter

/** The native-ad options of the list cells: the default native request, rebuilt per cell. */
fun AdManagerHolder.getNativeOptions(): BannerConfig = AdManagerHolder.ImageRequestBuilder.defaultConfig()

fun AdManagerHolder.nativeConfig(): BannerConfig = getNativeOptions()

fun BannerConfig.newBuilder() = NativeCellBuilder(toBuilder())

val BannerConfig.type: AdSize2 get() = adSize

fun BannerConfig.Builder.setType(size: AdSize2): BannerConfig.Builder = setAdSize(size)

/** The cell's builder in the named form the holders call it with. */
class NativeCellBuilder(private val builder: BannerConfig.Builder) {
    fun setType(size: AdSize2) = apply { builder.setAdSize(size) }
    fun setAdSize(size: AdSize2) = apply { builder.setAdSize(size) }
    /** The insets around the ad inside its cell. */
    fun setBackgroundTint(color: Insets) = apply { builder.setPadding(Rect(color.left, color.top, color.right, color.bottom)) }
    fun setDelay(delay: Int) = apply { builder.setDelay(delay) }
    fun setVerticalAlign(verticalAlign: Int) = apply { builder.setVerticalAlign(verticalAlign) }
    fun setStrokeWidth(strokeWidth: Int) = apply { builder.setStrokeWidth(strokeWidth) }
    fun setDisableShimmer(disable: Boolean) = apply { builder.setHasPlaceholder(!disable) }
    fun applyButtonStyle(size: AdSize2): BannerConfig.Builder = builder.applyButtonStyle(size)
    fun build(): BannerConfig = builder.build()
}

/** A shown native ad goes on the screen's record (the share of the screen that its ads take). */
fun AdEventLogger.log(type: AdType, screen: String) = logShown(type, screen)

fun AdEventLogger.logEvent(type: AdType, screen: String) = logShown(type, screen)

fun AdEventLogger.trackNativeImpression(type: AdType, screen: String) = logShown(type, screen)

/** Debug builds fail fast on a view type that no holder takes. */
fun AnalyticsCore.isDebugMode(): Boolean = isEnabled()

/** The interstitial that screens show before they open the next one. */
fun AdManagerProvider.getInterLoadManager() = defaultLoadInter

/** The section rows hold the collections and featured sets as they came from the server. */
fun WallpaperCollectionAdapter.setItems(value: List<Any>) = setItems(value.filterIsInstance<WallpaperCollectionDto>())

fun FeaturedCollectionAdapter.setItems(value: List<Any>) = setItems(value.filterIsInstance<WallpaperFeaturedDto>())

/** A tap on a wallpaper collection is reported as a collection click. */
fun ThemeEvents.sendContentClick(context: Context, collectionName: String?) = sendCollectionClick(context, collectionName)

/** The default native request of the theme screens. */
@get:JvmName("nativeOptionsInstance")
val AdManagerHolder.instance: BannerConfig get() = getNativeOptions()

fun AdManagerHolder.getInstance(): BannerConfig = getNativeOptions()
