/*
 * Reads from remote config which native ad layout to use on the uninstall screens, and sets an ad
 * container's side margins to suit that layout; both uninstall fragments call these two functions
 * after requesting their ad.
 */
package app.uninstall

import ads.provider.AppConfig
import android.view.View
import android.view.ViewGroup
import app.ads.callback.NativeAdType
import com.pritebex.fastlauncher.ext.dipToPx

fun loadNativeAdType(): NativeAdType {
    return runCatching {
        val id = AppConfig.getInstance().getLong(
            "uninstall_hold_native_type",
            NativeAdType.NATIVE_COLLAPSE.ordinal.toLong()
        )
        // A stored index outside the enum's range throws inside runCatching, so any such value
        // falls back to NATIVE_COLLAPSE.
        NativeAdType.entries[id.toInt()]
    }.getOrDefault(NativeAdType.NATIVE_COLLAPSE)
}

fun NativeAdType.applyNativeMargins(frame: View) {
    when (this) {
        // Collapsible layouts sit edge to edge with zero margins; every other type gets 8dp on
        // each side, converted to pixels for the frame's context.
        NativeAdType.NATIVE_COLLAPSE_SMALL,
        NativeAdType.NATIVE_COLLAPSE -> {
            // The cast requires the frame's parent to supply MarginLayoutParams; with any other
            // kind, the cast throws.
            val margin = frame.layoutParams as ViewGroup.MarginLayoutParams
            margin.marginStart = 0
            margin.marginEnd = 0
            margin.leftMargin = 0
            margin.rightMargin = 0
            frame.layoutParams = margin
        }

        else -> {
            val margin = frame.layoutParams as ViewGroup.MarginLayoutParams
            val mPx = dipToPx(8, frame.context)
            margin.marginStart = mPx
            margin.marginEnd = mPx
            margin.leftMargin = mPx
            margin.rightMargin = mPx
            frame.layoutParams = margin
        }
    }
}
