package app.alarm2

/**
 * Outcome of asking for the notification permission.
 */
enum class ResultCode {
    SUCCESS,
    SAVE_DATA_DIALOG_PERMISSION
}
