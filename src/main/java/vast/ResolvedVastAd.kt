package vast

data class ResolvedVastAd(
    val vastAd: VastAd,
    val inline: InLineAd,
    val collectedImpressions: List<String?>,
    val collectedErrorUrls: List<String?>,
    val collectedVerifications: List<Verification?>,
    val viewableImpression: ViewableImpression?,
    val wrapperClickThrough: ClickThrough?,
    val wrapperLinearTrackingEvents: List<TrackingEvent?>,
    val wrapperNonLinearTrackingEvents: List<TrackingEvent?>,
    val wrapperCompanionTrackingEvents: Map<String?, List<TrackingEvent?>>,
    val collectedExtensions: List<Extension?>,
    val wrapperVideoClicks: List<String?>,
    val companionsWithResource: List<Creative>,
    val companionsWithoutResource: List<Creative>,
    val iconsWithResource: List<Creative>,
    val iconsWithoutResource: List<Creative>,

    ) {
    // The ad classes and their trackers read the collected lists under these names.
    val creatives: List<Creative> get() = inline.creatives
    /** The linear creatives that carry icons (the icon is taken from the first). */
    val linearCreatives: List<Creative> get() = iconsWithResource
    val companionCreatives: List<Creative> get() = companionsWithResource
    val impressions: List<Impression> get() = collectedImpressions.filterNotNull().map { Impression(null, it) }
    val errorUrls: List<String> get() = collectedErrorUrls.filterNotNull()
    val verifications: List<Verification> get() = collectedVerifications.filterNotNull()
    val extensions: List<Any> get() = collectedExtensions.filterNotNull()
    /** The wrappers' linear tracking events; the inline creative's own ones are read from it. */
    val linearTrackingEvents: List<TrackingEvent> get() = wrapperLinearTrackingEvents.filterNotNull()
    val trackingEvents: List<TrackingEvent> get() = linearTrackingEvents
    /** The wrappers' click trackers as one VideoClicks. */
    val videoClicks: List<VideoClicks>
        get() = listOf(VideoClicks(null, wrapperVideoClicks.filterNotNull().map { ClickTracking(null, it) }, emptyList()))

    fun clickThroughUrl(): String = resolveClickThroughUrl()

    /**
     * Returns the first non-null click-through URL among the inline creatives' linear video
     * clicks, in creative order. Falls back to the wrapper's URL, then to an empty string.
     */
    fun resolveClickThroughUrl(): String {
        return try {
            val videoClicks = inline.creatives.map {
                it.linear?.videoClicks?.clickThrough?.url
            }
            videoClicks.firstNotNullOfOrNull { it } ?: wrapperClickThrough?.url ?: ""
        } catch (_: Throwable) {
            wrapperClickThrough?.url ?: ""
        }
    }
}
