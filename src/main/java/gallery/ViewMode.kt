package gallery

/**
 * How the photo viewer shows the current item.
 */
enum class ViewMode {
    DETAILS,
    ZOOM,
    FULL_SCREEN
}
