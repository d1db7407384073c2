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
    val wrapperCompanionTrackingEvents: Map<String?, TrackingEvent?>,
    val collectedExtensions: List<Extension?>,
    val wrapperVideoClicks: List<String?>,
    val companionsWithResource: List<Creative?>,
    val companionsWithoutResource: List<Creative?>,
    val iconsWithResource: List<Creative?>,
    val iconsWithoutResource: List<Creative?>,

    ) {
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
