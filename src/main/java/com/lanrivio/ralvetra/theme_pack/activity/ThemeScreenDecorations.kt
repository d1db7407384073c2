package com.lanrivio.ralvetra.theme_pack.activity

import android.content.Context
import app.decoration2.BalanceNativePadding
import app.decoration2.GridSpacingItemDecoration

/** The theme preview's grid spacing: widget rows at [widgetPositions], [headerMarginTop] px at the edges. */
fun GridSpacingItemDecoration(
    context: Context, spanCount: Int, headerCount: Int, widgetPositions: List<Int>,
    spacingPadding: BalanceNativePadding, headerMarginTop: Int,
) = GridSpacingItemDecoration(
    context, spanCount, headerCount, nativePositions = widgetPositions,
    balanceNativePadding = spacingPadding, edgeSpacing = headerMarginTop,
)

/** A grid of [spanCount] columns with [spacing] px at its edges. */
fun GridSpacingItemDecoration(context: Context, spanCount: Int, headerCount: Int, spacing: Int) =
    GridSpacingItemDecoration(context, spanCount, headerCount, edgeSpacing = spacing)
