package com.pritebex.fastlauncher.settings.search

import app.openads.AppOpenManager

/** Coming back from the usage-access settings shows no resume ad. */
fun AppOpenManager.skipNextResumeAd() = markSkipNextForeground()
