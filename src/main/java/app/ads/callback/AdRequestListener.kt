package app.ads.callback

/**
 * A full-screen ad's availability and release.
 */
interface AdRequestListener {
    fun isAdAvailable(): Boolean

    fun isShowing(): Boolean

    fun destroy()
}
