package app.ads.callback

/**
 * An ad slot told which screen it shows on, for its event logs.
 */
interface AdEventsListener {
    fun setScreenName(screenName: String) = Unit
}
