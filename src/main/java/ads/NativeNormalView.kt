/*
 * Shows a native ad through a binder and pushes anchor views up by the ad's height while it is
 * visible. load runs on a main-thread scope. When given a request job, it shows a loading state
 * and applies margins, then waits for the job. It then binds whatever the supplier returns, or
 * hides the ad and restores margins. destroy cancels the scope, tears down the binder and can
 * restore margins.
 */
package ads

import android.app.Activity
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.banner.BannerConfig
import com.hk.draberex.ads.admob.nativead.LoadState
import com.hk.draberex.ads.admob.nativead.NativeAdBinder
import com.hk.draberex.ads.admob.nativead.CachedNativeAd
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import com.pritebex.fastlauncher.R.id as ResourceIds

class NativeNormalView(
    activity: Activity,
    appContainer: FrameLayout,
    config: BannerConfig,
    private val anchorViews: List<View>,
) : AdController {

    /**
     * This scope runs binder and layout changes on the main thread, and destroy cancels it.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    private val nativeView = NativeAdBinder(appContainer, config, activity)

    override fun setLoading(loading: Boolean) {}


    override fun load(request: Job?, loadedAd: () -> NativeBannerData?) {
        Log.d("NativeNormalView", "showWithLoading: $request")
        scope.launch {
            // Records that margins were already applied during loading, so the success path does
            // not apply them a second time.
            var isNew = false
            if (request != null) {
                nativeView.setState(LoadState.LOADING)
                applyMargins(true)
                isNew = true
                // Suspends until the request finishes, so the supplier is read only after the load
                // completes.
                request.join()
            }
            // A null result hides the ad and restores the cached original margins.
            val nativeAd = loadedAd()
            if (nativeAd != null) {
                nativeView.bind(CachedNativeAd(nativeAd.nativeAd, nativeAd.loadedTime))
                nativeView.setState(LoadState.SHOW)
                if (!isNew) {
                    applyMargins(true)
                }
            } else {
                nativeView.setState(LoadState.HIDE)
                applyMargins(false)
            }
        }
    }

    override fun show(data: NativeBannerData) {
        Log.d("NativeNormalView", "show: $data")
        // With a null request, load skips the loading state and binds the data directly, applying
        // margins once.
        load(null) { data }
    }

    override fun release() {}

    override fun destroy(updateMargins: Boolean) {
        Log.d("NativeNormalView", "destroy: ")
        scope.coroutineContext.cancel()
        nativeView.destroy()
        if (updateMargins) {
            applyMargins(false)
        }
    }


    // The original bottom margin of each anchor view is cached in a view tag so it can be restored.
    private fun applyMargins(visible: Boolean) {
        // Example: an original bottom margin of 16 and an ad height of 120 give 136. Repeating the
        // call still gives 136, because the base comes from the tag and not the current margin.
        if (visible) {
            val extra = nativeView.getAdHeight()
            anchorViews.forEach { view ->
                val params = view.layoutParams as ViewGroup.MarginLayoutParams
                val originalBottom =
                    view.getTag(ResourceIds.tagOriginalBottomMargin) as? Int ?: params.bottomMargin.also { view.setTag(ResourceIds.tagOriginalBottomMargin, it) }
                params.bottomMargin = originalBottom + extra
                view.layoutParams = params
            }
        } else {
            anchorViews.forEach { view ->
                val params = view.layoutParams as ViewGroup.MarginLayoutParams
                // Hiding before any show caches the current margin as the original, so the margin
                // is left unchanged.
                val originalBottom =
                    view.getTag(ResourceIds.tagOriginalBottomMargin) as? Int ?: params.bottomMargin.also { view.setTag(ResourceIds.tagOriginalBottomMargin, it) }
                params.bottomMargin = originalBottom
                view.layoutParams = params
            }
        }
    }

    companion object
}
