package app.ads.base

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.b0_2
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
    private var lastShownTime = 0L

    override fun setAdsVisible(visible: Boolean) { isAdReady = visible }

    /**
     * Tied to the fragment's view, so this throws if called before the view is created or after it
     * is destroyed.
     */
    override fun getLifecycleOwner(): LifecycleOwner = viewLifecycleOwner
    /**
     * Uses the activity while attached and falls back to the fragment itself when detached.
     */
    override fun getViewModelStoreOwner(): b0_2 = activity ?: this
    override fun getHostActivity(): FragmentActivity? = activity

    override fun goBackWithAdsImpl(forceShowInter: Boolean) { activity?.onBackPressedDispatcher?.l() }

    // ── lastShownTime persisted on the fragment ──
    override fun getLastShownTime(): Long = lastShownTime
    override fun setLastShownTime(value: Long) { lastShownTime = value }
}
