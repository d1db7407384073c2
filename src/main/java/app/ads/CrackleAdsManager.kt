/*
 * Wraps the Crackle mediation adapter behind a kill switch and a one-way init flag, logging
 * outcomes instead of throwing. init must succeed before the other calls do anything: it checks
 * isEnabled, passes the application context to the adapter's initializer, and sets the flag only
 * on success. bindNativeAd and both destroy methods return at once while the flag is false, and
 * catch any adapter exception.
 */
package app.ads

import ads.provider.AppConfig
import android.content.Context
import android.util.Log
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import java.util.concurrent.atomic.AtomicBoolean
import tech.jalvalor.customadapter.CrackleMediationAdapter
import tech.jalvalor.customadapter.Extensions

object CrackleAdsManager {

    private const val TAG = "CrackleAds"

    private var enabledByApp: Boolean = true

    /**
     * Atomic so that the value set by init is seen by calls on other threads. It is never reset to
     * false, so a later call to init that is skipped or fails leaves an earlier successful init in
     * effect.
     */
    private val initialized = AtomicBoolean(false)

    /** Kill-switch theo app và theo remote config; đọc lại mỗi lần gọi, lỗi đọc -> coi như không tắt. */
    @JvmStatic
    fun isEnabled(): Boolean = enabledByApp && !runCatching {
        AppConfig.getInstance().getBoolean("disable_crackle_ads")
    }.getOrDefault(false)

    @JvmStatic
    fun init(context: Context) {
        if (!isEnabled()) {
            Log.d(TAG, "init: bỏ qua (enabledByApp=$enabledByApp, disable_crackle_ads=true)")
            return
        }
        // The application context is passed so that an Activity context is not handed to the
        // adapter.
        runCatching { CrackleMediationAdapter.crackleInitialize(context.applicationContext) }
            .onSuccess {
                initialized.set(true)
                Log.d(TAG, "init: done")
            }
            .onFailure { Log.w(TAG, "init: ", it) }
    }

    /** Không làm gì khi Crackle chưa được init. */
    @JvmStatic
    fun bindNativeAd(adView: NativeAdView, context: Context, nativeAd: NativeAd, index: Int) {
        if (!initialized.get()) return
        runCatching { Extensions.Helper.setCrackleNativeAd(adView, context, nativeAd, index) }
            .onSuccess { Log.d(TAG, "bindNativeAd: ${nativeAd.hashCode()}") }
            .onFailure { Log.w(TAG, "bindNativeAd: ", it) }
    }

    @JvmStatic
    fun destroyAdView(adView: AdView) {
        if (!initialized.get()) return
        runCatching { Extensions.Helper.destroyCrackleAd(adView) }
            .onSuccess { Log.d(TAG, "destroy(AdView): ${adView.hashCode()}") }
            .onFailure { Log.w(TAG, "destroy(AdView): ", it) }
    }

    @JvmStatic
    fun destroyNativeAd(nativeAd: NativeAd) {
        if (!initialized.get()) return
        runCatching { Extensions.Helper.destroyCrackleAd(nativeAd) }
            .onSuccess { Log.d(TAG, "destroy(NativeAd): ${nativeAd.hashCode()}") }
            .onFailure { Log.w(TAG, "destroy(NativeAd): ", it) }
    }
}
