package com.lanrivio.ralvetra.icon_studio.activity

import android.content.Context
import app.decoration2.BalanceNativePadding
import app.decoration2.GridSpacingItemDecoration

/** The icon-pack grid's spacing: native-ad rows at [edgePadding], spaced by [edgeSpacing]. */
fun GridSpacingItemDecoration(
    context: Context, spanCount: Int, headerCount: Int, edgePadding: List<Int>, edgeSpacing: BalanceNativePadding,
) = GridSpacingItemDecoration(context, spanCount, headerCount, nativePositions = edgePadding, balanceNativePadding = edgeSpacing)
