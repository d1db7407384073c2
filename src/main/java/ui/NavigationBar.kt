package ui

import android.app.Activity
import androidx.core.view.WindowCompat
import com.hk.draberex.ads.provider.common.isDarkTheme

/** Dark navigation bar buttons on a light screen, light ones on a dark screen. */
fun Activity.setupNavigationBar() {
    WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightNavigationBars = !isDarkTheme()
}
