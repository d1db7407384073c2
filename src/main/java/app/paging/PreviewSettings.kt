package app.paging

import android.content.Context
import app.config2.ThemeConfig

object PreviewSettings {
    /** Every how many packs a "native_theme_preview" ad goes in (remote "native_theme_preview_ads_step"). */
    fun getPreviewInterval(context: Context): Int = ThemeConfig.getSpanCount()
}
