/*
 * Sets up the splash screen: a full-window layout with an icon and pulsing progress bar, plus a
 * frame handed to the parent class as the splash container. setupLayout must run first, since
 * getSplashContainer reads the lateinit binding it creates.
 */
package ui.splash

import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.FrameLayout
import androidx.core.view.updateLayoutParams
import app.ui.binding.ProgressItemBinding2
import com.hk.draberex.ads.provider.common.configureSystemBars

abstract class BaseSplashActivity : app.splash.BaseSplashActivity() {
    
    private lateinit var binding: ProgressItemBinding2
    
    override fun setupLayout() {
        window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )
        binding = ProgressItemBinding2.inflate(layoutInflater, null, false)
        try {
            // A failure to load this resource is only logged, and the screen is still shown
            // without it.
            binding.iconImage.setImageResource(2131231664)
        } catch (e: Exception) {
            Log.e("BaseSplashActivity", "initView: ", e)
        }
        setContentView(binding.root)
        // Looked up after setContentView so the inflated view exists; the ?. call skips the
        // animation if none is found.
        val progressBar = this.findViewById<View>(R.id.progressBar)
        // Fades in over 1000 ms, then back out, with no end.
        val alpha: AlphaAnimation = AlphaAnimation(0.0f, 1.0f)
        alpha.setDuration(1000)
        alpha.setRepeatMode(Animation.REVERSE)
        alpha.repeatCount = Animation.INFINITE
        progressBar?.startAnimation(alpha)
        
        configureSystemBars()
    }
    
    override fun getSplashContainer(): FrameLayout {
        if (adType.hasMarginAds()) {
            // 8 dp becomes pixels for the display density, then sets the bottom, left and right
            // margins.
            val margin = com.hk.draberex.ads.provider.common.DisplayUtils.dpToPx(8, context)
            binding.adsFrame.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                this.bottomMargin = margin
                this.leftMargin = margin
                this.rightMargin = margin
            }
        }
        return binding.adsFrame
    }
    
    override fun isProUser(): Boolean {
        return false
    }
    
    override fun showStartPageScreen() {
    }
    
    
}
