package app.ads.base

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import app.ads.callback.BaseAdsScreen
import prompt.PromptFragment

/*
 * BaseAdFragment — the Fragment side of [BaseAdsScreen]. Only the
 * fragment-specific members are supplied here; everything else uses the
 * interface defaults.
 */
abstract class BaseAdFragment : PromptFragment(), BaseAdsScreen {

    /**
     * Plain fields, not saved state, so both reset to false and 0 whenever the fragment instance
     * is recreated.
     */
    private var isAdReady = false
    override var lastShownTime = 0L

    override fun setAdsVisible(visible: Boolean) { isAdReady = visible }

    /**
     * Tied to the fragment's view, so this throws if called before the view is created or after it
     * is destroyed.
     */
    override val scope: LifecycleOwner get() = viewLifecycleOwner
    /**
     * Uses the activity while attached and falls back to the fragment itself when detached.
     */
    override val viewModelStoreOwner: ViewModelStoreOwner get() = activity ?: this
    override fun getHostActivity(): FragmentActivity? = activity

    override val adKey: String get() = screen

    override fun goBackWithAdsImpl(showAd: Boolean) { activity?.onBackPressedDispatcher?.onBackPressed() }
}
