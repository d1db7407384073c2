package app.widget

/** Maps a widget's size code to the view type of its preview thumbnail. */
object FuzzyMatcher {
    fun previewTypeOf(sizeCode: Int): Int = when (sizeCode) {
        WidgetSize.WIDGET_2X2.code -> ViewTypes.TYPE_THUMB_PREVIEW_CLOCK
        WidgetSize.WIDGET_2X4.code -> ViewTypes.TYPE_THUMB_PREVIEW_CAL
        else -> ViewTypes.TYPE_THUMB_PREVIEW
    }
}
