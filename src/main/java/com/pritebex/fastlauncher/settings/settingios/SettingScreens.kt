package com.pritebex.fastlauncher.settings.settingios

import android.app.Activity
import android.content.Intent
import app.ads2.AdShowable
import app.analytics3.ScreenTracker

/** Logs this screen's impression. */
fun ScreenTracker.trackScreenView() = trackImpression()

/** Logs an action on this screen, e.g. ("open", "general"). */
fun ScreenTracker.trackEvent(action: String, label: String) = pushAction(action, label)

fun Activity.startScreen(intent: Intent) = startActivity(intent)

/** Loads the ad ahead of the screen that shows it. */
fun AdShowable.preload() = loadAd {}
