package com.pritebex.fastlauncher.feature.gallery

import app.ads2.AdShowable

/** Names the screen the native banner is for; the splash loads it with its other extra loaders. */
fun AdShowable.load(screen: String) = setScreenName(screen)
