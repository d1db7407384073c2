package app.wallpaper.util

import ads.provider.AdManagerProvider
import app.ads.callback.AdCallback2
import app.banner.BannerHost

// The names the wallpaper and theme screens use for a cached native-ad holder's own calls.
fun BannerHost.load(listener: AdCallback2) = requestLoad(listener)

// getCacheNative hands out the empty holder when the cache is turned off.
fun BannerHost.isDisabled() = isEmpty()

fun BannerHost.destroy() = release()

fun AdManagerProvider.getNativeAd(key: String): BannerHost = getCacheNative(key)

fun app.ads2.AdShowable.load(listener: AdCallback2) = loadAd(listener)

// Starts loading the holder's native ad ahead of its slot.
fun BannerHost.preload(listener: AdCallback2) = requestLoad(listener)

fun BannerHost.load() = requestLoad {}
