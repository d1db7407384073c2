package app.widget

/** View types of the widget preview thumbnails (the list rows use the WidgetSize codes). */
object ViewTypes {
    const val TYPE_THUMB_PREVIEW = -30
    const val TYPE_THUMB_PREVIEW_CLOCK = -31
    const val TYPE_THUMB_PREVIEW_CAL = -32
}
