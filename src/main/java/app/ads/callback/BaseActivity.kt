package app.ads.callback

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Base of the app's ad screens: the activity is its own scope, view-model store and host.
 */
abstract class BaseActivity : AppCompatActivity(), BaseAdsScreen {

    override val scope: LifecycleOwner get() = this

    override val viewModelStoreOwner: ViewModelStoreOwner get() = this

    override fun getHostActivity(): FragmentActivity? = this

    override val adKey: String get() = screen

    override var lastShownTime: Long = 0L

    override fun setAdsVisible(visible: Boolean) {}

    override fun getContext(): android.content.Context = this

    // Closes the screen once the interstitial (if any) is done.
    override fun goBackWithAdsImpl(showAd: Boolean) {
        showInterstitialInternal(showAd) { finish() }
    }
}
