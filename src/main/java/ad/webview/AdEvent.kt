/*
 * Defines the closed set of events reported while loading an ad; because the parent is sealed, a
 * when over AdEvent can cover every case without an else branch.
 */
package ad.webview

internal sealed class AdEvent {
    data class AdLoaded(val loadedAd: LoadedAd) : AdEvent()
    data class AdFailed(val reason: String) : AdEvent()
    data class AdClicked(val url: String) : AdEvent()
    /**
     * AdWebBridge fills inventory with the JSON string it receives, so this event holds text
     * rather than a parsed object.
     */
    data class ResponseReceived(
        val status: String,
        val reason: String,
        val tracking: String,
        val inventory: String,
    ) : AdEvent()

    data class AdDataReceived(
        val index: Int,
        val metadata: AdMetadata,
        val status: String,
        val reason: String,
    ) : AdEvent()
}
