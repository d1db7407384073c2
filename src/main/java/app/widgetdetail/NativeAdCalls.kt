package app.widgetdetail

import app.banner.BannerHost

// The detail screen's names for a cached native-ad holder's own calls: getCacheNative hands out
// the empty holder when the ads are off.
fun BannerHost.isAdDisabled() = isEmpty()

fun BannerHost.destroyAd() = release()
