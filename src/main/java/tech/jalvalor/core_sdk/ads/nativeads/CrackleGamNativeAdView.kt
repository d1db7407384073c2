package tech.jalvalor.core_sdk.ads.nativeads

import android.content.Context
import android.view.View
import ads.cache.AdCacheManager
import com.google.android.gms.ads.nativead.NativeAd
import java.util.concurrent.CopyOnWriteArrayList
import tech.jalvalor.core_sdk.ads.CrackleAdLoader

/**
 * Native ads that CrackleMediationAdapter handed to Google Mobile Ads (AdManager.addGamNativeAd),
 * each with the loader that owns it, so that the publisher's NativeAdView can show the
 * Crackle-rendered view in place of the mediated assets.
 */
object CrackleGamNativeAdView {
    val cacheNativeAd: MutableList<Pair<CrackleAdLoader, CrackleNativeAd>> = CopyOnWriteArrayList()

    // The entry whose SSP ad carries this GMA response id; else the one handed over last.
    private fun find(responseId: String) =
        cacheNativeAd.lastOrNull { (it.second.ad as? NativeAd)?.responseInfo?.responseId == responseId }
            ?: cacheNativeAd.lastOrNull()

    /**
     * Renders the cached ad with the SSP that loaded it, in the publisher's layout.
     */
    fun showNativeAd(context: Context, responseId: String, binder: CrackleNativeAdViewBinder): View {
        val ad = find(responseId)?.second ?: throw IllegalStateException("no Crackle native ad for $responseId")
        return AdCacheManager.sspsByKey[ad.sspName]?.showNativeAd(context, ad, binder)
            ?: throw IllegalStateException("SSP ${ad.sspName} gave no native view")
    }

    fun destroyNativeAd(responseId: String) {
        val entry = find(responseId) ?: return
        cacheNativeAd.remove(entry)
        entry.first.destroy()
    }
}
