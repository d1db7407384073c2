package app.wallpaper.list

import android.content.Context
import app.decoration2.BalanceNativePadding
import app.decoration2.GridSpacingItemDecoration

/**
 * The wallpaper grid's spacing: [nativeAdPosition] items (the page info's header count) sit above
 * the wallpapers, the native ad among them at [nativeHorizontalPadding].
 */
fun GridSpacingItemDecoration(
    context: Context,
    spanCount: Int,
    nativeAdPosition: Int,
    nativeSpacingPosition: List<Int>,
    nativeSpacingDecoration: BalanceNativePadding,
    spacingDp: Int,
    nativeHorizontalPadding: Int,
) = GridSpacingItemDecoration(
    context, spanCount, headerCount = nativeAdPosition, nativePositions = nativeSpacingPosition,
    balanceNativePadding = nativeSpacingDecoration, edgeSpacing = spacingDp,
    targetPosition = nativeHorizontalPadding,
)

fun BalanceNativePadding(): BalanceNativePadding = BalanceNativePadding.Default
