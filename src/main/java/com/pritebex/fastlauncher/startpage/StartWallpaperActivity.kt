/*
 * Shows the last onboarding step, which offers a wallpaper and then leads to the launcher. The
 * base activity builds its UI from createConfigInstance, which also lists the extra loaders to
 * run. It gets its first fragment from createStartFragment. In the onboarding flow,
 * onDiscoveryViewReady inflates an icon and keeps one view, and onNextStateChanged animates that
 * view while the next button is active. Skipping shows the start interstitial, then opens the
 * launcher and finishes the activity. onDestroy stops the animation and releases the loaders.
 */
package com.pritebex.fastlauncher.startpage

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import app.onboarding.OnboardingActivity
import app.onboarding.IntentHostFragment
import app.onboarding.release
import ads.provider.AdManagerProvider
import ads.provider.AppConfig
import app.analytics2.AnalyticsEvent
import com.android.launcher3.Launcher
import com.hk.draberex.ads.provider.common.dpToPx
import com.hk.draberex.ads.provider.common.dpToPxFloat
import com.hk.draberex.ads.provider.common.incrementStartPageCount
import com.hk.draberex.ads.provider.common.isInterAfterDisabled
import com.pritebex.fastlauncher.R
import com.pritebex.fastlauncher.ext.createRalveTraIntent
import featureflags.FeatureFlags
import app.onboarding2.ActionPageTrackingConfig
import app.onboarding2.ActionPageUiConfig
import app.onboarding2.createTextUiConfig
import app.analytics3.ScreenTracker
import app.startpage.wallpaper.OnboardingFlags
import app.startpage.wallpaper.WallpaperStartFragment

class StartWallpaperActivity : OnboardingActivity(), ScreenTracker {

    /**
     * Set only by onDiscoveryViewReady during the onboarding flow. While it is null, the animation
     * calls below do nothing.
     */
    private var animatedView: View? = null

    /**
     * A new config is built on every call, and onDiscoveryViewReady also calls this.
     */
    override fun createConfigInstance(): ActionPageUiConfig {
        // listOfNotNull drops disabled entries, so zero, one or two loaders are passed on,
        // depending on the wallpaper flag and the inter-after setting.
        return ActionPageUiConfig(
            targetIntent = Intent(this, Launcher::class.java),
            backgroundColorRes = R.color.onboarding_wallpaper_root_bg,
            backgroundActionButton = R.drawable.id_bg_nexhbtn,
            getSkipText = getString(R.string.not_now),
            itemTitle = createTextUiConfig(
                fontRes = R.font.onboarding_title_font,
                textColorRes = R.color.onboarding_wallpaper_text_color,
                textSize = dpToPxFloat(16, this)
            ),
            itemDescription = createTextUiConfig(
                fontRes = R.font.onboarding_title_font,
                textColorRes = R.color.onboarding_secondary_color,
                textSize = dpToPxFloat(16, this)
            ),
            onePadding = dpToPx(16, this),
            additionalLoaders = listOfNotNull(
                if (isWallpaperEnabled()) startPage else null,
                if (!AppConfig.getInstance().isInterAfterDisabled())
                    AdManagerProvider.getInstance().getStartInterLoadManager()
                else
                    null
            ),
            trackingConfig = ActionPageTrackingConfig("set_wallpaper", "skip", "discovery")
        )
    }

    fun isWallpaperEnabled(): Boolean {
        return FeatureFlags.isStartWallpaperAdEnabled()
    }

    override fun createStartFragment(): IntentHostFragment {
        return WallpaperStartFragment()
    }

    override fun onDiscoveryViewReady(parentView: ViewGroup) {
        super.onDiscoveryViewReady(parentView)
        if (OnboardingFlags.isOnboardingFlow()) {
            // attachToRoot is true, so the icon layout is added directly into parentView.
            LayoutInflater.from(this).inflate(R.layout.onbrd_icon_before_content, parentView, true)

            // start/end margin from the config padding, 16dp when the padding is negative
            val marginPx = if (createConfigInstance().onePadding >= 0) createConfigInstance().onePadding else dpToPx(16, context)
            // Requires the parent's layout params to be MarginLayoutParams; any other type throws
            // ClassCastException.
            val lp = parentView.layoutParams as ViewGroup.MarginLayoutParams
            lp.marginStart = marginPx
            lp.marginEnd = marginPx
            // Assigning the params back is what makes the new margins take effect.
            parentView.layoutParams = lp

            // View animated while the next button is active
            animatedView = parentView.findViewById(R.id.image_left)
        }
    }

    /**
     * This name is sent with button events and passed to showInter on skip.
     */
    override fun getScreen(): String {
        return if (OnboardingFlags.isOnboardingFlow())
            "onboard_select_wallpaper"
        else
            "started_background"
    }

    override fun onButtonTracked(buttonName: String) {
        super.onButtonTracked(buttonName)
        val analyticsEvent = AnalyticsEvent("button_click")
        analyticsEvent.withButtonName(buttonName)
            .withScreenName(getScreen())
            .send(this)
    }

    override fun onActionSkipped() {
        super.onActionSkipped()
        // The launcher opens only inside the completion callback, so the activity stays until the
        // interstitial flow calls back.
        AdManagerProvider.getInstance().getDefaultStartInter().showInter(this, getScreen()) {
            openLauncherAndFinish(this) }
    }

    companion object {
        /**
         * Order: start loading the next interstitial (its result is ignored), bump the start page
         * count, launch the intent from createRalveTraIntent, and finish. This path does not use
         * the config's Launcher targetIntent.
         */
        private fun openLauncherAndFinish(activity: StartWallpaperActivity) {
            AdManagerProvider.getInstance().getDefaultLoadInter()
                .loadInter { noOp() }

            incrementStartPageCount(activity)
            val intentLauncherThemPack = createRalveTraIntent(activity)
            activity.startActivity(intentLauncherThemPack)
            activity.finish()
        }

        private fun noOp() {
            // no op
        }

    }

    override fun onNextStateChanged(isActive: Boolean, buttonNext: View) {
        super.onNextStateChanged(isActive, buttonNext)
        if (isActive) {
            // Start animation
            animatedView?.let {
                // Moves from 0 to 10 px on X. With REVERSE and INFINITE, each 250 ms leg
                // alternates direction until clearAnimation is called.
                val traslateAnimation = TranslateAnimation(0.0f, 10f, 0f, 0f)

                traslateAnimation.repeatMode = Animation.REVERSE
                traslateAnimation.repeatCount = Animation.INFINITE
                traslateAnimation.duration = 250L
                it.startAnimation(traslateAnimation)
            }
        } else {
            // Stop animation
            animatedView?.clearAnimation()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clean up animation
        animatedView?.clearAnimation()
        animatedView = null
        // Releases the default start interstitial and the inherited startPage loader when the
        // activity is destroyed.
        AdManagerProvider.getInstance().getDefaultStartInter().release()

        startPage.release()
    }
}
