package app.ads3

/**
 * Whether a full-screen ad is loaded and ready to show.
 */
interface AdLifecycle {
    fun isReady(): Boolean
}
