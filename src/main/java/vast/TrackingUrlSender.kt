package vast

/** The name CrackleRtbMrecVideo pings its tracker lists under. */
object TrackingUrlSender {
    fun send(urls: List<String>?, context: AdContext?) = ErrorTracker.sendTrackingUrls(urls, context)
}
