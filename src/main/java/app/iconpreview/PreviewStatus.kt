package app.iconpreview

/**
 * Progress of loading, saving, applying or deleting the icon pack shown in a preview.
 */
enum class PreviewStatus {
    IDLE, LOADING, FAILED, SUCCESS_APPLY, SUCCESS_SAVE, SUCCESS_SAVE_AND_APPLY, SUCCESS_DELETE
}
