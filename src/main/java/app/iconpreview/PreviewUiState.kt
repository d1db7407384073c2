/*
 * Immutable snapshot of what the preview grid shows, with spacing values derived from
 * containerWidth.
 */
package app.iconpreview

import android.graphics.Bitmap
import app.icon.model.IconModel

data class PreviewUiState(
    val activityInfos: List<Any> = emptyList(),
    val hotseatItems: List<Bitmap> = emptyList(),
    val defaultIcons: List<List<Bitmap>> = emptyList(),
    val rowCount: Int = 6,
    val colCount: Int = 4,
    val itemSize: Int = 100,
    val containerWidth: Int = 0,
    val containerHeight: Int = 0,
    val iconModel: IconModel? = null,
) {
    // Fractions of the container width: 1.5/31, 1/31 and 3/31
    val iconPadding = (containerWidth * 0.048387095f).toInt()
    /**
     * Each value is truncated toward zero, so a 1080 px width gives padding 52, spacing 34 and
     * margin 104. copy() recomputes them from the new width.
     */
    val iconSpacing = (containerWidth * 0.032258064f).toInt()
    val iconMargin = (containerWidth * 0.09677419f).toInt()
}
