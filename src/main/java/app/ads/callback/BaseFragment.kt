package app.ads.callback

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Base of the app's ad fragments: ads are scoped to the fragment and cached in its host activity.
 */
abstract class BaseFragment : Fragment(), BaseAdsScreen {

    override val scope: LifecycleOwner get() = this

    override val viewModelStoreOwner: ViewModelStoreOwner get() = requireActivity()

    override fun getHostActivity(): FragmentActivity? = activity

    override val adKey: String get() = screen

    override var lastShownTime: Long = 0L

    override fun setAdsVisible(visible: Boolean) {}

    // Leaves the fragment once the interstitial (if any) is done.
    override fun goBackWithAdsImpl(showAd: Boolean) {
        showInterstitialInternal(showAd) { activity?.onBackPressedDispatcher?.onBackPressed() }
    }
}
