package app.media.result

/** Outcome of writing one image file. */
sealed class SaveResult {
    object Success : SaveResult()
    class Error(val exception: Exception) : SaveResult()
}
