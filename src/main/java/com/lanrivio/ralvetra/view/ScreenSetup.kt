package com.lanrivio.ralvetra.view

import android.app.Activity
import android.content.res.Configuration
import android.view.View
import app.analytics3.ScreenTracker
import androidx.core.view.WindowCompat

/** Lays the screen out edge to edge; each screen pads its root for the system bars. */
fun Activity.setupScreen() {
    WindowCompat.setDecorFitsSystemWindows(window, false)
}

/** The screen's views are laid out: its screen-view event goes out once it is resumed. */
fun ScreenTracker.onViewsReady() = trackImpression()
fun ScreenTracker.onViewReady() = trackImpression()

fun Activity.setupWindow() = setupScreen()

/** Dark status-bar icons on the light theme, light ones on the dark theme. */
fun Activity.setupStatusBar() {
    val night = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
    WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = !night
}

/** The screens draw their own top bar in the layout; only the status bar above it is set up. */
fun Activity.setupToolbar() = setupStatusBar()

fun View.applySystemBarPadding() = com.hk.draberex.ads.provider.common.applySystemBarPadding(this)
