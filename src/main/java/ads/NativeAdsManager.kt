package ads

/** The native-ad helper object under the name that CachedNativeAd calls. */
typealias NativeAdsManager = app.ads.CrackleAdsManager
