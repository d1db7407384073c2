package app.iconpreview2

import android.content.pm.LauncherActivityInfo
import android.graphics.Bitmap
import app.icon.model.IconModel

/**
 * 预览状态
 */
data class PreviewState(
    val iconModel: IconModel? = null,
    val infos: List<LauncherActivityInfo> = emptyList(),
    val bitmaps: List<Bitmap> = emptyList()
)
