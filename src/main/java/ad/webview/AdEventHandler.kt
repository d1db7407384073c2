/*
 * Splits the single onEvent callback into three typed abstract callbacks for subclasses to
 * implement, and drops events of any other kind.
 */
package ad.webview

/**
 * Abstract helper class to simplify ad event handling.
 */
internal abstract class AdEventHandler : AdEventListener {

    override fun onEvent(event: AdEvent) {
        when (event) {
            is AdEvent.AdLoaded  -> onLoaded(event.loadedAd)
            is AdEvent.AdFailed  -> onError(event.reason)
            is AdEvent.AdClicked -> onFallback(event.url)
            else -> Unit
        }
    }

    abstract fun onLoaded(loadedAd: LoadedAd)
    /**
     * Receives the URL carried by AdClicked events, since onEvent routes clicks here.
     */
    abstract fun onFallback(url: String)
    abstract fun onError(reason: String)
}
