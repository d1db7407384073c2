package app.onboarding2

/** The page transformer of the start pager: none, depth or zoom-out. */
enum class SlideType {
    NORMAL,
    DEPTH,
    ZOOM_OUT,
}
