package app.startpage.wallpaper

import android.content.Context
import com.hk.draberex.ads.provider.common.getStartPageCount

/**
 * Whether this process runs the start pages as the first onboarding (no start page finished yet)
 * or as a later showing of them. Read from the start-page count when the application starts.
 */
object OnboardingFlags {
    private var onboardingFlow = false

    @JvmStatic
    fun init(context: Context) {
        onboardingFlow = getStartPageCount(context) == 0
    }

    @JvmStatic
    fun isOnboardingFlow(): Boolean = onboardingFlow
}
