package com.lanrivio.ralvetra.wallpaper_pack.view.activity

import android.content.Context
import android.content.Intent
import app.ads.callback.BaseAdsScreen
import app.config2.startIntent
import app.decoration2.GridSpacingItemDecoration

/** The wallpaper grid's spacing, the native ad at [pageInfo] spanning the whole row. */
fun GridSpacingItemDecoration(context: Context, spanCount: Int, pageInfo: Int) =
    GridSpacingItemDecoration(context, spanCount, headerCount = 0, fullSpanPosition = pageInfo)

fun BaseAdsScreen.startIntent(context: Context, intent: Intent) = startIntent(intent)
