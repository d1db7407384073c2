package ad.webview

/** Receives the events of a Magnite web banner. */
internal interface AdEventListener {
    fun onEvent(event: AdEvent)
}
