package com.pritebex.fastlauncher.feature.clock

import app.ads2.AdShowable

/** Tells the native banner which screen it shows on (its event logs name it). */
fun AdShowable.setScreen(screen: String) = setScreenName(screen)
